/*
 * Builds waveform display data from audio files and keeps a shared list of clip segments for
 * export. loadWaveform picks an AudioFileParser by file extension and loads the file. It turns the
 * parser's per-frame values into levels between 0 and 1, which it returns in a fresh MediaHelper
 * together with the parser. The singleton from getInstance owns the segment list: loadItems
 * refills it from MediaUtils.splitSegments, and showExportOptions either opens an audio preview or
 * passes a copy of the list to MediaEditor. Call loadItems before showExportOptions, or the empty
 * list only produces a toast.
 */
package app.media2;

import android.os.Bundle;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import media.video.to.mp3.convert.R;

import app.audio.PlayerLoader;
import app.audio.util.MediaUtils;
import app.util.AppUtils;
import app.waveform.AudioFileParser;
import app.waveform.ValueHolder;
import app.waveform.AacParser;
import app.waveform.AlternateParser;
import app.waveform.DefaultParser;
import app.waveform.Mp3Waveform;
import app.waveform.WaveSegment;
import app.dialog2.AudioPreviewDialog;

/**
 * The meaning of storage and helper depends on how the instance was built, and every method casts
 * them to the types it expects. Call a method only on an instance built for it. (WorkManager's
 * operation state, Glide's animated-image decoder, decode-class cache and disk-cache write locks,
 * and a media-browser message were library code the shrinker merged here; no app code built them,
 * and they were left to the libraries.)
 */
public final class MediaHelper {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * the instance before its storage list is set.
     */
    public static volatile MediaHelper instance;
    public Object storage;
    public Object helper;

