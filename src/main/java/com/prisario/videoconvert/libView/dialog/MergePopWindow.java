/*
 * Shows a full-screen export progress overlay with a percentage, a wave view and five images that
 * fly in repeated staggered bursts. The animations are built once in the constructor but only
 * started by showAtLocation, and they are cancelled by dismiss. The shared mAnimationsStopped flag
 * decides whether each set restarts when it ends. The back button does nothing here.
 */
package com.prisario.videoconvert.libView.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.videoconvert.libView.DynamicWave;
import com.prisario.videoconvert.libView.TrimActivity;

import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public class MergePopWindow {

	private final CustomPopWindow mMergePopWindow;
	private final TrimActivity mActivity;
	private OnOperationListener mOnOperationListener;
	private DynamicWave mDynamicWave;
	private TextView mProgressText;
	private AlertDialog mCancelDialog;
	private final int[] waveLocation = new int[2];
	/**
	 * Keeps every animation set so showAtLocation and dismiss can start and cancel them together.
	 */
	private final List<AnimatorSet> mAnimatorSets = new ArrayList<>();
	/**
	 * Starts true so nothing runs until the first showAtLocation.
	 */
	private boolean mAnimationsStopped = true;

	@SuppressLint("InflateParams")
	public MergePopWindow(TrimActivity activity) {
		this.mActivity = activity;
		View contentView = LayoutInflater.from(activity).inflate(R.layout.vt_murge_video_aimation_layout, null);
		initView(contentView);
		AppCompatImageView murgeBack = contentView.findViewById(R.attr.murge_back);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) murgeBack.getLayoutParams();
		layoutParams.topMargin = AppUtils.getStatusBarHeight(activity);
		murgeBack.setLayoutParams(layoutParams);
		murgeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 不允许单击后弹出对话框
			}
		});
		// Full-screen and non-focusable, with the content behind dimmed to 0.5 alpha.
		mMergePopWindow = new CustomPopWindow.PopupWindowBuilder(activity)
				.setView(contentView)
				.enableBackgroundDark(true)
				.setFocusable(false)
				.setBgDarkAlpha(0.5f)
				.size(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
				.setShowStatusBar(false)//是否显示Android系统的状态栏
				.create();

	}

	/**
	 * Builds one 800 ms pass of movement and fade but doesn't start it. The animators don't repeat
	 * themselves, so each cycle ends and the listener below can restart it.
	 */
	private void handleAnimate(final View v, int param, int param1, long delay) {

		final ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", 0, param);
		animator.setDuration(800);
		animator.setInterpolator(new LinearInterpolator());

		final ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "translationY", 0, param1);
		animator2.setDuration(800);
		animator2.setInterpolator(new AccelerateInterpolator());

		final ObjectAnimator alpha_animator3 = ObjectAnimator.ofFloat(v, "alpha", 0f, 0.98f, 0f);
		alpha_animator3.setDuration(800);
		alpha_animator3.setInterpolator(new LinearInterpolator());

		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animator).with(animator2).with(alpha_animator3);
		animatorSet.setStartDelay(delay);
		// restart the set after each run so it loops with its start delay
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Without this check, the end event raised by cancel() in dismiss would start the
				// set again.
				if (mAnimationsStopped) {
					return;
				}
				// Restarting re-applies the delay, so the side images pause 1000 ms and the centre
				// 2000 ms before every pass, not just the first.
				animatorSet.setStartDelay(delay);
				animatorSet.start();
			}
		});
		mAnimatorSets.add(animatorSet);
	}

	private void initView(View contentView) {
		mDynamicWave = contentView.findViewById(R.attr.wave_view);
		mProgressText = contentView.findViewById(R.attr.txt_progress);
		final AppCompatImageView leftTopV = contentView.findViewById(R.attr.img_one_left);
		final AppCompatImageView rightTopV = contentView.findViewById(R.attr.img_one_right);
		final AppCompatImageView leftV = contentView.findViewById(R.attr.img_two_left);
		final AppCompatImageView rightV = contentView.findViewById(R.attr.img_two_right);
		final AppCompatImageView centerV = contentView.findViewById(R.attr.img_three_center);

		// Example: a 1080 px wide screen gives 540. With 94 dp at 3x density (282 px), the second
		// pair of images moves ±258 px.
		waveLocation[0] = AppUtils.getScreenWidth(mActivity) / 2;
		waveLocation[1] = AppUtils.getScreenHeight(mActivity) / 2;
		handleAnimate(leftTopV, waveLocation[0] - AppUtils.dpToPx(mActivity, 78), AppUtils.dpToPx(mActivity, 172), 0);
		handleAnimate(rightTopV, -waveLocation[0] + AppUtils.dpToPx(mActivity, 78), AppUtils.dpToPx(mActivity, 172), 0);

		handleAnimate(leftV, waveLocation[0] - AppUtils.dpToPx(mActivity, 94), AppUtils.dpToPx(mActivity, 223), 1000);
		handleAnimate(rightV, -waveLocation[0] + AppUtils.dpToPx(mActivity, 94), AppUtils.dpToPx(mActivity, 223), 1000);
		handleAnimate(centerV, 0, AppUtils.dpToPx(mActivity, 274), 2000);

	}

	public void dismiss() {
		mActivity.setStatusNavigationBarBlack();
		// Must be set before cancelling, because cancel fires onAnimationEnd and the restart check
		// reads this flag.
		mAnimationsStopped = true;
		for (AnimatorSet set : mAnimatorSets) {
			set.cancel();
		}
		mMergePopWindow.dismiss();
		if (mCancelDialog != null && mCancelDialog.isShowing()) {
			mCancelDialog.dismiss();
		}

	}

	public boolean isShowing() {
		if (mMergePopWindow != null) {
			return mMergePopWindow.getPopupWindow().isShowing();
		}
		return false;
	}

	public void setOnCancelMergeListener(OnOperationListener listener) {
		this.mOnOperationListener = listener;
	}

	@SuppressLint("SetTextI18n")
	public void setProgress(int progress) {
		mProgressText.setText(progress + "%");
		mDynamicWave.updateProgress(progress);
	}

	public void showAtLocation(View contentView) {
		AppUtils.setLightStatusBar(mActivity.getWindow(), false, 0xFF1D1D1D);
		AppUtils.setNavBarColor(mActivity, 0xFF1D1D1D);
		// Starting only when stopped means a second call while showing doesn't restart the running
		// sets.
		if (mAnimationsStopped) {
			mAnimationsStopped = false;
			for (AnimatorSet set : mAnimatorSets) {
				set.start();
			}
		}
		// Offsets the window upward by the status bar height.
		mMergePopWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, -AppUtils.getStatusBarHeight(mActivity));
	}

	public interface OnOperationListener {

		void onCancelOperation();
	}

}
