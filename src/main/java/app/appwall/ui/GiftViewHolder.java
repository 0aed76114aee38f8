/*
 * Holder for GiftAdapter rows in non-zero modes, whose fields the adapter fills in. A click hides
 * the badge and passes the bound gift to GiftRegistry.openGift.
 */
package app.appwall.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import config.props.GiftRegistry;

public final class GiftViewHolder implements View.OnClickListener {
    public View itemView;
    public GiftEntity gift;
    public ImageView iconView;
    public TextView titleView;
    public ImageView newBadgeView;

    public GiftViewHolder() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only the badge view changes here; the registry handles the gift itself.
        this.newBadgeView.setVisibility(View.GONE);
        GiftRegistry.getInstance().openGift(this.gift);
    }
}
