/*
 * Specializes the list popup menu with a fixed item text color and a 16dp rounded background in
 * the dialog color. It places the popup just below its anchor, with right edges lined up. Focus
 * and outside-touch dismissal are both turned off while the activity is in full-screen mode, so
 * both follow the same activity flag.
 */
package app.common;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import app.content.ColorResolver;
import app.menu.ActionItem;
import app.util.AppUtils;
import com.prisario.videoconvert.base.BaseActivity;
import media.video.to.mp3.convert.R;

public abstract class AnchoredPopup extends ListPopupMenu {
    @Override
    public void bindItemText(TextView textView, ActionItem item) {
        super.bindItemText(textView, item);
        textView.setTextColor(-1);
    }

    @Override
    public GradientDrawable createBackground() {
        int radius = AppUtils.dpToPx(activity, 16.0F);
        return AppUtils.createRoundRect(radius, ColorResolver.getColor(this.activity, R.color.default_dialog_color));
    }

    @Override
    public boolean isFocusable() {
        return !activity.isFullScreenEnabled();
    }

    /**
     * Returns screen coordinates as {x, y}. Example: an anchor at x=900 that is 100 wide, with
     * this.anchorView 400 wide, gives x=600. A result under 8dp is raised to 8dp. y is the
     * anchor's top plus its height, so the popup starts at the anchor's bottom edge.
     */
    @Override
    public int[] computeOffset(View anchor) {
        int[] offset = new int[2];
        anchor.getLocationOnScreen(offset);
        int x = offset[0];
        // align the popup's right edge with the anchor, keeping a minimum left margin
        offset[0] = x + anchor.getWidth() - this.anchorView.getWidth();
        if (offset[0] < AppUtils.dpToPx(this.activity, 8.0F)) {
            offset[0] = AppUtils.dpToPx(this.activity, 8.0F);
        }

        int y = offset[1];
        offset[1] = y + anchor.getHeight();
        return offset;
    }

    @Override
    public int getType() {
        return 51;
    }

    public boolean isOutsideTouchable() {
        return !activity.isFullScreenEnabled();
    }

    public AnchoredPopup(BaseActivity activity, boolean b) {
        super(activity, b);
    }
}
