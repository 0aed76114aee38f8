package drawable;

import android.graphics.drawable.Drawable;

/**
 * A drawable with an active look; TaskRunnable kind 19 switches it on and redraws it.
 */
public abstract class StateDrawable extends Drawable {
    public boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }
}
