/*
 * Reports a list of gifts through Dispatcher on a worker thread, tagged by the placement that
 * produced it.
 */
package appwall.gift;

import app.support.ActivityRef;

import java.util.ArrayList;

import app.gift.Dispatcher;

public final class GiftReportTask implements Runnable {
    public final int mode;
    public final ArrayList gifts;

    public GiftReportTask(int type, ArrayList list) {
        this.mode = type;
        this.gifts = list;
    }

    @Override
    public final void run() {
        // Mode 0 reports under "rate"; any other mode reports under "sidebar", both with the code
        // 9.
        if (this.mode != 0) {
            Dispatcher.getApps().report(this.gifts, new ActivityRef("sidebar", 9));
        } else {
            Dispatcher.getApps().report(this.gifts, new ActivityRef("rate", 9));
        }
    }
}
