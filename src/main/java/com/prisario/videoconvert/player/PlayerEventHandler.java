/*
 * Delivers native player events on the player's looper by switching on Message.what, whose values
 * match the MEDIA_ constants in NewIjkPlayer. It holds the player weakly and ignores messages once
 * the player is gone or released. Prepared, completion and seek-complete events call methods on
 * the listener, which must be a PlaybackController. Size and aspect events update the player's
 * slot arrays, an error resets the controller's state under its lock, and an info event with arg1
 * 2 starts playback.
 */
package com.prisario.videoconvert.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class PlayerEventHandler extends Handler {
    /**
     * Weak, so queued messages do not keep a discarded player alive; handleMessage casts the
     * referent back to NewIjkPlayer.
     */
    public final WeakReference playerRef;

    public PlayerEventHandler(NewIjkPlayer player, Looper looper) {
        super(looper);
        this.playerRef = new WeakReference(player);
    }

    @Override
    public final void handleMessage(Message msg) {
        NewIjkPlayer player = (NewIjkPlayer) this.playerRef.get();
        // mNativePtr is 0 after release, so messages still queued at that point are dropped.
        if (player != null && player.mNativePtr != 0L) {
            Object obj = msg.obj;
            if (obj instanceof PlayerMessage) {
                PlayerMessage pm = (PlayerMessage) obj;
                int slot = pm.slot;
                PlayerEventListener l = player.mOnEventListener;

                switch (msg.what) {
                    case 1:
                        // The listener is cast without a type check; any listener that is not a
                        // PlaybackController throws ClassCastException here.
                        if (l != null) {
                            ((PlaybackController) l).refreshDuration();
                        }
                        return;
                    case 2:
                        if (l != null) {
                            ((PlaybackController) l).stopPlayback();
                        }
                        return;
                    case 3:

                        // Negative positions are clamped to 0.
                        long pos = pm.arg1 >= 0 ? pm.arg1 : 0L;
                        long duration = player.getDuration();
                        long percent = -1L;
                        if (duration > 0L) {
                            percent = pos * 100L / duration;
                        }

                        return;
                    case 4:
                        if (l != null) {
                            ((PlaybackController) l).resumeSeek();
                        }
                        return;
                    case 5:
                        // Slot must be 0 or 1 to index the two-element arrays.
                        if (slot >= 0 && slot < 2) {
                            player.mVideoWidth[slot] = pm.arg1;
                            player.mVideoHeight[slot] = pm.arg2;
                            player.notifyVideoSize(slot);
                        }
                        return;
                    case 99:
                        if (l != null) {
                            if (pm.payload instanceof String) {
                            }

                        }
                        return;
                    case 100:
                        if (l != null) {
                            int arg1 = pm.arg1;
                            int arg2 = pm.arg2;
                            PlaybackController ctrl = (PlaybackController) l;
                            // All changes are made under the controller's lock: its playing and
                            // seeking flags are cleared, seekIndex is set to -1, pending what=2
                            // messages are removed, and two messages are posted to its handler,
                            // what=1 with FALSE and what=4 carrying the native error's arg1 and
                            // arg2.
                            synchronized (ctrl.lock) {
                                ctrl.playing = false;
                                ctrl.seeking = false;
                                ctrl.seekIndex = -1;
                                ctrl.handler.removeMessages(2);
                                ctrl.handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
                                ctrl.handler.obtainMessage(4, arg1, arg2).sendToTarget();
                            }
                        }
                        return;
                    case 200:
                        // 2 is MEDIA_INFO_STARTED_AS_NEXT; other info codes are ignored.
                        if (pm.arg1 == 2) {
                            player.play();
                        }
                        return;
                    case 10001:
                        if (slot >= 0 && slot < 2) {
                            // arg1 and arg2 carry the aspect ratio's numerator and denominator for
                            // the slot.
                            player.mVideoSarNum[slot] = pm.arg1;
                            player.mVideoSarDen[slot] = pm.arg2;
                            player.notifyVideoSize(slot);
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
