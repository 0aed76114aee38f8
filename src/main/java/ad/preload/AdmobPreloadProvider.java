/*
 * Serves Google Mobile Ads preloaded app-open, interstitial and rewarded ads by ad id, keeping a
 * GroupState per group name that mirrors how many ads each preloader holds. acquire resolves the
 * id to a group, polls one ad through pollAvailable and wraps it in a BaseAd, asking startPreload
 * to refill when the count reaches zero, while refresh only asks startPreload. startPreload starts
 * the SDK preloader with an AdLoadCallback, which then updates the same GroupState as ads arrive
 * or run out.
 */
package ad.preload;

import com.google.android.gms.ads.appopen.AppOpenAdPreloader;
import com.google.android.gms.ads.interstitial.InterstitialAdPreloader;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAdPreloader;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import ads.BaseAd;

import app.ads2.AdManager;

import common.KeyHandler;

import java.util.HashMap;

public final class AdmobPreloadProvider extends KeyHandler {
    /**
     * Maps group name to GroupState; stateFor creates entries on first lookup, and nothing here
     * removes them.
     */
    public final HashMap states = new HashMap<>();

    public AdmobPreloadProvider() {
        super(1);
    }

    @Override
    public final BaseAd acquire(String adId) {
        AdmobIdGroup group = RequestBuilder.getGroup(adId);
        if (group == null) {
            // An unknown ad id yields null without touching any state.
            return null;
        } else {
            Object ad = this.pollAvailable(group);

            if (ad == null) {
                return null;
            } else {
                GroupState groupState = this.stateFor(group.getName());
                // available now holds the count left after this poll, so 1 before the poll gives 0
                // here and leads to a refill request.
                if (groupState.available <= 0) {
                    this.startPreload(group, false);
                }

                return BaseAd.create(KeyHandler.getAppContext(), group, ad);
            }
        }
    }

    @Override
    public final void refresh(String adId) {
        AdmobIdGroup group = RequestBuilder.getGroup(adId);
        if (group != null) {
            this.startPreload(group, false);
        }
    }

    public final GroupState stateFor(String name) {
        HashMap states = this.states;
        GroupState state = (GroupState) states.get(name);
        // The first lookup for a name creates a zeroed state (not loading, nothing available,
        // retry time 0), so callers never get null.
        if (state == null) {
            state = new GroupState();
            states.put(name, state);
        }
        return state;
    }

    public final Object pollAvailable(AdmobIdGroup group) {
        Object ad = null;
        GroupState state = this.stateFor(group.getName());
        int remaining = 0;

        // Type 6 uses the app-open preloader, 2 the interstitial one and 5 the rewarded one; any
        // other type polls nothing and records 0 available.
        if (group.getType() == 6) {
            remaining = AppOpenAdPreloader.getNumAdsAvailable(group.getId());
            if (remaining > 0) {
                ad = AppOpenAdPreloader.pollAd(group.getId());
                --remaining;
            }
        } else if (group.getType() == 2) {
            remaining = InterstitialAdPreloader.getNumAdsAvailable(group.getId());
            if (remaining > 0) {
                ad = InterstitialAdPreloader.pollAd(group.getId());
                --remaining;
            }
        } else if (group.getType() == 5) {
            remaining = RewardedAdPreloader.getNumAdsAvailable(group.getId());
            if (remaining > 0) {
                ad = RewardedAdPreloader.pollAd(group.getId());
                --remaining;
            }
        }

        // The SDK count minus the polled ad overwrites whatever the callbacks had counted,
        // resyncing the state with the preloader.
        state.available = remaining;
        state.retryAt = System.currentTimeMillis() + 300000L;

        return ad;
    }

    public final void startPreload(AdmobIdGroup group, boolean force) {
        GroupState state = this.stateFor(group.getName());
        // Skip while a started preloader is empty and its retry time has not come yet
        if (!state.loading || force || state.available != 0 || state.retryAt <= System.currentTimeMillis()) {
            if (group.getType() == 6) {
                // A preloader already started for this group is destroyed first so the new start
                // replaces it.
                if (state.loading) {
                    AppOpenAdPreloader.destroy(group.getId());
                }

                String adUnitId = group.getId();
                // App-open and interstitial keep a buffer of two ads, while rewarded below keeps
                // one.
                PreloadConfiguration config = (new PreloadConfiguration.Builder(group.getId())).setAdRequest(AdManager.createAdRequest()).setBufferSize(2).build();
                AppOpenAdPreloader.start(adUnitId, config, new AdLoadCallback(this, group));
            } else if (group.getType() == 2) {
                if (state.loading) {
                    InterstitialAdPreloader.destroy(group.getId());
                }

                String adUnitId = group.getId();
                PreloadConfiguration config = (new PreloadConfiguration.Builder(group.getId())).setAdRequest(AdManager.createAdRequest()).setBufferSize(2).build();
                InterstitialAdPreloader.start(adUnitId, config, new AdLoadCallback(this, group));
            } else {
                if (group.getType() != 5) {
                    // Unsupported types return before the state is marked as loading.
                    return;
                }

                if (state.loading) {
                    RewardedAdPreloader.destroy(group.getId());
                }

                String adUnitId = group.getId();
                PreloadConfiguration config = (new PreloadConfiguration.Builder(group.getId())).setAdRequest(AdManager.createAdRequest()).setBufferSize(1).build();
                RewardedAdPreloader.start(adUnitId, config, new AdLoadCallback(this, group));
            }

            // The count stays 0 until AdLoadCallback reports preloaded ads, and the retry time
            // moves 300000 ms ahead.
            state.loading = true;
            state.available = 0;
            state.retryAt = System.currentTimeMillis() + 300000L;
        }
    }
}
