package imageloader;

import android.text.TextUtils;

import app.player.CompatUtils;
import app.util.AppUtils;
import app.util.MultiRoleHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an app-wall icon from the address the gift list gives into its cache file, off the main
 * thread, and then shows it in the waiting view (if any) the way a cached icon is shown; a failed
 * fetch leaves the view its default picture.
 */
public final class ImageDownloader {

    private ImageDownloader() {
    }

    public static void download(ImageViewTarget target, String url, String filePath) {
        if (TextUtils.isEmpty(url) || filePath == null) {
            if (target != null) {
                target.onLoadFailed(url);
            }
            return;
        }
        CompatUtils.getIoExecutor().execute(() -> {
            File file = new File(filePath);
            File temp = new File(filePath + ".temp");
            HttpURLConnection connection = null;
            boolean done = false;
            try {
                file.getParentFile().mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                try (InputStream in = connection.getInputStream();
                     FileOutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                done = temp.renameTo(file);
            } catch (Exception ignored) {
                temp.delete();
            } finally {
                AppUtils.disconnectQuietly(connection);
            }
            if (target == null) {
                return;
            }
            if (!done) {
                MultiRoleHolder.getInstance().postToMainThread(() -> target.onLoadFailed(url));
                return;
            }
            ImageLoadTask task = new ImageLoadTask(url, filePath);
            task.addTarget(target);
            synchronized (ImageTaskManager.tasks) {
                ImageTaskManager.tasks.add(task);
            }
            task.run();
        });
    }
}
