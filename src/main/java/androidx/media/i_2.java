package androidx.media;

import android.os.Handler;
import android.os.Message;

/**
 * Stands in for a toast's own handler (AppUtils.hookToastHandler): it hands every message to the
 * handler in b and drops what that throws, such as a window token that is already gone.
 */
public final class i_2 extends Handler {
    public Handler b;

    public i_2() {
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (b != null) {
            b.handleMessage(msg);
        }
    }
}
