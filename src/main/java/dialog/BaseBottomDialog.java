/*
 * Base for full-screen dialogs that place subclass content in a bottom container above a
 * touch-outside area. inflateContent builds the shell on its first call: the outer layout, the
 * outside-tap listener, the container and the window bar styling. Later calls only empty the
 * container. Each call then inflates the layout from getLayoutId into the container and hands that
 * view to bindContent. show makes the window transparent and full size, dims what lies behind by
 * 0.6 and turns off window animations.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.media3.AppHelper;

import com.lb.library.translucent.TranslucentBarFrameLayout;

import listener.ActionClickListener;

import media.video.to.mp3.convert.R;

import app.util.AppUtils;

import app.dialog.ConsumeTouchListener;

public abstract class BaseBottomDialog extends Dialog {
    public View contentView;
    public TranslucentBarFrameLayout bottomContainer;
    public final AppHelper callback;

    public BaseBottomDialog(Activity activity, AppHelper callback) {
        super(activity, R.style.AdvDialogTranslucentNavigationTheme);
        this.callback = callback;
    }

    public abstract void bindContent(View view);

    public abstract int getLayoutId();

    public int getBarColor() {
        return 0;
    }

    public final void inflateContent() {
        // The shell is built once, so bottomContainer stays null until the first call; call this
        // before relying on that field.
        if (this.contentView == null) {
            this.contentView = this.getLayoutInflater().inflate(R.layout.adv_base_bottom_dialog, null);
            this.contentView.findViewById(R.attr.adv_dialog_touch_outside).setOnClickListener(new ActionClickListener(this, 2));
            this.bottomContainer = (TranslucentBarFrameLayout) this.contentView.findViewById(R.attr.adv_dialog_bottom_container);
            this.bottomContainer.setOnTouchListener(new ConsumeTouchListener());
            this.setContentView(this.contentView, new ViewGroup.LayoutParams(-1, -1));
            this.callback.getClass();
            Window window = this.getWindow();
            if (window != null) {
                AppUtils.setStatusBarStyle(window, false, true, true, 0);
                // getBarColor returns 0 unless a subclass overrides it, and that value colours the
                // container's navigation bar area.
                this.bottomContainer.setNavigationBarColor(this.getBarColor());
            }
        } else {
            // Reusing the shell means old subclass views must be removed before new ones are
            // added, or both would stack.
            this.bottomContainer.removeAllViews();
        }

        View view = this.getLayoutInflater().inflate(this.getLayoutId(), null);
        // -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height, so the content keeps its own
        // height.
        this.bottomContainer.addView(view, new android.widget.FrameLayout.LayoutParams(-1, -2));
        this.bindContent(view);
    }

    @Override
    public final void show() {
        // Window attributes are applied after super.show(); width and height of -1 (MATCH_PARENT)
        // make the window fill the screen.
        super.show();
        if (this.getWindow() != null) {
            Window window = this.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = -1;
            attributes.height = -1;
            attributes.horizontalMargin = 0.0F;
            attributes.dimAmount = 0.6F;
            attributes.windowAnimations = 0;
            window.setAttributes(attributes);
        }

    }
}
