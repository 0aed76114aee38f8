/*
 * Owns the mixer's six track lists, its BassPlayer and its undo history as one process-wide
 * instance. Methods such as replaceAudio and reset edit the track lists on the caller's thread.
 * They then queue the matching channel work (ReplaceTask, UnloadTask, SeekTask, PlaybackTask) on
 * executor, which the player also receives. Waveform loads run on a separate IO executor and are
 * tracked in loaders until removeSample or clearSamples detaches them.
 */
package app.audio;

import android.content.Context;

import app.audio.util.MediaUtils;
import app.audio.util.MixerHelper;
import app.player.CompatUtils;
import app.dispatch.SwitchRunnable;
import app.model.MixerAudioList;
import app.util.AppUtils;

import com.android.billingclient.api.u_2;
import com.prisario.videoconvert.activity.AudioMixerActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.MixerAudio;
import com.un4seen.bass.helper.BassDecodeCore;
import com.un4seen.bass.helper.BassError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Stack;

import media.video.to.mp3.convert.R;
import playback.BassPlayer;
import player.executor.CancellableTask;
import player.executor.PlayerExecutor;

/**
 * 混音管理器单例；轨道变更后的解码与混音操作投递到 {@link #executor} 单线程执行。
 */
public final class MixerManager {


    /**
     * volatile, so that a thread reading it outside the lock in getInstance sees a fully
     * constructed manager.
     */
    public static volatile MixerManager instance;

    /**
     * 解码与混音任务的执行器
     */
    public final PlayerExecutor executor;

    /**
     * 核心播放器
     */
    public final BassPlayer player;

    /**
     * 6 个轨道槽位
     */
    public final MixerAudioList[] tracks;

    /**
     * 监听器（{@link AudioMixerActivity}）
     */
    public final ArrayList listeners = new ArrayList();

    /**
     * 波形样本后台加载句柄；按音频引用索引（{@code IdentityHashMap}）。
     */
    public final IdentityHashMap loaders;

    /** 已停用 */
    public volatile boolean stopped;

    public MixerAudio current;

    /** 混音快照 */
    public MixSegments snapshot;

    /** 撤销 / 重做历史 */
    public final u_2 history = new u_2();


