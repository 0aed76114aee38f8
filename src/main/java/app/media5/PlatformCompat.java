/*
 * Static one-line wrappers, each forwarding its arguments to a single Android framework call and
 * returning that call's result where there is one. The class is abstract and holds no state, so
 * the methods are called directly on the class and can be used in any order.
 */
package app.media5;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.HardwareBuffer;
import android.media.AudioFocusRequest;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import app.playback.AudioFocusManager;

public abstract class PlatformCompat {
    public static Cursor query(ContentResolver contentResolver, Uri uri, String[] projection, Bundle queryArgs) {
        // Uses the Bundle-arguments query overload. The null CancellationSignal means the query
        // cannot be cancelled once started.
        return contentResolver.query(uri, projection, queryArgs, null);
    }

    public static Bitmap.Config getOutConfig(BitmapFactory.Options options) {
        return options.outConfig;
    }

    public static AudioFocusRequest.Builder acceptDelayedFocusGain(AudioFocusRequest.Builder audioFocusRequest) {
        // A request built this way may be granted as delayed rather than failed, so a focus-change
        // listener must also be set on the builder.
        return audioFocusRequest.setAcceptsDelayedFocusGain(true);
    }

    /**
     * The parameter named listener is the builder. AudioFocusManager is passed as the callback, so
     * it must implement the audio focus change listener interface.
     */
    public static AudioFocusRequest.Builder setFocusChangeListener(AudioFocusRequest.Builder listener, AudioFocusManager focusChangeListener) {
        return listener.setOnAudioFocusChangeListener(focusChangeListener);
    }

    public static AccessibilityNodeInfo.AccessibilityAction moveWindowAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW;
    }

    public static void closeBuffer(HardwareBuffer hardwareBuffer) {
        // The buffer must not be used after this call.
        hardwareBuffer.close();
    }

    public static void clearTooltip(View view) {
        // Passing null removes any tooltip set on the view.
        view.setTooltipText(null);
    }

    public static void setHintText(AccessibilityNodeInfo accessibilityNodeInfo, String hintString) {
        accessibilityNodeInfo.setHintText(hintString);
    }

    public static void setShowingHintText(AccessibilityNodeInfo accessibilityNodeInfo, boolean showingHint) {
        accessibilityNodeInfo.setShowingHintText(showingHint);
    }

    public static boolean isShowingHintText(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isShowingHintText();
    }
}
