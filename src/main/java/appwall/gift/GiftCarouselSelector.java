/*
 * Picks one gift at a time for a carousel, moving round-robin through a filtered list and keeping
 * the current pick while it stays valid. select reads the carousel show count, start index and
 * limit from AdvertisementUtils and passes them to filterGifts, which builds the candidate list
 * and may clear current as a side effect. The result is wrapped in a GiftSelection that tells
 * callers whether the pick changed.
 */
package appwall.gift;

import app.ads3.AdvertisementUtils;

import app.player.CompatUtils;

import app.util.AppUtils;

import com.android.billingclient.api.f_2;
import com.prisario.appwall.GiftEntity;

import app.appwall.GiftFilter;

import java.util.ArrayList;
import java.util.Iterator;

public final class GiftCarouselSelector extends CompatUtils {
    /**
     * When true, any gift that is not installed passes, skipping GiftFilter.
     */
    public final boolean allowAll;
    /**
     * Last gift returned; select reads it to find the next one and filterGifts may reset it to
     * null.
     */
    public GiftEntity current;
    public boolean pendingFirst;
    /**
     * Set when the start gift is selectable but not yet available; once it becomes available,
     * current is cleared so the next pick starts at the start gift.
     */
    public boolean resetPending;
    /**
     * When non-null, lifts the size limit and trims the list by a pattern with optional '%' at
     * either end.
     */
    public final String filterText;

    public GiftCarouselSelector(String filter, boolean allowAll) {
        super(0);
        this.filterText = filter;
        this.allowAll = allowAll;
    }

    @Override
    public final Object select(ArrayList gifts) {
        GiftEntity selected;
        boolean changed;
        // The current gift is kept, with changed false, only while it is still selectable and
        // still present in the incoming list.
        if (!this.pendingFirst && this.current != null && this.isSelectable(this.current) && gifts.contains(this.current)) {
            changed = false;
            selected = this.current;
        } else {
            selected = null;
            // A show count of zero leaves selected null, which counts as a change if a gift was
            // showing.
            if (AdvertisementUtils.getShowCount("carousel") != 0) {
                ArrayList filtered = this.filterGifts(gifts, AdvertisementUtils.getStartIndex("carousel"), AdvertisementUtils.getShowLimit("carousel"));
                if (!filtered.isEmpty()) {
                    // Steps to the entry after current, wrapping round: with three entries and
                    // current at position 2, (2 + 1) % 3 gives 0; if current is absent, indexOf
                    // gives -1 and the pick is position 0.
                    selected = (GiftEntity) filtered.get(this.current != null ? (filtered.indexOf(this.current) + 1) % filtered.size() : 0);
                }
            }

            // Compared through AppUtils.equalsSafe, so null on either side does not throw.
            changed = !AppUtils.equalsSafe(selected, this.current);
            this.current = selected;
        }

        return new GiftSelection(selected, changed);
    }

    @Override
    public final ArrayList filterGifts(ArrayList gifts, int startIndex, int limit) {
        // A filter text or a negative limit both raise the limit to 1000.
        if (this.filterText != null || limit < 0) {
            limit = 1000;
        }

        ArrayList filtered = new ArrayList();
        // The gift at startIndex goes first when the index is in range, so it leads the rotation.
        if (startIndex < gifts.size() && startIndex >= 0) {
            GiftEntity startGift = (GiftEntity) gifts.get(startIndex);
            if (this.isSelectable(startGift)) {
                if (startGift.available) {
                    filtered.add(startGift);
                    if (this.resetPending) {
                        this.resetPending = false;
                        this.current = null;
                    }
                } else {
                    this.resetPending = true;
                }
            }
        }

        Iterator iterator = gifts.iterator();

        while (iterator.hasNext()) {
            GiftEntity gift = (GiftEntity) iterator.next();
            // Skips the gift whose index field equals startIndex, since that gift was handled
            // above.
            if (gift.index != startIndex && this.isSelectable(gift) && gift.available) {
                filtered.add(gift);
                // Returns at once when the limit is met, so the pattern step below then does not
                // run; with a limit of 2 and an available start gift, one more gift is added
                // before returning.
                if (filtered.size() >= limit) {
                    return filtered;
                }
            }
        }

        if (this.filterText != null && !filtered.isEmpty()) {
            // A leading or trailing '%' in the filter text marks a wildcard side
            f_2 rule = new f_2();
            boolean contains = this.filterText.startsWith("%");
            boolean match = this.filterText.endsWith("%");
            // For example "%abc%" gives code 3 with text "abc", "%abc" gives 2, "abc%" gives 1 and
            // "abc" gives 0.
            if (contains && match) {
                rule.b = 3;
                rule.a = this.filterText.substring(1, this.filterText.length() - 1);
            } else if (contains) {
                rule.b = 2;
                rule.a = this.filterText.substring(1);
            } else if (match) {
                rule.b = 1;
                rule.a = this.filterText.substring(0, this.filterText.length() - 1);
            } else {
                rule.b = 0;
                rule.a = this.filterText;
            }

            // The rule and the list are passed to AppUtils.removeMatching, which works on the list
            // in place.
            AppUtils.removeMatching(filtered, rule);
        }

        return filtered;
    }

    /**
     * Installed gifts are never selectable.
     */
    public final boolean isSelectable(GiftEntity gift) {
        return !gift.installed && (this.allowAll || GiftFilter.accept(gift));
    }
}
