/*
 * A tab title: a FrameLayout that holds one centered TextView with dp-based padding, a selector
 * background and side margins, and initView builds it from either constructor. The selected and
 * normal colors are only stored by their setters, and nothing in this class applies them to the
 * text. Both setText overloads forward to the inner TextView.
 */
package com.prisario.videoconvert.view.indicate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.AppUtils;

import observers.ActivityListener;

import media.video.to.mp3.convert.R;

public class CustomPagerTitleView extends FrameLayout implements ActivityListener {

    public TextView textView;
    public int selectedColor;
    public int normalColor;

    public CustomPagerTitleView(Context context) {
        super(context);
        initView(context);
    }

    public CustomPagerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        textView = new TextView(context);
        // The plain setTextSize overload takes scaled pixels.
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        int left = AppUtils.dpToPx(context, 12);
        int top = AppUtils.dpToPx(context, 8);
        textView.setPadding(left, top, left, top);
        textView.setBackgroundResource(R.drawable.drawable_output_top_selector);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The horizontal margins reuse the 8 dp value rather than the 12 dp padding, and the
        // vertical margins are zero.
        layoutParams.setMargins(top, 0, top, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        addView(textView);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Needs textView, which both constructors create through initView.
     */
    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }
}
