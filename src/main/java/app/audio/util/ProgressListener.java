/*
 * Callback for a task's progress as a percentage and for its completion.
 */
package app.audio.util;

public interface ProgressListener {
   void onProgress(int percent);

   void onFinished();
}
