package app.support;

import android.app.Activity;
import android.content.ContentValues;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.prisario.appwall.GiftEntity;

import java.util.HashMap;

import android.support.v4.media.session.g_2;
import app.dispatch.SwitchRunnable;
import app.util.GiftCallback;
import scrollbar.ScrollContentOptimizer;

/**
 * A small helper that acts for one object, by kind:
 * 1 holds the feedback screen for its attachment rows; 3 holds a billing query's product list (b);
 * 4 receives the reward of a rewarded ad; 6 holds the banner sizes by placement; 8 is the fast
 * scroll optimizer of the video list (activity); 9 counts app-wall gifts shown under its tag
 * ("rate" or "sidebar").
 */
public final class ActivityRef<T> implements GiftCallback, OnUserEarnedRewardListener, ScrollContentOptimizer {

    public final int kind;
    public T activity;
    public String tag;
    public Object b;
    public final HashMap bannerSizes = new HashMap();

    public ActivityRef(int kind) {
        this.kind = kind;
    }

    public ActivityRef(T activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public ActivityRef(String tag, int kind) {
        this.tag = tag;
        this.kind = kind;
    }

    // kind 9: a gift was shown under tag

    @Override
    public void onClick(GiftEntity gift) {
        if ("rate".equals(tag)) {
            gift.rateShowCount++;
        } else {
            gift.displayCount++;
        }
    }

    @Override
    public void fillValues(ContentValues values, GiftEntity gift) {
        if ("rate".equals(tag)) {
            values.put("preference_rate_show_" + gift.packageName, gift.rateShowCount);
        } else {
            values.put("preference_display_count_" + gift.packageName, gift.displayCount);
        }
    }

    @Override
    public String[] getTags(GiftEntity gift) {
        return new String[]{gift.packageName};
    }

    // kind 4: the rewarded ad grants nothing the app keeps

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
    }

    // kind 8: image loads held back during a fast scroll go on again, and the rows on screen are
    // bound once more

    public void onFastScrollEnd(RecyclerView view) {
        Activity host = (Activity) activity;
        if (g_2.a) {
            g_2.a = false;
            if (!g_2.p(host)) {
                Glide.with(host).resumeRequests();
            }
        }
        view.post(new SwitchRunnable(14, this, view));
    }
}
