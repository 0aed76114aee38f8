/*
 * Shows a full-screen, non-focusable overlay with a progress percentage, a wave view and five
 * images that loop along diagonal and vertical paths while an export runs. The constructor
 * inflates the layout, starts the image animations and builds the popup once; showAtLocation
 * recolours the system bars and shows it; setProgress updates it; dismiss hides it. The back
 * button opens a Yes/No stop dialog whose positive listener gets this window, and
 * confirmBackDialog closes that dialog, calls the registered OnOperationListener's
 * onCancelOperation if one is set, then dismisses the overlay.
 */
package com.prisario.videoconvert.libView.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.libView.DynamicWave;

import app.audio.util.DialogClickListener;
import app.audio.util.MediaUtils;
import app.util.AppUtils;

import ui.dialog.BaseDialog;
import ui.dialog.CommonDialog;
import ui.dialog.MediaItemHolder;

import media.video.to.mp3.convert.R;

public class CommonMergerPopWindow {

	/**
	 * Built once in the constructor and reused for every show and dismiss.
	 */
	private final CustomPopWindow mMergePopWindow;
	private BaseActivity mActivity;
	private OnOperationListener mOnOperationListener;
	private DynamicWave mDynamicWave;
	private TextView mProgressText;
	private AlertDialog mCancelDialog;
	/**
	 * Index 0 holds half the screen width, which sets how far the side images travel horizontally.
	 */
	private final int[] waveLocation = new int[2];

