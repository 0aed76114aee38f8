/*
 * Full-screen overlay for a running conversion. onFinishInflate inflates its layout, finds the
 * wave, percent text and five ball images, whitens the tip texts, wires the back button to a
 * cancel dialog and adds the layout as a child. Making it visible builds a looping animator set
 * for each ball and starts them all; hiding it or detaching it cancels them, and reattaching while
 * visible restarts any not yet started. The sets live in animatorMap, keyed by ball view.
 */
package com.prisario.videoconvert.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.audio.util.MediaUtils;
import app.util.AppUtils;

import com.prisario.videoconvert.libView.DynamicWave;

import java.util.HashMap;

import media.video.to.mp3.convert.R;

import ui.dialog.CommonDialog;
import ui.dialog.MediaItemHolder;

/**
 * 视频转 MP3 自定义View
 */
public class ConvertToMp3ProgressView extends FrameLayout {
    public DynamicWave waveView;
    public TextView progressText;
    public AppCompatImageView leftTopBall, rightTopBall, leftBottomBall, rightBottomBall, centerBall;
    /**
     * Half the screen width and height, filled in onFinishInflate and used as the balls'
     * horizontal travel.
     */
    public final int[] ballLocation = new int[2];
    /**
     * Maps each ball view to its animator set; only the first set built for a view is kept.
     */
    public final HashMap animatorMap = new HashMap();
    /**
     * Records each ball's start delay; only animateBall writes it.
     */
    public final HashMap delayMap = new HashMap();
    public CancelOperationListener cancelListener;

