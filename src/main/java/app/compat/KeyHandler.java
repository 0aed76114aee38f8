package app.compat;

import android.content.Context;

import app.glide.WrapperAdapter;

/**
 * Asks for runtime permissions on behalf of a host screen and shows the rationale before asking
 * again.
 */
public abstract class KeyHandler {
    public final Object host;
    public final int kind;

    public KeyHandler(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    public abstract void requestPermissions(int requestCode, String... permissions);

    public abstract Context getContext();

    public abstract boolean shouldShowRationale(String permission);

    public abstract void showRationale(int requestCode, WrapperAdapter rationale, String... permissions);
}
