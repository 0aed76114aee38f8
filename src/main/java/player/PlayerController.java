package player;

import android.os.Handler;

/**
 * Holds the handler that UpdateCheckTask's type 1 tells the check time to.
 */
public final class PlayerController {
    public Handler handler;

    public static Handler getHandler(PlayerController controller) {
        return controller.handler;
    }
}
