/*
 * Gathers static Android helpers: finding the parent activity declared in the manifest, text
 * layout and padding settings for TextViews, MediaStore lookups that turn a display name or
 * document id into a file path, and a shared I/O thread pool that is built on first use and sized
 * by device memory. Instance methods build a Typeface by copying font data to a temporary file,
 * pick the closest font by weight and italic, and filter a gift list up to a limit.
 * getParentActivityIntent and getParentIntent both depend on getParentActivityName, and
 * getIoExecutor depends on computeThreadCount and NamedThreadFactory.
 */
package app.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.p_2;
import androidx.core.widget.q_2;
import androidx.core.widget.r_2;
import androidx.core.widget.s_2;
import androidx.core.widget.u_2;
import androidx.core.widget.v_2;

import app.media3.AppHelper;
import app.util.AppUtils;
import app.util.DebugUtils;
import androidx.core.util.Preconditions;

import app.appwall.GiftFilter;

import com.prisario.appwall.GiftEntity;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;

import androidx.core.graphics.TypefaceCompatUtil;

import app.holder.ResultHolder;

import androidx.core.math.MathUtils;

import androidx.core.provider.FontsContractCompat;

import app.text.TextMetricsParams;

import app.view.ViewCallbacks;

import app.reload.Reloadable;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class CompatUtils implements ViewCallbacks, Reloadable, transform.Reloadable {
    /**
     * Created on first use by getIoExecutor. It is volatile so that the double-checked locking
     * there publishes a fully built pool to other threads.
     */
    public static volatile ThreadPoolExecutor ioExecutor;
    public static volatile ThreadPoolExecutor workExecutor;
    public static volatile ThreadPoolExecutor taskExecutor;
    public static volatile ThreadPoolExecutor backgroundExecutor;
    public static volatile ThreadPoolExecutor singleExecutor;
    public static Context appContext;

    public CompatUtils() {
        new ConcurrentHashMap<>();
    }

    /**
     * Fails fast with an IllegalArgumentException naming the missing key, so callers can read the
     * key afterwards without null checks.
     */
    public static void requireKey(Bundle bundle, String str) {
        if (!bundle.containsKey(str)) {
            throw new IllegalArgumentException("Bundle must contain ".concat(str));
        }
    }

    /**
     * Total memory is in bytes, so the two thresholds are 2^31 (2 GiB) and 2^32 (4 GiB). Larger
     * devices use the core count plus one, clamped to 3..6. For example, 8 cores give clamp(9, 3,
     * 6) = 6 and 1 core gives 3.
     */
    public static int computeThreadCount() {
        if (AppUtils.getMemoryInfo2().totalMem <= ((long) 1073741824) * 2) {
            return 2;
        }
        if (AppUtils.getMemoryInfo2().totalMem <= ((long) 1073741824) * 4) {
            return 3;
        }
        return MathUtils.clamp(Runtime.getRuntime().availableProcessors() + 1, 3, 6);
    }

    /**
     * Prefers the activity's own parent intent. Otherwise it builds one from the parent declared in
     * the manifest. Returns null when no parent is declared or the declared name cannot be
     * resolved.
     */
    public static Intent getParentActivityIntent(AppCompatActivity appCompatActivity) {
        Intent supportParentIntent = appCompatActivity.getParentActivityIntent();
        if (supportParentIntent != null) {
            return supportParentIntent;
        }
        String str;
        try {
            // A NameNotFoundException for the activity itself means its own component is missing,
            // so it is rethrown unchecked rather than treated as "no parent".
            str = getParentActivityName(appCompatActivity, appCompatActivity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (str == null) {
            return null;
        }
        ComponentName componentName = new ComponentName((Context) appCompatActivity, str);
        try {
            // A parent that has no parent of its own gets a main-launcher intent. One that has a
            // parent gets a plain explicit intent. If the declared parent class cannot be found,
            // the error is logged and null is returned instead of throwing.
            return getParentActivityName(appCompatActivity, componentName) == null ? Intent.makeMainActivity(componentName) : new Intent().setComponent(componentName);
        } catch (PackageManager.NameNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("getParentActivityIntent: bad parentActivityName '");
            sb.append(str);
            sb.append("' in manifest");
            Log.e("NavUtils", sb.toString());
            return null;
        }
    }

    /**
     * Same resolution as getParentActivityIntent, except that the parent is placed in the package
     * of the given component and lookup failures reach the caller.
     */
    public static Intent getParentIntent(AppCompatActivity appCompatActivity, ComponentName componentName) throws PackageManager.NameNotFoundException {
        String parentActivityName = getParentActivityName(appCompatActivity, componentName);
        if (parentActivityName == null) {
            return null;
        }
        ComponentName componentName2 = new ComponentName(componentName.getPackageName(), parentActivityName);
        return getParentActivityName(appCompatActivity, componentName2) == null ? Intent.makeMainActivity(componentName2) : new Intent().setComponent(componentName2);
    }

    /**
     * Reads the manifest parentActivityName attribute first, then falls back to the
     * "android.support.PARENT_ACTIVITY" meta-data entry. The flags passed to getActivityInfo vary
     * by SDK level and are left as given.
     */
    public static String getParentActivityName(Activity activity, ComponentName componentName) throws PackageManager.NameNotFoundException {
        ActivityInfo activityInfo;
        PackageManager packageManager = activity.getPackageManager();
        int i = Build.VERSION.SDK_INT;
        int i2 = 640;
        if (i >= 29) {
            i2 = 269222528;
        } else if (i >= 24) {
            i2 = 787072;
        }
        activityInfo = packageManager.getActivityInfo(componentName, i2);
        String str = activityInfo.parentActivityName;
        if (str != null) {
            return str;
        }
        if (activityInfo.metaData == null) {
            return null;
        }
        String string = activityInfo.metaData.getString("android.support.PARENT_ACTIVITY");
        if (string == null) {
            return null;
        }
        // A leading '.' marks a name relative to the app package. For example, ".Settings" in
        // package p becomes "p.Settings". Names without the dot are returned unchanged.
        if (string.charAt(0) != '.') {
            return string;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(activity.getPackageName());
        sb.append(string);
        return sb.toString();
    }

    /**
     * From SDK 28 the params come straight from the view. Below that they are assembled from a
     * copy of the view's paint, its break strategy and hyphenation frequency, and a direction
     * heuristic chosen below.
     */
    public static TextMetricsParams getTextMetricsParams(AppCompatTextView appCompatTextView) {
        TextMetricsParams textMetricsParams;
        int i = Build.VERSION.SDK_INT;
        if (i >= 28) {
            return new TextMetricsParams(u_2.b(appCompatTextView));
        }
        TextPaint textPaint = new TextPaint(appCompatTextView.getPaint());
        TextDirectionHeuristic textDirection = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        int breakStrategy = r_2.a(appCompatTextView);
        int hyphenationFrequency = r_2.d(appCompatTextView);
        // Password fields always lay out left to right, whatever direction setting the view has.
        if (appCompatTextView.getTransformationMethod() instanceof PasswordTransformationMethod) {
            textDirection = TextDirectionHeuristics.LTR;
        } else {
            int isRtl = 0;
            if (i >= 28 && (appCompatTextView.getInputType() & 15) == 3) {
                byte directionality = Character.getDirectionality(u_2.a(s_2.a(q_2.d(appCompatTextView)))[0].codePointAt(0));
                textDirection = (directionality == 1 || directionality == 2) ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR;
            } else {
                if (q_2.b(appCompatTextView) == 1) {
                    isRtl = 1;
                }
                // Values 2 to 7 map to fixed heuristics, and 6 keeps FIRSTSTRONG_LTR. Any other
                // value uses FIRSTSTRONG_RTL only when q_2.b returned 1, and FIRSTSTRONG_LTR
                // otherwise.
                switch (q_2.c(appCompatTextView)) {
                    case 2:
                        textDirection = TextDirectionHeuristics.ANYRTL_LTR;
                        break;
                    case 3:
                        textDirection = TextDirectionHeuristics.LTR;
                        break;
                    case 4:
                        textDirection = TextDirectionHeuristics.RTL;
                        break;
                    case 5:
                        textDirection = TextDirectionHeuristics.LOCALE;
                        break;
                    case 6:
                        break;
                    case 7:
                        textDirection = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                        break;
                    default:
                        if (isRtl != 0) {
                            textDirection = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                            break;
                        }
                        break;
                }
            }
        }
        textMetricsParams = new TextMetricsParams(textPaint, textDirection, breakStrategy, hyphenationFrequency);
        return textMetricsParams;
    }

    /**
     * Double-checked locking builds the pool once. With core and maximum sizes equal and an
     * unbounded queue, the pool never grows past computeThreadCount() threads; extra work waits in
     * the queue. Threads are named "l-io-0", "l-io-1" and so on.
     */
    public static ThreadPoolExecutor getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (CompatUtils.class) {
                if (ioExecutor == null) {
                    int computeThreadCount = computeThreadCount();
                    ioExecutor = new ThreadPoolExecutor(computeThreadCount, computeThreadCount, 1, TimeUnit.MINUTES, new LinkedBlockingQueue(), new NamedThreadFactory("l-io"));
                }
            }
        }
        return ioExecutor;
    }

    /**
     * True only on the thread that owns the main Looper.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Turns an expected element count into a hash table capacity that stays under a 0.75 load
     * factor. For example, 12 gives (int)(12 / 0.75 + 1) = 17, and 2 gives 3. Very large counts
     * saturate at Integer.MAX_VALUE, and negative counts are returned unchanged.
     */
    public static int growCapacity(int i) {
        if (i >= 0) {
            if (i < 3) {
                i++;
            } else if (i < 1073741824) {
                i = (int) ((((float) i) / 0.75f) + 1.0f);
            } else {
                i = Integer.MAX_VALUE;
            }
        }
        return i;
    }

    /**
     * Queries the MediaStore table for the MIME family (image, video or audio, else the generic
     * files table) for a row whose display name and size both match. It returns that row's "_data"
     * path. Any exception, including one from a null cursor, ends in null.
     */
    public static String queryMediaPath(ContentResolver contentResolver, String mimeType, String displayName, long size) {
        Uri uri = MediaStore.Files.getContentUri("external");
        if (mimeType != null) {
            if (mimeType.startsWith("image")) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (mimeType.startsWith("video")) {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if (mimeType.startsWith("audio")) {
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
        }
        Cursor cursor = null;
        try {
            // Size is matched as a string bound to the second placeholder. Only the first matching
            // row is used.
            cursor = contentResolver.query(uri, new String[]{"_data"}, "_display_name=? and _size=?", new String[]{displayName, String.valueOf(size)}, null);
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            if (DebugUtils.inCompany) {
            }
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return null;
    }

    /**
     * Resolves a document id such as "primary:path" or "image:123" to a file path,
     * storing the path and the status "Succeed" in the holder when found.
     */
    public static void resolveDocumentPath(ContentResolver contentResolver, String documentId, ResultHolder resultHolder) {
        if (documentId == null) {
            return;
        }
        // Only the first two colon-separated parts are used. An id without a colon leaves the
        // holder untouched.
        String[] parts = documentId.split(":");
        if (parts.length < 2) {
            return;
        }
        Cursor cursor = null;
        try {
            String type = parts[0];
            if ("primary".equals(type)) {
                // "primary" ids name a path relative to external storage. For example,
                // "primary:Music/a.mp3" becomes the storage root + "/Music/a.mp3", with no query
                // made.
                resultHolder.value = Environment.getExternalStorageDirectory() + File.separator + parts[1];
                resultHolder.status = "Succeed";
                return;
            }
            // A non-numeric id throws NumberFormatException here. The catch below swallows it, so
            // the holder keeps its previous values.
            long id = Long.parseLong(parts[1]);
            Uri uri;
            if ("image".equals(type)) {
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            } else if ("video".equals(type)) {
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            } else if ("audio".equals(type)) {
                uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            } else if ("msf".equals(type)) {
                uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
            } else {
                return;
            }
            // The holder is set only when the row exists, has a "_data" column and that value is
            // non-null. Otherwise it is left as it was.
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("_data");
                if (columnIndex != -1) {
                    String path = cursor.getString(columnIndex);
                    if (path != null) {
                        resultHolder.value = path;
                        resultHolder.status = "Succeed";
                    }
                }
            }
            if ("Succeed".equals((String) resultHolder.status)) {
                int nameIndex = cursor.getColumnIndex("_display_name");
                if (nameIndex != -1) {
                    cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            if (DebugUtils.inCompany) {
            }
        } finally {
            AppUtils.closeCursor(cursor);
        }
    }



    /**
     * No-op implementation of the ViewCallbacks hook.
     */
    @Override
    public void onViewAttached(View view) {
    }

    /**
     * No-op implementation of the reload hook.
     */
    @Override
    public void onReset() {
    }

    /**
     * Typeface.createFromFile needs a file path, so the stream is copied into a temporary file
     * first. That file is deleted in finally once the Typeface has been built, or on failure. A
     * failed copy or a RuntimeException returns null.
     */
    public Typeface createTypefaceFromStream(Context context, InputStream inputStream) {
        File createTempFile = TypefaceCompatUtil.getTempFile(context);
        if (createTempFile == null) {
            return null;
        }
        try {
            if (TypefaceCompatUtil.copyToFile(createTempFile, inputStream)) {
                return Typeface.createFromFile(createTempFile.getPath());
            }
            return null;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            createTempFile.delete();
        }
    }

    /**
     * Same temporary-file approach as createTypefaceFromStream, but the bytes come from resource
     * id i. The str and i2 arguments are not read.
     */
    public Typeface createTypefaceFromResource(Context context, Resources resources, int i, String str, int i2) {
        File createTempFile = TypefaceCompatUtil.getTempFile(context);
        if (createTempFile == null) {
            return null;
        }
        try {
            if (TypefaceCompatUtil.copyToFile(createTempFile, resources, i)) {
                return Typeface.createFromFile(createTempFile.getPath());
            }
            return null;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            createTempFile.delete();
        }
    }


    /**
     * Below SDK 28, padding is derived from the font metrics: the top or the ascent (both
     * negative), chosen by p_2.a. For example, a wanted distance of 20 with ascent -15 gives a top
     * padding of 5. When the wanted distance does not exceed the metric's magnitude, the padding
     * is not changed.
     */
    public static void setTopPaddingPx(TextView textView, int i) {
        Preconditions.checkArgumentNonnegative(i);

        if (Build.VERSION.SDK_INT >= 28) {
            u_2.c(textView, i);
            return;
        }
        Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
        int i2 = p_2.a(textView) ? fontMetricsInt.top : fontMetricsInt.ascent;
        if (i > Math.abs(i2)) {
            textView.setPadding(textView.getPaddingLeft(), i + i2, textView.getPaddingRight(), textView.getPaddingBottom());
        }
    }

    /**
     * Uses bottom or descent (positive) the same way. For example, 20 with descent 4 gives a
     * bottom padding of 16. This method has no SDK 28 shortcut.
     */
    public static void setBottomPaddingPx(TextView textView, int i) {
        Preconditions.checkArgumentNonnegative(i);

        Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
        int i2 = p_2.a(textView) ? fontMetricsInt.bottom : fontMetricsInt.descent;
        if (i > Math.abs(i2)) {
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), i - i2);
        }
    }

    /**
     * getFontMetricsInt(null) returns the font's recommended line spacing, so only the difference
     * is added as extra spacing. For example, a target of 30 with spacing 24 adds 6 with
     * multiplier 1. An equal value leaves the spacing as it is.
     */
    public static void setLineHeightPx(TextView textView, int i) {
        Preconditions.checkArgumentNonnegative(i);

        int fontMetricsInt = textView.getPaint().getFontMetricsInt(null);
        if (i != fontMetricsInt) {
            textView.setLineSpacing((float) (i - fontMetricsInt), 1.0f);
        }
    }

    /**
     * Wraps only on SDK 26 and 27. A null callback or one that is already a v_2 is returned as is,
     * which avoids wrapping twice.
     */
    public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView textView) {
        if (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT > 27 || (callback instanceof v_2) || callback == null) {
            return callback;
        }
        return new v_2(callback, textView);
    }


    /**
     * A negative limit means 1000. The entry at list position i, if it is not installed and
     * GiftFilter accepts it, goes first. The loop then adds the other accepted, uninstalled
     * entries in list order until the limit is reached. The loop skips by each entity's index
     * field, not by list position.
     */
    public ArrayList<GiftEntity> filterGifts(ArrayList<GiftEntity> arrayList, int i, int i2) {
        if (i2 < 0) {
            i2 = 1000;
        }
        ArrayList<GiftEntity> arrayList2 = new ArrayList<>();
        if (i < arrayList.size() && i >= 0) {
            GiftEntity giftEntity = arrayList.get(i);
            if (!giftEntity.installed && GiftFilter.accept(giftEntity)) {
                arrayList2.add(giftEntity);
                if (arrayList2.size() >= i2) {
                    return arrayList2;
                }
            }
        }
        for (GiftEntity giftEntity2 : arrayList) {
            if (giftEntity2.index != i && !giftEntity2.installed && GiftFilter.accept(giftEntity2)) {
                arrayList2.add(giftEntity2);
                if (arrayList2.size() >= i2) {
                    break;
                }
            }
        }
        return arrayList2;
    }


    /**
     * Bit 1 of the style asks for weight 700 (else 400), and bit 2 asks for italic. The score is
     * twice the weight distance plus 1 for an italic mismatch, and the lowest score wins; on a tie
     * the earlier entry is kept. For example, for bold italic (3), a 700 upright font scores 1 and
     * beats a 400 italic font, which scores 400. An empty array returns null.
     */
    public FontsContractCompat.FontInfo matchFontStyle(int i, FontsContractCompat.FontInfo[] fontStyleArr) {
        new AppHelper(2);

        int i2;
        FontsContractCompat.FontInfo fontStyle = null;
        i2 = (i & 1) == 0 ? 400 : 700;
        boolean z = (i & 2) != 0;
        int i3 = Integer.MAX_VALUE;
        for (FontsContractCompat.FontInfo fontStyle2 : fontStyleArr) {
            int abs = (Math.abs(fontStyle2.getWeight() - i2) * 2) + (fontStyle2.isItalic() == z ? 0 : 1);
            if (fontStyle == null || i3 > abs) {
                fontStyle = fontStyle2;
                i3 = abs;
            }
        }
        return fontStyle;
    }

    /**
     * Takes an int that is ignored and sets no state.
     */
    public CompatUtils(int i) {
    }

}
