/*
 * Static entry points into a native library that is loaded once, when the class initializes.
 */
package com.lb.library;

import android.app.Activity;
import android.content.Context;

public abstract class AndroidUtil {

    static {
        // A load failure is ignored, so later native calls throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("android_util");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    public static native void initInternal(Context context, int api);

    public static native void start(Context context, Class<? extends Activity> mainActivityClass);

    public static native void end(Activity mainActivity);
}
