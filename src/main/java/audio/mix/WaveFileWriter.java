package audio.mix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the waveform sample cache, and answers the media-permission questions of the video
 * picker.
 */
public final class WaveFileWriter {

    private WaveFileWriter() {
    }

    /**
     * The first count samples, as the cache reader expects them: a 4-byte little-endian count,
     * then each sample as 16-bit little-endian. A failed write leaves no file.
     */
    public static void writeSamples(String path, short[] samples, int count) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            out.write(new byte[]{(byte) count, (byte) (count >> 8), (byte) (count >> 16), (byte) (count >> 24)});
            for (int i = 0; i < count; i++) {
                out.write(samples[i]);
                out.write(samples[i] >> 8);
            }
        } catch (IOException e) {
            file.delete();
        }
    }

    /**
     * The permissions that give full access to the videos and pictures on API 34 and up, null
     * below.
     */
    public static String[] getMediaPermissions() {
        if (Build.VERSION.SDK_INT < 34) {
            return null;
        }
        return new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES};
    }

    /**
     * True when the user gave access to selected videos only (API 34 and up): the picker then
     * offers to select more.
     */
    public static boolean checkAccess(Context context) {
        if (Build.VERSION.SDK_INT < 34) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED;
    }
}
