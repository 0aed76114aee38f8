/*
 * Static helpers for a video tool on Android: probing media tracks with MediaExtractor, creating
 * and deleting files and folders, BigDecimal division, dp/px/sp conversion, time formatting,
 * bitmap scaling and writing list files for ffmpeg. The methods are independent apart from a few
 * internal calls, such as insertVideoFileName creating its file through createOrExistsFile. The
 * only shared state is DATE_FORMATTER, whose pattern format() overwrites on every call. Each
 * MediaExtractor probe opens the path, scans track MIME types until a match and releases the
 * extractor in a finally block.
 */
package com.prisario.videoconvert.libUtil;

import app.dispatch.NumberPadUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Formatter;

public class FfmpegUtil {

    /**
     * Pattern for format(): a single S prints the milliseconds unpadded, so 65123 ms gives
     * 01:05.123 and 65005 ms gives 01:05.5 in a time zone offset by whole hours.
     */
    public static final String MIN_SEC_MILL_PATTER="mm:ss.S";

    /**
     * 等比例缩放图片
     *
     * @param bitmap
     * @param dstWidth
     * @param dstHeight
     */
    public static Bitmap aspectScaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        // Only a bitmap larger than the target on both sides is scaled and cropped; any other
        // bitmap, including one larger on just one side, is returned as the same object.
        if (bitmap == null || dstWidth <= 0 || dstHeight <= 0) {
            return null;
        }
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        if (bmWidth > dstWidth && bmHeight > dstHeight) {
            // Scales, keeping the aspect, until both sides cover their targets, then center-crops.
            // 400x200 into 100x100 scales to 200x100 and crops from x=50, y=0.
            int scaleWidth = dstWidth;
            int scaleHeight = bmHeight * dstWidth / bmWidth;
            if (scaleHeight < dstHeight) {
                scaleHeight = dstHeight;
                scaleWidth = bmWidth * dstHeight / bmHeight;
            }
            try {
                // A failure while scaling or cropping returns null instead of throwing.
                bitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
            } catch (Exception ex) {
                return null;
            }
            int x = (scaleWidth - dstWidth) / 2;
            int y = (scaleHeight - dstHeight) / 2;
            try {
                Bitmap clipBitmap = Bitmap.createBitmap(bitmap, x, y, dstWidth, dstHeight);
                // Recycles the scaled intermediate once the crop exists; the caller's input bitmap
                // is left untouched.
                bitmap.recycle();
                bitmap = clipBitmap;
            } catch (Exception ex) {
                return null;
            }
        }
        return bitmap;
    }

    public static boolean checkAudioLossle(String dstUrl) {
        if (dstUrl == null || dstUrl.isEmpty()) {
            return false;
        }
        // An audio/mpeg track gives false; otherwise the result is true unless the path ends in
        // .mp3, so a .wav path without an MP3 track gives true while a .mp3 name without one gives
        // false.
        boolean isExist = checkExistAudioMp3(dstUrl);
        if (isExist) {
            return false;
        } else if (!dstUrl.endsWith(".mp3")) {
            return true;
        }
        return false;
    }

    /**
     * True as soon as any track's MIME starts with audio/; a source that cannot be opened gives
     * false.
     */
    public static boolean checkExistAudio(String srcPath) {
        boolean isExist = false;
        MediaExtractor mediaExtractor = null;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(srcPath);
            int trackCount = mediaExtractor.getTrackCount();
            for (int i = 0; i < trackCount; ++i) {
                MediaFormat oFormat = mediaExtractor.getTrackFormat(i);
                String mime = oFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    isExist = true;
                    break;
                }
            }
        } catch (IOException e) {
        } finally {
            if (mediaExtractor != null) {
                try {
                    mediaExtractor.release();
                } catch (Exception ex) {
                }
            }
        }
        return isExist;
    }

    /**
     * Matches the audio/mpeg MIME that MediaExtractor reports for MP3 tracks; an IOException from
     * setDataSource is only printed before the scan.
     */
    public static boolean checkExistAudioMp3(String srcPath) {
        boolean isExist = false;
        MediaExtractor mediaExtractor = null;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(srcPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            int trackCount = mediaExtractor.getTrackCount();
            for (int i = 0; i < trackCount; ++i) {
                MediaFormat oFormat = mediaExtractor.getTrackFormat(i);
                String mime = oFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/mpeg")) {
                    isExist = true;
                    break;
                }
            }
        } finally {
            mediaExtractor.release();
        }
        return isExist;
    }

    /**
     * Creates any missing parent folders of dstPath, leaving the file itself uncreated.
     */
    public static void checkOrCreateParentFolder(String dstPath) {
        File file = new File(dstPath);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
    }

    /**
     * 检查视频文件中的视频是否是h264
     *
     * @param srcPath
     */
    public static boolean checkVideoH264(String srcPath) {
        boolean isH264 = false;
        MediaExtractor mediaExtractor = null;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(srcPath);
            int trackCount = mediaExtractor.getTrackCount();
            for (int i = 0; i < trackCount; ++i) {
                MediaFormat oFormat = mediaExtractor.getTrackFormat(i);
                String mime = oFormat.getString(MediaFormat.KEY_MIME);
                // video/avc is the MIME type for H.264 tracks; the first such track ends the scan.
                if (mime.startsWith("video/avc")) {
                    isH264 = true;
                    break;
                }
            }
        } catch (IOException e) {
        } finally {
            if (mediaExtractor != null)
                mediaExtractor.release();
        }
        return isH264;
    }

    /**
     * 检查视频文件中的音频是否是aac或mp3
     *
     * @param srcPath
     * @return
     */
    public static boolean checkVideoAacMp3(String srcPath) {
        boolean isAAC = false;
        MediaExtractor mediaExtractor = null;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(srcPath);
            int trackCount = mediaExtractor.getTrackCount();
            for (int i = 0; i < trackCount; ++i) {
                MediaFormat oFormat = mediaExtractor.getTrackFormat(i);
                Log.i("test", oFormat.getString(MediaFormat.KEY_MIME));
                // mp4a-latm is the AAC MIME type and audio/mpeg the MP3 one; every track's MIME is
                // logged until the first matching track ends the scan.
                if (oFormat.getString(MediaFormat.KEY_MIME).contains("mp4a-latm") || oFormat.getString(MediaFormat.KEY_MIME).contains("audio/mpeg")) {
                    isAAC = true;
                    break;
                }
            }

        } catch (IOException e) {
        } finally {
            if (mediaExtractor != null)
                mediaExtractor.release();
        }
        return isAAC;
    }

    /**
     * Returns false when the path already exists as a directory or when creating the file throws;
     * an existing regular file gives true without being touched.
     */
    public static boolean createOrExistsFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) { //如果存在
            return file.isFile(); //是文件，返回true
        }

        try {
            File desFile = file.getParentFile(); //先检查文件夹
            if (!desFile.exists()) {
                desFile.mkdirs(); //如果没有文件夹，则先创建文件夹
            }
            file.createNewFile(); //再创建文件
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The result reflects the state before the call: an existing directory or an absent path gives
     * true, with mkdirs called for the absent one, while an existing regular file gives false.
     */
    public static boolean createPath(String path) {
        File file = new File(path);
        if (file.isDirectory() && file.exists()) {
            return true;
        }
        if (!file.exists()) {
            file.mkdirs();
            return true;
        }
        return false;
    }

    public static void delete(String path) {
        if (ObjectUtils.isEmpty(path)) {
            return;
        }
        File targetFile = new File(path);
        if (!targetFile.exists()) {
            return;
        }
        // Children are deleted first because File.delete removes a directory only when it is
        // empty; failures are not reported.
        if (targetFile.isDirectory()) {
            File[] files = targetFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    delete(file.getPath());
                }
            }
        }
        targetFile.delete();
    }

    /**
     * Two places, rounded away from zero, so 2 / 3 gives 0.67; unlike its neighbours it has no
     * zero guard, so a zero divisor raises ArithmeticException from BigDecimal.
     */
    public static float divide(float v1, float v2) {
        BigDecimal b1=new BigDecimal(String.valueOf(v1));
        BigDecimal b2=new BigDecimal(String.valueOf(v2));
        float res = b1.divide(b2, 2, RoundingMode.UP).floatValue();
        return res;
    }

    /**
     * One place, away from zero: 10 / 3 gives 3.4.
     */
    public static float divideScaleOne(long v1, long v2) {
        if(v2==0){
            return 0f;
        }
        BigDecimal b1=new BigDecimal(String.valueOf(v1));
        BigDecimal b2=new BigDecimal(String.valueOf(v2));
        float res = b1.divide(b2, 1, RoundingMode.UP).floatValue();
        return res;
    }

    /**
     * Five places, away from zero, as in BigDecimalUtils.divide_5: 1 / 3 gives 0.33334.
     */
    public static float divide_5(float v1, float v2) {
        if(v2==0){
            return 0f;
        }
        BigDecimal b1=new BigDecimal(String.valueOf(v1));
        BigDecimal b2=new BigDecimal(String.valueOf(v2));
        float res = b1.divide(b2, 5, RoundingMode.UP).floatValue();
        return res;
    }

    /**
     * Two places, away from zero: 1 / 3 gives 0.34.
     */
    public static float divide_long(long v1, long v2) {
        if (v2 == 0) {
            return 0f;
        }
        BigDecimal b1=new BigDecimal(String.valueOf(v1));
        BigDecimal b2=new BigDecimal(String.valueOf(v2));
        float res = b1.divide(b2, 2, RoundingMode.UP).floatValue();
        return res;
    }

    /**
     * Truncates dp times density, whereas dpToPx adds 0.5 first: at density 1.5, 1 dp gives 1 here
     * and 2 there.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Re-applies the pattern to the shared formatter on every call; an invalid pattern or any
     * other exception yields an empty string.
     */
    public static String format(long timestamp, String pattern) {
        String formattedDate;
        try {
            DATE_FORMATTER.applyPattern(pattern);
            formattedDate = DATE_FORMATTER.format(timestamp);
        } catch (Exception ex) {
            formattedDate = "";
        }
        return formattedDate;
    }

    /**
     * Uses a fresh formatter per call; text that does not parse leaves the result at -1.
     */
    public static long formateStringToLong(String formattedDate, String pattern) {
        long timestamp = -1;
        try {
            timestamp = new SimpleDateFormat(pattern).parse(formattedDate).getTime();
        } catch (ParseException ex) {
        }
        return timestamp;
    }

    private static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat();

    /**
     * The float is cut to whole milliseconds; 3725500 ms splits into hour 1, minute 2, second 5
     * and mill 500. Fields under 10 go to NumberPadUtils.padNumber with "0", others with an empty
     * string, and hours are not wrapped at 24.
     */
    public static String getCutForamt(float millis) {
        String res = "00:00:00";
        if (millis < 0) {
            return res;
        }
        int seconds = (int) (millis / 1000);
        int mill = (int) (millis%1000);
        // 计算
        int hour = seconds / 3600;
        int temp = seconds - hour * 3600;
        int minute = temp / 60;
        int second = temp - minute * 60;


        String h, m, s;
        // 时
        if (hour < 10) {
            h = NumberPadUtils.padNumber(hour, "0");
        } else {
            h = NumberPadUtils.padNumber(hour, "");
        }
        // 分
        if (minute < 10) {
            m = NumberPadUtils.padNumber(minute, "0");
        } else {
            m = NumberPadUtils.padNumber(minute, "");
        }
        // 秒
        if (second < 10) {
            s = NumberPadUtils.padNumber(second, "0");
        } else {
            s = NumberPadUtils.padNumber(second, "");
        }
       StringBuilder sb=new StringBuilder();
        sb.append(h).append(":").append(m).append(":").append(s);
        // Milliseconds are padded to three digits, so 3005 ms ends in ".005". Zero milliseconds
        // adds no suffix.
        if(mill>0){
            sb.append(mill < 10 ? ".00" : mill < 100 ? ".0" : ".").append(mill);
        }
        return sb.toString();
    }

    public static int getDisplayX(Activity context) {
        Display mDisplay = context.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        mDisplay.getSize(screenSize);
        return screenSize.x;
    }

    /**
     * Index 0 holds the width and index 1 the height, in pixels, of the activity's default
     * display.
     */
    public static int[] getDisplayXY(Activity context) {
        int[] widthHeight = new int[2];
        Display mDisplay = context.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        mDisplay.getSize(screenSize);
        widthHeight[0] = screenSize.x;
        widthHeight[1] = screenSize.y;
        return widthHeight;
    }

    /**
     * Dividing by 1000 always terminates, so the unscaled divide cannot throw; half-up rounding
     * then turns 1250 ms into 1.3 s.
     */
    public static float getSecondOneDecimal(long milliSeconds) {
        BigDecimal b1 = BigDecimal.valueOf(milliSeconds);
        BigDecimal b2 = new BigDecimal(1000);
        return b1.divide(b2).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * BigDecimal.valueOf widens the float to double, so 0.1f enters as 0.10000000149011612; 1250f
     * still gives 1.3.
     */
    public static float getSecondOneDecimal(float milliSeconds) {
        BigDecimal b1 = BigDecimal.valueOf(milliSeconds);
        BigDecimal b2 = new BigDecimal(1000);
        return b1.divide(b2).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static float getSecondOneDecimal(long milliSeconds,int multiple) {
        BigDecimal b1 = BigDecimal.valueOf(milliSeconds);
        BigDecimal b2 = new BigDecimal(multiple);
        // Rounded to one decimal in the division, so 1000 by 3 gives 333.3; a multiple of 0 throws.
        return b1.divide(b2, 1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 获取文字baseLine，此处可让文字垂直居中
     * @param paint
     * @param centerY
     * @return baseline
     */
    public static float getTextBaseLine(Paint paint, float centerY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // With top -30, bottom 8 and descent 7, the baseline sits 12 px below centerY.
        return centerY - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the line height; 7.3 and -27.8 give 35.1,
        // rounded up to 36.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Each name becomes a line "file <name>", the list form read by ffmpeg's concat demuxer; names
     * are written unquoted, the file is overwritten and write errors are swallowed.
     */
    public static void insertVideoFileName(String targetFile, String... videoNameList) {
        FfmpegUtil.createOrExistsFile(targetFile);
        StringBuffer sBuffer = new StringBuffer();
        for (String name : videoNameList) {
            sBuffer.append("file ");
            sBuffer.append(name);
            sBuffer.append(System.getProperty("line.separator"));
        }
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(targetFile);
            fileWriter.write(sBuffer.toString());
        } catch (IOException e) {
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Milliseconds are dropped and hours are not wrapped, so 3725999 gives 01:02:05 and 100 hours
     * print as 100.
     */
    public static String mm2hsm(long m) {//00:00:00
        int h0 = (int) (m / (60 * 60 * 1000));
        int m0 = (int) ((m % (60 * 60 * 1000)) / (60 * 1000));
        int s0 = (int) ((m % (60 * 1000)) / 1000);

        Formatter formatter = new Formatter();

        formatter.format("%02d:%02d:%02d", h0, m0, s0);

        return formatter.toString();
    }

    public static float px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    public static float px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return pxValue / fontScale;
    }

    /**
     * 计算出缩放比例 和缩放后的x y
     *
     * @param srcArray
     * @param dstWidth
     * @param dstHeight
     */
    public static int[] resetVideoXY(int[] srcArray, int dstWidth, int dstHeight) {
        // Takes the larger of the two scale factors and divides the target size by it, giving the
        // largest region with the target's aspect that fits the source: 1920x1080 to 720x720 picks
        // 720/1080 and returns 1080x1080.
        double ratio = 1.0 * dstWidth / srcArray[0];
        double ratio1 = 1.0 * dstHeight / srcArray[1];
        if (!(ratio > ratio1)) {
            ratio = ratio1;
        }
        int finalX = (int) (dstWidth / ratio);
        int finalY = (int) (dstHeight / ratio);
        return new int[]{finalX, finalY};
    }

    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
