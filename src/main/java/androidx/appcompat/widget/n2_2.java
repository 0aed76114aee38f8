package androidx.appcompat.widget;

import ad.preload.PreloadCallback;
import ad.preload.PreloadTask;

import ads.BaseAd;

import app.ads.AdvManager;
import app.ads2.AdManager;
import app.util.MultiRoleHolder;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import common.KeyHandler;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * App code under a shrunk name: AdvManager's ad loader registry. c holds the PreloadManager and d
 * the AdmobPreloadProvider; a group whose type the Mobile Ads preloaders serve (interstitial,
 * rewarded, app open) goes to d, every other group to c. A preload asked for before ads may be
 * requested (Mobile Ads ready and the loaders switched on) waits in a, with its clear flag in b.
 */
public final class n2_2 {
    public boolean a;
    public boolean b;
    public Object c;
    public Object d;
    public boolean active;

    public final KeyHandler a(String name) {
        AdmobIdGroup group = RequestBuilder.getGroup(name);
        if (group != null && (group.getType() == 2 || group.getType() == 5 || group.getType() == 6)) {
            return (KeyHandler) d;
        }
        return (KeyHandler) c;
    }

    /** Starts the next load for the group. */
    public final void c(String name) {
        if (AdManager.isRequesting) {
            a(name).refresh(name);
        }
    }

    /**
     * Hands the group's next ad to callback: at once when one is ready, else when the provider's
     * load finishes.
     */
    public final void b(String name, String label, int width, PreloadCallback callback) {
        if (!AdManager.isRequesting || !RequestBuilder.isAllowed(-1, name, label)) {
            return;
        }
        KeyHandler provider = a(name);
        BaseAd ad = provider.getAd(name);
        if (ad != null) {
            callback.onLoaded(ad);
            return;
        }
        LinkedList waiting = provider.getCallbacks(name);
        waiting.remove(callback);
        waiting.add(callback);
    }

    /** Preloads the configured groups; clear drops what the queue holds first. */
    public final void d(boolean clear) {
        if (!active || !AdManager.isRequesting) {
            a = true;
            b = b || clear;
            return;
        }
        ArrayList groups = new ArrayList();
        for (Object name : AdvManager.getInstance().getAdvConfigure().interstitialSettings.items) {
            AdmobIdGroup group = RequestBuilder.getGroup((String) name);
            if (group != null) {
                groups.add(group);
            }
        }
        MultiRoleHolder.getInstance().postToMainThread(new PreloadTask(this, groups, clear));
    }

    /** Switches loading on or off; switching on runs a preload that waited. */
    public final void setActive(boolean active) {
        this.active = active;
        if (active && a && AdManager.isRequesting) {
            boolean clear = b;
            a = false;
            b = false;
            d(clear);
        }
    }
}
