/*
 * Static helpers shared across the app's screens: flag arithmetic, toasts, click throttling,
 * display and status bar measurement, window bar styling, view tree walks, drawable builders, file
 * and stream utilities, and path parsing. Several helpers cache results in static fields for the
 * whole process: memory info, the external files path, status bar heights per orientation, the
 * toast on screen and the last accepted click time. Memory info and the files path are built once,
 * under double-checked locking on volatile fields. The screen size and scaled size helpers all
 * take their numbers from getDisplayMetrics2. The window styling methods read the decor view's
 * system UI visibility, change it through orFlags and clearFlags, and write it back. Most methods
 * in the final block forward to earlier ones under other names.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.n0_2;
import androidx.core.widget.ImageViewCompat;

import app.audio.task.TaskRunnable;
import app.media3.AppHelper;
import app.storage.StorageCache;
import app.text.LayoutDirectionHelper;

import com.prisario.videoconvert.base.BaseActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import media.video.to.mp3.convert.R;

public abstract class AppUtils {
    /**
     * Filled lazily by getMemoryInfo2 and never refreshed, so it holds the first snapshot taken in
     * the process; volatile so the double-checked read sees the published reference.
     */
    public static volatile ActivityManager.MemoryInfo memInfo;
    /**
     * Matches any state; because state lists test entries in order, an entry built from it belongs
     * last.
     */
    public static final int[] stateEmpty = new int[0];
    public static final int[] statePressedEnabled = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] stateSelectedEnabled = new int[]{android.R.attr.state_selected, android.R.attr.state_enabled};
    public static final int[] stateFocusedEnabled = new int[]{android.R.attr.state_focused, android.R.attr.state_enabled};
    /**
     * A negative attribute id means "not enabled", so this set matches only disabled views.
     */
    public static final int[] stateDisabled = new int[]{-android.R.attr.state_enabled};
    public static final int[] stateEnabled = new int[]{android.R.attr.state_enabled};
    /**
     * elapsedRealtime of the last click accepted by isClickAllowed or isQuickClickAllowed;
     * starting at 0 lets the first click through.
     */
    public static long lastClickTime;
    /**
     * The toast last shown by showToastNow, kept so the next call can cancel it first.
     */
    public static Toast toast;
    /**
     * Cached result of getExternalFilesPath, always ending in "/"; volatile for the double-checked
     * read.
     */
    public static volatile String dataDirPath;
    /**
     * Shared monitor for ensureFile and for the first build of dataDirPath, so those two also
     * exclude each other.
     */
    public static final Object lock = new Object();
    /**
     * Per-orientation caches filled by getStatusBarHeight; 0 means not yet measured.
     */
    public static int statusBarHeightPortrait;
    public static int statusBarHeightLandscape;
    /**
     * Three states: 0 not yet checked, 1 the device reports the checked system feature (status bar
     * height is then reported as 0), -1 it does not.
     */
    public static int arcDeviceState;

    /**
     * Resolves the string resource on the caller's thread; showToast then moves the display to the
     * main thread when needed.
     */
    public static void showShortToast(Context context, @StringRes int message) {
        showToast(context, Toast.LENGTH_SHORT, context.getResources().getString(message));
    }

    /**
     * True only when every bit of flag is set in value; value 0b0110 with flag 0b0010 gives true,
     * with 0b0011 false. A flag of 0 always gives true.
     */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    /**
     * Both branches give the same bits as value | flag, since 0 | flag equals flag; 0 with flags 4
     * and 1 gives 5.
     */
    public static int orFlags(int value, int... flags) {
        for (int flag : flags) {
            value = value == 0 ? flag : (value | flag);
        }
        return value;
    }

    /**
     * Clears each flag's bits and keeps the rest; 7 with flag 2 gives 5.
     */
    public static int clearFlags(int value, int... flags) {
        for (int flag : flags) {
            value = value & (~flag);
        }
        return value;
    }

    /**
     * Builds a new Intent carrying the action, data, type and extras of the given one, but of its
     * flags only the read and write URI grant bits; other flags, component and categories are not
     * copied. A null argument yields an empty Intent.
     */
    public static Intent copyIntent(@Nullable Intent intent) {
        Intent target = new Intent();
        if (intent != null) {
            target.setAction(intent.getAction());
            target.setDataAndType(intent.getData(), intent.getType());
            target.putExtras(intent);
            int flags = intent.getFlags();
            if (hasFlag(flags, Intent.FLAG_GRANT_READ_URI_PERMISSION)) {
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (hasFlag(flags, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
                target.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        return target;
    }

    /**
     * 获取内存占用情况
     */
    public static ActivityManager.MemoryInfo getMemoryInfo2() {
        // Double-checked locking builds the info once per process. If no application context is
        // available, or the system reports 0 total memory, fixed figures of 4096 MiB total and
        // 2048 MiB available are used, so callers never see a zero total.
        if (memInfo == null) {
            synchronized (AppUtils.class) {
                if (memInfo == null) {
                    memInfo = new ActivityManager.MemoryInfo();
                    Context context = ActivityTracker.getInstance().getApplication();
                    if (context != null) {
                        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        manager.getMemoryInfo(memInfo);
                    }
                    if (memInfo.totalMem == 0L) {
                        memInfo.totalMem = 4096L * 1024L * 1024L;
                        memInfo.availMem = 2048L * 1024L * 1024L;
                    }
                }
            }
        }
        return memInfo;
    }

    /**
     * Whitespace-only text counts as empty: " \t" gives true, " a " gives false.
     */
    public static boolean isEmptyString(String str) {
        return str == null || "".equals(str.trim());
    }

    public static boolean isLandscape(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return isLandscapeConfig(config);
    }

    /**
     * Toast补丁mHandler#handleMessage
     */
    public static void hookToastHandler(Toast toast) {
        // Only on API 25 and above, it reads the Toast's private mTN object by reflection and
        // replaces that object's mHandler with a new i_2 instance whose field b is set to the
        // handler that was there. Any reflection failure is swallowed and leaves the toast
        // unchanged. Within this class it is always called before show().
        if (Build.VERSION.SDK_INT >= 25) {
            try {
                Field mTN = Toast.class.getDeclaredField("mTN");
                mTN.setAccessible(true);
                Field mHandler = mTN.getType().getDeclaredField("mHandler");
                mHandler.setAccessible(true);
                Object tn = mTN.get(toast);
                Handler original = (Handler) mHandler.get(tn);
                androidx.media.i_2 wrapper = new androidx.media.i_2();
                wrapper.b = original;
                mHandler.set(tn, wrapper);
            } catch (Exception ignored) {
            }
        }
    }

    public static void showToast(final Context context, final int duration, String message) {
        // From the main looper's thread the toast is shown at once; from any other thread the
        // arguments are posted through postToMainThread to a runnable instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showToastNow(context, duration, message);
        } else {
            MultiRoleHolder.getInstance().postToMainThread(
                    new androidx.activity.b_2(context, duration, message));
        }
    }

    public static void showToastNow(Context context, int duration, String message) {
        // Cancelling the previous toast first keeps only the newest message on screen. The toast
        // is made from the application context with empty text, then given the real duration and
        // message, and the handler hook runs before show().
        Toast current = toast;
        if (current != null) {
            current.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        hookToastHandler(toast);
        toast.setDuration(duration);
        toast.setText(message);
        toast.show();
    }

    /**
     * Returns the baseline y that centres the font's full top-to-bottom box on center: center -
     * descent + (bottom - top) / 2. With descent 5, top -30, bottom 8 and center 50 this gives 50
     * - 5 + 19 = 64.
     */
    public static float centerTextBaseline(@NonNull Paint p, float center) {
        Paint.FontMetrics fm = p.getFontMetrics();
        float baseline = center - fm.descent;
        return (fm.bottom - fm.top) / 2 + baseline;
    }

    /**
     * Ascent is negative, so descent - ascent is the line's glyph height, rounded up; ascent -28.3
     * and descent 7.2 give 36.
     */
    public static int getTextHeight(@NonNull Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    public static boolean isSdkAtLeast(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    /**
     * 验证点击等快速操作，确保不会连续触发
     */
    public static boolean isClickAllowed() {
        // Returns true when the click should go through, meaning more than 680 ms since the last
        // accepted one, and records its time; false means drop it. It shares lastClickTime with
        // isQuickClickAllowed, so a click accepted by either one holds off both.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime > 680) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * Uses the same shared timestamp with a 500 ms window: after a click accepted at 1000 ms, a
     * call at 1550 ms passes here but would be refused by isClickAllowed, since 550 is not above
     * 680.
     */
    public static boolean isQuickClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime > 500) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * Like isEmptyString but for any CharSequence; it trims the String form before comparing.
     */
    public static boolean isBlank(@Nullable CharSequence cs) {
        return cs == null || "".contentEquals(cs.toString().trim());
    }

    /**
     * True only when an active network exists and both isConnected and its state report CONNECTED;
     * a missing ConnectivityManager gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean flag = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Null and empty collections both count as empty.
     */
    public static boolean isListEmpty(Collection<?> collection) {
        return sizeOf(collection) == 0;
    }

    /**
     * 获取集合大小
     */
    public static int sizeOf(Collection<?> collection) {
        // Null gives 0 instead of throwing.
        return collection == null ? 0 : collection.size();
    }

    /**
     * Two nulls are equal; otherwise o1's own equals decides, so argument order matters for an
     * asymmetric equals.
     */
    public static boolean equalsSafe(@Nullable Object o1, @Nullable Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /**
     * Removes through the iterator, so the list must support Iterator.remove (an Arrays.asList or
     * unmodifiable list throws UnsupportedOperationException). Every element the filter accepts is
     * removed.
     */
    public static void removeMatching(List<?> list, ItemFilter filter) {
        Iterator<?> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (filter.accept(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Square and undefined orientations count as not landscape.
     */
    public static boolean isLandscapeConfig(Configuration cfg) {
        return cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取屏幕方向上的尺寸，x
     */
    public static int getScreenWidth(Context context) {
        // Width in the current orientation, from the window-based metrics of getDisplayMetrics2
        // with realRes false, so it can be smaller than the physical display.
        return getDisplayMetrics2(context, false).widthPixels;
    }

    /**
     * 获取屏幕方向上的尺寸，y
     */
    public static int getScreenHeight(Context context) {
        // Height in the current orientation, measured the same way as getScreenWidth.
        return getDisplayMetrics2(context, false).heightPixels;
    }

    /**
     * Independent of orientation: a 1080 x 2400 window gives 1080 in either rotation.
     */
    public static int getScreenShortSide(Context context) {
        DisplayMetrics metrics = getDisplayMetrics2(context, false);
        return Math.min(metrics.heightPixels, metrics.widthPixels);
    }

    /**
     * Hashes the bytes in the platform default charset and writes each byte as two lowercase hex
     * digits, giving 32 characters. 255 & b turns a negative byte into 0..255, and a single digit
     * gets a leading 0. On any exception, a null input included, it returns the decimal hashCode
     * of the string, or "0" for null.
     */
    public static String md5(String srcStr) {
        String result = null;
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(srcStr.getBytes());
            StringBuilder hex = new StringBuilder();
            for (int b : hash) {
                int i = 255 & b;
                String hex2 = Integer.toHexString(i);
                if (hex2.length() == 1) {
                    hex.append('0');
                }
                hex.append(hex2);
            }
            result = hex.toString();
        } catch (Exception e) {
            result = String.valueOf(srcStr != null ? srcStr.hashCode() : 0);
        }
        return result;
    }

    /**
     * Copies in 8 KB chunks until end of stream, then flushes; neither stream is closed here. A
     * null input writes and flushes nothing.
     */
    public static void copyStream(@Nullable InputStream input, FileOutputStream output) throws IOException {
        if (input != null) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            output.flush();
        }
    }

    /**
     * Returns a mutable raw ArrayList of capacity 1, unlike Collections.singletonList, so callers
     * may add to it.
     */
    public static ArrayList singletonList(Object o) {
        ArrayList result = new ArrayList<>(1);
        result.add(o);
        return result;
    }

    public static int spToPx(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    /**
     * ColorStateList takes the first entry that matches, so the disabled entry is listed before
     * the enabled one.
     */
    public static ColorStateList createTextColorStateList(@ColorInt int normal, @ColorInt int disable) {
        return new ColorStateList(new int[][]{
                stateDisabled, stateEnabled,
        }, new int[]{
                disable, normal
        });
    }

    /**
     * 适配刘海屏
     */
    public static void adaptNotch(AppCompatActivity activity) {
        // From API 28 the window attributes go through n0_2.s and are written back with
        // setAttributes, which the window needs before it applies attribute changes. On API 26 and
        // 27 it acts only when the manufacturer string contains the checked name. It then calls a
        // vendor layout-params class by reflection with flag 0x00010000, and any failure is logged
        // and ignored. Below API 26 nothing happens.
        if (Build.VERSION.SDK_INT >= 28) {
            Window window = activity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                n0_2.s(attributes);
                window.setAttributes(attributes);
            }
        } else if (Build.VERSION.SDK_INT >= 26) {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null && manufacturer.toLowerCase().contains("huawei")) {
                Window window = activity.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    try {
                        Class<?> cls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                        Object layoutParams = cls.getConstructor(WindowManager.LayoutParams.class).newInstance(attributes);
                        cls.getMethod("addHwFlags", int.class).invoke(layoutParams, 0x00010000);
                    } catch (Exception e) {
                        Log.e("test", "other Exception");
                    }
                }
            }
        }
    }

    /**
     * 通过 Window 获取屏幕度量。
     */
    public static DisplayMetrics getDisplayMetrics2(Context context, boolean realRes) {
        // From API 36 it copies the resources' metrics into a new object and overrides width and
        // height with the window bounds; realRes only chooses between the two WindowMetrics
        // queries. Below API 36 with realRes false, the resources' metrics are returned directly.
        // Otherwise the default display's real or app metrics are read into a new object.
        if (Build.VERSION.SDK_INT >= 36) {
            final WindowManager windowManager;
            if (context instanceof Activity) {
                windowManager = ((Activity) context).getWindowManager();
            } else {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            WindowMetrics windowMetrics;
            if (realRes) {
                windowMetrics = com.google.android.gms.common.api.a_2.y(windowManager);
            } else {
                windowMetrics = com.google.android.gms.common.api.a_2.m(windowManager);
            }
            Rect bounds = com.google.android.gms.common.api.a_2.h(windowMetrics);
            DisplayMetrics m = new DisplayMetrics();
            m.setTo(context.getResources().getDisplayMetrics());
            m.widthPixels = bounds.width();
            m.heightPixels = bounds.height();
            // Density comes from the window metrics. densityDpi is rebuilt as 160 times that
            // density, and scaledDensity is scaled by the same ratio, so the font scale is kept.
            // Old density 2.0, scaledDensity 2.6 and new density 3.0 give densityDpi 480 and
            // scaledDensity 3.9, still 1.3 times density.
            if (Build.VERSION.SDK_INT >= 34) {
                float density = com.google.android.gms.common.api.b_2.a(windowMetrics);
                float p = m.density;
                m.density = density;
                m.densityDpi = Math.round(TypedValue.DENSITY_DEFAULT * density);
                // A zero old density would make the ratio infinite, so scaledDensity keeps its
                // copied value in that case.
                if (p > 0f) {
                    m.scaledDensity = (density / p) * m.scaledDensity;
                }
            }
            return m;
        }

        Resources res = context.getResources();
        // Without Resources the WindowManager path below runs even when realRes is false.
        if (!realRes && res != null) {
            return res.getDisplayMetrics();
        }

        WindowManager wm;
        if (context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        } else {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics covers the whole display including system decorations, while getMetrics
        // gives the size available to the app.
        if (realRes) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }

    /**
     * The locale's direction wins over the configuration's layout direction, which is read only
     * when the configuration has no locale.
     */
    public static boolean isRtl(@NonNull Context context) {
        final Configuration config = context.getResources().getConfiguration();
        final Locale locale = config.locale;
        final int direction;
        if (locale != null) {
            direction = LayoutDirectionHelper.getLayoutDirectionFromLocale(locale);
        } else {
            direction = config.getLayoutDirection();
        }
        // RTL only counts when the app declares RTL support
        return direction == View.LAYOUT_DIRECTION_RTL && hasFlag(context.getApplicationInfo().flags, 0x400000);
    }

    /**
     * Accepts null and skips cursors that are already closed, so it can run in finally blocks.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Only when the store page could be launched does it show the long feedback toast, hook its
     * handler, and post a TaskRunnable built with the toast and 17 to run 3000 ms later.
     */
    public static void rateApp(Activity activity) {
        // 跳转应用市场
        if (openInMarket(
                activity,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName()
        )) {
            Toast toast = Toast.makeText(activity, activity.getString(R.string.gift_feedback_tip), Toast.LENGTH_LONG);
            hookToastHandler(toast);
            toast.show();
            MultiRoleHolder.getInstance().postToMainThreadDelayed(new TaskRunnable(toast, 17), 3000L);
        }
    }

    /**
     * Returns true once startActivity returns without throwing. If the store package is installed
     * (probed with flag 16384), the intent is pinned to it; otherwise any app handling the URL may
     * open it. FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it. Failures,
     * such as no app to handle it, give false.
     */
    public static boolean openInMarket(ContextWrapper context, String url) {
        boolean b = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            boolean marketAvailable = false;
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, which the
                // inner catch turns into marketAvailable staying false.
                PackageInfo info = context.getPackageManager().getPackageInfo("com.android.vending", 16384);
                if (info != null) {
                    marketAvailable = true;
                }
            } catch (Exception ignored) {
            }
            if (marketAvailable) {
                intent.setPackage("com.android.vending");
            }
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            b = true;
        } catch (Exception ignored) {
        }
        return b;
    }

    /**
     * Replaces every existing filter on the field, including any length limit set in XML, with a
     * single CharLimitFilter.
     */
    public static void setInputFilter(EditText editText) {
        InputFilter[] filters = {new CharLimitFilter(editText.getContext())};
        editText.setFilters(filters);
    }

    /**
     * Lays content out under the status bar and clears translucent flags so the bar colors set
     * here take effect, starting both bars transparent. Edge-to-edge also extends under the
     * navigation bar, clears both translucent flags and leaves the final styling to
     * setWindowBarsStyle. Otherwise only the status bar is styled, via setLightStatusBar, and the
     * navigation bar stays transparent. On API 29+ the window is also passed to b_2.p.
     */
    public static void setStatusBarStyle(Window window, boolean light, boolean edgeToEdge, boolean navLight, int navColor) {
        int version = Build.VERSION.SDK_INT;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int decorVis = window.getDecorView().getSystemUiVisibility();
        decorVis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (edgeToEdge) {
            decorVis |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.getDecorView().setSystemUiVisibility(decorVis);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (version >= 29) {
            com.bytedance.sdk.openadsdk.activity.single.b_2.p(window);
        }
        if (edgeToEdge) {
            setWindowBarsStyle(window, light, navLight, navColor);
        } else {
            setLightStatusBar(window, light, Color.TRANSPARENT);
        }
    }

    /**
     * Starts from the current visibility so unrelated flags survive, then sets or clears the light
     * status and light navigation flags (a light bar draws dark icons). The status bar is made
     * transparent and the navigation bar takes the given color.
     */
    public static void setWindowBarsStyle(Window window, boolean lightStatus, boolean lightNav, int navigationBarColor) {
        int vis = window.getDecorView().getSystemUiVisibility();
        vis = lightStatus ? orFlags(vis, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : clearFlags(vis, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        vis = lightNav ? orFlags(vis, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) : clearFlags(vis, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        window.getDecorView().setSystemUiVisibility(vis);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(navigationBarColor);
    }

    /**
     * Same read-modify-write as setWindowBarsStyle, touching only the light status flag and the
     * status bar color.
     */
    public static void setLightStatusBar(Window window, boolean light, int color) {
        int vis = window.getDecorView().getSystemUiVisibility();
        vis = light ? orFlags(vis, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : clearFlags(vis, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.getDecorView().setSystemUiVisibility(vis);
        window.setStatusBarColor(color);
    }

    /**
     * Gives a transparent status bar with content laid out beneath it, then clears the light
     * status flag so the status icons draw light.
     */
    public static void setTransparentStatusBar(AppCompatActivity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int vis = window.getDecorView().getSystemUiVisibility();
        vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(vis);
        setLightStatusBar(window, false, Color.TRANSPARENT);
    }

    /**
     * Holds lock so two calls cannot interleave their delete and create steps. A trailing
     * separator marks a directory. An existing entry is kept unless reset is true; otherwise it is
     * deleted and recreated after its parent directories are made. Creation failures are
     * swallowed, so callers must check existence themselves.
     */
    public static void ensureFile(String fileName, boolean reset) {
        synchronized (lock) {
            File file = new File(fileName);
            boolean folder = fileName.endsWith(File.separator);
            if (file.exists() && !reset) {
                return;
            }
            // File.delete removes a directory only when it is empty, so resetting a directory that
            // has contents keeps it.
            file.delete();
            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            try {
                if (!folder) {
                    file.createNewFile();
                } else {
                    file.mkdir();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A null path gives false instead of throwing.
     */
    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 获取资源路径
     */
    public static String getExternalFilesPath() {
        // Built once per process under lock and needs ActivityTracker to hold the application
        // context. It prefers <external storage root>/Android/data/<package>/files/ and creates it
        // if absent. Only when that directory is missing and mkdirs fails does it switch to
        // getExternalFilesDir(null), keeping the first path if that returns null. The result
        // always ends with "/".
        if (dataDirPath == null) {
            synchronized (lock) {
                if (dataDirPath == null) {
                    Context context = ActivityTracker.getInstance().getApplication();
                    String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

                    File dataRoot = new File(rootPath + "/Android/data/" + context.getPackageName() + "/files/");
                    try {
                        if (!dataRoot.exists() && !dataRoot.mkdirs()) {
                            File data = context.getExternalFilesDir(null);
                            if (data != null) {
                                dataRoot = data;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    dataDirPath = dataRoot.getAbsolutePath() + "/";
                }
            }
        }
        return dataDirPath;
    }

    /**
     * Acts only on a view that already has a parent, setting its layout height to the status bar
     * height. On API 28+ inside an Activity it also posts a DeferredAction with the view, height,
     * context and params to the view's queue, so it runs after the current UI work.
     */
    public static void adjustHeightToStatusBar(View view) {
        int version = Build.VERSION.SDK_INT;
        if (view != null && view.getParent() != null) {
            Context context = view.getContext();
            int statusBarHeight = getStatusBarHeight(context);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = statusBarHeight;
                view.setLayoutParams(params);
            }
            if (version >= 28 && context instanceof Activity) {
                view.post(new DeferredAction(view, statusBarHeight, context, params));
            }
        }
    }

    /**
     * A view that helper.isAudioListView accepts is skipped with its whole subtree, because each
     * child is checked before the recursion into it. The root is the exception: if accepted it
     * keeps its enabled state, but its children are still walked. A null helper enables or
     * disables every view in the tree.
     */
    public static void setEnabledRecursive(View view, boolean enable, AppHelper helper) {
        if (helper == null || !helper.isAudioListView(view)) {
            view.setEnabled(enable);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (helper == null || !helper.isAudioListView(child))
                    setEnabledRecursive(child, enable, helper);
            }
        }
    }

    /**
     * Applies the selected state to the view and every descendant, depth first.
     */
    public static void setSelectedRecursive(View view, boolean selected) {
        view.setSelected(selected);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                setSelectedRecursive(child, selected);
            }
        }
    }

    /**
     * Iterative pre-order walk: children are inserted at the front of the list in their own order,
     * so a group's subtree is finished before its next sibling. For root R with children A
     * (holding B) and C, the callback sees R, A, B, C, and each group is reported before its
     * children.
     */
    public static void forEachView(View view, ViewCallback callback) {
        LinkedList<View> views = new LinkedList<>();
        View item;
        views.add(view);
        while (!views.isEmpty()) {
            item = views.remove(0);
            if (item instanceof ViewGroup) {
                callback.onViewReady(item);
                ViewGroup group = (ViewGroup) item;
                for (int i = 0; i < group.getChildCount(); i++) {
                    views.add(i, group.getChildAt(i));
                }
            } else {
                callback.onViewReady(item);
            }
        }
    }

    /**
     * True hides the view with GONE and false shows it; INVISIBLE is never used.
     */
    public static void setVisibleOrGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /**
     * The cast truncates: 25 dp at density 2.75 is 68.75 px, returned as 68.
     */
    public static int dpToPx(Context context, float dpValue) {
        DisplayMetrics r = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r);
    }

    /**
     * Needs alpha of at least 38 and every channel at least 204; 0xFFCCCCCC passes, 0xFFCBFFFF
     * fails on red.
     */
    public static boolean isNearWhite(int color) {
        return Color.alpha(color) >= 38 && Color.red(color) >= 204
                && Color.green(color) >= 204 && Color.blue(color) >= 204;
    }

    /**
     * The context's own configuration decides whether the long or the short side is scaled.
     */
    public static int scaledSize(Context context, float size) {
        return scaledSizeForConfig(context, context.getResources().getConfiguration(), size);
    }

    /**
     * Landscape scales from the longer window side, any other orientation from the shorter one;
     * both use the window metrics with realRes false.
     */
    public static int scaledSizeForConfig(Context context, Configuration configuration, float size) {
        final DisplayMetrics metrics = getDisplayMetrics2(context, false);
        if (isLandscapeConfig(configuration)) {
            return scaledLongSide(metrics, size);
        } else {
            return scaledShortSide(metrics, size);
        }
    }

    /**
     * cell is the long side in whole inches, because integer division truncates, and densityDpi
     * must not be 0. A 2400 px side at 440 dpi gives cell 5, above 4.8, so the factor is 0.56 and
     * the result is (int)(2400 * longSide * 0.56).
     */
    public static int scaledLongSide(DisplayMetrics metrics, float longSide) {
        final int max = Math.max(metrics.widthPixels, metrics.heightPixels);
        final int cell = max / metrics.densityDpi;
        float factor;
        if (cell <= 2) {
            factor = 0.78f;
        } else {
            if (cell <= 2.25f) {
                factor = 0.75f;
            } else if (cell <= 3.75f) {
                factor = 0.69f;
            } else if (cell <= 4.8f) {
                factor = 0.67f;
            } else {
                factor = 0.56f;
            }
        }
        return (int) (max * longSide * factor);
    }

    /**
     * Same banding as scaledLongSide, applied to the shorter side with larger factors; 1080 px at
     * 440 dpi gives cell 2 and factor 1.0, so the result is (int)(1080 * shortSide).
     */
    public static int scaledShortSide(DisplayMetrics metrics, float shortSide) {
        final int min = Math.min(metrics.widthPixels, metrics.heightPixels);
        final int cell = min / metrics.densityDpi;
        float factor;
        if (cell <= 2) {
            factor = 1.0f;
        } else {
            if (cell <= 2.25f) {
                factor = 0.97f;
            } else if (cell <= 3.75f) {
                factor = 0.89f;
            } else if (cell <= 4.8f) {
                factor = 0.78f;
            } else {
                factor = 0.67f;
            }
        }
        return (int) (min * shortSide * factor);
    }

    /**
     * Overwrites the file with content encoded in the platform default charset. content must be
     * non-null, since getBytes runs before the try. Returns true only if the copy finishes without
     * IOException, and both streams are closed in every case.
     */
    public static boolean writeStringToFile(@NonNull File file, String content) {
        FileOutputStream os = null;
        ByteArrayInputStream input = null;
        boolean suc = false;
        byte[] bytes = content.getBytes();
        try {
            input = new ByteArrayInputStream(bytes);
            os = new FileOutputStream(file, false);
            copyStream(input, os);
            suc = true;
        } catch (IOException ignored) {
        } finally {
            closeQuietly(input);
            closeQuietly(os);
        }
        return suc;
    }

    /**
     * Lays content out behind a transparent navigation bar and clears the light navigation flag so
     * its icons draw light. On API 29+ the window is also passed to b_2.p.
     */
    public static void setFullscreenNav(BaseActivity activity) {
        int version = Build.VERSION.SDK_INT;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        int vis = window.getDecorView().getSystemUiVisibility();
        vis = orFlags(vis, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        vis = clearFlags(vis, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        window.getDecorView().setSystemUiVisibility(vis);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (version >= 29) {
            com.bytedance.sdk.openadsdk.activity.single.b_2.p(window);
        }
    }

    /**
     * 简化try/catch
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        // Only IOException is caught and logged; runtime exceptions from close still propagate.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                DebugUtils.log("IOUtil", e);
            }
        }
    }

    /**
     * Uses Resources.getColor without a theme, so theme attributes inside a color resource are not
     * resolved.
     */
    public static int getColorCompat(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    /**
     * Long-duration counterpart of showShortToast.
     */
    public static void showLongToast(Context context, @StringRes int message) {
        showToast(context, Toast.LENGTH_LONG, context.getResources().getString(message));
    }

    /**
     * The task runs after 400 ms. With a view it is posted on that view. Without one it goes
     * through postToMainThreadDelayed, using the ShowKeyboardTask constructor that takes its
     * arguments in the other order. The input method manager is fetched on the calling thread in
     * both cases.
     */
    public static void showKeyboardDelayed(@Nullable View input, Context context) {
        final InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input != null) {
            input.postDelayed(new ShowKeyboardTask(input, manager), 400L);
        } else {
            MultiRoleHolder.getInstance().postToMainThreadDelayed(new ShowKeyboardTask(manager, input), 400L);
        }
    }

    /**
     * 切换全屏（隐藏状态栏）
     */
    public static void setFullScreen(com.prisario.videoconvert.base.BaseActivity activity, boolean full) {
        // Sets or clears the status bar hiding flag and writes the visibility back only when it
        // changed; a missing window or decor view makes the call do nothing.
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        int old = decorView.getSystemUiVisibility();
        int vis = full ? orFlags(old, View.SYSTEM_UI_FLAG_FULLSCREEN) : clearFlags(old, View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (vis != old) {
            decorView.setSystemUiVisibility(vis);
        }
    }

    /**
     * 隐藏导航栏（沉浸式）
     */
    public static void setImmersiveFlags(Window window) {
        // Only adds the hide navigation and sticky immersive flags and never clears them, so
        // undoing them needs a separate call.
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        int old = decorView.getSystemUiVisibility();
        int vis = orFlags(old, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (vis != old) {
            decorView.setSystemUiVisibility(vis);
        }
    }

    /**
     * Deletes children before their directory, since a directory must be empty to be removed. A
     * root that does not exist or is not writable is skipped with all its contents. Delete
     * failures are ignored, so a parent survives whenever some child could not be removed.
     */
    public static void deleteRecursively(File root) {
        if (root == null || !root.exists() || !root.canWrite()) {
            return;
        }
        if (root.isDirectory()) {
            File[] files = root.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        root.delete();
    }

    /**
     * Reads line by line and appends "\n" to every line, the last included, so "a\r\nb" becomes
     * "a\nb\n". A null charset name means the platform default, while an unknown name throws from
     * Charset.forName, outside the IOException catch. Returns null on IOException; closing the
     * reader also closes in.
     */
    public static String readStreamAsString(InputStream in, String charsetName) {
        BufferedReader reader = null;
        String result = null;
        try {
            if (charsetName == null) {
                reader = new BufferedReader(new InputStreamReader(in, Charset.defaultCharset()));
            } else {
                reader = new BufferedReader(new InputStreamReader(in, Charset.forName(charsetName)));
            }
            StringBuffer sb = new StringBuffer();
            String str;
            while ((str = reader.readLine()) != null) {
                sb.append(str).append("\n");
            }
            result = sb.toString();
        } catch (IOException ignored) {
        } finally {
            closeQuietly(reader);
        }
        return result;
    }

    /**
     * Measured once per orientation; a cached 0 means not yet measured. It tries the system dimen
     * resource first, then the decor view's top inset (API 28+) or the visible frame's top, then
     * 25 dp. Devices with the checked feature always get 0, which is not cached.
     */
    public static int getStatusBarHeight(Context context) {
        boolean landscape = isLandscape(context);
        int currentHeight = landscape ? statusBarHeightLandscape : statusBarHeightPortrait;
        if (currentHeight != 0) {
            return currentHeight;
        }
        // The feature check runs once; if no application context is available yet, the state stays
        // 0 and the check is retried on the next call.
        if (arcDeviceState == 0) {
            Context appContext = ActivityTracker.getInstance().getApplication();
            if (appContext != null) {
                PackageManager pm = appContext.getPackageManager();
                boolean arc = pm.hasSystemFeature("org.chromium.arc.device_management");
                arcDeviceState = arc ? 1 : -1;
            }
        }
        if (arcDeviceState == 1) {
            return 0;
        }
        int height = 0;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception ignored) {
        }
        if (height <= 0 && context instanceof Activity) {
            try {
                Activity activity = (Activity) context;
                if (Build.VERSION.SDK_INT >= 28) {
                    // getRootWindowInsets returns null before the view is attached; the resulting
                    // exception is caught and the later 25 dp fallback applies.
                    height = activity.getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetTop();
                } else {
                    Rect rect = new Rect();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    height = rect.top;
                }
            } catch (Exception ignored) {
            }
        }
        if (height <= 0) {
            height = dpToPx(context, 25);
        }
        if (landscape) {
            statusBarHeightLandscape = height;
        } else {
            statusBarHeightPortrait = height;
        }
        return height;
    }

    /**
     * Weighted luminance with 0.299, 0.587 and 0.114; 192 or more counts as light. White gives 255
     * and pure yellow about 225, both light, while pure red gives about 76, dark.
     */
    public static boolean isLightStatusColor(int color) {
        float r = Color.red(color) * 0.299F;
        float g = Color.green(color) * 0.587F;
        float b = Color.blue(color) * 0.114F;
        return (int) (r + g + b) >= 192;
    }

    /**
     * 获取数字，解析失败时返回默认值
     */
    public static int parseIntOr(int defaultValue, String countText) {
        // BigInteger accepts any length, but intValue keeps only the low 32 bits, so "4294967297"
        // yields 1. Null, empty, padded or non-numeric text returns defaultValue.
        try {
            defaultValue = new BigInteger(countText, 10).intValue();
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * With a view, its window token is used; otherwise an Activity's content view supplies the
     * token. Any other context with a null view does nothing.
     */
    public static void hideKeyboard(View etContent, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (etContent != null) {
            imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        } else {
            if (context instanceof Activity) {
                View view = ((Activity) context).findViewById(android.R.id.content);
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Null input gives the fixed text "Unknown error!", as does any failure while printing.
     */
    public static String getStackTraceString(Throwable e) {
        if (e == null) {
            return "Unknown error!";
        }
        PrintWriter pw = null;
        try {
            StringWriter stringWriter = new StringWriter();
            pw = new PrintWriter(stringWriter);
            e.printStackTrace(pw);
            return stringWriter.toString();
        } catch (Exception ignored) {
        } finally {
            closeQuietly(pw);
        }
        return "Unknown error!";
    }

    /**
     * Takes the text after the last separator and, when withExt is false, cuts it at the last dot.
     * A dot that starts the name or lies in a directory name leaves the name whole.
     * "/a/b/song.mp3" gives "song", "/a/.hidden" gives ".hidden" and "/a.b/song" gives "song". An
     * empty path or one ending in the separator gives "".
     */
    public static String getFileName(String fullPath, boolean withExt) {
        if (TextUtils.isEmpty(fullPath)) {
            return "";
        }

        if (fullPath.endsWith(File.separator)) {
            return "";
        }

        int index = fullPath.lastIndexOf(File.separatorChar);
        int last = index >= 0 ? index : -1;
        int end = withExt ? fullPath.length() : fullPath.lastIndexOf(".");
        if (end <= last + 1) {
            end = fullPath.length();
        }
        return fullPath.substring(++last, end);
    }

    /**
     * Returns the text after the last dot in lower case, with the dot when containPoint is true.
     * It is empty when there is no dot, the path ends with a separator or dot, the dot lies in a
     * directory name, or the dot starts the file name. "/a/Song.MP3" gives "mp3" or ".mp3";
     * "/a/.hidden" gives "".
     */
    public static String getFileExtension(String fullPath, boolean containPoint) {
        if (TextUtils.isEmpty(fullPath)) {
            return "";
        }

        if (fullPath.endsWith(File.separator) || fullPath.endsWith(".")) {
            return "";
        }

        int dot = fullPath.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }

        int sep = fullPath.lastIndexOf(File.separatorChar);
        // ++sep moves to the first character of the name, so equality means the name starts with
        // the dot; with no separator sep becomes 0, which also catches ".hidden".
        if (sep > dot || ++sep == dot) {
            return "";
        }

        if (!containPoint) {
            ++dot;
        }
        return fullPath.substring(dot).toLowerCase();
    }

    /**
     * Clears the light navigation flag so navigation icons draw light, then applies color; on API
     * 29+ the window is also passed to b_2.p.
     */
    public static void setNavBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        int version = Build.VERSION.SDK_INT;
        int vis = window.getDecorView().getSystemUiVisibility();
        vis = clearFlags(vis, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        window.getDecorView().setSystemUiVisibility(vis);
        window.setNavigationBarColor(color);
        if (version >= 29) {
            com.bytedance.sdk.openadsdk.activity.single.b_2.p(window);
        }
    }

    /**
     * Accepts null, and any exception from disconnect is ignored.
     */
    public static void disconnectQuietly(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Pressed and enabled shows pressColor, and every other state falls to the empty set, which is
     * transparent. The empty entry must stay last, because the first matching entry wins.
     */
    public static StateListDrawable createStateDrawable(int pressColor) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(statePressedEnabled, new ColorDrawable(pressColor));
        selector.addState(stateEmpty, new ColorDrawable(Color.TRANSPARENT));
        selector.setState(stateEmpty);
        return selector;
    }

    /**
     * Solid fill with the same radius on all corners.
     */
    public static GradientDrawable createRoundRect(float radius, @ColorInt int fillColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(radius);
        gd.setColor(fillColor);
        return gd;
    }

    /**
     * The ripple mask is a rounded rectangle with the radius on all four corners (eight values, an
     * x and y per corner), which keeps the ripple inside the background's rounded shape.
     */
    public static RippleDrawable createRippleRect(float radius, @ColorInt int fillColor, @ColorInt int rippleColor) {
        GradientDrawable background = createRoundRect(radius, fillColor);
        float[] mRadius = new float[8];
        Arrays.fill(mRadius, radius);
        RoundRectShape shape = new RoundRectShape(mRadius, null, null);
        ShapeDrawable ripple = new ShapeDrawable(shape);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), background, ripple);
    }

    /**
     * Transparent oval content with an oval mask, so only the ripple shows, bounded by the oval.
     */
    public static RippleDrawable createRippleOval(@ColorInt int rippleColor) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.TRANSPARENT);
        ShapeDrawable ripple = new ShapeDrawable(new OvalShape());
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), background, ripple);
    }

    /**
     * Each gradient uses one color twice, so it draws solid. The progress layer is clipped
     * horizontally from the start edge according to its level. The ids background and progress let
     * a ProgressBar find the layers and drive the clip.
     */
    public static LayerDrawable createProgressDrawable(@ColorInt int barColor, @ColorInt int progressColor, int radius) {
        GradientDrawable grBar = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{barColor, barColor});
        grBar.setCornerRadius(radius);
        GradientDrawable grProgress = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{progressColor, progressColor});
        grProgress.setCornerRadius(radius);
        ClipDrawable clip = new ClipDrawable(grProgress, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{grBar, clip});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Ends the transaction only if one is open, so it does nothing after a completed transaction
     * or on null; endTransaction commits only if setTransactionSuccessful was called.
     */
    public static void endTransactionSafely(@Nullable SQLiteDatabase db) {
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }

    /**
     * Reads a static field of the platform QueuedWork class by reflection; get ignores the object
     * argument for static fields. Returns null if the class or field is missing or cannot be read.
     */
    @Nullable
    public static Object getQueuedWorkField(String fieldName) {
        try {
            Class<?> cls = Class.forName("android.app.QueuedWork");
            Object queuedWork = null;
            try {
                Field h = cls.getDeclaredField(fieldName);
                h.setAccessible(true);
                queuedWork = h.get(cls);
            } catch (Exception ignored) {
            }
            return queuedWork;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Applies one tint for every state through ImageViewCompat.
     */
    public static void setImageTint(ImageView imageView, int tintColor) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(tintColor));
    }

    /**
     * Lists volume paths by reflection and keeps those whose state is mounted; a reflection
     * failure leaves the list empty. The primary external storage path then becomes the only entry
     * if nothing was found. Otherwise it is removed and reinserted at the front, so it appears
     * once and first. StorageCache.paths is refilled with the same contents, while the returned
     * list is a separate object.
     */
    public static ArrayList getStoragePaths(Context context) {
        ArrayList cache = StorageCache.paths;
        ArrayList<String> roots = new ArrayList<String>();
        StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumePathsMethod = mStorageManager.getClass().getMethod("getVolumePaths");
            String[] paths = (String[]) getVolumePathsMethod.invoke(mStorageManager);
            if (paths != null) {
                Method getVolumeStateMethod = mStorageManager.getClass().getMethod("getVolumeState", String.class);
                for (String path : paths) {
                    String state = (String) getVolumeStateMethod.invoke(mStorageManager, path);
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        roots.add(path);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (roots.isEmpty()) {
            roots.add(sd);
        } else {
            roots.remove(sd);
            roots.add(0, sd);
        }
        cache.clear();
        cache.addAll(roots);
        return roots;
    }

    /**
     * Returns the directory part between the external storage root and the last separator. A null
     * input, a path outside the root or a file directly in the root is returned unchanged. With
     * root "/sdcard/", "/sdcard/Music/Pop/a.mp3" gives "Music/Pop" and "/sdcard/a.mp3" is returned
     * whole.
     */
    public static String getRelativeDir(String fileDir) {
        if (fileDir == null) {
            return fileDir;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        if (!fileDir.startsWith(root)) {
            return fileDir;
        }
        int rootPrefix = root.length();
        int folderSeparator = fileDir.lastIndexOf(File.separatorChar);
        if (folderSeparator <= rootPrefix) {
            return fileDir;
        }
        return fileDir.substring(rootPrefix, folderSeparator);
    }

    /**
     * Trims the text, and when trimPath is false it also removes every separator character, using
     * the separator as a regex pattern. A result that ends up empty becomes null, so "/" with
     * trimPath false gives null.
     */
    @Nullable
    public static String getTextOrNull(EditText editText, boolean trimPath) {
        String text = null;
        if (editText.getText() != null) {
            text = editText.getText().toString().trim();
            if (!trimPath) {
                text = text.replaceAll(File.separator, "");
            }
            if ("".equals(text)) {
                text = null;
            }
        }
        return text;
    }

    // The callers name some of the methods above in other words; these forward to them.

    public static final int[] stateSelected = stateSelectedEnabled;
    /**
     * stateSelected is the same array as stateSelectedEnabled, and stateDefault the same array as
     * stateEnabled.
     */
    public static final int[] stateDefault = stateEnabled;

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return isListEmpty(collection);
    }

    public static int getSize(Collection<?> collection) {
        return sizeOf(collection);
    }

    public static boolean isAndroidAtLeast(int api) {
        return isSdkAtLeast(api);
    }

    public static boolean isApiAtLeast(int api) {
        return isSdkAtLeast(api);
    }

    public static boolean isApiLevelAtLeast(int api) {
        return isSdkAtLeast(api);
    }

    public static boolean isAtLeast(int api) {
        return isSdkAtLeast(api);
    }

    public static boolean isEqual(@Nullable Object o1, @Nullable Object o2) {
        return equalsSafe(o1, o2);
    }

    public static boolean isSameLocale(@Nullable Locale l1, @Nullable Locale l2) {
        return equalsSafe(l1, l2);
    }

    /**
     * Counts whitespace-only text as empty, unlike TextUtils.isEmpty.
     */
    public static boolean isEmpty(@Nullable CharSequence cs) {
        return isBlank(cs);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static String getFileTitle(String fullPath, boolean withExt) {
        return getFileName(fullPath, withExt);
    }

    public static String getDisplayName(String fullPath, boolean withExt) {
        return getFileName(fullPath, withExt);
    }

    /**
     * Passes withExt through unchanged, so it still returns the extension when withExt is true.
     */
    public static String getNameWithoutExtension(String fullPath, boolean withExt) {
        return getFileName(fullPath, withExt);
    }

    public static String getExtension(String fullPath, boolean containPoint) {
        return getFileExtension(fullPath, containPoint);
    }

    public static void hideSoftInput(View etContent, Context context) {
        hideKeyboard(etContent, context);
    }

    public static void deleteFile(File root) {
        deleteRecursively(root);
    }

    public static ArrayList listOf(Object o) {
        return singletonList(o);
    }

    public static int dp2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static GradientDrawable createRoundRectDrawable(float radius, @ColorInt int fillColor) {
        return createRoundRect(radius, fillColor);
    }

    /**
     * Overload of showToast that always uses the short duration.
     */
    public static void showToast(Context context, @StringRes int message) {
        showShortToast(context, message);
    }

    /**
     * Usable means non-null, not finishing and not yet destroyed.
     */
    public static boolean isActivityUsable(@Nullable Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
