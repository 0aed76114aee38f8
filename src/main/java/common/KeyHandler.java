package common;

import android.app.Application;

import ads.BaseAd;

import app.ads.AdvManager;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Base of the ad providers that AdvManager's loader registry (androidx.appcompat.widget.n2_2)
 * chooses between: PreloadManager (the app's own queue of loaded ads) and AdmobPreloadProvider
 * (the Mobile Ads preloaders). A provider hands out a ready ad for a group name and keeps the
 * callbacks that wait for the group's next ad.
 */
public abstract class KeyHandler {
    public final int kind;
    public final HashMap<String, LinkedList> callbacks = new HashMap<>();

    public KeyHandler(int kind) {
        this.kind = kind;
    }

    /** A ready ad for the group (or ad unit id), or null; either way a new load may start. */
    public abstract BaseAd acquire(String adId);

    /** Starts a new load for the group unless a usable one is on hand. */
    public abstract void refresh(String adId);

    public static Application getAppContext() {
        return AdvManager.getInstance().application;
    }

    public final BaseAd getAd(String name) {
        return acquire(name);
    }

    /** The callbacks waiting for the group's next loaded ad, oldest first. */
    public final LinkedList getCallbacks(String groupName) {
        LinkedList list = callbacks.get(groupName);
        if (list == null) {
            list = new LinkedList();
            callbacks.put(groupName, list);
        }
        return list;
    }
}
