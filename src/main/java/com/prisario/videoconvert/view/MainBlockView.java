/*
 * Tile that reads its background, icon background, content colour, icon size, title size and title
 * from styled attributes. onFinishInflate then inflates its own layout and applies those values.
 * The content colour both tints the icon and colours the title. A background drawable wins over
 * the plain background colour.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.convert.store.AttrGroups;
import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public class MainBlockView extends ConstraintLayout {
    public AppCompatImageView bgImageView;
    /**
     * Attribute index 0; when null, onFinishInflate shows bgColor (index 1, default 0) as a
     * ColorDrawable instead.
     */
    public final Drawable bgDrawable;
    public final Drawable iconBackground;
    public final int contentColor;
    public AppCompatImageView iconView;
    public final float iconSize;
    public final String title;
    public TextView titleView;
    public final float titleSize;
    public final int bgColor;

    public MainBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs, AttrGroups.mainBlockView);
        bgDrawable = arr.getDrawable(0);
        iconBackground = arr.getDrawable(2);
        // Indices 0 to 6 of AttrGroups.mainBlockView are read in mixed order, and each read falls
        // back to its default when the attribute is absent.
        contentColor = arr.getColor(4, getResources().getColor(R.color.main_block_content_color_1));
        // Pixel size; a missing attribute gives 14 raw pixels, not 14sp.
        titleSize = arr.getDimensionPixelSize(5, 14);
        // Also raw pixels, with a default of 48.
        iconSize = arr.getDimension(3, 48);
        title = arr.getString(6);
        bgColor = arr.getColor(1, 0);
        arr.recycle();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        View.inflate(getContext(), R.layout.layout_main_block_view, this);
        bgImageView = findViewById(R.attr.block_bg_img);
        titleView = findViewById(R.attr.block_title);
        if (bgDrawable != null) {
            bgImageView.setImageDrawable(bgDrawable);
        } else {
            bgImageView.setImageDrawable(new ColorDrawable(bgColor));
        }
        findViewById(R.attr.clip).setClipToOutline(true);
        iconView = findViewById(R.attr.block_icon);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iconView.getLayoutParams();
        // Square icon: both sides get iconSize truncated to int, so 48.7 becomes 48.
        params.height = params.width = (int) iconSize;
        iconView.setLayoutParams(params);
        iconView.setBackgroundDrawable(iconBackground);
        AppUtils.setImageTint(iconView, contentColor);
        titleView.setTextColor(contentColor);
        // setTextSize expects sp, so the pixel size is divided by scaledDensity; 42px at
        // scaledDensity 3 becomes 14sp, which renders back as 42px.
        titleView.setTextSize(titleSize / getContext().getResources().getDisplayMetrics().scaledDensity);
        titleView.setText(title);
        setClipChildren(true);

    }

}
