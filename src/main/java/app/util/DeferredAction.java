/*
 * A Runnable that carries one of three deferred jobs, chosen by which constructor builds it. The
 * jobs are fitting a view's height to the top inset or display cutout, checking a media file with
 * a decode support check and reacting on the UI thread, or handing a loaded bitmap back to a
 * thumbnail loader. The three Object slots and code hold different arguments for each job, so run
 * casts them according to mode.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.appcompat.widget.n0_2;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.un4seen.bass.helper.BassDecodeCore;

import media.video.to.mp3.convert.R;

import app.audio.util.ThumbnailLoader;
import app.audio2.DispatchRunnable;
import app.playback.StateListener;

public final class DeferredAction implements Runnable {
    /**
     * Selects the branch in run. Values 0 and 1 have cases, and any other value falls through to
     * the thumbnail delivery after the switch; the constructors only ever set that other value to
     * 2.
     */
    public final int mode;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final int code;

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // Nothing happens when the view has no root insets, for example before it is
                // attached to a window.
                View v = (View) firstArg;
                WindowInsets rootWindowInsets = v.getRootWindowInsets();
                if (rootWindowInsets != null) {
                    Insets insets;
                    int cutoutHeight;
                    if (Build.VERSION.SDK_INT >= 29
                            && (insets = com.bytedance.sdk.openadsdk.activity.single.b_2.e(rootWindowInsets)) != null) {
                        cutoutHeight = insets.top;
                    } else {
                        cutoutHeight = 0;
                    }
                    // The display cutout is consulted only when the first source gave no positive
                    // height or the API level is below 29.
                    if (cutoutHeight <= 0) {
                        DisplayCutout c = Build.VERSION.SDK_INT >= 28 ? rootWindowInsets.getDisplayCutout() : null;
                        if (c != null) {
                            cutoutHeight = n0_2.A(c);
                        }
                    }

                    Context context = (Context) secondArg;
                    // The height is applied only if it exceeds code plus 3 dp. With code 72 and a
                    // density of 2 the threshold is 78, so a height of 80 is stored and set, while
                    // 78 is ignored.
                    if (cutoutHeight > code + AppUtils.dpToPx(context, 3.0f)) {
                        if (AppUtils.isLandscapeConfig(context.getResources().getConfiguration())) {
                            if (AppUtils.statusBarHeightLandscape != cutoutHeight) {
                                AppUtils.statusBarHeightLandscape = cutoutHeight;
                            }
                        } else {
                            if (AppUtils.statusBarHeightPortrait != cutoutHeight) {
                                AppUtils.statusBarHeightPortrait = cutoutHeight;
                            }

                        }
                        // A null LayoutParams still lets the height be cached in AppUtils, but the
                        // view itself is not resized.
                        ViewGroup.LayoutParams p = (ViewGroup.LayoutParams) thirdArg;
                        if (p != null) {
                            p.height = cutoutHeight;
                            v.setLayoutParams(p);
                        }
                    }

                }

                return;
            }
            case 1: {
                boolean mutiSupport = BassDecodeCore.checkForSupport(((MediaItem) firstArg).dataPath, 44100, 2);
                BaseActivity activity = (BaseActivity) secondArg;
                // When the check fails, codes other than 2 and 3 show no message at all.
                if (mutiSupport) {
                    activity.runOnUiThread(new DispatchRunnable(this, 4));
                } else if (code == 3) {
                    AppUtils.showShortToast(activity, R.string.error_mix_text_tip);
                } else if (code == 2) {
                    AppUtils.showShortToast(activity, R.string.error_merger_text_tip);
                }
                return;
            }
        }

        ThumbnailLoader.deliver((ThumbnailLoader) thirdArg, code, (MediaItem) firstArg, (Bitmap) secondArg);
    }

    public DeferredAction(ThumbnailLoader loader, int i, MediaItem item, Bitmap bitmap) {
        mode = 2;
        this.thirdArg = loader;
        code = i;
        this.firstArg = item;
        this.secondArg = bitmap;
    }

    public DeferredAction(int i, BaseActivity activity, MediaItem item, StateListener listener) {
        mode = 1;

        this.firstArg = item;
        this.secondArg = activity;
        this.thirdArg = listener;
        code = i;
    }

    public DeferredAction(View view, int i, Context context, ViewGroup.LayoutParams p) {
        mode = 0;

        this.firstArg = view;
        this.code = i;
        this.secondArg = context;
        this.thirdArg = p;
    }

}
