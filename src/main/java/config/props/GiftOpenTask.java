/*
 * Forwards one gift to Dispatcher.getApps().dispatch when run; GiftRegistry.openGift queues it
 * with mode 0 on the io executor right after raising the gift's openCount.
 */
package config.props;

import com.prisario.appwall.GiftEntity;

import app.media3.AppHelper;
import app.support.ActivityRef;
import app.gift.Dispatcher;

/**
 * Passes a gift to the gift database (Dispatcher). Mode 0 uses an AppHelper(19) callback; any
 * other mode uses ActivityRef("rate", 9).
 */
public final class GiftOpenTask implements Runnable {
    public final int mode;
    public final GiftEntity gift;

    public GiftOpenTask(GiftEntity entity, int mode){
        this.mode = mode;
        this.gift = entity;
    }

    @Override
    public void run() {
        // Only 0 takes the AppHelper branch; every other value, negatives included, falls to the
        // default.
        switch (mode) {
            case 0 -> {
                Dispatcher appWallManager = Dispatcher.getApps();
                AppHelper callback = new AppHelper(19);
                appWallManager.dispatch(gift, callback);
            }
            default -> {
                Dispatcher appWallManager = Dispatcher.getApps();
                ActivityRef callback = new ActivityRef("rate", 9);
                appWallManager.dispatch(gift, callback);
            }
        }
    }
}
