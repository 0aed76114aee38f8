package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.convert.ui.DispatchRunnable;
import app.util.MultiRoleHolder;

import java.util.ArrayList;

/**
 * Decodes one cached app-wall icon file off the main thread and hands the bitmap to every view
 * that asked for it meanwhile (DispatchRunnable kind 21 on the main thread).
 */
public final class ImageLoadTask implements Runnable {
    public final String key;
    public final String filePath;
    public final ArrayList targets = new ArrayList();

    public ImageLoadTask(String key, String filePath) {
        this.key = key;
        this.filePath = filePath;
    }

    public void addTarget(ImageViewTarget target) {
        synchronized (targets) {
            if (!targets.contains(target)) {
                targets.add(target);
            }
        }
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        synchronized (ImageTaskManager.tasks) {
            ImageTaskManager.tasks.remove(this);
        }
        // A file that does not decode leaves the views on the default they already show.
        if (bitmap != null) {
            MultiRoleHolder.getInstance().postToMainThread(new DispatchRunnable(21, this, bitmap));
        }
    }
}
