package androidx.activity;

import android.content.Context;

import app.util.AppUtils;

/**
 * Shows a toast on the main thread for AppUtils.showToast called from another thread.
 */
public final class b_2 implements Runnable {
    public final Context context;
    public final int duration;
    public final String message;

    public b_2(Context context, int duration, String message) {
        this.context = context;
        this.duration = duration;
        this.message = message;
    }

    @Override
    public void run() {
        AppUtils.showToastNow(context, duration, message);
    }
}
