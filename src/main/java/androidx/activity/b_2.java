package androidx.activity;

import android.content.Context;

import app.tasks.TaskState;
import app.util.AppUtils;

import giftmodel.GiftDataSet;

/**
 * App code under a shrunk name, a main-thread Runnable by kind:
 * 0: shows a toast for AppUtils.showToast called from another thread (context, duration, message).
 * 11: an app-wall load (AppWallTask) finished: hands its type and gifts to the TaskState's registry.
 */
public final class b_2 implements Runnable {
    public final Context context;
    public final int duration;
    public final String message;
    public final Object target;
    public final Object data;
    public final int kind;

    public b_2(Context context, int duration, String message) {
        this.context = context;
        this.duration = duration;
        this.message = message;
        this.target = null;
        this.data = null;
        this.kind = 0;
    }

    public b_2(Object target, int value, Object data, int kind) {
        this.context = null;
        this.duration = value;
        this.message = null;
        this.target = target;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 11) {
            ((TaskState) target).appWallInfo.applyLoadResult(duration, (GiftDataSet) data);
            return;
        }
        AppUtils.showToastNow(context, duration, message);
    }
}
