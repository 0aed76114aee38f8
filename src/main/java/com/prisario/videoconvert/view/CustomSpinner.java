/*
 * Text view that acts as a drop-down: it shows entries[selectedIndex] and puts an arrow on the
 * trailing side, left in RTL. A click opens an EditMenuPopup for the view and dims the hosting
 * BaseActivity window to half opacity; clearActivityDark restores it. Entries come from a string
 * array or string-array resource, and setSelection only changes the shown text. The latest popup
 * is dismissed when the view is detached.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.videoconvert.base.BaseActivity;

import drawable.DrawableCompatCheck;

import media.video.to.mp3.convert.R;

public class CustomSpinner extends AppCompatTextView implements View.OnClickListener {
    public Drawable dropDrawable;
    public String[] entries;
    public int selectedIndex;
    public AdapterView.OnItemClickListener itemClickListener;
    public EditMenuPopup popupWindow;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // If this yields null, dropDrawable stays null and no arrow is set.
        Drawable drawable = android.support.v4.media.session.g_2.l(getContext(), R.drawable.vector_drop_down);
        if (null != drawable) {
            dropDrawable = drawable;
            if (LAYOUT_DIRECTION_RTL == getLayoutDirection()) {
                setCompoundDrawablesWithIntrinsicBounds(dropDrawable, null, null, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, dropDrawable, null);
            }
        }
    }

    /**
     * Restores the full brightness of the hosting activity's window.
     */
    public static void clearActivityDark(CustomSpinner spinner) {
        spinner.setActivityDark(1.0F);
    }

    /**
     * Only acts when the context is a BaseActivity: it sets the window alpha and adds
     * FLAG_DIM_BEHIND before applying the attributes.
     */
    private void setActivityDark(float alpha) {
        if (getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getContext();
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = alpha;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(params);
        }
    }

    public void updateText() {
        // A null array or out-of-range index shows empty text instead of throwing.
        if (entries != null && selectedIndex >= 0 && selectedIndex < entries.length) {
            setText(entries[selectedIndex]);
        } else {
            setText("");
        }
    }

    public void setEntriesResourceId(int resId) {
        setEntries(getContext().getResources().getStringArray(resId));
    }

    public void setEntries(String[] entries) {
        this.entries = entries;
        updateText();
    }

    /**
     * Does not call itemClickListener; only the text changes.
     */
    public void setSelection(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        updateText();
    }

    public int getSelection() {
        return selectedIndex;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Tints the arrow to match the new text colour and sets it again on the side for the layout
     * direction.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (null != dropDrawable) {
            DrawableCompatCheck.setTint(dropDrawable, color);
            if (LAYOUT_DIRECTION_RTL == getLayoutDirection()) {
                setCompoundDrawablesWithIntrinsicBounds(dropDrawable, null, null, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, dropDrawable, null);
            }
        }
    }

    /**
     * Layout direction is resolved once attached, so the arrow is placed again here. With a null
     * dropDrawable this clears the compound drawables.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (LAYOUT_DIRECTION_RTL == getLayoutDirection()) {
            setCompoundDrawablesWithIntrinsicBounds(dropDrawable, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, dropDrawable, null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    /**
     * A new popup is made for each click, and the field keeps only the latest for dismissal on
     * detach. The context must be a BaseActivity because of the cast.
     */
    @Override
    public void onClick(View view) {
        if (entries == null) {
            return;
        }
        popupWindow = new EditMenuPopup(this, (BaseActivity) getContext());
        popupWindow.show(view);
        setActivityDark(0.5F);
    }


}
