/*
 * Shows a full-screen guide over a dimmed background anchored on one view of the layout, and
 * animates a gesture hint each time the fragment starts. A tap anywhere on the root view dismisses
 * the guide through the activity's back handling. The animator is built in onStart and cancelled
 * and cleared in onStop, so it runs again from the start each time the screen returns.
 */
package app.audio2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.common.EventBusFragment;
import app.util.AppUtils;
import com.prisario.videoconvert.view.MainGuideBgFrameLayout;

import media.video.to.mp3.convert.R;

public class PlayGuideFragment extends EventBusFragment implements View.OnClickListener {
    public ImageView gestureImage;
    public AnimatorSet gestureAnimator;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_play_guide;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater) {
        AppUtils.adjustHeightToStatusBar(rootView.findViewById(R.attr.status_bar_space));
        rootView.setOnClickListener(this);
        MainGuideBgFrameLayout root = rootView.findViewById(R.attr.root);
        // The color is in ARGB form: an alpha of 0xc8 (200 of 255) over black.
        root.setBackgroundColor(0xc8000000);
        root.setPadding(AppUtils.dpToPx(activity, 8));
        root.setAnchorView(rootView.findViewById(R.attr.music_item_view_by));
        gestureImage = rootView.findViewById(R.attr.gesture_image);
    }

    @Override
    public final void onClick(View v) {
        // Back is pressed only when isClickAllowed returns true.
        if(AppUtils.isClickAllowed()){
           activity.onBackPressed();
        }
    }

    @Override
    public final void onStart() {
        // The image moves 30dp left and 30dp up over 1000 ms, with both translations running
        // together. It then fades from 0 to 1 over 700 ms five times in all, using four reversing
        // repeats, so the alpha phase lasts 3500 ms and ends fully opaque.
        super.onStart();
        float startX = AppUtils.dpToPx(activity, 30);
        float startY = startX;
        // The null check keeps a second onStart without an onStop in between from starting another
        // set.
        if (gestureAnimator == null) {
            gestureAnimator = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(gestureImage,"translationX",  0,-startX);
            objectAnimator.setDuration(1000);
            ObjectAnimator objectAnimator2= ObjectAnimator.ofFloat(gestureImage,"translationY",  0, -startY);
            objectAnimator2.setDuration(1000);
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(gestureImage,"alpha",  0, 1);
            objectAnimator3.setDuration(700);
            objectAnimator3.setRepeatCount(4);
            objectAnimator3.setRepeatMode(ObjectAnimator.REVERSE);
            gestureAnimator.play(objectAnimator).with(objectAnimator2).before(objectAnimator3);
            gestureAnimator.start();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Cancelling leaves the image wherever the animation stopped, and clearing the field lets
        // the next onStart build a fresh set.
        if (gestureAnimator != null) {
            gestureAnimator.cancel();
            gestureAnimator = null;
        }
    }

    @Override
    public final void onProgress(int progress) {

    }
}
