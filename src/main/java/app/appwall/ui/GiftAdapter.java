/*
 * Grid adapter for gift entries with two modes. Mode 0 binds through GiftItemHolderClick, which
 * opens the market link itself. Any other mode binds through GiftViewHolder, which passes the
 * click to GiftRegistry. Both modes inflate the same item layout, reuse recycled views through the
 * view tag and load the icon through AppWallUtils. The owning fragment replaces items and calls
 * notifyDataSetChanged; items may be null until then.
 */
package app.appwall.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import app.appwall.GiftFilter;
import app.appwall.AppWallUtils;
import app.util.AppUtils;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public final class GiftAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and read by the holders when they open links and show toasts.
     */
    public final Activity activity;
    /**
     * Raw list of GiftEntity objects that the fragments replace wholesale; it may be null before
     * the first load.
     */
    public ArrayList items;
    /**
     * 0 selects the click-holder binding and the inline null check in getCount; any other value
     * selects GiftViewHolder binding with badge flags from GiftFilter.
     */
    public final int mode;

    public GiftAdapter(Activity activity, int i5) {
        this.mode = i5;
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // Mode 0 returns 0 for a null list; other modes delegate the count to AppUtils.sizeOf.
        switch (this.mode) {
            case 0:
                ArrayList arrayList = this.items;
                if (arrayList == null) {
                    return 0;
                }
                return arrayList.size();
            default:
                return AppUtils.sizeOf(this.items);
        }
    }

    @Override
    public final Object getItem(int i5) {
        switch (this.mode) {
            case 0:
            default:
                // Throws if the position is outside the list; callers ask only for positions below
                // getCount.
                return (GiftEntity) this.items.get(i5);
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final long getItemId(int i5) {
        switch (this.mode) {
            case 0:
                // The position doubles as the id, so ids do not stay with a gift across reloads.
                return i5;
            default:
                return i5;
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final View getView(int i5, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0:
                GiftItemHolderClick giftItemHolderClick;
                // A recycled view already carries its holder in the tag, so view lookups and the
                // click listener are set up only once per inflated view.
                if (view == null) {
                    view = this.activity.getLayoutInflater().inflate(R.layout.gift_list_view_item, (ViewGroup) null);
                    giftItemHolderClick = new GiftItemHolderClick(this, view);
                    view.setTag(giftItemHolderClick);
                } else {
                    giftItemHolderClick = (GiftItemHolderClick) view.getTag();
                }
                GiftEntity giftEntity = (GiftEntity) this.items.get(i5);
                // The holder is rebound on every call, so a click on a recycled view acts on the
                // gift it now shows.
                giftItemHolderClick.gift = giftEntity;
                giftItemHolderClick.titleView.setText(giftEntity.title);
                // Index 0 to 2 gets the new image and any other index the hot image. For example,
                // index 7 shows hot, while index 4 gets hot but is hidden by the next line.
                giftItemHolderClick.newBadgeView.setImageResource(giftEntity.index <= 2 ? R.drawable.appwall_new_2 : R.drawable.appwall_hot_2);
                // The badge shows only for unclicked, visible gifts at positions 0-2 or 6-8
                giftItemHolderClick.newBadgeView.setVisibility((giftEntity.clickCount != 0 || giftEntity.installed) ? View.GONE : ((giftEntity.index < 0 || giftEntity.index > 2) && (giftEntity.index < 6 || giftEntity.index > 8)) ? View.GONE : View.VISIBLE);
                AppWallUtils.loadImageWithDefault(giftItemHolderClick.iconView, giftEntity.iconUrl);
                return giftItemHolderClick.itemView;
            default:
                GiftViewHolder giftViewHolder;
                if (view == null) {
                    View viewInflate = this.activity.getLayoutInflater().inflate(R.layout.gift_list_view_item, (ViewGroup) null);
                    GiftViewHolder giftViewHolder2 = new GiftViewHolder();
                    giftViewHolder2.itemView = viewInflate;
                    // Mode 1 wires its holder inline instead of through a constructor; the holder
                    // itself becomes the row's click listener.
                    giftViewHolder2.iconView = (ImageView) viewInflate.findViewById(R.attr.iv_gift_icon);
                    giftViewHolder2.titleView = (TextView) viewInflate.findViewById(R.attr.tv_gift_title);
                    giftViewHolder2.newBadgeView = (ImageView) viewInflate.findViewById(R.attr.new_image);
                    viewInflate.setOnClickListener(giftViewHolder2);
                    viewInflate.setTag(giftViewHolder2);
                    view = viewInflate;
                    giftViewHolder = giftViewHolder2;
                } else {
                    giftViewHolder = (GiftViewHolder) view.getTag();
                }
                GiftEntity giftEntity2 = (GiftEntity) this.items.get(i5);
                giftViewHolder.gift = giftEntity2;
                giftViewHolder.titleView.setText(giftEntity2.title);
                // GiftFilter decides the badge: the first flag shows the new image, otherwise the
                // second shows the hot image, and with neither the badge is set to GONE. Setting
                // GONE explicitly clears a badge left on a recycled view.
                boolean[] zArrC = GiftFilter.getBadgeFlags(giftEntity2);
                if (zArrC[0]) {
                    giftViewHolder.newBadgeView.setImageResource(R.drawable.appwall_new_2);
                    giftViewHolder.newBadgeView.setVisibility(View.VISIBLE);
                } else if (zArrC[1]) {
                    giftViewHolder.newBadgeView.setImageResource(R.drawable.appwall_hot_2);
                    giftViewHolder.newBadgeView.setVisibility(View.VISIBLE);
                } else {
                    giftViewHolder.newBadgeView.setVisibility(View.GONE);
                }
                AppWallUtils.loadImageWithDefault(giftViewHolder.iconView, giftEntity2.iconUrl);
                // Returns the recycled or new view; mode 0 returns the holder's itemView, which is
                // the same object.
                return view;
        }
    }
}
