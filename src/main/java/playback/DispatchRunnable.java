/*
 * Runnable holding one target object and an int; its kind decides the action. Kind 0 marks a
 * BassPlayer as finished, kind 1 reports a font retrieval failure, and any other kind scrolls a
 * FolderFragment's list to the value.
 */
package playback;

import android.os.Handler;

import app.audio2.FolderFragment;

import androidx.core.content.res.ResourcesCompat.FontCallback;

public final class DispatchRunnable implements Runnable {
    // selects how target and value are used in run()
    public final int kind;
    public final Object target;
    public final int value;

    public DispatchRunnable(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BassPlayer player = ((SyncProcCallback) target).player;
                int handle = player.handle;
                // The end is applied only when value matches the player's current handle, so a
                // sync from a freed or replaced stream is ignored. It sets state 2 and posts
                // message 3 in place of queued progress.
                if (value == handle) {
                    player.state = 2;
                    Handler handler = player.handler;
                    handler.removeMessages(2);
                    handler.removeMessages(3);
                    handler.obtainMessage(3).sendToTarget();
                }
                return;
            case 1:
                ((FontCallback) target).onFontRetrievalFailed(value);
                return;
            default:
                ((FolderFragment) target).layoutManager.scrollToPosition(value);
        }
    }
}
