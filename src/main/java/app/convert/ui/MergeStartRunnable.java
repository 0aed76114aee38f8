/*
 * Runs one of two actions on the merge screen, chosen by type. Type 0 checks the title, stops
 * preview playback and starts AudioRenderActivity. It passes audio sources built from the shared
 * selection, plus the activity's fade, volume, mix mode and overlap settings. Any other type
 * closes the screen through exitActivity.
 */
package app.convert.ui;

import android.content.Intent;
import android.text.TextUtils;

import app.audio.util.EventBus;
import app.audio.util.MediaUtils;
import app.util.AppUtils;
import com.prisario.videoconvert.activity.AudioMergeActivity;
import com.prisario.videoconvert.activity.AudioRenderActivity;
import com.prisario.videoconvert.entity.AudioSource;
import com.prisario.videoconvert.entity.MediaItem;
import app.playback.PlaybackManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import media.video.to.mp3.convert.R;

public final class MergeStartRunnable implements Runnable {
    public final int type;
    public final AudioMergeActivity activity;

    public MergeStartRunnable(AudioMergeActivity audioMergeActivity, int type) {
        this.type = type;
        this.activity = audioMergeActivity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                String fileName = AppUtils.getTextOrNull(this.activity.titleEdit, false);
                // An empty or null title shows a toast and starts nothing.
                if (TextUtils.isEmpty(fileName)) {
                    AppUtils.showShortToast(this.activity, R.string.filename_null);
                    return;
                } else if (AppUtils.fileExists(MediaUtils.getMergeDir(1) + fileName.replace("?", "_") + ".mp3")) {
                    AppUtils.showShortToast(this.activity, R.string.edit_input_name_repeat);
                    return;
                } else {
                    // The existence check above used the name with this same '?' to '_' replacement.
                    if (!TextUtils.isEmpty(fileName)) {
                        fileName = fileName.replace("?", "_");
                    }
                    // Both preview tracks are released and playback is paused before the render
                    // screen opens, so preview audio stops first.
                    this.activity.mergePlayer.trackA.release();
                    this.activity.mergePlayer.trackB.release();
                    PlaybackManager.getInstance().pause();
                    ArrayList arrayList = new ArrayList();
                    // Sources follow the order of the shared list, so the order set by dragging in
                    // the merge list is the order sent to render.
                    Iterator it = ((ArrayList) EventBus.getInstance().selectedItems).iterator();
                    while (it.hasNext()) {
                        MediaItem mediaItem = (MediaItem) it.next();
                        AudioSource audioSource = new AudioSource(mediaItem.dataPath, 1.0f);
                        // Each source takes its item's duration as pts and the item's volume as
                        // gain.
                        audioSource.pts = mediaItem.duration;
                        audioSource.gain = mediaItem.volume;
                        arrayList.add(audioSource);
                    }
                    int playMode = this.activity.mergePlayer.mixMode;
                    // Converts the overlap from milliseconds to seconds, e.g. 1500 gives 1.5.
                    float intervalTime = this.activity.mergePlayer.overlapMs / 1000.0f;
                    float fadeIn = this.activity.fadeIn;
                    float fadeOut = this.activity.fadeOut;
                    float volume = this.activity.volume;
                    Intent intent = new Intent(this.activity, (Class<?>) AudioRenderActivity.class);
                    intent.putExtra("type", 10);
                    intent.putExtra("audioSourceList", arrayList);
                    intent.putExtra("fileName", fileName);
                    intent.putExtra("fadeIn", fadeIn);
                    intent.putExtra("fadeOut", fadeOut);
                    intent.putExtra("volume", volume);
                    intent.putExtra("playMode", playMode);
                    intent.putExtra("intervalTime", intervalTime);
                    this.activity.startActivity(intent);
                    return;
                }
            default:
                this.activity.exitActivity();
                return;
        }
    }
}
