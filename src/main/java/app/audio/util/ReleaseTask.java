/*
 * Executor task created with priority 1 and queued by ThumbnailLoader.cancel. It releases the
 * retriever held by the loader's shared MediaEditor.
 */
package app.audio.util;

import app.player.PriorityTask;

public final class ReleaseTask extends PriorityTask {
   public final ThumbnailLoader owner2;

   public ReleaseTask(ThumbnailLoader owner2) {
      super(1, null);
      this.owner2 = owner2;
   }

   @Override
   public void afterRun() {
      this.owner2.frameHelper.releaseRetriever();
   }
}