    public ConvertToMp3ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvertToMp3ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.vt_murge_video_aimation_layout, null);
        this.waveView = (rootView.findViewById(R.attr.wave_view));
        this.progressText = (rootView.findViewById(R.attr.txt_progress));
        this.leftTopBall = (rootView.findViewById(R.attr.img_one_left));
        this.rightTopBall = (rootView.findViewById(R.attr.img_one_right));
        this.leftBottomBall = (rootView.findViewById(R.attr.img_two_left));
        this.rightBottomBall = (rootView.findViewById(R.attr.img_two_right));
        this.centerBall = (rootView.findViewById(R.attr.img_three_center));
        ballLocation[0] = AppUtils.getScreenWidth(getContext()) / 2;
        ballLocation[1] = AppUtils.getScreenHeight(getContext()) / 2;
        ((TextView) rootView.findViewById(R.attr.txt_progress_tip)).setTextColor(Color.WHITE);
        ViewGroup rl_root = rootView.findViewById(R.attr.rl_root);
        // The second-to-last child of the root group is whitened only if it is a TextView.
        View view = rl_root.getChildAt(rl_root.getChildCount() - 2);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        }
        rootView.findViewById(R.attr.murge_back).setOnClickListener(view1 -> showCancelDialog());
        addView(rootView);
        AppUtils.adjustHeightToStatusBar(rootView.findViewById(R.attr.status_bar_space));
    }

    @SuppressLint("SetTextI18n")
    public void setProgress(int progress) {
        // Both views are null until onFinishInflate, so calls made before it do nothing.
        if (null != progressText) {
            progressText.setText(progress + "%");
        }
        if (null != waveView) {
            waveView.updateProgress(progress);
        }
    }

    /**
     * RTL mirrors each ball's horizontal travel. Example: with ballLocation[0] 540 and dp(78) at
     * 234 px, in LTR leftTopBall moves 306 px right and rightTopBall 306 px left. The three ball
     * groups start 0, 1000 and 2000 ms apart.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (LAYOUT_DIRECTION_RTL == getLayoutDirection()) {
                animateBall(leftTopBall, -ballLocation[0] + AppUtils.dpToPx(getContext(), 78), AppUtils.dpToPx(getContext(), 172), 0);
                animateBall(rightTopBall, ballLocation[0] - AppUtils.dpToPx(getContext(), 78), AppUtils.dpToPx(getContext(), 172), 0);
                animateBall(leftBottomBall, -ballLocation[0] + AppUtils.dpToPx(getContext(), 94), AppUtils.dpToPx(getContext(), 223), 1000);
                animateBall(rightBottomBall, ballLocation[0] - AppUtils.dpToPx(getContext(), 94), AppUtils.dpToPx(getContext(), 223), 1000);
                animateBall(centerBall, 0, AppUtils.dpToPx(getContext(), 274), 2000);
            } else {
                animateBall(leftTopBall, ballLocation[0] - AppUtils.dpToPx(getContext(), 78), AppUtils.dpToPx(getContext(), 172), 0);
                animateBall(rightTopBall, -ballLocation[0] + AppUtils.dpToPx(getContext(), 78), AppUtils.dpToPx(getContext(), 172), 0);
                animateBall(leftBottomBall, ballLocation[0] - AppUtils.dpToPx(getContext(), 94), AppUtils.dpToPx(getContext(), 223), 1000);
                animateBall(rightBottomBall, -ballLocation[0] + AppUtils.dpToPx(getContext(), 94), AppUtils.dpToPx(getContext(), 223), 1000);
                animateBall(centerBall, 0, AppUtils.dpToPx(getContext(), 274), 2000);
            }
            // Every show builds new sets, but animatorMap keeps the first ones, so later shows
            // restart those and the new sets are dropped.
            for (Object view : animatorMap.keySet()) {
                AnimatorSet animatorSet = (AnimatorSet) animatorMap.get(view);
                // Each child animator already carries this ball's delay from delayMap.
                animatorSet.setStartDelay(0);
                animatorSet.start();
            }
        } else {
            for (Object view : animatorMap.keySet()) {
                AnimatorSet animatorSet = (AnimatorSet) animatorMap.get(view);
                animatorSet.cancel();
            }
        }
    }

    /**
     * Builds one ball's set: translation from 0 to the target with linear X and accelerating Y,
     * which curves the path, plus an alpha fade in and out. All three run for 800 ms and repeat
     * forever, since -1 is an infinite repeat count. The start delay only offsets the first cycle.
     */
    public void animateBall(View view, int destX, int destY, long delay) {
        ObjectAnimator ballXAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, destX);
        ballXAnimator.setDuration(800);
        ballXAnimator.setStartDelay(delay);
        ballXAnimator.setRepeatCount(-1);
        ballXAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator ballYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, destY);
        ballYAnimator.setDuration(800);
        ballYAnimator.setStartDelay(delay);
        ballYAnimator.setRepeatCount(-1);
        ballYAnimator.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0F, 0.98F, 0F);
        alphaAnimator.setDuration(800);
        alphaAnimator.setRepeatCount(-1);
        alphaAnimator.setStartDelay(delay);

        alphaAnimator.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ballXAnimator).with(ballYAnimator).with(alphaAnimator);
        if (!animatorMap.containsKey(view)) {
            animatorMap.put(view, animatorSet);
            delayMap.put(view, delay);
        }
    }

    /**
     * Positive goes to a DialogClickListener bound to this view and negative to a dismiss
     * listener. The dialog only shows when the context is an Activity.
     */
    public void showCancelDialog() {
        MediaItemHolder item = MediaUtils.createMusicDialog(getContext());
        item.title = getResources().getString(R.string.vt_export_stop);
        item.positiveText = getResources().getString(R.string.vt_yes_shi);
        item.negativeText = getResources().getString(R.string.vt_no_fou);
        item.positiveListener = new DialogClickListener(this, 0);
        item.negativeListener = new DismissClickListener(0);
        if (getContext() instanceof Activity) {
            CommonDialog.showMessage((Activity) getContext(), item);
        }
    }

    public void setOnCancelMergeListener(CancelOperationListener cancelOperationListener) {
        this.cancelListener = cancelOperationListener;
    }

    /**
     * Restarts any set that is not running, for example after a detach cancelled it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            for (Object view : animatorMap.keySet()) {
                AnimatorSet animatorSet = (AnimatorSet) animatorMap.get(view);
                if (!animatorSet.isStarted()) {
                    animatorSet.start();
                }
            }
        }
    }

    /**
     * The sets repeat forever, so they are cancelled before the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        for (Object view : animatorMap.keySet()) {
            ((AnimatorSet) animatorMap.get(view)).cancel();
        }
        super.onDetachedFromWindow();
    }
}
