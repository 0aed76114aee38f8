/*
 * Pairs the chosen gift, possibly null, with whether it differs from the previous pick.
 */
package appwall.gift;

import com.prisario.appwall.GiftEntity;

public final class GiftSelection {
    public final GiftEntity gift;
    public final boolean changed;

    public GiftSelection(GiftEntity giftEntity, boolean changed) {
        this.gift = giftEntity;
        this.changed = changed;
    }
}
