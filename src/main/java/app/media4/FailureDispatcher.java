package app.media4;

import androidx.annotation.NonNull;

import app.update.UpdateInfoCallback;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * The failure side of a task whose success a Dispatcher of the same kind handles: kind 8, the
 * update check, tells its callback there is no update info (null).
 */
public final class FailureDispatcher implements OnFailureListener {
    public final Object target;
    public final int kind;

    public FailureDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        if (kind == 8) {
            ((UpdateInfoCallback) target).checkUpdateInfo(null);
        }
    }
}
