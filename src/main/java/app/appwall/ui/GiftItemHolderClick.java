/*
 * Row holder for GiftAdapter mode 0 that is also the row's click listener. A click hides the badge
 * at once and counts the click on the gift. It then queues background work on the IO executor and
 * tries to open the gift's market link, showing a toast if that fails.
 */
package app.appwall.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.appwall.GiftEntity;

import app.player.CompatUtils;
import app.convert.ui.DispatchRunnable2;
import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public final class GiftItemHolderClick implements View.OnClickListener {
    public final GiftAdapter adapter;
    public GiftEntity gift;
    public final ImageView iconView;
    public final View itemView;
    public final ImageView newBadgeView;
    public final TextView titleView;

    /**
     * Looks up the row's views once and registers itself as the click listener, so the adapter
     * only rebinds gift, title, badge and icon.
     */
    public GiftItemHolderClick(GiftAdapter giftAdapter, View view) {
        this.adapter = giftAdapter;
        this.itemView = view;
        this.iconView = (ImageView) view.findViewById(R.attr.iv_gift_icon);
        this.titleView = (TextView) view.findViewById(R.attr.tv_gift_title);
        this.newBadgeView = (ImageView) view.findViewById(R.attr.new_image);
        view.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Hidden at once; once clickCount is non-zero the adapter's visibility rule also hides it,
        // so it stays hidden when the row is rebound.
        this.newBadgeView.setVisibility(View.GONE);
        // Incremented on the UI thread before the background task is queued.
        this.gift.clickCount++;
        final GiftAdapter giftAdapter = this.adapter;
        final Activity activity = giftAdapter.activity;
        CompatUtils.getIoExecutor().execute(new DispatchRunnable2(this, 21));
        if (!AppUtils.openInMarket(giftAdapter.activity, this.gift.marketUrl)) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(giftAdapter.activity, R.string.gift_open_failed, 0).show();
        }
    }
}
