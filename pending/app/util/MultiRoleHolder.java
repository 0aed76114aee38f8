package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.b0_2;
import androidx.appcompat.widget.b3_2;
import androidx.appcompat.widget.m1_2;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.play_billing.zzc;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.videoconvert.entity.MediaItem;

import app.load.y_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.WeakHashMap;

import media.video.to.mp3.convert.R;

import s0.c2_2;
import s0.d0_2;
import s0.k0_2;
import s0.u_2;
import s0.v0_2;

import app.billing.ConnectionRetry;
import app.convert.store.DatabaseCallback;

/**
 * One object that plays whichever role its constructor or creator gave it. Each role method casts
 * target to the type that role expects, so calling a method meant for another role throws
 * ClassCastException.
 */
public final class MultiRoleHolder implements u_2, m1_2, t0.s_2, androidx.activity.result.a_2, n3.t_2, n3.a_2, h3.b_2, o1.b_2, DatabaseCallback, com.bumptech.glide.load.data.g_2, v3.a_2 {
    public static volatile MultiRoleHolder instance;
    public Object target;

    public MultiRoleHolder(Object object) {
        this.target = object;
    }

    /**
     * Double-checked locking. The field is volatile, so a thread that reads a non-null instance
     * also sees its Handler target.
     */
    public static MultiRoleHolder getInstance() {
        if (instance == null) {
            synchronized (MultiRoleHolder.class) {
                if (instance == null) {
                    MultiRoleHolder multiRoleHolder = new MultiRoleHolder();
                    multiRoleHolder.target = new Handler(Looper.getMainLooper());
                    // Publish only after target is set. Otherwise another thread could get a
                    // holder whose Handler is still null.
                    instance = multiRoleHolder;
                }
            }
        }
        return instance;
    }

