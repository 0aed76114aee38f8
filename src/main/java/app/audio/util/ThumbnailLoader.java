/*
 * Loads thumbnail frames for a media item. load queues a FrameLoadTask sized to a view, and frames
 * come back through deliver, which calls the callback only on the main thread. cancel stops
 * delivery and queues release of the shared retriever. The executor, main-thread handler and
 * MediaEditor live as long as the loader.
 */
package app.audio.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prisario.videoconvert.entity.MediaItem;

import app.media2.MediaEditor;
import app.player.CompatUtils;
import app.player.PlayerExecutor;
import app.util.DeferredAction;
import media.video.to.mp3.convert.R;

public final class ThumbnailLoader {
   public final PlayerExecutor executor = new PlayerExecutor();
   public final Handler mainHandler = new Handler(Looper.getMainLooper());
   public final MediaEditor frameHelper = new MediaEditor();
   /**
    * Cast to BitmapListener on delivery, so any value set here must implement it.
    */
   public Object callback;
   /**
    * Once true, no new tasks are queued, running tasks stop sampling, and main-thread delivery
    * drops bitmaps.
    */
   public boolean cancelled;

   /**
    * Off the main thread, the bitmap is wrapped in a DeferredAction and posted to the main
    * handler. The cancelled and callback checks run only on the main-thread path.
    */
   public static void deliver(ThumbnailLoader loader, int seq, MediaItem item, Bitmap bitmap) {
      if (CompatUtils.isMainThread()) {
         if (!loader.cancelled && loader.callback != null) {
            ((BitmapListener) loader.callback).onBitmapReady(bitmap);
         }
      } else {
         loader.mainHandler.post(new DeferredAction(loader, seq, item, bitmap));
      }
   }


   public void load(View container, MediaItem item) {
      // A width of 0 means the view has not been laid out yet. Otherwise the view's current width
      // and height become the target size.
      if (container.getWidth() != 0) {
         if (!this.cancelled) {
            this.executor.execute(new FrameLoadTask(this, item, container.getWidth(), container.getHeight()));
         }
      } else if (!"ready".equals(container.getTag(R.attr.selected_view))) {
         // Not laid out yet: retry once the view has a size
         container.post(new com.android.billingclient.api.t_2(this, container, item, 10, false));
      }

   }

   /**
    * The callback is cleared before the release task is queued, so frames arriving later on the
    * main thread are discarded.
    */
   public void cancel() {
      this.cancelled = true;
      this.callback = null;
      this.executor.execute(new ReleaseTask(this));
   }
}
