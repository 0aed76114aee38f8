/*
 * A button-like frame that shows one entry of a string array as its label and opens a
 * ParamSelectPopup when tapped. selectItem stores the array and the chosen index, and
 * getDisplayText builds the visible text from full-label overrides, unit suffixes and an optional
 * CBR tag. While the popup is open, the host activity's window is dimmed to half alpha, and
 * restoreActivityAlpha sets it back to full. The label is only looked up in onFinishInflate, so
 * the text setters must run after inflation. Items must be set through selectItem before the
 * display text or getCurSelectParams is read.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.videoconvert.base.BaseActivity;

import java.util.Map;

import app.convert.store.AttrGroups;
import media.video.to.mp3.convert.R;
import text.FieldOrder;
import app.util.AppUtils;

public class ParamSelectView extends FrameLayout implements View.OnClickListener {
    public String[] items;
    public int selectedIndex;
    public boolean showDialogUp = false;
    /**
     * Index that gets no unit suffix; -1 matches no index.
     */
    public int notUnitPosition = -1;
    /**
     * Index that gets secondUnit appended; -1 matches no index.
     */
    public int needSecondUnitPosition = -1;
    public String unit;
    public String secondUnit;
    public BaseActivity activity;
    public AdapterView.OnItemClickListener itemClickListener;
    public TextView label;
    public Map fullLabels;
    public boolean inDialog;
    public int radius;
    public boolean showCbrLabel;
    public boolean allCaps = true;

    public ParamSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParamSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 of this attribute group is a custom background, and when it is absent a default
        // drawable is used.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrGroups.paramSelectView);
        Drawable background = typedArray.getDrawable(0);
        typedArray.recycle();
        if (background != null) {
            setBackground(background);
        } else {
            setBackground(getResources().getDrawable(R.drawable.drawable_param_select_button_background));
        }
        setForeground(getResources().getDrawable(R.drawable.simple_button_selector));
        // Drawing is clipped to the outline of the background, so the foreground selector follows
        // the same shape.
        setClipToOutline(true);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.layout_param_select_view, this);
        label = findViewById(R.attr.params_txt);
        label.setAllCaps(true);
        AppCompatImageView imageView = findViewById(R.attr.spanner);
        setOnClickListener(this);
    }

    public void setNeedSecondUnitPosition(int needSecondUnitPosition) {
        this.needSecondUnitPosition = needSecondUnitPosition;
    }

    public void setNotUnitPosition(int notUnitPosition) {
        this.notUnitPosition = notUnitPosition;
    }

    public void setFullLabels(Map<String, String> fullLabels) {
        this.fullLabels = fullLabels;
    }

    public void setInDialog(boolean inDialog) {
        this.inDialog = inDialog;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSecondUnit(String secondUnit) {
        this.secondUnit = secondUnit;

    }

    /**
     * Re-renders the label at once only if items were already set; otherwise the tag shows up on
     * the next selectItem.
     */
    public void setShowCbrLabel(boolean showCbrLabel) {
        this.showCbrLabel = showCbrLabel;
        if (items != null) {
            label.setText(getDisplayText(selectedIndex));
        }
    }

    public void setShowDialogUp(boolean showDialogUp) {
        this.showDialogUp = showDialogUp;
    }

    public void setTextAllCaps(boolean allCaps) {
        label.setAllCaps(allCaps);
        this.allCaps = allCaps;
    }

    public void setTextSize(int sp) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) sp);
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * A full-label entry wins outright and skips units and the CBR tag. When unit is empty, only
     * needSecondUnitPosition gets secondUnit. When unit is set, every index except notUnitPosition
     * gets unit, then the CBR tag, and then needSecondUnitPosition gets secondUnit at the very
     * end. For example, with unit set, showCbrLabel true and an ordinary index, the result is the
     * item, then the unit, then " CBR ".
     */
    public final String getDisplayText(int i) {
        String item = items[i];
        if (fullLabels != null && fullLabels.containsKey(item)) {
            return (String) fullLabels.get(item);
        }
        if (TextUtils.isEmpty(unit)) {
            if (i == needSecondUnitPosition) {
                item = FieldOrder.builderOf(item).append(secondUnit).toString();
            }
        } else if (i != notUnitPosition) {
            item = FieldOrder.builderOf(item).append(unit).toString();
        }
        if (showCbrLabel) {
            item = item + " CBR ";
        }
        return (i != needSecondUnitPosition || TextUtils.isEmpty(unit)) ? item : FieldOrder.builderOf(item).append(secondUnit).toString();
    }

    public final void selectItem(int i, String[] strArr) {
        items = strArr;
        selectedIndex = i;
        label.setText(getDisplayText(i));
    }

    /**
     * Fails with a NullPointerException until selectItem has set items.
     */
    public String getCurSelectParams(){
        return items[selectedIndex];
    }

    @Override
    public final void onClick(View view) {
        // The popup opens only when isQuickClickAllowed() returns true.
        if (AppUtils.isQuickClickAllowed()) {
            // The popup is anchored on the tapped view, and the window is dimmed right after it is
            // shown.
            new ParamSelectPopup(this, activity).show(view);
            setActivityDark(0.5f);
        }
    }

    /**
     * Undoes the dimming from onClick by setting the window alpha back to 1.0 and clearing the
     * flag.
     */
    public static void restoreActivityAlpha(ParamSelectView paramSelectView) {
        paramSelectView.setActivityDark(1.0f);
    }

    /**
     * Does nothing without an activity or when inDialog is set, so a view inside a dialog leaves
     * the activity window alone. An alpha below 1 also sets window flag bit 2, and 1.0 clears it.
     * setAttributes is what makes the changed alpha take effect.
     */
    private void setActivityDark(float alphaValue) {
        if (activity != null && !inDialog) {
            WindowManager.LayoutParams iparams = activity.getWindow().getAttributes();
            iparams.alpha = alphaValue;
            if (alphaValue < 1.0f) {
                activity.getWindow().addFlags(2);
            } else {
                activity.getWindow().clearFlags(2);
            }
            activity.getWindow().setAttributes(iparams);
        }
    }
}