	@SuppressLint("InflateParams")
	public CommonMergerPopWindow(BaseActivity activity) {
		this.mActivity = activity;
		// Inflated with no parent. The cast below needs the back button's parent in this layout to
		// be a RelativeLayout, or it throws ClassCastException.
		View contentView = LayoutInflater.from(activity).inflate(R.layout.vt_murge_video_aimation_layout, null);
		initView(contentView);
		AppCompatImageView murgeBack = contentView.findViewById(R.attr.murge_back);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) murgeBack.getLayoutParams();
		// Pushes the back button down by the status bar height so it sits below that area.
		layoutParams.topMargin = AppUtils.getStatusBarHeight(mActivity);
		murgeBack.setLayoutParams(layoutParams);
		murgeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBackDialog(mActivity);
			}
		});

		// Full-screen and non-focusable, with the content behind dimmed to 0.5 alpha.
		mMergePopWindow = new CustomPopWindow.PopupWindowBuilder(mActivity)
				.setView(contentView)
				.enableBackgroundDark(true)
				.setFocusable(false)
				.setBgDarkAlpha(0.5f)
				.size(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
				.setShowStatusBar(false)//是否显示Android系统的状态栏
				.create();

	}

	/**
	 * Entry point used by the back dialog's click listener.
	 */
	public static void onBackDialogConfirmed(CommonMergerPopWindow window, BaseActivity activity,
			MediaItemHolder dialogHolder, DialogInterface dialogIterface, int i) {
		// Static bridge to the private confirmBackDialog so code holding only the window instance
		// can complete the stop.
		window.confirmBackDialog(activity, dialogHolder, dialogIterface, i);
	}

	/**
	 * Moves v from its resting spot by (param, param1) pixels over 800 ms while fading it in and
	 * out. Each animator repeats forever, so the set never ends and delay only offsets the first
	 * cycle.
	 */
	private void handleAnimate(final View v, int param, int param1, long delay) {

		final ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", 0f, param);
		animator.setDuration(800);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setInterpolator(new LinearInterpolator());

		final ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "translationY", 0f, param1);
		animator2.setDuration(800);
		animator2.setRepeatCount(ValueAnimator.INFINITE);
		animator2.setRepeatMode(ValueAnimator.RESTART);
		animator2.setInterpolator(new AccelerateInterpolator());

		// Three alpha keyframes make the image fade in to near-opaque and back out within each 800
		// ms pass.
		final ObjectAnimator alpha_animator3 = ObjectAnimator.ofFloat(v, "alpha", 0f, 0.98f, 0f);
		alpha_animator3.setDuration(800);
		alpha_animator3.setRepeatCount(ValueAnimator.INFINITE);
		alpha_animator3.setRepeatMode(ValueAnimator.RESTART);
		alpha_animator3.setInterpolator(new LinearInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(animator).with(animator2).with(alpha_animator3);
		// Applies once before the set first starts. The endless repeats of the inner animators
		// then run back to back with no further delay.
		animatorSet.setStartDelay(delay);
		animatorSet.start();
	}

	private void initView(View contentView) {
		mDynamicWave = contentView.findViewById(R.attr.wave_view);
		mProgressText = contentView.findViewById(R.attr.txt_progress);
		final AppCompatImageView leftTopV = contentView.findViewById(R.attr.img_one_left);
		final AppCompatImageView rightTopV = contentView.findViewById(R.attr.img_one_right);
		final AppCompatImageView leftV = contentView.findViewById(R.attr.img_two_left);
		final AppCompatImageView rightV = contentView.findViewById(R.attr.img_two_right);
		final AppCompatImageView centerV = contentView.findViewById(R.attr.img_three_center);

		// Example: a 1080 px wide screen gives 540. With 78 dp at 3x density (234 px), the
		// left-top image moves +306 px and the right-top image moves -306 px, so they mirror each
		// other.
		waveLocation[0] = AppUtils.getScreenWidth(mActivity) / 2;
		waveLocation[1] = AppUtils.getScreenHeight(mActivity) / 2;
		handleAnimate(leftTopV, waveLocation[0] - AppUtils.dpToPx(mActivity, 78), AppUtils.dpToPx(mActivity, 172), 0);
		handleAnimate(rightTopV, -waveLocation[0] + AppUtils.dpToPx(mActivity, 78), AppUtils.dpToPx(mActivity, 172), 0);

		handleAnimate(leftV, waveLocation[0] - AppUtils.dpToPx(mActivity, 94), AppUtils.dpToPx(mActivity, 223), 1000);
		handleAnimate(rightV, -waveLocation[0] + AppUtils.dpToPx(mActivity, 94), AppUtils.dpToPx(mActivity, 223), 1000);
		// The centre image only drops vertically and starts 2000 ms after the others began
		// staggering at 0 and 1000 ms.
		handleAnimate(centerV, 0, AppUtils.dpToPx(mActivity, 274), 2000);

	}

	/**
	 * Also closes the cancel dialog if it is open, so no dialog outlives the overlay.
	 */
	public void dismiss() {
		mMergePopWindow.dismiss();
		if (mCancelDialog != null && mCancelDialog.isShowing()) {
			mCancelDialog.dismiss();
		}
	}

	public boolean isShowing() {
		// Guards against a missing window and reports false instead of throwing.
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
		// For example, 42 shows "42%", and the same value goes to the wave view.
		mProgressText.setText(progress + "%");
		mDynamicWave.updateProgress(progress);
	}

	/**
	 * Resets both system bars to black with light status bar icons turned off.
	 */
	public void setStatusNavigationBarBlack() {
		AppUtils.setLightStatusBar(mActivity.getWindow(), false, Color.BLACK);
		AppUtils.setNavBarColor(mActivity, Color.BLACK);
	}

	public void showAtLocation(View contentView) {
		// The bars are recoloured before showing so they match the overlay's dark background.
		AppUtils.setLightStatusBar(mActivity.getWindow(), false, 0xFF050C29);
		AppUtils.setNavBarColor(mActivity, 0xFF050C29);
		// The window is full size, so bottom gravity with zero offsets covers the whole screen.
		mMergePopWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
	}

	public interface OnOperationListener {

		void onCancelOperation();
	}

	// Asks the user whether to stop the export.
	public void showBackDialog(BaseActivity context) {

		MediaItemHolder dialogHolder = MediaUtils.createMusicDialog(context);
		dialogHolder.title = context.getString(R.string.vt_export_stop);
		dialogHolder.positiveText = context.getString(R.string.yes);
		dialogHolder.negativeText = context.getString(R.string.no);

		dialogHolder.titleColor = Color.WHITE;
		dialogHolder.titleSize = AppUtils.spToPx(context, 16);
		dialogHolder.messageSize = AppUtils.spToPx(context, 14);
		// Passes this window, the activity and the holder to the listener, together with the code
		// 3.
		dialogHolder.positiveListener = new DialogClickListener(this, context, dialogHolder, 3);
		CommonDialog.showMessage(context, dialogHolder);
	}

	/**
	 * Closes the back dialog, notifies the listener of the cancellation and
	 * dismisses this window.
	 *
	 * @param activity       Merging Activity.
	 * @param dialogHolder   Dialog entity to save dialog's property.
	 * @param dialogIterface Android Original interface.
	 * @param i              backDialogButton.
	 */
	private void confirmBackDialog(BaseActivity activity, MediaItemHolder dialogHolder, DialogInterface dialogIterface, int i) {
		// The dialog is closed first so it doesn't linger over the screen once the overlay goes.
		BaseDialog.dismissDialog(activity, dialogHolder);
		if (mOnOperationListener != null) {
			mOnOperationListener.onCancelOperation();
		}
		// Runs after the listener, so the overlay is still showing while the cancellation is
		// handled.
		dismiss();
	}
}
