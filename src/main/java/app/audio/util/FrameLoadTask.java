/*
 * Background task that samples ten evenly spaced frames from a video and passes each to its
 * ThumbnailLoader for delivery. It reads size, duration and rotation through the loader's shared
 * MediaEditor, scales frames to the requested height, and stops early once the loader is
 * cancelled. When the metadata or the requested size has a zero, it delivers a single null bitmap
 * instead.
 */
package app.audio.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.prisario.videoconvert.entity.MediaItem;

import app.media2.MediaEditor;
import app.player.PriorityTask;

public final class FrameLoadTask extends PriorityTask {
   public final MediaItem item;
   public final int width;
   public final int height;
   public final ThumbnailLoader owner3;

   public FrameLoadTask(ThumbnailLoader owner3, MediaItem item, int width, int height) {
      super(9, null);
      this.owner3 = owner3;
      this.item = item;
      this.width = width;
      this.height = height;
   }

   @Override
   public void afterRun() {
      // Checked before any work, so a loader cancelled while this task was queued gets nothing
      // from it.
      if (!this.owner3.cancelled) {
         int[] metadata = this.owner3.frameHelper.extractMetadataValues(this.item);
         int actualWidth = metadata[0];
         int actualHeight = metadata[1];
         int videoDuration = metadata[2];
         // Falls back to the item's own duration when the metadata reports zero.
         if (videoDuration == 0) videoDuration = this.item.duration;

         // Degrees become quarter turns, and an odd count (90 or 270) swaps the sides. For
         // example, 1920x1080 at 90 degrees becomes 1080x1920.
         int rotation = metadata[3] / 90;
         if (rotation % 2 != 0) {
            int temp = actualWidth;
            actualWidth = actualHeight;
            actualHeight = temp;
         }

         if (actualWidth != 0 && actualHeight != 0 && this.width != 0 && this.height != 0 && videoDuration != 0) {
            // Keeps the aspect ratio at the requested height. For example, height 200 for a
            // 1080x1920 frame gives 200/1920*1080 = 112.
            int outputWidth = (int) (this.height / (float) actualHeight * actualWidth);

            for (int i = 0; i < 10 && !this.owner3.cancelled; i++) {
               // Samples at 10%, 20% up to 100% of the duration. For a 50000 ms video that is 5000
               // ms, 10000 ms, and so on up to 50000 ms.
               float fraction = (i + 1) / 10.0F;
               int frameTimeMs = (int) (fraction * videoDuration);
               MediaEditor editor = this.owner3.frameHelper;
               Bitmap frame = null;
               // Holding the editor's lock serializes retriever use with other code locking the
               // same MediaEditor.
               synchronized (editor.lock) {
                  MediaMetadataRetriever retriever = editor.getRetriever(this.item);
                  if (retriever != null) {
                     // The retriever expects the position in microseconds
                     try {
                        // Scaled extraction needs API 27, so older releases get a full-size frame.
                        if (Build.VERSION.SDK_INT < 27) {
                           frame = retriever.getFrameAtTime(frameTimeMs * 1000L + 1L,
                                   MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        } else {
                           frame = retriever.getScaledFrameAtTime(
                                   frameTimeMs * 1000L + 1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, outputWidth, this.height);
                        }
                     } catch (Exception e) {
                     } catch (OutOfMemoryError e) {
                     }
                  }
               }
               // Delivered even when null, so the listener gets one callback per sample. The
               // task's priority field is passed as the sequence value.
               ThumbnailLoader.deliver(this.owner3, this.priority, this.item, frame);
            }
         } else {
            ThumbnailLoader.deliver(this.owner3, this.priority, this.item, null);
         }
      }
   }
}
