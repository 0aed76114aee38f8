/*
 * Builds and runs the feedback screen. initView wires the toolbar, the tag chips, the text input,
 * the horizontal attachment list and the upload button, and restores chip selection and flipper
 * page from the ImagePicker in feedbackInfo. reloadLayout inflates a fresh layout, runs initView
 * again and keeps the typed text, while the adapter, feedbackInfo and the final listener fields
 * carry over. onAction styles views by their tag string. onActivityResult sends picker results to
 * a background task with the shared callback.
 */
package com.prisario.music.activity;

import app.dispatch.RequestConfig;

import app.support.MultiDelegate;
import app.support.ActivityRef;

import app.feedback.FeedbackClickListener;
import app.feedback.FeedbackTextWatcher;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import feedback.attachment.FeedbackAdapter;

import app.feedback.OptionClickListener;
import app.feedback.MultiTaskRunnable;
import androidx.core.graphics.ColorUtils;
import app.feedback.RefreshNavigationTask;

import app.media.ImagePicker;
import app.media.BackgroundTask2;

import com.prisario.videoconvert.base.BaseActivity;

import app.util.AppUtils;

import app.helper.OnViewActionListener;

import app.player.CompatUtils;
import app.audio.util.MediaUtils;
import drawable.DrawableCompatCheck;

import media.video.to.mp3.convert.R;

public class ActivityFeedback extends BaseActivity implements OnViewActionListener {
    /**
     * Base id for the FeedbackClickListener instances: 0 for toolbar navigation, 1 for submit and
     * 2 for upload.
     */
    public static final int defaultIndex = 0;

    public ViewGroup tagLayout;
    public TextView submitButton;
    public EditText inputEdit;
    public ViewFlipper attachmentFlipper;
    public RecyclerView attachmentRecycler;

    public FeedbackAdapter attachmentAdapter;
    /**
     * Created only when null in initView, so a reloadLayout keeps the same instance; its items set
     * drives chip selection and its pending collection picks the flipper page.
     */
    public ImagePicker feedbackInfo;

