package app.audio.util;

public interface SoftKeyboardListener {
    /* Listener for soft keyboard visibility change */
    void onSoftKeyboardChanged(boolean keyboardVisible);
}
