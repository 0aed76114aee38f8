/*
 * Manages BASS streams for MixerAudio clips placed on a mixer timeline, storing each clip's stream
 * handle in its cutState field. createStream opens a decode stream, wraps it in a tempo stream and
 * applies the clip's volume, speed and mode, and it must run before any other call, since each of
 * them does nothing when cutState is 0. startFade re-adds the clip to the mixer for a playhead
 * position, with the clip start taken from sampleRate and a trim offset from channels, all in
 * milliseconds. It then calls applyEnvelope, which builds fade-in and fade-out volume nodes
 * through addFadeNodes. releaseChannel and releaseAll free the handles.
 */
package app.audio.util;

import com.prisario.videoconvert.entity.MixerAudio;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.BASSmix;
import com.un4seen.bass.helper.BassDecodeCore;
import com.un4seen.bass.helper.BassInitHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class MixerHelper {
    /**
     * Equals STEPS.length - 1, which is 7.
     */
    public static final int LAST_STEP_INDEX;

    /** Seconds per time-scale tick for each zoom level, zoomed out (0) to zoomed in. */
    public static final int[] STEPS = {60, 30, 20, 10, 5, 3, 2, 1};

    static {
        int[] steps = STEPS;
        LAST_STEP_INDEX = steps.length - 1;
    }

    /**
     * Adds volume nodes from startMs to endMs; spans under 200 ms get one step and longer ones get
     * one step per 200 ms up to 16, so a 1000 ms fade gives 5 steps and 6 nodes at 0, 200, up to
     * 1000 ms.
     */
    public static void addFadeNodes(ArrayList<BASSmix.BASS_MIXER_NODE> target, int stream, int startMs, int endMs, boolean forwardAnimation) {
        int duration = endMs - startMs;
        if (duration <= 0) {
            return;
        }
        int steps = duration < 200 ? 1 : Math.min(16, duration / 200);
        for (int i = 0; i <= steps; i++) {
            float progress = (float) i / (float) steps;
            float animationProgress = forwardAnimation ? progress : 1.0f - progress;
            // Volume follows the square of progress, so step 2 of 5 on a fade-in gives 0.4
            // squared, which is 0.16; a fade-in ends at 1.0 and a fade-out starts at 1.0.
            float volume = animationProgress > 0.0f ? (animationProgress >= 1.0f ? 1.0f : animationProgress * animationProgress) : 0.0f;
            // The last node of a fade-out is forced to 0 so the clip ends silent.
            if (!forwardAnimation && i == steps) {
                volume = 0.0f;
            }
            long positionBytes = BASS.BASS_ChannelSeconds2Bytes(stream, ((float) startMs + (progress * duration)) / 1000.0d);
            BASSmix.BASS_MIXER_NODE lastNode = target.isEmpty() ? null : target.get(target.size() - 1);
            // A node whose byte position does not move past the previous node overwrites that
            // node's value instead of being added, which keeps node positions strictly increasing;
            // for example a fade-out starting at the exact end of a fade-in replaces the fade-in's
            // final node.
            if (lastNode != null && positionBytes <= lastNode.pos) {
                lastNode.value = volume;
            } else {
                target.add(new BASSmix.BASS_MIXER_NODE(positionBytes, volume));
            }
        }
    }

    /**
     * Rebuilds the volume envelope of a clip that is already plugged into a mixer; position is the
     * time within the clip, in milliseconds, from which playback continues.
     */
    public static void applyEnvelope(MixerAudio mixerAudio, int position) {
        int mixer;
        int stream = mixerAudio.cutState;
        if (stream == 0 || (mixer = BASSmix.BASS_Mixer_ChannelGetMixer(stream)) == 0) {
            return;
        }
        float speed = mixerAudio.speed;
        if (speed <= 0.0f) {
            speed = 1.0f;
        }
        // Fades are divided by speed because the clip plays faster; a 2 s fade-in at speed 2
        // becomes 1 s, which is 1000 ms.
        float fadeInSec = Math.max(0.0f, mixerAudio.fadeIn) / speed;
        float fadeOutSec = Math.max(0.0f, mixerAudio.fadeOut) / speed;
        int adjustedDuration = mixerAudio.getAdjustedDuration();
        if ((fadeInSec <= 0.0f && fadeOutSec <= 0.0f) || adjustedDuration <= 0) {
            // With no fades, or no duration, the envelope is cleared by passing null nodes.
            BASSmix.BASS_Mixer_ChannelSetEnvelope(stream, 2, (BASSmix.BASS_MIXER_NODE[]) null, 0);
            return;
        }
        int fadeInMs = Math.round(fadeInSec * 1000.0f);
        int fadeOutMs = Math.round(fadeOutSec * 1000.0f);
        int totalFade = fadeInMs + fadeOutMs;
        // For example a 3000 ms fade-in, a 1000 ms fade-out and a 2000 ms clip give a total of
        // 4000, so the fade-in becomes 3/4 of 2000, which is 1500, and the fade-out takes the
        // remaining 500.
        if (totalFade >= adjustedDuration) {
            // shrink both fades proportionally so they fit into the clip
            fadeInMs = (int) (((fadeInMs * 1.0d) / totalFade) * adjustedDuration);
            fadeOutMs = adjustedDuration - fadeInMs;
        }
        ArrayList nodes = new ArrayList();
        if (fadeInMs > 0) {
            addFadeNodes(nodes, mixer, 0, fadeInMs, true);
        } else {
            // Without a fade-in, a full-volume node at 0 keeps the clip audible from its start.
            nodes.add(new BASSmix.BASS_MIXER_NODE(0L, 1.0f));
        }
        if (fadeOutMs > 0) {
            addFadeNodes(nodes, mixer, adjustedDuration - fadeOutMs, adjustedDuration, false);
        }
        BASSmix.BASS_MIXER_NODE[] nodeArray = (BASSmix.BASS_MIXER_NODE[]) nodes.toArray(new BASSmix.BASS_MIXER_NODE[0]);
        BASSmix.BASS_Mixer_ChannelSetEnvelope(stream, 2, nodeArray, nodeArray.length);
        int pos = Math.max(0, position);
        // Moves the envelope to the playback point, with negatives clamped to 0, so playback
        // resumed mid-clip lands at the right point of the fades; positions are converted with the
        // mixer handle, as are the node positions above.
        BASSmix.BASS_Mixer_ChannelSetEnvelopePos(stream, 2, BASS.BASS_ChannelSeconds2Bytes(mixer, pos / 1000.0d));
    }

    /**
     * Despite the name, this sets attribute 65536 from speed as (speed - 1) * 100, so speed 1.25
     * gives 25, and a speed of zero or less counts as 1, giving 0.
     */
    public static void applyVolume(MixerAudio mixerAudio) {
        float speed = mixerAudio.speed;
        if (speed <= 0.0f) {
            speed = 1.0f;
        }
        int stream = mixerAudio.cutState;
        if (stream != 0) {
            BASS.BASS_ChannelSetAttribute(stream, 65536, (speed - 1.0f) * 100.0f);
        }
    }

    public static int createStream(MixerAudio mixerAudio) {
        // On any failure cutState is reset to 0 and 0 is returned, and a tempo failure also frees
        // the file stream so it is not left open.
        int streamFile = BassDecodeCore.createStreamFile(mixerAudio.path, 0L, 0L, 2097152);
        if (streamFile == 0) {
            mixerAudio.cutState = 0;
            return 0;
        }
        int tempoStream = BASS_FX.BASS_FX_TempoCreate(streamFile, 2162688);
        if (tempoStream == 0) {
            BASS.BASS_StreamFree(streamFile);
            mixerAudio.cutState = 0;
            return 0;
        }
        // cutState must hold the tempo handle before the steps below, since they, including
        // applyVolume, read it from the clip.
        mixerAudio.cutState = tempoStream;
        // Duration is read and stored only for enabled clips; negative results are clamped to 0
        // only in originalDuration.
        if (mixerAudio.enabled) {
            int duration = BassInitHelper.getDuration(tempoStream);
            mixerAudio.originalDuration = Math.max(0, duration);
            mixerAudio.setDuration(duration);
        }
        int stream = mixerAudio.cutState;
        if (stream != 0) {
            BASS.BASS_ChannelSetAttribute(stream, 2, mixerAudio.volume);
        }
        applyVolume(mixerAudio);
        int stream2 = mixerAudio.cutState;
        if (stream2 != 0) {
            // Attribute 65537 receives the clip's mode value.
            BASS.BASS_ChannelSetAttribute(stream2, 65537, mixerAudio.mode);
        }
        return tempoStream;
    }

    /**
     * Returns the latest clip end, meaning sampleRate plus adjusted duration, and 0 for an empty
     * list; clips starting at 0 and 5000 with durations 8000 and 2000 give 8000.
     */
    public static int maxEndTime(List<MixerAudio> list) {
        int end = 0;
        for (MixerAudio audio : list) {
            int audioEnd = audio.sampleRate + audio.getAdjustedDuration();
            if (end < audioEnd) {
                end = audioEnd;
            }
        }
        return end;
    }

    /**
     * Any index outside 0 to 7 falls back to one second, so callers need no bounds check.
     */
    public static int stepAt(int index) {
        return (index < 0 || index >= 8) ? 1 : STEPS[index];
    }

    public static void startFade(int mixer, MixerAudio mixerAudio, int position) {
        int stream = mixerAudio.cutState;
        if (mixer == 0 || stream == 0) return;
        // The channel is removed first, so re-adding it cannot attach it twice; when the playhead
        // is at or past the clip end it simply stays removed.
        BASSmix.BASS_Mixer_ChannelRemove(stream);
        int duration = mixerAudio.getAdjustedDuration();
        int offset = position - mixerAudio.sampleRate;
        if (duration > 0 && offset < duration) {
            long delay;
            if (offset < 0) {
                // the clip starts later on the timeline, so delay it inside the mixer
                delay = BASS.BASS_ChannelSeconds2Bytes(mixer, -offset / 1000.0f);
                offset = 0;
            } else {
                delay = 0L;
            }
            float speed = mixerAudio.speed;
            float rate = speed <= 0.0f ? 1.0f : speed;
            int trimStart = mixerAudio.channels;
            // The source position scales the timeline offset by speed and adds the trim start; an
            // offset of 1000 at speed 2 with a trim of 500 seeks to 2500 ms, while the play length
            // uses remaining timeline time at the mixer's rate.
            long start = BASS.BASS_ChannelSeconds2Bytes(stream, (Math.round(offset * rate) + trimStart) / 1000.0f);
            long length = BASS.BASS_ChannelSeconds2Bytes(mixer, (duration - offset) / 1000.0f);
            BASS.BASS_ChannelSetPosition(stream, start, 16777216);
            if (BASSmix.BASS_Mixer_StreamAddChannelEx(mixer, stream, 2097152, delay, length)) {
                // The envelope is applied only when the channel was actually added.
                applyEnvelope(mixerAudio, offset);
            }
        }
    }

    public static void releaseChannel(MixerAudio mixerAudio) {
        int stream = mixerAudio.cutState;
        if (stream != 0) {
            BASSmix.BASS_Mixer_ChannelRemove(stream);
            BASS.BASS_StreamFree(stream);
            // Zeroing cutState makes repeated release calls do nothing.
            mixerAudio.cutState = 0;
        }
    }

    public static void releaseAll(ArrayList<MixerAudio> list) {
        for (MixerAudio audio : list) {
            releaseChannel(audio);
        }
    }
}