    /**
     * These listeners are created once per activity and reused by every view that initView builds,
     * including after reloadLayout.
     */
    public final MultiDelegate activityResultCallback = new MultiDelegate(this, 1);
    public final FeedbackTextWatcher inputTextWatcher = new FeedbackTextWatcher(this);
    public final ActivityRef attachmentListener = new ActivityRef(this, 1);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        AppUtils.adjustHeightToStatusBar(view.findViewById(R.attr.status_bar_space));
        Toolbar toolbar = view.findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.feedback);
        toolbar.setNavigationOnClickListener(new FeedbackClickListener(this, defaultIndex));

        // 初始化页面
        if (feedbackInfo == null) {
            // Fills the picker fields with the app name, the file provider authority and fixed
            // strings on first setup only.
            ImagePicker params = new ImagePicker(this);
            params.mimeType = getString(R.string.app_name);
            params.outputPath = "1.7.1";
            params.authority = getString(R.string.file_provider_name);
            params.title = "feedback@mail.example";
            feedbackInfo = params;
        }

        // 标签
        tagLayout = view.findViewById(R.attr.feedback_tags);
        // Every child of tagLayout is cast to TextView, so a child of any other type would throw
        // ClassCastException. Each chip is marked selected when its text is already in
        // feedbackInfo.items, which restores chip state after a reload.
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            TextView tagItem = (TextView) tagLayout.getChildAt(i);
            String tag = tagItem.getText().toString();
            tagItem.setOnClickListener(new OptionClickListener(this, tag, defaultIndex));
            tagItem.setSelected(feedbackInfo.items.contains(tag));
        }

        // 反馈信息
        submitButton = view.findViewById(R.attr.feedback_submit);
        // Submit starts disabled on every initView call, including after reloadLayout.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new FeedbackClickListener(this, defaultIndex + 1));
        inputEdit = view.findViewById(R.attr.feedback_input);
        // The same watcher instance is added to each newly inflated EditText.
        inputEdit.addTextChangedListener(inputTextWatcher);

        // 附件
        attachmentFlipper = view.findViewById(R.attr.feedback_attachment_flipper);
        attachmentRecycler = view.findViewById(R.attr.feedback_attachment_recycler);
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter is built once and kept; later calls only attach it to the new RecyclerView
        // at 239.
        if (attachmentAdapter == null) {
            attachmentAdapter = new FeedbackAdapter(getLayoutInflater());
            attachmentAdapter.setAttachments(null);
            attachmentAdapter.listener = attachmentListener;
        }
        attachmentRecycler.setAdapter(attachmentAdapter);
        // Shows page 0 while feedbackInfo.pending is empty and page 1 once it has entries.
        attachmentFlipper.setDisplayedChild(feedbackInfo.pending.isEmpty() ? 0 : 1);
        // 上传
        View uploadButton = view.findViewById(R.attr.feedback_attachment_upload);
        uploadButton.setOnClickListener(new FeedbackClickListener(this, defaultIndex + 2));

        // 滚动页面
        View scrollView = (ScrollView) view.findViewById(R.attr.feedback_scroll_view);
        // post queues the runnable on the view's message queue, so it runs after initView returns
        // rather than during setup.
        scrollView.post(new MultiTaskRunnable(scrollView, 0));
        // Passes this activity as the OnViewActionListener, whose onAction handles the tagged
        // views below.
        MediaUtils.traverseViewTags(view, this);
    }

    @Override
    public final void reloadLayout() {
        // Removes the adapter from the old RecyclerView before the same adapter instance is set on
        // the new one in initView.
        attachmentRecycler.setAdapter(null);
        // The Editable is taken from the old EditText before inflation replaces it, then put back
        // at 259.
        Editable editable = inputEdit.getText();
        Bundle savedBundle = new Bundle();
        setContentView(getLayoutInflater().inflate(R.layout.activity_feedback, null));
        initView(rootView, savedBundle);
        setupWindow();
        // The text is restored after initView has already added inputTextWatcher, so the watcher
        // is notified of the restored text.
        inputEdit.setText(editable);
    }

    @Override
    public final boolean onAction(RequestConfig host, Object tag, View view) {
        // Calling equals on the literal stays null-safe when tag is null, and a null tag simply
        // falls through to false.
        if ("tagItemText".equals(tag)) {
            ((TextView) view).setTextColor(Color.WHITE);
            float radius = AppUtils.dpToPx(view.getContext(), 10);
            RippleDrawable ripple = AppUtils.createRippleRect(radius, 0x0DFFFFFF, 0x33FFFFFF);
            GradientDrawable selected = new GradientDrawable();
            selected.setCornerRadius(radius);
            selected.setColor(0x0DFFFFFF);
            selected.setStroke(AppUtils.dpToPx(view.getContext(), 1.5f), getResources().getColor(R.color.theme_color));

            // StateListDrawable uses the first state that matches. The selected-and-enabled entry
            // must come before the empty state, which matches anything; with the order swapped,
            // the ripple would always show.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(AppUtils.stateSelectedEnabled, selected);
            stateListDrawable.addState(AppUtils.stateEmpty, ripple);
            stateListDrawable.setState(AppUtils.stateEmpty);
            view.setBackground(stateListDrawable);
            return true;
        } else if ("editBackground".equals(tag)) {
            int radius = AppUtils.dpToPx(view.getContext(), 10);
            // Clickable views get a ripple, and others get a flat rounded rectangle with the same
            // fill.
            view.setBackground(view.isClickable() ? AppUtils.createRippleRect(radius, 0x0DFFFFFF, 0x1affffff) : AppUtils.createRoundRect(radius, 0x0DFFFFFF));
            return true;
        } else if ("inputEdit".equals(tag)) {
            EditText editText = (EditText) view;
            int color = getResources().getColor(R.color.theme_color);
            editText.setTextColor(Color.WHITE);
            // An alpha of 128 gives 0x80FFFFFF, half-transparent white. An alpha of 77 at 288 and
            // 291 gives about 30 percent.
            editText.setHintTextColor(ColorUtils.setAlphaComponent(Color.WHITE, 128));
            editText.setHighlightColor(ColorUtils.setAlphaComponent(color, 77));
            Drawable drawable = editText.getBackground();
            // Only tinted when the EditText has a background, since there is nothing to tint
            // otherwise.
            if (drawable != null) {
                int[] colors = {color, ColorUtils.setAlphaComponent(Color.WHITE, 77)};
                DrawableCompatCheck.applyTintList(drawable, new ColorStateList(new int[][]{AppUtils.stateFocusedEnabled, AppUtils.stateEnabled}, colors));
            }
            return true;
        } else if ("buttonConfirm".equals(tag)) {
            // A radius of 1000 px is larger than half of any normal button height, so the corners
            // form a pill shape.
            RippleDrawable ripple = AppUtils.createRippleRect(1000, getResources().getColor(R.color.theme_color), 0x33FFFFFF);
            // While disabled, the button shows the theme color at alpha 128 instead of the ripple.
            GradientDrawable disabled = AppUtils.createRoundRect(1000, ColorUtils.setAlphaComponent(getResources().getColor(R.color.theme_color), 128));
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(AppUtils.stateDisabled, disabled);
            stateListDrawable.addState(AppUtils.stateEmpty, ripple);
            stateListDrawable.setState(AppUtils.stateEmpty);
            view.setBackground(stateListDrawable);
            ((TextView) view).setTextColor(AppUtils.createTextColorStateList(Color.WHITE, 0x80FFFFFF));
            return true;
        } else if ("itemTextColor".equals(tag)) {
            // The text color is set only for TextViews, but the tag counts as handled either way.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.WHITE);
            }
            return true;
        } else if ("dialogButton".equals(tag)) {
            RippleDrawable ripple = AppUtils.createRippleRect(1000, getResources().getColor(R.color.theme_color), 0x33FFFFFF);
            // Unlike buttonConfirm, the disabled dialogButton uses translucent white (alpha 0x33)
            // instead of a faded theme color.
            GradientDrawable disabled = AppUtils.createRoundRect(1000, 0x33FFFFFF);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(AppUtils.stateDisabled, disabled);
            stateListDrawable.addState(AppUtils.stateEmpty, ripple);
            stateListDrawable.setState(AppUtils.stateEmpty);
            view.setBackground(stateListDrawable);
            ((TextView) view).setTextColor(AppUtils.createTextColorStateList(Color.WHITE, 0x80FFFFFF));
            return true;
        }
        // Unrecognised tags return false.
        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The local captures feedbackInfo as it is when the result arrives and hands it to the
        // background task.
        final ImagePicker params = feedbackInfo;
        // request codes used by the attachment picker
        if (requestCode == 12309) {
            // Results other than RESULT_OK, such as a cancelled pick, are ignored. The intent,
            // feedbackInfo and activityResultCallback go to BackgroundTask2 on the executor from
            // CompatUtils.getIoExecutor.
            if (resultCode == Activity.RESULT_OK) {
                CompatUtils.getIoExecutor().execute(new BackgroundTask2(params, defaultIndex, data, activityResultCallback));
            }
        } else if (requestCode == 12310) {
            // Runs whatever the resultCode is.
            runTask(new RefreshNavigationTask(this));
        } else {
            // Any other request code goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
