/*
 * Frame holding an icon and a label, both read from styled attributes in the constructor and
 * applied after its layout is inflated in onFinishInflate. setEnabled and setSelected each
 * recolour the icon tint and the text, using white when true and one fixed alternate colour when
 * false. Both setters write the same two colours, so whichever runs last decides what is shown.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.convert.store.AttrGroups;
import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public class IconTextView extends FrameLayout {
    /**
     * Index 0 of the AttrGroups.iconTextView array; null when the attribute is not set.
     */
    public final Drawable icon;
    public AppCompatImageView iconView;
    public AppCompatTextView textView;
    /**
     * Index 1 of the same array; null when not set.
     */
    public final String text;

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs, AttrGroups.iconTextView);
        icon = arr.getDrawable(0);
        text = arr.getString(1);
        // Recycled right after both reads, so no attribute can be read from it later.
        arr.recycle();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after this inflate, and setEnabled or setSelected need
        // iconView and textView to be set.
        View.inflate(getContext(), R.layout.layout_icon_text_view, this);
        // The icon id is taken from the flexbox library's R class.
        iconView = findViewById(com.google.android.flexbox.R.id.icon);
        textView = findViewById(R.attr.textview);
        iconView.setImageDrawable(icon);
        textView.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The selected state writes the same two colours, so a later setSelected call replaces
        // this colouring.
        if (enabled) {
            AppUtils.setImageTint(iconView, Color.WHITE);
            textView.setTextColor(Color.WHITE);
        } else {
            AppUtils.setImageTint(iconView, 0x80ffffff);
            textView.setTextColor(0x80ffffff);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            AppUtils.setImageTint(iconView, Color.WHITE);
            textView.setTextColor(Color.WHITE);
        } else {
            AppUtils.setImageTint(iconView, 0x80ffffff);
            textView.setTextColor(0x80ffffff);
        }
    }
}
