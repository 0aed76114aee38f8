/*
 * Picks a gift for either the sidebar (mode non-zero) or the rate placement (mode 0), using
 * per-gift show counters that cycle. Both paths filter the incoming list with the placement's
 * start index and limit, then take the first gift whose counter is still inside its cycle. When
 * every counter has used up its cycle, all are reset, the first gift is taken and a GiftReportTask
 * is queued on the IO executor. The result is null when the placement's show count is zero or
 * nothing passes the filter; the rate path also returns null when RequestBuilder reports it
 * disabled or no network is connected.
 */
package appwall.gift;

import android.app.Application;

import app.ads3.AdvertisementUtils;

import app.player.CompatUtils;

import app.util.ActivityTracker;
import app.util.AppUtils;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;

import config.props.GiftOpenTask;

import java.util.ArrayList;
import java.util.Iterator;

public final class GiftRotationPicker extends CompatUtils {
    /**
     * Non-zero selects the sidebar path, zero the rate path.
     */
    public final int mode;

    public GiftRotationPicker(int mode) {
        super(0);
        this.mode = mode;
    }

    // Picks the first gift still inside its show cycle; when none is left, all counters start over
    @Override
    public final Object select(ArrayList gifts) {
        GiftEntity entity = null;
        if (mode != 0) {
            int showCount = AdvertisementUtils.getShowCount("sidebar");
            if (showCount != 0) {
                ArrayList filtered = this.filterGifts(gifts, AdvertisementUtils.getStartIndex("sidebar"), AdvertisementUtils.getShowLimit("sidebar"));
                if (!filtered.isEmpty()) {

                    Iterator iterator = filtered.iterator();

                    while (iterator.hasNext()) {
                        GiftEntity gift = (GiftEntity) iterator.next();
                        // With a show count of 2, counters 0 and 1 pass, 2 fails and 3 passes
                        // again, since the test is count % 3 < 2; this path does not raise the
                        // counter.
                        if (gift.displayCount % (showCount + 1) < showCount) {
                            entity = gift;
                            break;
                        }
                    }

                    if (entity == null) {
                        Iterator resetIterator = filtered.iterator();

                        while (resetIterator.hasNext()) {
                            GiftEntity gift = (GiftEntity) resetIterator.next();
                            gift.displayCount = 0;
                        }

                        entity = (GiftEntity) filtered.get(0);
                        // Mode 1 makes the task report under "sidebar".
                        CompatUtils.getIoExecutor().execute(new GiftReportTask(1, filtered));
                    }
                }
            }
        } else if (RequestBuilder.isEnabled(0, (String) null)) {
            int showCount = AdvertisementUtils.getShowCount("rate");
            if (showCount != 0) {
                Application application = ActivityTracker.getInstance().getApplication();
                if (application != null && AppUtils.isNetworkConnected(application)) {
                    ArrayList filtered = this.filterGifts(gifts, AdvertisementUtils.getStartIndex("rate"), AdvertisementUtils.getShowLimit("rate"));
                    if (!filtered.isEmpty()) {

                        Iterator iterator = filtered.iterator();

                        // This loop runs once through the list: it breaks on the first match, and
                        // once the iterator is exhausted it falls to the reset below and breaks.
                        while (true) {
                            if (iterator.hasNext()) {
                                GiftEntity gift = (GiftEntity) iterator.next();
                                if (gift.rateShowCount % (showCount + 1) < showCount) {
                                    entity = gift;
                                    // The counter is raised at once and a GiftOpenTask is queued
                                    // with the gift, so the next call sees this showing.
                                    gift.rateShowCount += 1;
                                    CompatUtils.getIoExecutor().execute(new GiftOpenTask(gift, 1));
                                    break;
                                }

                                continue;
                            }

                            Iterator resetIterator = filtered.iterator();

                            while (resetIterator.hasNext()) {
                                GiftEntity gift = (GiftEntity) resetIterator.next();
                                gift.rateShowCount = 0;
                            }

                            entity = (GiftEntity) filtered.get(0);
                            // Set to 1 rather than 0 so this showing counts toward the fresh
                            // cycle.
                            entity.rateShowCount = 1;
                            // Mode 0 makes the task report under "rate".
                            CompatUtils.getIoExecutor().execute(new GiftReportTask(0, filtered));
                            break;
                        }
                    }
                }
            }
        }

        return entity;
    }
}
