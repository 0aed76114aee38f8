/*
 * Lifecycle of one queued conversion: prepare sets it up, execute starts it, and the other methods
 * end, stop or report it.
 */
package render.task;

import com.prisario.videoconvert.entity.MediaItem;

public interface RenderTask {

    void abort();

    void fail();

    void complete(int i);

    void cancel();

    boolean prepare();

    void saveResult();

    void execute();

    MediaItem getItem();

    void dismiss();

    void updateProgress(int i);
}
