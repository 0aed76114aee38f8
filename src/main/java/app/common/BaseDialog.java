/*
 * Base bottom sheet for the app's activity that stays draggable and always cancels on an outside
 * touch. Its view-action callback declines every action by returning false, so subclasses opt in
 * by overriding onAction.
 */
package app.common;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.dialog.BaseBottomSheetDialog;
import app.dispatch.RequestConfig;
import app.helper.OnViewActionListener;
import app.helper.ConvertItemInfo;
import com.prisario.videoconvert.base.BaseActivity;

public abstract class BaseDialog extends BaseBottomSheetDialog<BaseActivity> implements OnViewActionListener {

    @Override
    public boolean isDraggable() {
        ConvertItemInfo.getInstance().getThemeColor();
        return true;
    }

    @Override
    public final boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public boolean onAction(RequestConfig cfg, Object data, View view) {
        return false;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        ConvertItemInfo.getInstance().getThemeColor();
        return new ColorDrawable(-1);
    }
}
