/*
 * Subscription help screen with three title and description pairs that open and close, plus
 * subscribe and VIP buttons that both open RemoveAdsActivity. initView styles the toolbar black,
 * then binds and wires the views. It passes the view tree and this listener to
 * MediaUtils.traverseViewTags, whose callbacks reach onAction for black tinting. onResume shows
 * exactly one of the two buttons, based on AppConfig.fullScreen.
 */
package com.prisario.billing.activity;

import app.dispatch.RequestConfig;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.view.CustomToolbarLayout;
import com.lb.library.AndroidUtil;

import app.util.AppUtils;

import app.helper.ConvertItemInfo;
import app.helper.OnViewActionListener;

import app.audio.util.MediaUtils;

import drawable.DrawableCompatCheck;

import config.AppConfig;

import media.video.to.mp3.convert.R;

public class SubscriptionManagerActivity extends BaseActivity implements
        View.OnClickListener, OnViewActionListener {

    public TextView describe1;
    public TextView describe2;
    public TextView describe3;
    public TextView title1;
    public TextView title2;
    public TextView title3;

    public View subscribeButton;
    public View vipButton;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_subscription_manager;
    }

    @Override
    public final boolean isLightStatusBar() {
        return true;
    }

    @Override
    public final void initView(View view, Bundle bundle) {
        CustomToolbarLayout toolbarLayout =  view.findViewById(R.attr.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, getString(R.string.manage_subscription));
        toolbarLayout.getToolbar().setTitleTextColor(Color.BLACK);
        toolbarLayout.getToolbar().getNavigationIcon().setTint(Color.BLACK);

        this.subscribeButton = view.findViewById(R.attr.subscribe);
        (ConvertItemInfo.getInstance()).getThemeColor();
        // A rounded ripple background whose corner radius is 4 dp converted to pixels for this
        // screen.
        Drawable backgroundDrawableForSave =
                AppUtils.createRippleRect(AppUtils.dpToPx(this, 4), 0xFF0000FF,
                        0x26FFFFFF);
        this.subscribeButton.setBackground(backgroundDrawableForSave);
        this.subscribeButton.setOnClickListener(this);
        this.vipButton = view.findViewById(R.attr.vip);
        this.vipButton.setOnClickListener(this);
        this.title1 = (TextView) view.findViewById(R.attr.title_1);
        this.title2 = (TextView) view.findViewById(R.attr.title_2);
        this.title3 = (TextView) view.findViewById(R.attr.title_3);
        this.describe1 = (TextView) view.findViewById(R.attr.describe_1);
        this.describe2 = (TextView) view.findViewById(R.attr.describe_2);
        this.describe3 = (TextView) view.findViewById(R.attr.describe_3);
        // The HTML string is parsed, and LinkMovementMethod makes its links respond to taps.
        this.describe2.setText(Html.fromHtml(getResources().getString(R.string.manage_subscription_describe_2)));
        this.describe2.setMovementMethod(LinkMovementMethod.getInstance());
        this.describe3.setText(getString(R.string.manage_subscription_describe_3, "support@contact.example"));
        // title1 starts selected, so the bindDescribe calls below hide describe1 and show
        // describe2 and describe3.
        this.title1.setSelected(true);
        bindDescribe(this.title1, this.describe1);
        bindDescribe(this.title2, this.describe2);
        bindDescribe(this.title3, this.describe3);
        this.title1.setOnClickListener(this);
        this.title2.setOnClickListener(this);
        this.title3.setOnClickListener(this);
        MediaUtils.traverseViewTags(view, this);
    }

    /**
     * Visibility is the inverse of selection: a selected title hides its description and an
     * unselected one shows it, through AppUtils.setVisibleOrGone.
     */
    public static void bindDescribe(TextView textView, TextView describe) {
        AppUtils.setVisibleOrGone(describe, !textView.isSelected());
    }

    @Override
    public void onClick(View v) {
        // Each title tap flips its own selection and rebinds only its own description. For
        // example, tapping title1 on first show deselects it and reveals describe1. The titles are
        // independent, so any number can be open at once.
        if (v == this.title1) {
            this.title1.setSelected(!this.title1.isSelected());
            bindDescribe(this.title1, this.describe1);
        } else if (v == this.title2) {
            this.title2.setSelected(!this.title2.isSelected());
            bindDescribe(this.title2, this.describe2);
        } else if (v == this.title3) {
            this.title3.setSelected(!this.title3.isSelected());
            bindDescribe(this.title3, this.describe3);
        } else if (v == this.subscribeButton || v == this.vipButton) {
            AndroidUtil.start(this, RemoveAdsActivity.class);
        }
    }

    @Override
    public final boolean onAction(RequestConfig config, Object action, View view) {
        // Only the itemTextColor action is handled, and it returns true whatever the view type;
        // any other action returns false and leaves the view unchanged.
        if ("itemTextColor".equals(action)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(Color.BLACK);
                Drawable[] drawables = textView.getCompoundDrawables();
                if (drawables != null) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable; only that one is
                    // tinted, and postInvalidate asks for a redraw.
                    Drawable endDrawable = drawables[2];
                    if (endDrawable != null) {
                        DrawableCompatCheck.setTintList(endDrawable, ColorStateList.valueOf(Color.BLACK));
                        textView.postInvalidate();
                    }
                }
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setColorFilter(Color.BLACK);
                // The oval ripple is added only to image views that already have a click listener.
                if (view.hasOnClickListeners()) {
                    view.setBackground(AppUtils.createRippleOval(0x33000000));
                }
            } else {
                // Views that are neither text nor image views get a plain black background.
                view.setBackgroundColor(Color.BLACK);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Checked on every resume, so a change to fullScreen made while the screen was away takes
        // effect when it returns.
        if (AppConfig.fullScreen) {
            this.vipButton.setVisibility(View.GONE);
            this.subscribeButton.setVisibility(View.VISIBLE);
        } else {
            this.vipButton.setVisibility(View.VISIBLE);
            this.subscribeButton.setVisibility(View.GONE);
        }
    }
}
