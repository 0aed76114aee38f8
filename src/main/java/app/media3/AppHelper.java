/*
 * Implements several unrelated callback contracts in one class, and the final type field, fixed at
 * construction, picks the behaviour in the methods that switch on it. Static finishActivities
 * works on shared singletons: it either marks the ad loaders active or finishes the tracked
 * activities. onAction restyles empty-state views by tag, the profile-install methods log under
 * the ProfileInstaller tag, create acts as a pool factory, and initSdk registers listeners in a
 * shared registry under that registry's class lock. Four interface methods have empty bodies.
 */
package app.media3;

import app.dispatch.RequestConfig;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.appwall.GiftEntity;
import com.prisario.videoconvert.base.MyApplication;

import ads.events.AdEventListener;
import ads.events.AdLoadCallback;
import ads.sdk.SdkEntry;
import ads.sdk.SdkRegistry;

import app.ads.AdvManager;
import app.convert.store.MediaItemSink;
import app.digest.DigestWrapper;
import app.helper.OnViewActionListener;
import app.lifecycle.LifecycleListener;
import app.load.PooledResource;
import app.profile.InstallCallback;
import app.state.StateHolder;
import app.storage.FlushableFile;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.GiftCallback;

import image.decode.Transformation;

import java.io.File;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import media.video.to.mp3.convert.R;

/**
 * One class serves several callback interfaces. Where a method switches on type, the value picks
 * the variant. Two roles the shrinker had merged in from Glide (a bitmap pool that only creates and
 * recycles bitmaps, and a model-loader factory for input streams) are left out: no caller uses them,
 * and Glide brings its own.
 */