    public MixerManager() {
        executor = new PlayerExecutor();
        player = new BassPlayer(executor);
        player.delayMillis = 100;
        player.mixer = this;
        tracks = new MixerAudioList[6];
        // All six slots are filled here, so the loops in this class use each slot without a null
        // check.
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = new MixerAudioList();
        }
        // An IdentityHashMap keys by reference, so two distinct MixerAudio objects that compare
        // equal still get separate loaders.
        loaders = new IdentityHashMap();
    }

    public static MixerManager getInstance() {
        if (instance == null) {
            synchronized (MixerManager.class) {
                if (instance == null) {
                    instance = new MixerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 按指定位置对所有轨道中的音频调用 startFade。
     */
    public static void applyVolumeToTracks(MixerManager mixer, int base) {
        // Every audio on every track restarts its fade from the same base position; callers pass a
        // seek target, the clamped length or a batch index.
        int handle = mixer.player.handle;
        MixerAudioList[] ts = mixer.tracks;
        for (int w = 0, len = ts.length; w < len; w++) {
            for (MixerAudio a : ts[w].audios) {
                MixerHelper.startFade(handle, a, base);
            }
        }
    }

    /** 解码流兜底创建。 */
    public static boolean ensureDecoder(MixerManager mixer) {
        // A valid handle returns true at once. Otherwise stopped is cleared, and the result of
        // player.createStream decides whether callers go on to build channels.
        if (BassError.isHandleValid(mixer.player.handle)) {
            return true;
        }
        mixer.stopped = false;
        BassDecodeCore.enableWmaSources();
        return mixer.player.createStream();
    }

    /** 暂停 */
    public void pause() {
        // pause goes through a CancellableTask wrapper, while seekTo queues SeekTask directly
        // because SeekTask is itself a CancellableTask.
        PlaybackTask task = new PlaybackTask(this, 1);
        CancellableTask t = new CancellableTask(32, task);
        executor.execute(t);
    }

    /** 跳转 */
    public void seekTo(int msec, boolean keepPlaying) {
        SeekTask task = new SeekTask(this, keepPlaying, msec);
        executor.execute(task);
    }

    public void notifyTracksChanged(Object tracks) {
        for (MixerListener l : (ArrayList<MixerListener>) listeners) {
            // Each listener is cast to AudioMixerActivity and tracks to MixerAudioList[], so only
            // those types may be registered or passed.
            MixerAudioList[] ts = (MixerAudioList[]) tracks;
            ((AudioMixerActivity) l).refreshTracks(this, ts);
        }
    }

    /**
     * 清空撤销历史、波形加载与轨道，并投递卸载任务。
     */
    public void reset() {
        stopped = true;
        u_2 h = history;
        ((Stack) h.d).clear();
        ((Stack) h.c).clear();
        h.b();
        clearSamples();
        BassDecodeCore.releaseAllWmaSources();
        // History and waveform loaders are cleared first. The audios are then gathered before the
        // lists are emptied, so UnloadTask can still release their channels on the executor after
        // the tracks are already empty.
        ArrayList toUnload = new ArrayList();
        for (MixerAudioList t : tracks) {
            if (!t.audios.isEmpty()) {
                toUnload.addAll(t.audios);
            }
            t.audios.clear();
        }
        executor.execute(new UnloadTask(this, toUnload));
    }

    /** 刷新最大时长 */
    public int updateMaxLength() {
        // The length is the largest maxEndTime across the tracks, or 0 when all are empty; for
        // track ends of 3000 and 5200 it stores 5200 in player.length.
        int best = 0;
        MixerAudioList[] ts = tracks;
        if (ts != null) {
            for (MixerAudioList t : ts) {
                int end = MixerHelper.maxEndTime(t.audios);
                if (best < end) {
                    best = end;
                }
            }
        }
        player.length = best;
        return best;
    }

    /** 在当前轨道中查找音频所在轨道。 */
    public boolean containsAudio(MixerAudio a) {
        return MediaUtils.findTrackOf(tracks, a) != null;
    }

    /**
     * 波形是否已加载完成；未完成时提示。
     */
    public boolean isReady(Context ctx, MixerAudio a) {
        // A registered loader means a load is still pending, so the audio counts as not ready even
        // if samples is already set.
        if (a == null || a.samples == null || loaders.containsKey(a)) {
            AppUtils.showShortToast(ctx, R.string.wave_loading);
            return false;
        }
        return true;
    }

    /**
     * 收集所有轨道中的音频
     */
    @SuppressWarnings("unchecked")
    public ArrayList collectAudios() {
        ArrayList list = new ArrayList();
        MixerAudioList[] ts = tracks;
        if (ts != null) {
            for (MixerAudioList t : ts) {
                if (!t.audios.isEmpty()) {
                    list.addAll(t.audios);
                }
            }
        }
        return list;
    }

    /** 替换音频 */
    public MixerAudio replaceAudio(AudioMixerActivity activity, MixerAudio oldAudio, MediaItem newAudio) {
        // Checks run in order: a null argument returns null silently, and a non-positive duration
        // or an audio on no track shows a toast and returns null. Nothing is changed until all
        // checks pass.
        if (oldAudio == null || newAudio == null) {
            return null;
        }
        if (newAudio.duration <= 0) {
            AppUtils.showShortToast(activity, R.string.error_mix_text_tip);
            return null;
        }
        MixerAudioList[] ts = this.tracks;
        MixerAudioList track = MediaUtils.findTrackOf(ts, oldAudio);
        if (track == null) {
            AppUtils.showShortToast(activity, R.string.select_audio_tips);
            return null;
        }
        // Snapshots the tracks while oldAudio is still in place, so the history entry holds the
        // state before the replace.
        cancelLoad(oldAudio);

        MixerAudio na = new MixerAudio(newAudio);
        // sampleRate serves as the clip's timeline start (MixerUpdateTask subtracts it from the
        // playback position), so the replacement keeps the old start.
        na.sampleRate = oldAudio.sampleRate;

        ArrayList audios = track.audios;
        for (int i = 0; i < audios.size(); i++) {
            if (audios.get(i) == oldAudio) {
                audios.set(i, na);
                break;
            }
        }

        int nextStart = MediaUtils.findNextStart(track, na.sampleRate);
        if (nextStart != Integer.MAX_VALUE) {
            // When another clip follows, the new one may not overlap it. With start 2000 and next
            // start 5000, maxDur is 3000, so an adjusted duration of 4500 is cut to
            // scaleValue(speed, 3000) and enabled is cleared. Math.max keeps maxDur from going
            // negative.
            int maxDur = Math.max(0, nextStart - na.sampleRate);
            if (na.getAdjustedDuration() > maxDur) {
                na.setDuration(MediaUtils.scaleValue(na.speed, maxDur));
                na.enabled = false;
            }
        }

        updateMaxLength();
        notifyTracksChanged(ts);
        removeSample(oldAudio);
        loadSample(na);
        // Channel changes happen later, on the executor: ReplaceTask kind 0 releases the old
        // channel and builds the new one.
        CancellableTask t = new CancellableTask(
                48,
                new ReplaceTask(this, oldAudio, na, 0));
        executor.execute(t);
        return na;
    }

    /** 把当前轨道快照记入撤销历史。 */
    public void cancelLoad(MixerAudio audio) {
        MixSegments snap = snapshotTracks(audio);
        history.a(snap);
    }

    /** 移除并取消该音频的波形加载 */
    public void removeSample(MixerAudio audio) {
        AudioSampleLoader loader = (AudioSampleLoader) loaders.remove(audio);
        if (loader != null) {
            loader.owner = null;
            loader.released = true;
        }
    }

    /** 复制当前轨道表为快照，并记录音频所在位置 */
    public MixSegments snapshotTracks(MixerAudio audio) {
        MixerAudioList[] src = tracks;
        MixerAudioList[] snap = new MixerAudioList[src.length];
        int foundTrack = -1;
        int foundIndex = -1;
        for (int t = 0; t < src.length; t++) {
            MixerAudioList list = src[t];
            MixerAudioList sl = new MixerAudioList();
            sl.index = list.index;
            ArrayList audios = list.audios;
            for (int a = 0; a < audios.size(); a++) {
                MixerAudio orig = (MixerAudio) audios.get(a);
                // The snapshot holds copy() of each audio in new lists, with enabled and uuid set
                // from the original. foundTrack and foundIndex stay -1 when audio is on no track;
                // the third clip of track 1 gives (1, 2).
                MixerAudio snapped = orig.copy();
                snapped.enabled = orig.enabled;
                snapped.uuid = orig.uuid;
                sl.add(snapped);
                if (orig == audio) {
                    foundTrack = t;
                    foundIndex = a;
                }
            }
            snap[t] = sl;
        }
        return new MixSegments(snap, foundTrack, foundIndex);
    }

    /** 在后台线程加载并缓存音轨波形数据。 */
    public void loadSample(MixerAudio audio) {
        AudioSampleLoader loader = new AudioSampleLoader();
        loader.owner = this;
        loader.released = false;
        // The load runs on the IO executor rather than the mixer executor, and the loader is put
        // into loaders keyed by this audio reference.
        SwitchRunnable task = new SwitchRunnable(10, loader, audio);
        CompatUtils.getIoExecutor().execute(task);
        loaders.put(audio, loader);
    }

    /** 取消全部波形加载并清空缓存。 */
    public void clearSamples() {
        IdentityHashMap map = loaders;
        // Every loader is detached before the map is emptied, so no pending loader keeps its
        // owner.
        for (AudioSampleLoader v : (Collection<AudioSampleLoader>) map.values()) {
            v.owner = null;
            v.released = true;
        }
        map.clear();
    }
}
