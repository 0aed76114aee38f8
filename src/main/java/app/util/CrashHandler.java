/*
 * Saves the stack trace of an uncaught exception as a text file, then ends the process. When
 * enabled and a context is set, the file goes to the public Documents directory under the package
 * name's error folder, named Crash_ plus the current time. On API 30 and above it is written
 * through a MediaStore entry that stays pending until the bytes are copied; below that it goes
 * straight to the file system. Whether or not saving happens or succeeds, the process is killed,
 * and no previously installed handler is called.
 */
package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static volatile CrashHandler instance;
    public Context context;
    /**
     * When false, the trace is not saved but the process is still killed.
     */
    public boolean enabled;

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {

        if (this.enabled) {
            try {
                if (th != null) {
                    String stackTraceString = AppUtils.getStackTraceString(th);
                    Context context = this.context;
                    // Saving needs both a context and a non-null trace string; if either is
                    // missing, saving is skipped.
                    if (context != null && stackTraceString != null) {
                        String absolutePath = Environment.getExternalStoragePublicDirectory("Documents").getAbsolutePath();
                        StringBuilder sb = new StringBuilder();
                        sb.append("/");

                        sb.append(context.getPackageName());
                        sb.append("/error/");
                        String sb2 = sb.toString();
                        long currentTimeMillis = System.currentTimeMillis();
                        String formatDate = TimeFormatUtils.formatDate(currentTimeMillis, "yyyy_MM_dd_HH_mm_ss");
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("Crash_");

                        sb3.append(formatDate);

                        // For package p the path is Documents/p/error/Crash_ followed by the time
                        // in yyyy_MM_dd_HH_mm_ss form, then .txt.
                        File file = new File(absolutePath + sb2, sb3.toString() + ".txt");
                        String absolutePath2 = file.getAbsolutePath();
                        // API 30 and above go through a MediaStore insert instead of a direct File
                        // write.
                        if (Build.VERSION.SDK_INT >= 30) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("title", sb3.toString());
                            contentValues.put("_display_name", file.getName());
                            String relativeDir = AppUtils.getRelativeDir(absolutePath2);
                            // When AppUtils.getRelativeDir hands back the full path unchanged, no
                            // entry is created and the trace is dropped.
                            if (!AppUtils.equalsSafe(absolutePath2, relativeDir)) {
                                contentValues.put("relative_path", relativeDir);
                                contentValues.put("mime_type", "text/plain");
                                contentValues.put("_size", Integer.valueOf(stackTraceString.length()));
                                contentValues.put("date_added", Long.valueOf(currentTimeMillis));
                                contentValues.put("date_modified", Long.valueOf(currentTimeMillis));
                                // 86400000 ms is one day; the entry is inserted pending with this
                                // expiry, and the update after copying clears both.
                                contentValues.put("date_expires", Long.valueOf(currentTimeMillis + 86400000L));
                                contentValues.put("is_pending", Integer.valueOf(1));
                                ContentResolver contentResolver = context.getContentResolver();
                                Uri insert = contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
                                if (insert != null) {
                                    // Bytes use the platform default charset and are copied
                                    // through an 8 KB buffer into the stream MediaStore opens for
                                    // the new entry.
                                    byte[] bytes = stackTraceString.getBytes();
                                    OutputStream outputStream = null;
                                    ByteArrayInputStream inputStream = null;
                                    try {
                                        outputStream = contentResolver.openOutputStream(insert);
                                        inputStream = new ByteArrayInputStream(bytes);
                                        if (outputStream != null) {
                                            byte[] bArr = new byte[8192];
                                            while (true) {
                                                int read = inputStream.read(bArr);
                                                if (read == -1) {
                                                    break;
                                                }
                                                outputStream.write(bArr, 0, read);
                                            }
                                            outputStream.flush();
                                        }
                                    } catch (IOException e) {
                                    } finally {
                                        // Write errors are swallowed; both streams are closed
                                        // here, and the entry is still marked as no longer
                                        // pending.
                                        AppUtils.closeQuietly(inputStream);
                                        AppUtils.closeQuietly(outputStream);
                                    }
                                    contentValues.clear();
                                    contentValues.put("is_pending", Integer.valueOf(0));
                                    contentValues.putNull("date_expires");
                                    contentResolver.update(insert, contentValues, null, null);
                                }
                            }
                        } else {
                            // Below API 30 the target is prepared with AppUtils.ensureFile and the
                            // trace is written directly to it.
                            AppUtils.ensureFile(absolutePath2, true);
                            AppUtils.writeStringToFile(file, stackTraceString);
                        }
                    }
                }

            } catch (Throwable th2) {
                // Any failure while saving is ignored, so the kill below is always reached.
            }
        }
        // The process is ended with killProcess and then System.exit, so control never returns to
        // the crashing thread.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