public class AppHelper
        implements InstallCallback,
        com.bumptech.glide.util.pool.FactoryPools.Factory,
        GiftCallback,
        OnViewActionListener,
        LifecycleListener,
        AdLoadCallback {

    /**
     * The switches in this class act on 5 (create returns a PooledResource), 23 (both profile log
     * methods do nothing) and 16, and any other value takes the default branch.
     */
    public final int type;

    public AppHelper(int type) {
        this.type = type;
    }

    @Override
    public void onReset() {
    }

    /**
     * Value 0 marks the ad loaders active, 1 finishes tracked activities, and any other value does
     * nothing.
     */
    public static void finishActivities(int filterType) {
        if (filterType == 0) {
            AdvManager.getInstance().adLoaders.setActive(true);
        } else if (filterType == 1) {
            new MyApplication();
            ActivityTracker tracker = ActivityTracker.getInstance();
            LinkedList activities;
            // work on a copy so the tracked list is not held while finishing
            synchronized (tracker.activities) {
                activities = new LinkedList<>(tracker.activities);
            }
            // The loop drains the snapshot from the front, skips null entries and swallows an
            // exception from any one finish, so the remaining activities are still finished.
            while (!activities.isEmpty()) {
                Activity activity = (Activity) activities.remove(0);
                if (activity != null) {
                    try {
                        activity.finish();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public boolean onAction(RequestConfig config, Object tag, View view) {
        if ("emptyButton".equals(tag)) {
            // The cast assumes a view with this tag is a TextView, and any other view type throws
            // ClassCastException.
            TextView textView = (TextView) view;
            // Calling getClass on config throws NullPointerException when config is null, although
            // config is not otherwise used here.
            config.getClass();
            int colorSetId = -1979711488;
            // The same colour value is used for the text and, below, for the border stroke.
            textView.setTextColor(colorSetId);
            int dpToPx = AppUtils.dpToPx(view.getContext(), 4.0f);
            int dpToPx2 = AppUtils.dpToPx(view.getContext(), 1.0f);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(dpToPx2, colorSetId);
            gradientDrawable.setCornerRadius(dpToPx);

            // RoundRectShape takes eight radii, an x and y pair for each of the four corners, so
            // filling them all with the 4 dp value gives the mask the same rounding as the
            // gradient's corner radius.
            float[] fArr = new float[8];
            Arrays.fill(fArr, dpToPx);

            ShapeDrawable shapeDrawable =
                    new ShapeDrawable(new RoundRectShape(fArr, null, null));
            // 0x1a is 26 of 255, so the ripple is black at about 10 percent opacity; the gradient
            // is the visible content, and the shape only bounds where the ripple draws.
            int alpha = 0x1a;
            view.setBackground(
                    new RippleDrawable(
                            ColorStateList.valueOf(Color.argb(alpha, 0, 0, 0)),
                            gradientDrawable,
                            shapeDrawable));
            return true;
        }
        if ("empty_image".equals(tag)) {
            // Cast and null check follow the same rules as the button branch, and the tint
            // replaces any earlier tint on the image.
            ImageView imageView = (ImageView) view;
            config.getClass();
            ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(1711276032));
            return true;
        }
        return false;
    }

    @Override
    public void logInstallResult(int resultCode, Serializable throwableOrNull) {
        // Type 23 ignores every result; otherwise the code maps to its name. For example, code 7
        // logs RESULT_IO_EXCEPTION at error level, while code 9 or any code outside the table logs
        // an empty message at debug level.
        String str;
        switch (type) {
            case 23: {
                break;
            }
            default: {
                switch (resultCode) {
                    case 1:
                        str = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        str = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        str = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        str = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        str = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        str = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10:
                        str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    default:
                        str = "";
                }
                if (resultCode == 6
                        || resultCode == 7
                        || resultCode == 8) {
                    // throwableOrNull must be null or a Throwable for codes 6 to 8, because any
                    // other Serializable makes this cast throw ClassCastException.
                    Log.e("ProfileInstaller", str, (Throwable) throwableOrNull);
                    return;
                }
                Log.d("ProfileInstaller", str);
                return;
            }
        }
    }

    @Override
    public String[] getTags(GiftEntity giftEntity) {
        // The array always has exactly one element, the entity's package name.
        return new String[]{giftEntity.packageName};
    }

    @Override
    public Object create() {
        switch (type) {
            case 5:
                return new PooledResource();
            default:
                try {
                    return new DigestWrapper(MessageDigest.getInstance("SHA-256"));
                } catch (NoSuchAlgorithmException e) {
                    // The checked exception is wrapped because create cannot declare it, and
                    // SHA-256 is a required algorithm on Java platforms, so this path is not
                    // expected to run.
                    throw new RuntimeException(e);
                }
        }
    }

    @Override
    public File getCacheFile(Transformation transformation) {
        // Returns null for every transformation, including null.
        return null;
    }

    @Override
    public void logDiagnostic() {
        // As in logInstallResult, type 23 logs nothing.
        switch (type) {
            case 23:
                break;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                return;
        }
    }

    @Override
    public void onClick(GiftEntity entity) {
    }

    @Override
    public void fillValues(ContentValues values, GiftEntity giftEntity) {
        // Puts the click count under the clicked key, replacing any value already stored there.
        values.put("clicked", Integer.valueOf(giftEntity.clickCount));
    }

    @Override
    public void onSizeChanged(int size) {
    }

    @Override
    public void onResourceReady(Transformation transformation, MediaItemSink mediaItemSink) {
    }

    public void initSdk(Context context, com.bykv.vk.openvk.fm.fm.fm.lb.b_2 sdkConfig, AdEventListener adEventListener) {
        // Holding the registry class lock makes the lookup and insert one step for callers that
        // lock the same class, so concurrent calls with the same key create only one entry.
        synchronized (SdkRegistry.class) {
            if (sdkConfig != null) {
                ConcurrentHashMap entries = SdkRegistry.entries;
                SdkEntry entry = (SdkEntry) entries.get(sdkConfig.qhl());
                // A new entry is made only for a key not seen before; later calls with that key
                // reuse it.
                if (entry == null) {
                    entry = new SdkEntry(context, sdkConfig);
                    entries.put(sdkConfig.qhl(), entry);
                    sdkConfig.ajl();
                    sdkConfig.qhl();
                }
                // The listener is added whether the entry is new or reused, so repeated calls with
                // one key attach each listener to the same entry.
                entry.addListener(adEventListener);
                sdkConfig.ajl();
                sdkConfig.qhl();
            }
        }

        // The flush runs even when sdkConfig is null, but only if a handle is set.
        FlushableFile file = StateHolder.handle;
        if (file != null) file.flush();
    }

    private void clearPending() {
    }

    public boolean isAudioListView(View view) {
        // Both branches compare the view id with the same audio list resource, so type does not
        // change the result.
        switch (type) {
            case 16:
                return view.getId() == R.attr.audio_editor_audio_list;
            default:
                return view.getId() == R.attr.audio_editor_audio_list;
        }
    }

    private void handleEvent(int code, Serializable params) {
    }
}
