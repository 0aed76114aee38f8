package app.player;

import android.os.SystemClock;

import androidx.recyclerview.widget.y_2;
import androidx.transition.v_2;

import app.media3.AppHelper;

/**
 * Posts the callback once, after the delay, on the host's view. It can be paused and resumed, and
 * the remaining time is kept.
 */
public final class DelayedAction {

  public final v_2 host; // Holds the view the Runnable is posted on.
  public final long delay;
  public final AppHelper handler;
  public final y_2 postTask; // The Runnable posted on the host's view.

  public boolean scheduled = false; // If the action is scheduled at least once.
  public boolean finished = false; // Set when the action is paused.
  public long scheduledTime = 0;
  public long remainingDelay = -1; // Time left when paused, -1 when none is stored.

  public int counter = 0;

  /**
   * @param host Holder of the view on which the Runnable is posted.
   * @param delay The number of milliseconds before the delayed action is executed.
   * @param callback A Runnable running the callback to be executed after the delay.
   */
  public DelayedAction(v_2 host, long delay, AppHelper handler, Runnable callback) {
    this.host = host;
    this.delay = delay;
    this.handler = handler;
    this.postTask = new y_2(25, this, callback);
  }

  public final void pause() {
    if (scheduled && !finished) {
      if (scheduledTime > 0) {
        long currentTime = SystemClock.uptimeMillis();
        // Measured on the uptime clock and clamped at zero, so an overdue action runs immediately
        // on resume.
        remainingDelay = Math.max(scheduledTime - currentTime, 0);
        host.a.removeCallbacks(postTask);
      } else {
        remainingDelay = 0;
      }
      finished = true;
    }
  }

  /**
   * The first call posts with the full delay. A call after pause posts the stored remainder: a
   * 5000 ms delay paused after 2000 ms resumes with 3000. While the action is running this does
   * nothing.
   */
  public final void resume() {
    if (!scheduled || finished) {
      long delay = 0;
      if (scheduled) {
        if (remainingDelay >= 0) {
          delay = remainingDelay;
          // Cleared so a stale remainder is not reused.
          remainingDelay = -1;
        }
        scheduledTime = SystemClock.uptimeMillis() + delay;
        finished = false;
        host.a.postDelayed(postTask, delay);
      } else {
        scheduled = true;
        finished = false;
        scheduledTime = SystemClock.uptimeMillis() + this.delay;
        host.a.postDelayed(postTask, this.delay);
      }
    }
  }
}