    @Override
    public void a(int resultCode, Serializable extra) {
        String str = "";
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
        }
        // Codes 6 to 8 are logged as errors, and extra is cast to Throwable for them. Any other
        // non-null type there throws.
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", str);
        } else {
            Log.e("ProfileInstaller", str, (Throwable) extra);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(resultCode);
    }

    @Override
    public void b() {
    }

    @Override
    public Object execute2(SQLiteDatabase database) {
        database.delete("mediatbl", "data = ? ", new String[]{String.valueOf(((MediaItem) this.target).dataPath)});
        return Boolean.TRUE;
    }

    @Override
    public void d(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
        Intent intent = activityResult.b;
        int responseCode = zzc.zzh(intent, "ProxyBillingActivityV2").getResponseCode();
        ResultReceiver resultReceiver = proxyBillingActivityV2.d;
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, intent == null ? null : intent.getExtras());
        }
        int resultCode = activityResult.a;
        // -1 is Activity.RESULT_OK. Anything other than OK with response code 0 is only logged.
        if (resultCode != -1 || responseCode != 0) {
            zzc.zzn("ProxyBillingActivityV2", "Alternative billing only dialog finished with resultCode " + resultCode + " and billing's responseCode: " + responseCode);
        }
        proxyBillingActivityV2.finish();
    }

    @Override
    public void e(androidx.appcompat.view.menu.o menu, androidx.appcompat.view.menu.q_2 menuItem) {
        androidx.appcompat.view.menu.h nextInfo;
        androidx.appcompat.view.menu.i_2 popup = (androidx.appcompat.view.menu.i_2) this.target;
        popup.f.removeCallbacksAndMessages(null);
        ArrayList showingMenus = popup.h;
        int size = showingMenus.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            } else if (menu == ((androidx.appcompat.view.menu.h) showingMenus.get(index)).b) {
                break;
            } else {
                index++;
            }
        }
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        if (nextIndex < showingMenus.size()) {
            nextInfo = (androidx.appcompat.view.menu.h) showingMenus.get(nextIndex);
        } else {
            nextInfo = null;
        }
        androidx.appcompat.view.menu.g_2 task = new androidx.appcompat.view.menu.g_2(this, nextInfo, menuItem, menu, 0);
        // The menu is the token, so n() can cancel just this task before its 200 ms delay runs
        // out.
        popup.f.postAtTime(task, menu, SystemClock.uptimeMillis() + 200);
    }

    @Override
    public Object f() {
        ByteBuffer byteBuffer = (ByteBuffer) this.target;
        ((Buffer) byteBuffer).position(0);
        return byteBuffer;
    }

    @Override
    public void g() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public boolean h() {
        return false;
    }

    @Override
    public com.bumptech.glide.load.data.e_2 i(AssetManager assetManager, String path) {
        return new com.bumptech.glide.load.data.k_2(assetManager, path, 0);
    }

    @Override
    public y_2 k(y_2 resource, h3.h options) {
        if (resource == null) {
            return null;
        }
        return new q3.c_2((Resources) this.target, resource);
    }

    /**
     * Target must be null or a Paint. The Paint is created once, on first use. The label is adKey
     * without a leading "ADMOB_", then "/", then the text after the last '/' of the group id. It
     * ends in "error" when there is no group or no slash. For example, id "x/123" yields
     * "KEY/123".
     */
    public void drawAdLabel(Canvas canvas, int width, int bottom, String adKey) {
        int slashIndex = -1;
        if (((Paint) this.target) == null) {
            Paint paint = new Paint();
            this.target = paint;
            paint.setColor(-R.anim.abc_fade_in);
            ((Paint) this.target).setTextSize(AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 10.0f));
            ((Paint) this.target).setTypeface(Typeface.DEFAULT_BOLD);
            ((Paint) this.target).setStyle(Paint.Style.FILL);
        }
        StringBuilder builder = new StringBuilder();
        if (adKey.startsWith("ADMOB_")) {
            builder.append(adKey.substring(6));
        } else {
            builder.append(adKey);
        }
        builder.append("/");
        AdmobIdGroup group = RequestBuilder.a(adKey);
        if (group != null) {
            slashIndex = group.getId().lastIndexOf("/");
        }
        if (slashIndex >= 0) {
            builder.append(group.getId().substring(slashIndex + 1));
        } else {
            builder.append("error");
        }
        String label = builder.toString();
        float measureText = ((Paint) this.target).measureText(label);
        float textHeight = AppUtils.getTextHeight((Paint) this.target);
        ((Paint) this.target).setColor(-1382166);
        // The label is centered horizontally. For example, width 100 and text width 40 give left
        // 30, and the backdrop spans 28 to 72.
        float left = (width - measureText) / 2.0f;
        canvas.drawRect(left - 2.0f, (bottom - textHeight) - 1.0f, ((width + measureText) / 2.0f) + 2.0f, bottom, (Paint) this.target);
        ((Paint) this.target).setColor(-13845805);
        canvas.drawText(label, left, AppUtils.centerTextBaseline((Paint) this.target, bottom - (textHeight / 2.0f) - 0.5f), (Paint) this.target);
    }

    @Override
    public n3.s_2 m(n3.y_2 multiFactory) {
        return new n3.b_2(0, (AssetManager) this.target, this);
    }

    @Override
    public void n(androidx.appcompat.view.menu.o menu, androidx.appcompat.view.menu.q_2 menuItem) {
        ((androidx.appcompat.view.menu.i_2) this.target).f.removeCallbacksAndMessages(menu);
    }

    @Override
    public boolean o(Object data, File file, h3.h options) {
        InputStream inputStream = (InputStream) data;
        k3.f_2 arrayPool = (k3.f_2) this.target;
        byte[] buffer = (byte[]) arrayPool.d(byte[].class, 65536);
        boolean success = false;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            // This covers the failure paths. After a successful close, closing again has no
            // further effect.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            // The buffer always goes back to the pool
            arrayPool.h(buffer);
        }
        return success;
    }

    @Override
    public c2_2 onApplyWindowInsets(View view, c2_2 insets) {
        int originalTop = insets.d();
        b0_2 delegate = (b0_2) this.target;
        int newTop = insets.d();
        boolean showGuard;
        View subDecor = delegate.p;
        if (subDecor != null && subDecor.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) delegate.p.getLayoutParams();
            boolean layoutChanged = true;
            // If the content view is hidden, its top margin is reset to 0 and the guard is hidden.
            if (delegate.p.isShown()) {
                // Both rects are allocated once and reused on every inset pass.
                if (delegate.g0 == null) {
                    delegate.g0 = new Rect();
                    delegate.h0 = new Rect();
                }
                Rect insetsRect = delegate.g0;
                Rect localRect = delegate.h0;
                insetsRect.set(insets.b(), insets.d(), insets.c(), insets.a());
                ViewGroup viewGroup = delegate.E;
                // If the reflective method is absent or fails, insetsRect keeps the raw inset
                // values.
                Method method = b3_2.a;
                if (method != null) {
                    try {
                        method.invoke(viewGroup, insetsRect, localRect);
                    } catch (Exception e) {
                        Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e);
                    }
                }
                int top = insetsRect.top;
                int left = insetsRect.left;
                int right = insetsRect.right;
                ViewGroup decorGroup = delegate.E;
                WeakHashMap viewMap = v0_2.a;
                c2_2 rootInsets = k0_2.a(decorGroup);
                int rootLeft;
                if (rootInsets == null) {
                    rootLeft = 0;
                } else {
                    rootLeft = rootInsets.b();
                }
                int rootRight = rootInsets == null ? 0 : rootInsets.c();
                if (marginLayoutParams.topMargin != top || marginLayoutParams.leftMargin != left || marginLayoutParams.rightMargin != right) {
                    marginLayoutParams.topMargin = top;
                    marginLayoutParams.leftMargin = left;
                    marginLayoutParams.rightMargin = right;
                } else {
                    layoutChanged = false;
                }
                Context context = delegate.d;
                if (top > 0 && delegate.G == null) {
                    View statusGuard = new View(context);
                    delegate.G = statusGuard;
                    statusGuard.setVisibility(8);
                    // -1 is MATCH_PARENT width and 51 is Gravity.TOP | Gravity.LEFT. The height
                    // follows the top margin.
                    FrameLayout.LayoutParams guardLayoutParams = new FrameLayout.LayoutParams(-1, marginLayoutParams.topMargin, 51);
                    guardLayoutParams.leftMargin = rootLeft;
                    guardLayoutParams.rightMargin = rootRight;
                    delegate.E.addView(delegate.G, -1, guardLayoutParams);
                } else {
                    View existingGuard = delegate.G;
                    if (existingGuard != null) {
                        ViewGroup.MarginLayoutParams guardParams = (ViewGroup.MarginLayoutParams) existingGuard.getLayoutParams();
                        int height = guardParams.height;
                        int topMargin = marginLayoutParams.topMargin;
                        if (height != topMargin || guardParams.leftMargin != rootLeft || guardParams.rightMargin != rootRight) {
                            guardParams.height = topMargin;
                            guardParams.leftMargin = rootLeft;
                            guardParams.rightMargin = rootRight;
                            delegate.G.setLayoutParams(guardParams);
                        }
                    }
                }
                View guardView = delegate.G;
                showGuard = guardView != null;
                // The color is chosen only while the guard is not VISIBLE. Flag 8192 is the
                // light-status-bar bit.
                if (showGuard && guardView.getVisibility() != 0) {
                    View coloredGuard = delegate.G;
                    if ((d0_2.g(coloredGuard) & 8192) != 0) {
                        coloredGuard.setBackgroundColor(h0.j_2.getColor(context, R.color.abc_decor_view_status_guard_light));
                    } else {
                        coloredGuard.setBackgroundColor(h0.j_2.getColor(context, R.color.abc_decor_view_status_guard));
                    }
                }
                if (!delegate.L && showGuard) {
                    newTop = 0;
                }
            } else if (marginLayoutParams.topMargin != 0) {
                marginLayoutParams.topMargin = 0;
                showGuard = false;
            } else {
                showGuard = false;
                layoutChanged = false;
            }
            if (layoutChanged) {
                delegate.p.setLayoutParams(marginLayoutParams);
            }
        } else {
            showGuard = false;
        }
        View statusGuardView = delegate.G;
        if (statusGuardView != null) {
            statusGuardView.setVisibility(showGuard ? 0 : 8);
        }
        c2_2 result = insets;
        // A new insets object is built only when the top value changed.
        if (originalTop != newTop) {
            result = insets.f(insets.b(), newTop, insets.c(), insets.a());
        }
        return v0_2.h(view, result);
    }

    @Override
    public boolean perform(View view, t0.k_2 arguments) {
        int currentItem = ((ViewPager2) view).getCurrentItem() + 1;
        ViewPager2 viewPager2 = (ViewPager2) ((n2.i_2) this.target).d;
        if (viewPager2.C) {
            viewPager2.c(currentItem, true);
        }
        return true;
    }

    /**
     * Clears the connection state, then schedules another attempt through the backoff.
     */
    public void resetBackoff() {
        ConnectionRetry connectionRetry = (ConnectionRetry) this.target;
        connectionRetry.connectionState = 0;
        ConnectionRetry.retryWithBackoff(connectionRetry);
    }

    /**
     * Response 0 resets the retry delay to 1000 ms, marks the state as 2 and notifies the
     * listener. Any other code resets the state and retries with backoff.
     */
    public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        boolean debugEnabled = DebugFlags.enabled;
        ConnectionRetry connectionRetry = (ConnectionRetry) this.target;
        if (responseCode == 0) {
            connectionRetry.retryDelayMs = 1000L;
            connectionRetry.connectionState = 2;
            connectionRetry.listener.onConnected();
        } else {
            connectionRetry.connectionState = 0;
            ConnectionRetry.retryWithBackoff(connectionRetry);
        }
    }

    /**
     * Needs the Handler that getInstance creates, so the runnable runs on the main thread.
     */
    public void postToMainThread(Runnable runnable) {
        ((Handler) this.target).post(runnable);
    }

    public void postToMainThreadDelayed(Runnable runnable, long delayMillis) {
        ((Handler) this.target).postDelayed(runnable, delayMillis);
    }

    /**
     * Clears b and c so a pooled object holds no references. The method is synchronized because
     * ArrayDeque is not thread-safe.
     */
    public synchronized void offerPooled(g3.c_2 pooled) {
        pooled.b = null;
        pooled.c = null;
        ((ArrayDeque) this.target).offer(pooled);
    }

    /**
     * Removes only queued runs. A run already in progress is unaffected.
     */
    public void removeFromMainThread(Runnable runnable) {
        ((Handler) this.target).removeCallbacks(runnable);
    }

    /**
     * 10 builds n3.p_2 with 500L. 16 builds an empty ArrayDeque for offerPooled. Any other value
     * builds a LinkedList.
     */
    public MultiRoleHolder(int type) {
        switch (type) {
            case 10:
                this.target = new n3.p_2(500L);
                return;
            case 16:
                char[] hexChars = c4.q_2.a;
                this.target = new ArrayDeque(0);
                return;
            default:
                this.target = new LinkedList();
                return;
        }
    }

    /**
     * Leaves target null, which drawAdLabel relies on to create its Paint.
     */
    public MultiRoleHolder() {
    }
}
