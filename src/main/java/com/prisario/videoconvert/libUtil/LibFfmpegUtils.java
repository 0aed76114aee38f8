/*
 * Turns byte counts into short B/KB/MB/GB strings and measures a file or a whole folder tree:
 * getAutoFileOrFilesSize picks the recursive folder walk or the single-file path, then passes the
 * total to formatFileSize. A missing file is created empty while being measured. main prints a
 * sample ffmpeg cut command whose -ss and -to times come from FfmpegUtil.getCutForamt.
 */
package com.prisario.videoconvert.libUtil;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

public class LibFfmpegUtils {
    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    public static String formatFileSize(long size) {
        // Locale.US gives a dot decimal and comma grouping, with at most two fraction digits: 1536
        // gives 1.5KB, 1234567 gives 1.18MB and 1023 gives 1,023B; a negative count falls in the B
        // branch.
        NumberFormat df = NumberFormat.getNumberInstance(Locale.US);
        df.setMaximumFractionDigits(2);
        String fileSizeString = "";
        String wrongSize = "0B";
        if (size == 0) {
            return wrongSize;
        }
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 自动获取文件或文件夹大小
     *
     * @param filePath
     * @return
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getFileSizes(file);
            } else {
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            // Any exception leaves blockSize at 0, so failures show as 0B.
            Log.e("获取文件大小", "获取失败!");
        }
        return formatFileSize(blockSize);
    }

    /**
     * 获取文件大小，文件不存在时创建空文件
     */
    private static long getFileSize(File file) throws IOException {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            // The file length is used as the size.
            size = file.length();
            fis.close();
        } else {
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 获取文件夹大小
     */
    private static long getFileSizes(File f) throws IOException {
        long size = 0;
        // listFiles returns null when the folder cannot be read, which counts as 0; nested folders
        // are summed recursively.
        File flist[] = f.listFiles();
        if (flist != null) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSizes(flist[i]);
                } else {
                    size = size + getFileSize(flist[i]);
                }
            }
        }
        return size;
    }

    public static void main(String[] args) {
        // Prints the joined command with a trailing space; getCutForamt supplies the 5000 ms and
        // 10000 ms bounds.
        String[] cmd = {"ffmpeg", "-d", "-i", "videoUrl", "-c:a", "libmp3lame", "-vn", "-ss",
                FfmpegUtil.getCutForamt(5000), "-to", FfmpegUtil.getCutForamt(10000), "-y", "outUrl"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cmd.length; i++) {
            sb.append(cmd[i]);
            sb.append(" ");
        }
        System.out.println(sb.toString());
    }


}
