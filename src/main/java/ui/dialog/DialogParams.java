/*
 * Mutable settings that BaseDialog reads when it builds and shows a dialog. The field initialisers
 * give a full-screen CommonDialog theme with no window animation, zero width and height, and zero
 * dim. applyDefaults switches to a centred white dialog at 90% width with a 0.35 dim.
 */
package ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import app.media3.AppHelper;
import app.update.UpdateDismissListener;

import media.video.to.mp3.convert.R;

public abstract class DialogParams {
    public int layoutId;
    public int themeId = R.style.CommonDialog;
    public int width;
    public int height;
    public boolean cancelable;
    public boolean canceledOnTouchOutside;
    public boolean keepOpen;
    public boolean immersive;
    public boolean fullScreen = true;
    public Drawable background;
    public int paddingLeft, paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public final AppHelper extras = new AppHelper(1);
    public int animationId = -1;
    public float dimAmount;
    public UpdateDismissListener dismissListener;
    public String cacheKey;

    public final void applyDefaults() {
        background = new ColorDrawable(Color.WHITE);
        cancelable = true;
        canceledOnTouchOutside = true;
        dimAmount = 0.35f;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        fullScreen = false;
        // -10 表示按屏幕宽度的比例计算
        width = -10;
        animationId = R.style.DialogAnim;
        themeId = R.style.CommonDialog;
    }

    /**
     * The key is activity.toString() followed by the hash of this object's toString(). It is
     * computed on the first call and stored in cacheKey, so later calls return it whatever
     * activity is passed.
     */
    public final String getCacheKey(Activity activity) {
        if (cacheKey == null) {
            cacheKey = activity.toString() + toString().hashCode();
        }
        return cacheKey;
    }

}
