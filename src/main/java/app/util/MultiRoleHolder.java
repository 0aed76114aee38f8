/*
 * Plays several roles through one untyped target. The shared singleton wraps a main-thread Handler
 * for posting work; other instances wrap a media item for a database delete, a Paint for drawing
 * an ad label, or a ConnectionRetry for billing callbacks. Each method casts target to the type
 * its role needs, so calling one on an instance built for another role throws ClassCastException.
 */
package app.util;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.videoconvert.entity.MediaItem;

import media.video.to.mp3.convert.R;

import app.billing.ConnectionRetry;
import app.convert.store.DatabaseCallback;
import com.android.billingclient.api.BillingClientStateListener;

public final class MultiRoleHolder implements DatabaseCallback, BillingClientStateListener {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built holder to
     * other threads.
     */
    public static volatile MultiRoleHolder instance;
    public Object target;

    public MultiRoleHolder(Object object) {
        this.target = object;
    }

    public static MultiRoleHolder getInstance() {
        if (instance == null) {
            synchronized (MultiRoleHolder.class) {
                if (instance == null) {
                    MultiRoleHolder multiRoleHolder = new MultiRoleHolder();
                    multiRoleHolder.target = new Handler(Looper.getMainLooper());
                    instance = multiRoleHolder;
                }
            }
        }
        return instance;
    }

    @Override
    public Object execute2(SQLiteDatabase database) {
        // Deletes every row of mediatbl whose data column equals the item's path. String.valueOf
        // turns a null path into the text null, and TRUE is returned whatever the row count.
        database.delete("mediatbl", "data = ? ", new String[]{String.valueOf(((MediaItem) this.target).dataPath)});
        return Boolean.TRUE;
    }

    @Override
    public boolean isTransactional() {
        return false;
    }

    public void drawAdLabel(Canvas canvas, int width, int bottom, String adKey) {
        int slashIndex = -1;
        // The Paint is created lazily on the first call, so a holder for this role must start with
        // a null target.
        if (((Paint) this.target) == null) {
            Paint paint = new Paint();
            this.target = paint;
            paint.setColor(-R.anim.abc_fade_in);
            ((Paint) this.target).setTextSize(AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 10.0f));
            ((Paint) this.target).setTypeface(Typeface.DEFAULT_BOLD);
            ((Paint) this.target).setStyle(Paint.Style.FILL);
        }
        StringBuilder builder = new StringBuilder();
        // The label is the key without an ADMOB_ prefix, a slash, then the text after the last
        // slash of the ad id. Key ADMOB_BANNER with id a/b/42 gives BANNER/42, and an unknown key
        // or an id with no slash ends in error.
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
        // Text is centred on width and sits on bottom. Width 300 and text width 100 give left 100,
        // and the background rect spans 98 to 202.
        float left = (width - measureText) / 2.0f;
        canvas.drawRect(left - 2.0f, (bottom - textHeight) - 1.0f, ((width + measureText) / 2.0f) + 2.0f, bottom, (Paint) this.target);
        ((Paint) this.target).setColor(-13845805);
        canvas.drawText(label, left, AppUtils.centerTextBaseline((Paint) this.target, bottom - (textHeight / 2.0f) - 0.5f), (Paint) this.target);
    }

    @Override
    public void onBillingServiceDisconnected() {
        ConnectionRetry connectionRetry = (ConnectionRetry) this.target;
        connectionRetry.connectionState = 0;
        ConnectionRetry.retryWithBackoff(connectionRetry);
    }

    @Override
    public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        ConnectionRetry connectionRetry = (ConnectionRetry) this.target;
        // Code 0 is the billing library's OK result, and the retry delay is reset to 1000 ms
        // before the listener is told. Any other code retries with backoff, just like a
        // disconnect.
        if (responseCode == 0) {
            connectionRetry.retryDelayMs = 1000L;
            connectionRetry.connectionState = 2;
            connectionRetry.listener.onConnected();
        } else {
            connectionRetry.connectionState = 0;
            ConnectionRetry.retryWithBackoff(connectionRetry);
        }
    }

    public void postToMainThread(Runnable runnable) {
        ((Handler) this.target).post(runnable);
    }

    public void postToMainThreadDelayed(Runnable runnable, long delayMillis) {
        ((Handler) this.target).postDelayed(runnable, delayMillis);
    }

    public void removeFromMainThread(Runnable runnable) {
        ((Handler) this.target).removeCallbacks(runnable);
    }

    public MultiRoleHolder() {
    }
}
