package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * The icon decodes running now, so a second request for the same file joins the first.
 */
public final class ImageTaskManager {
    public static final ArrayList tasks = new ArrayList();

    private ImageTaskManager() {
    }

    public static ImageLoadTask findTask(String url, String filePath) {
        synchronized (tasks) {
            for (Object task : tasks) {
                ImageLoadTask loadTask = (ImageLoadTask) task;
                if (loadTask.key.equals(url) && loadTask.filePath.equals(filePath)) {
                    return loadTask;
                }
            }
        }
        return null;
    }

    /**
     * Decodes the cached file of an icon on the calling thread; null when it is missing or
     * unreadable.
     */
    public static Bitmap loadBitmap(String url, String filePath) {
        return filePath == null ? null : BitmapFactory.decodeFile(filePath);
    }
}
