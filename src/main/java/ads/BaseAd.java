/*
 * Base for every ad wrapper. It holds the group name, the ad unit id and a state that rises from
 * STATE_INIT to STATE_RELEASED, and it fans each change out to the registered AdListenerCallbacks.
 * Subclasses load and show through the SDK and report back through the shared AdStateListener.
 * That listener drives onLoadResult, the open and close states, and finally onReleased. create
 * maps a group's numeric type to a subclass.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import java.util.ArrayList;

public abstract class BaseAd {

    protected static final int TYPE_BANNER = 1;
    protected static final int TYPE_INTERSTITIAL = 2;
    protected static final int TYPE_RECTANGLE = 3;
    protected static final int TYPE_NATIVE = 4;
    protected static final int TYPE_REWARDED = 5;
    protected static final int TYPE_APP_OPEN = 6;

    public final Application application;

    public final String groupName, admobId;

    static final int STATE_INIT = 0,
        STATE_CHECK_SHOW = 1,
        STATE_LOADED = 2,
        STATE_LOAD_ERROR = 3,
        STATE_SHOWING = 4,
        STATE_OPENED = 5,
        STATE_CLOSED = 6,
        STATE_RELEASED = 7;

    public int state;

    public final ArrayList<AdListenerCallback> callbacks;

    /**
     * Elapsed realtime of the latest load result, success or failure. isExpired measures its
     * one-hour limit from here.
     */
    public long lastLoadedTime;

    public long lastCheckedTime;

    public final int id;
    public static int instanceCount;

    public final AdStateListener listener = new AdStateListener(this);

    public BaseAd(Application application, String groupName, String admobId) {
        this.application = application;
        this.groupName = groupName;
        this.admobId = admobId;
        this.callbacks = new ArrayList<>();
        this.id = instanceCount++;
    }

    /**
     * Returns null when no group matches the id. Otherwise it builds a wrapper with no preloaded
     * ad.
     */
    public static BaseAd createFromAdId(Application application, String admobId) {
        AdmobIdGroup group = RequestBuilder.findGroup(admobId);
        if (group == null) {
            return null;
        }
        return create(application, group, null);
    }

    /**
     * Unknown type values give null. A non-null ad goes to setAd, which either ignores it or, for
     * a matching SDK object, stores it and marks the wrapper loaded.
     */
    public static BaseAd create(Application application, AdmobIdGroup adIdGroup, Object ad) {
        String admobId = adIdGroup.getId();
        int adType = adIdGroup.getType();
        BaseAd baseAd = null;
        if (adType == TYPE_BANNER) {
            baseAd = new BannerAdManager(application, adIdGroup.getName(), admobId);
        } else if (adType == TYPE_APP_OPEN) {
            baseAd = new AppOpenAdManager(application, adIdGroup.getName(), admobId);
        } else if (adType == TYPE_INTERSTITIAL) {
            baseAd = new InterstitialAdManager(application, adIdGroup.getName(), admobId);
        } else if (adType == TYPE_REWARDED) {
            baseAd = new RewardedAdManager(0, application, adIdGroup.getName(), admobId);
        } else if (adType == 7) {
            // rewarded interstitial ad
            baseAd = new RewardedAdManager(1, application, adIdGroup.getName(), admobId);
        } else if (adType == TYPE_NATIVE) {
            baseAd = new NativeAdManager(4, application, adIdGroup.getName(), admobId);
        } else if (adType == TYPE_RECTANGLE) {
            baseAd = new RectangleAdManager(application, adIdGroup.getName(), admobId);
        } else if (adType == 8) {
            baseAd = new NativeAdManager(8, application, adIdGroup.getName(), admobId);
        }
        if (baseAd != null && ad != null) {
            baseAd.setAd(ad);
        }
        return baseAd;
    }

    public abstract int getType();

    public abstract void load(String adId);

    public abstract void destroyAd();

    public abstract boolean showAd(Activity activity);

    public void setAd(Object ad) {
    }

    /**
     * Duplicates are skipped by equals, and null can be stored once. A new listener gets one
     * replay of the current state. In STATE_INIT, STATE_CHECK_SHOW or STATE_RELEASED it gets
     * nothing.
     */
    public final void addListener(AdListenerCallback listener) {
        if (!this.callbacks.contains(listener)) {
            this.callbacks.add(listener);
            if (listener != null) {
                if (state == STATE_LOADED) {
                    listener.onLoadFinished(true);
                } else if (state == STATE_LOAD_ERROR) {
                    listener.onLoadFinished(false);
                } else if (state == STATE_SHOWING) {
                    listener.onAdShowing();
                } else if (state == STATE_OPENED) {
                    listener.onAdOpened();
                } else if (state == STATE_CLOSED) {
                    listener.onAdClosed();
                }
            }
        }
    }

    /**
     * Only the first result moves the state out of INIT or CHECK_SHOW. Later results still notify
     * the callbacks, but always with false; for example, a success arriving in STATE_LOADED
     * reports false.
     */
    public void onLoadResult(boolean loadSuccess) {
        lastLoadedTime = SystemClock.elapsedRealtime();
        boolean success = false;
        if (state < STATE_LOADED) {
            state = loadSuccess ? STATE_LOADED : STATE_LOAD_ERROR;
            success = loadSuccess;
        }
        for (AdListenerCallback callback : callbacks) {
            if (callback != null) callback.onLoadFinished(success);
        }
    }

    public void onReleased() {
        clearAndRelease();
    }

    /**
     * The RELEASED check makes this run only once. Callbacks are cleared before destroyAd.
     */
    public final void clearAndRelease() {
        if (state < STATE_RELEASED) {
            state = STATE_RELEASED;
            callbacks.clear();
            destroyAd();
        }
    }

    /**
     * LOADED expires after more than 3600000 ms and CHECK_SHOW after more than 60000 ms. INIT
     * never expires, and every other state counts as expired. Example: loaded at 1000000 ms and
     * checked at 4700000 ms gives 3700000, so it is expired.
     */
    public final boolean isExpired() {
        return state == STATE_LOADED ? (SystemClock.elapsedRealtime() - lastLoadedTime > 3600 * 1000) :
            state == STATE_CHECK_SHOW ? SystemClock.elapsedRealtime() - lastCheckedTime > 60 * 1000 :
                state != STATE_INIT;
    }

    /**
     * showAd runs only from LOADED. If a callback during showAd already raised the state to
     * SHOWING or beyond, the state is not lowered and onAdShowing is not sent.
     */
    public final void tryShow(Activity activity) {
        if (state == STATE_LOADED && showAd(activity)) {
            if (state >= STATE_SHOWING) return;
            state = STATE_SHOWING;
            for (AdListenerCallback callback : callbacks) {
                if (callback != null) callback.onAdShowing();
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "BaseAd{" +
            "mGroupName='" + groupName + '\'' +
            ", mAdmobId='" + admobId + '\'' +
            ", mState=" + state +
            ", mId=" + id + '}';
    }

}
