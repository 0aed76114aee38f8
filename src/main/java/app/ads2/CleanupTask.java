/*
 * Runnable whose type picks the work: 0 ends the ad reset timer, 1 does nothing, 2 empties the
 * RenderQueue, and 3 or any other value stops common rendering.
 */
package app.ads2;

import app.ads3.AdvertisementUtils;
import app.audio.util.MediaUtils;
import app.common.MediaPlayerController;
import render.task.RenderQueue;
import render.task.RenderTask;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CleanupTask implements Runnable {
   public final int type;

   public CleanupTask(int type) {
      this.type = type;
   }

   @Override
   public final void run() {
      switch (this.type) {
         case 0:
            AdManager.isTimerScheduled = false;
            AdvertisementUtils.setAdvRate(false);
            break;
         case 1:
            break;
         case 2:
            RenderQueue queue = RenderQueue.getInstance();
            // Under the queue lock, every pending task is dismissed and removed through the
            // iterator, which avoids a ConcurrentModificationException. The current task is then
            // cancelled and cleared.
            synchronized (queue.lock) {
               Iterator iterator = ((LinkedHashMap) queue.pending).entrySet().iterator();
               while (iterator.hasNext()) {
                  ((RenderTask) ((Map.Entry) iterator.next()).getValue()).dismiss();
                  iterator.remove();
               }
               RenderTask task = (RenderTask) queue.currentTask;
               if (task != null) {
                  task.cancel();
                  queue.currentTask = null;
               }
            }
            break;
         case 3:
            MediaUtils.stopCommonRender();
            break;
         default:
            MediaUtils.stopCommonRender();
      }
   }

   /**
    * The host is not stored; this constructor only yields the do-nothing type 1.
    */
   public CleanupTask(MediaPlayerController host) {
      this.type = 1;
   }
}
