package popup;

import android.app.Activity;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup window shown for an activity. Live popups are kept in instances so the base screens can
 * close those of an activity on configuration change and on destroy.
 */
public abstract class PopupHolder {

    public static final List<PopupHolder> instances = new ArrayList<>();

    public Activity owner;
    public PopupWindow popupWindow;

    /**
     * Frees what the popup holds once its window is closed.
     */
    public void release() {
    }
}