    public static MediaHelper getInstance() {
        if (instance == null) {
            synchronized (MediaHelper.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    MediaHelper helper = new MediaHelper();
                    helper.storage = new ArrayList();
                    instance = helper;
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the path is null, the file is missing, the name has no dot, the extension
     * is not in the map, loading throws, or there are no frames. Otherwise it returns a new
     * helper, never the singleton, with storage holding the parser and helper holding one level
     * per frame.
     */
    public static MediaHelper loadWaveform(String path, PlayerLoader player_loader) {
        AudioFileParser audioFileParser;
        if (path == null) {
            audioFileParser = null;
        } else {
            File file = new File(path);
            if (file.exists()) {
                // The extension is the lowercased text after the last dot, so "Song.MP3" looks up
                // "mp3"; a name with no dot splits into one part and leaves the parser null.
                String[] parts = path.toLowerCase().split("\\.");
                AudioFileParser parser = null;
                if (parts.length >= 2) {
                    ValueHolder valueHolder = AudioFileParser.EXTENSION_TYPE_MAP.get(parts[parts.length - 1]);
                    if (valueHolder != null) {
                        // Map values 0, 1 and 2 select specific parsers; any other mapped value
                        // falls back to DefaultParser.
                        switch (valueHolder.value) {
                            case 0:
                                parser = new AacParser();
                                break;
                            case 1:
                                parser = new AlternateParser();
                                break;
                            case 2:
                                parser = new Mp3Waveform();
                                break;
                            default:
                                parser = new DefaultParser();
                                break;
                        }
                        // The loader is attached before loadFile runs; any exception while loading
                        // discards the parser, so the method returns null.
                        try {
                            parser.task = player_loader;
                            parser.loadFile(file);
                        } catch (Exception e) {
                            parser = null;
                        }
                    }
                }
                audioFileParser = parser;
            } else {
                audioFileParser = null;
            }
        }
        if (audioFileParser == null) {
            return null;
        }
        int frameCount = audioFileParser.frameCount;
        int[] gains = audioFileParser.frameBitPerSecond;
        int index = 0;
        float[] smoothed = new float[frameCount];
        // Average each gain with its neighbours
        if (frameCount == 1) {
            smoothed[0] = gains[0];
        } else if (frameCount == 2) {
            smoothed[0] = gains[0];
            smoothed[1] = gains[1];
        } else if (frameCount > 2) {
            // The end frames average two neighbours and inner frames average three: gains 3, 6, 9
            // give 4.5, 6, 7.5.
            smoothed[0] = (gains[0] / 2.0f) + (gains[1] / 2.0f);
            for (int j = 1; j < frameCount - 1; j++) {
                smoothed[j] = (gains[j - 1] / 3.0f) + (gains[j] / 3.0f) + (gains[j + 1] / 3.0f);
            }
            int last = frameCount - 1;
            smoothed[last] = (gains[last - 1] / 2.0f) + (gains[last] / 2.0f);
        }
        float maxGain = 1.0f;
        for (int j = 0; j < frameCount; j++) {
            if (smoothed[j] > maxGain) {
                maxGain = smoothed[j];
            }
        }
        // Scaling only ever shrinks values, so the peak lands at 255 at most: a peak of 510 gives
        // scale 0.5, while peaks up to 255 keep scale 1.
        float scale = maxGain <= 255.0f ? 1.0f : 255.0f / maxGain;
        // Counts frames per integer level 0 to 255 after scaling and clamping; maxValue ends as
        // the highest level seen.
        int[] histogram = new int[256];
        float maxValue = 0.0f;
        for (int j = 0; j < frameCount; j++) {
            int value = (int) (smoothed[j] * scale);
            if (value < 0) {
                value = 0;
            } else if (value > 255) {
                value = 255;
            }
            if (value > maxValue) {
                maxValue = value;
            }
            histogram[value] = histogram[value] + 1;
        }
        // Cut off the quietest 5% and the loudest 1% of the frames
        int count = 0;
        int minValue = 0;
        int sum = 0;
        // With 1000 frames this adds buckets from level 0 upward until at least 50 frames are
        // counted, leaving minValue one past the last bucket added. Under 20 frames the integer
        // target is 0, so minValue stays 0.
        while (minValue < 255 && sum < frameCount / 20) {
            sum += histogram[minValue];
            minValue++;
        }
        // With 1000 frames this walks down from the top level until at least 10 frames are
        // counted, never going below 2; under 100 frames maxValue is left unchanged.
        while (maxValue > 2.0f && count < frameCount / 100) {
            count += histogram[(int) maxValue];
            maxValue -= 1.0f;
        }
        float[] levels = new float[frameCount];
        float minLevel = minValue;
        float range = maxValue - minLevel;
        while (index < frameCount) {
            // For example, with minLevel 10 and maxValue 110, a scaled value of 60 gives 0.5,
            // which is then squared to 0.25 below.
            float level = ((smoothed[index] * scale) - minLevel) / range;
            if (level < 0.0f) {
                level = 0.0f;
            }
            float clamped = level > 1.0f ? 1.0f : level;
            levels[index] = clamped * clamped;
            index++;
        }
        // Reached when frameCount is 0: the parser loaded but has no frames, so no result is
        // built.
        if (frameCount > 0) {
            MediaHelper result = new MediaHelper();
            result.storage = audioFileParser;
            result.helper = levels;
            return result;
        }
        return null;
    }

    /**
     * Expects storage to be the ArrayList created by getInstance.
     */
    public final void clear2() {
        this.helper = null;
        ((ArrayList) this.storage).clear();
    }

    /**
     * Clearing first drops old segments and nulls helper, so a later showExportOptions takes the
     * MediaEditor path instead of the preview. Every new segment gets src as its decoder.
     */
    public final void loadItems(AudioFileParser src, int start, int end, int step) {
        clear2();
        ArrayList arrayList = (ArrayList) this.storage;
        arrayList.addAll(MediaUtils.splitSegments(src, start, end, step, true));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ((WaveSegment) it.next()).decoder = src;
        }
    }

    /**
     * Checks run in order: a null src shows an invalid-file toast, an empty list shows a clipboard
     * toast, a MediaItem in helper opens the preview dialog, and anything else is sent to
     * MediaEditor.
     */
    public final void showExportOptions(BaseActivity baseActivity, AudioFileParser src, int start, int end, int step, String title) {
        if (src == null) {
            AppUtils.showShortToast(baseActivity, R.string.invalid_file);
        } else if (((ArrayList) this.storage).isEmpty()) {
            AppUtils.showShortToast(baseActivity, R.string.clipboard_null);
        } else {
            MediaItem mediaItem = (MediaItem) this.helper;
            if (mediaItem != null) {
                AudioPreviewDialog audioPreviewDialog = new AudioPreviewDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("audio", mediaItem);
                audioPreviewDialog.setArguments(bundle);
                audioPreviewDialog.show(baseActivity.getSupportFragmentManager(), (String) null);
                return;
            }
            ListItem listItem = new ListItem();
            // The list is copied, so a later loadItems or clear2 on this helper does not change
            // what the editor receives.
            listItem.items = new ArrayList((ArrayList) this.storage);
            listItem.parser = src;
            listItem.duration = start;
            listItem.start = end;
            listItem.end = step;
            listItem.title = title;
            MediaEditor.getInstance().startProcessing(baseActivity, listItem);
        }
    }

    public MediaHelper() {
    }

}
