package app.appwall;

import app.dispatch.NumberPadUtils;
import app.audio.util.EventBus;
import imageloader.BitmapCache;
import imageloader.ImageDownloader;
import imageloader.ImageLoadTask;
import imageloader.ImageTaskManager;
import imageloader.ImageViewTarget;
import text.ColorInterpolator;
import app.player.CompatUtils;
import app.playback.StateListener;
import app.util.AppUtils;
import app.util.DeferredAction;
import config.props.AppLinkInfo;
import holder.PropertiesHolder;
import pinyin.PinyinDictionary;
import pinyin.PinyinFormatException;
import drawable.DrawableCompatCheck;
import mergemodel.AppWallManager;
import app.gift.Dispatcher;
import storage.TaggedValue;
import util.marker.Marker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.g_2;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.prisario.appwall.GiftEntity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.libUtil.ExecutorFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import media.video.to.mp3.convert.R;

import org.xmlpull.v1.XmlPullParser;

public abstract class AppWallUtils {
    // cached storage paths
    public static ArrayList giftCache;

    /**
     * 从sRGB色彩空间的深度转换为线性值。
     *
     * @param color 颜色值
     * @return 颜色分量
     */
    public static float srgbToLinear(float color) {
        // Input and output are 0 to 1. For example 0.5 becomes about 0.214.
        return color <= 0.04045f ? color / 12.92f : (float) Math.pow((color + 0.055f) / 1.055f, 2.4f);
    }

    public static float linearToSrgb(float color) {
        // Inverse of srgbToLinear, so 0.214 maps back to about 0.5.
        return color <= 0.0031308f ? color * 12.92f : (float) (Math.pow(color, 1.0f / 2.4f) * 1.055f - 0.055f);
    }

    public static Object readParcelableOrNull(Parcel parcel, Parcelable.Creator creator) {
        // Reads the int flag written by writeParcelableOrNull; reads and writes must stay paired
        // in the same order.
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }

    public static void writeParcelableOrNull(Parcel parcel, Parcelable value, int parcelableFlags) {
        if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, parcelableFlags);
        } else {
            parcel.writeInt(0);
        }
    }

    // clear data from preference
    public static void clearGiftPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        if (all != null && !all.isEmpty()) {
            // Keys are gathered first and removed afterwards, so the map from getAll is not edited
            // while being walked.
            ArrayList<String> removeKeys = new ArrayList<>();
            Set<String> keys = all.keySet();
            collectKeysWithPrefix(removeKeys, keys, "preference_gift_version");
            collectKeysWithPrefix(removeKeys, keys, "preference_update_interval");
            collectKeysWithPrefix(removeKeys, keys, "preference_update_subinterval");
            collectKeysWithPrefix(removeKeys, keys, "preference_appwall_data");
            collectKeysWithPrefix(removeKeys, keys, "preference_last_appwall_update");
            collectKeysWithPrefix(removeKeys, keys, "preference_clicked_packagenames");
            collectKeysWithPrefix(removeKeys, keys, "preference_update_packagenames");
            collectKeysWithPrefix(removeKeys, keys, "preference_image_base_url");
            collectKeysWithPrefix(removeKeys, keys, "preference_last_succeed_url");
            collectKeysWithPrefix(removeKeys, keys, "preference_rate_show_");
            collectKeysWithPrefix(removeKeys, keys, "preference_display_count_");
            collectKeysWithPrefix(removeKeys, keys, "preference_list_show_");
            if (!removeKeys.isEmpty()) {
                SharedPreferences.Editor editor = preferences.edit();
                for (String key : removeKeys) editor.remove(key);
                // Removes synchronously; nothing is written when no key matches.
                editor.commit();
            }
        }
    }

    /**
     * 混合从sRGB色彩空间通过相应的目标颜色的起始色
     *
     * @param ratio 线性比例（0〜1）
     * @param start 由标准sRGB色彩空间编码的起始色彩
     * @param end   由标准sRGB色彩空间编码的终止色彩
     * @return 从sRGB色彩空间颜色混合的结果
     */
    public static int blendColors(float ratio, int start, int end) {
        if (start == end) {
            return start;
        }

        // Channels are 8 bits each in ARGB order. Colour channels are mixed in linear light and
        // alpha directly, so a half-way mix of black and white gives about 188 per channel rather
        // than 128.
        float inAlpha = ((start >> 24) & 0xff) / 255.0f;
        float inRed = srgbToLinear(((start >> 16) & 0xff) / 255.0f);
        float inGreen = srgbToLinear(((start >> 8) & 0xff) / 255.0f);
        float inBlue = srgbToLinear((start & 0xff) / 255.0f);

        float outAlpha = ((end >> 24) & 0xff) / 255.0f;
        float outRed = srgbToLinear(((end >> 16) & 0xff) / 255.0f);
        float outGreen = srgbToLinear(((end >> 8) & 0xff) / 255.0f);
        float outBlue = srgbToLinear((end & 0xff) / 255.0f);

        // 根据比例插值在线性空间
        float alpha = ColorInterpolator.mapRange(outAlpha, inAlpha, ratio, inAlpha);
        float red = ColorInterpolator.mapRange(outRed, inRed, ratio, inRed);
        float green = ColorInterpolator.mapRange(outGreen, inGreen, ratio, inGreen);
        float blue = ColorInterpolator.mapRange(outBlue, inBlue, ratio, inBlue);

        // 转换为RGB色彩空间
        red = linearToSrgb(red);
        green = linearToSrgb(green);
        blue = linearToSrgb(blue);

        return Math.round(alpha * 255) << 24 | Math.round(red * 255) << 16 | Math.round(green * 255) << 8 | Math.round(blue * 255);
    }

    public static void collectKeysWithPrefix(ArrayList<String> keyList, Set<String> allKeys, String prefix) {
        for (String key : allKeys)
            if (key != null && key.startsWith(prefix)) keyList.add(key);
    }


    // 查找非内置SD卡路径
    public static String findNonExternalPath(Context context) {
        List<String> paths = loadGifts(context);
        // At least two storage paths are needed. With no external root, "" prefixes every path and
        // the result is "".
        if (!paths.isEmpty() && paths.size() >= 2) {
            File rootFile = Environment.getExternalStorageDirectory();
            String root = rootFile != null ? rootFile.getAbsolutePath() : "";
            for (String path : paths) if (!path.startsWith(root)) return path;
        }
        return "";
    }

    public static String callerLocationWithMethod() {
        // Element 1 is the method that called this one, giving for example ".(Foo.java:42) bar()".
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        return ".(" + caller.getFileName() + ":" + caller.getLineNumber() + ") " + caller.getMethodName() + "()";
    }

    public static String callerLocation() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        return ".(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
    }

    public static String getResourceNameOrDefault(Context context, int resId) {
        try {
            // NO_ID yields "UNKNOWN"; an id that cannot be resolved falls back to a string built
            // from the id and "?".
            return resId != View.NO_ID ? context.getResources().getResourceEntryName(resId) : "UNKNOWN";
        } catch (Exception e) {
            return NumberPadUtils.concat(resId, "?");
        }
    }

    public static String getViewResourceName(View view) {
        try {
            return view.getContext().getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    public static String getLayoutResourceName(int layoutId, MotionLayout motionLayout) {
        // Only UNSET is handled here; an unknown id throws Resources.NotFoundException from
        // getResourceEntryName.
        return layoutId == ConstraintSet.UNSET ?
                "UNDEFINED" : motionLayout.getContext().getResources().getResourceEntryName(layoutId);
    }

    /**
     * 获取存储路径列表
     */
    public static List loadGifts(Context context) {
        // The list is fetched once and kept; an empty result is fetched again on the next call.
        // Callers share the same list object.
        if (null == giftCache || giftCache.isEmpty()) {
            giftCache = new ArrayList<>();
            giftCache.addAll(AppUtils.getStoragePaths(context));
        }
        return giftCache;
    }

    // generate file
    public static File getOrCreateFile(String parentPath, String fileName) {
        File parent = new File(parentPath);
        // A plain file sitting at the directory path is deleted so the directory can be made. Only
        // a handle is returned; the file itself is not created.
        if (parent.isFile()) parent.delete();
        if (!parent.exists()) parent.mkdirs();
        return new File(parent, fileName);
    }


    /**
     * 加载位图
     *
     * @param url 检索位图的URL
     * @return 位图
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap bitmap = BitmapCache.get(url);
        if (bitmap != null) return bitmap;

        String cachePath = GiftFilter.getCachePath(url);
        bitmap = ImageTaskManager.loadBitmap(url, cachePath);
        // Only successful loads are kept in the memory cache, so a failed url is retried on the
        // next call.
        if (bitmap != null) BitmapCache.put(url, bitmap);
        return bitmap;
    }

    public static void loadImageWithDefault(ImageView imageView, String url) {
        loadImageInto(imageView, url, g_2.l(imageView.getContext(), R.drawable.gift_default_icon));
    }

    public static void loadImageInto(ImageView imageView, String iconUrl, Drawable defaultDrawable) {
        ImageViewTarget imageViewTarget = new ImageViewTarget();
        WeakReference<ImageView> reference = new WeakReference<>(imageView);
        imageViewTarget.viewRef = reference;
        imageViewTarget.defaultDrawable = defaultDrawable;

        ImageView iv = reference.get();
        // The url is tagged on the view before any lookup so a result arriving later for a reused
        // view can be told apart from the current request.
        if (iv != null) iv.setTag(R.attr.appwall_load_tag_id, iconUrl);

        // check whether param "iconUrl" is null.
        if (iconUrl == null) {
            // A null url goes straight to the failure path, which gets the default drawable set
            // above.
            imageViewTarget.onLoadFailed(iconUrl);
            return;
        }
        // get icon from memory cache.
        Bitmap bitmap = BitmapCache.get(iconUrl);
        if (bitmap != null) {
            ImageView v = imageViewTarget.viewRef.get();
            // A memory hit is only applied if the view is still tagged with this url.
            if (v != null && AppUtils.equalsSafe(iconUrl, v.getTag(R.attr.appwall_load_tag_id))) {
                v.setImageBitmap(bitmap);
            }
            return;
        }

        ImageView targetView = reference.get();
        // The default shows while the disk load or download runs.
        if (targetView != null) targetView.setImageDrawable(defaultDrawable);
        // check whether file is exists.
        String filePath = GiftFilter.getCachePath(iconUrl);
        if (AppUtils.fileExists(filePath)) {
            // detect task
            ImageLoadTask loadTask = ImageTaskManager.findTask(iconUrl, filePath);
            if (loadTask == null) {
                // create task
                loadTask = new ImageLoadTask(iconUrl, filePath);
                loadTask.addTarget(imageViewTarget);
                // The task list is shared across threads, so additions hold its lock.
                synchronized (ImageTaskManager.tasks) {
                    ImageTaskManager.tasks.add(loadTask);
                }
                CompatUtils.getIoExecutor().execute(loadTask);
            }else loadTask.addTarget(imageViewTarget);
        } else ImageDownloader.download(imageViewTarget, iconUrl, filePath);
    }

    /**
     * 解析下载的下载xml礼物, 并预设公共参数到GiftEntity列表
     * @param dataString the xml data string.
     * @param imageBaseUrl the image base url.
     * @param referrerParam the referrer parameters.
     * @param mainUrl where the data comes from.
     * @return the parsed gift entities.
     */
    public static ArrayList parseGiftXml(String dataString, String imageBaseUrl, String referrerParam, String mainUrl) {
        ArrayList gifts = new ArrayList();
        ByteArrayInputStream input = null;
        try {
            input = new ByteArrayInputStream(dataString.getBytes());

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            int xmlEventType = parser.getEventType();
            // Fields that appear before the first gift element fill this placeholder, which is
            // never added to the result.
            GiftEntity entity = new GiftEntity();
            while (xmlEventType != XmlPullParser.END_DOCUMENT) {
                if (xmlEventType == XmlPullParser.START_TAG) {
                    String nodeName = parser.getName();
                    if ("gift".equals(nodeName)) {
                        entity = new GiftEntity();
                        gifts.add(entity);
                    } else if ("title".equals(nodeName)) {
                        entity.title = parser.nextText();
                    } else if ("detailed".equals(nodeName)) {
                        entity.details = parser.nextText();
                    } else if ("icon_imagePath".equals(nodeName)) {
                        entity.iconUrl = imageBaseUrl + parser.nextText();
                    } else if ("posterPath".equals(nodeName)) {
                        entity.posterUrl = imageBaseUrl + parser.nextText();
                    } else if ("marketUrl".equals(nodeName)) {
                        // append referrer param.
                        entity.marketUrl = parser.nextText() + referrerParam;
                    } else if ("packageName".equals(nodeName)) {
                        entity.packageName = parser.nextText();
                    } else if ("apptype".equals(nodeName)) {
                        entity.appType = parser.nextText();
                    } else if ("showTarget".equals(nodeName)) {
                        entity.showTarget = parser.nextText();
                    }
                }
                xmlEventType = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            AppUtils.closeQuietly(input);
        }
        // preset public parameters.
        final int size = gifts.size();
        for (int i = 0; i < size; i++) {
            // preset index of list.
            GiftEntity entity = (GiftEntity) gifts.get(i);
            // Index follows document order, starting at 0.
            entity.index = i;

            // tell us where the data from.
            entity.source = mainUrl;
        }
        return gifts;
    }

    /**
     * 下載成功后设置礼物内容
     *
     * @param dataString 礼物xml数据
     * @param source 优先的礼物数据源
     */
    public static void applyGiftPreferences(AppLinkInfo info, SharedPreferences preferences, String dataString, String source) {
        try {
            String imageBaseUrl = preferences.getString("preference_image_base_url", info.title);
            ArrayList giftEntities = parseGiftXml(dataString, imageBaseUrl, info.buildReferrerParam(), source);

            ArrayList clickedPackagenames = new ArrayList();
            String tempStr = preferences.getString("preference_clicked_packagenames", null);
            if (tempStr != null) {
                // Stored package lists are joined with "&"; empty pieces from leading, trailing or
                // doubled separators are dropped.
                String[] strs = tempStr.split("&");
                for (String str : strs) if (!TextUtils.isEmpty(str)) clickedPackagenames.add(str);
            }

            ArrayList updatedPackagenames = new ArrayList();
            tempStr = preferences.getString("preference_update_packagenames", null);
            if (tempStr != null) {
                String[] strs = tempStr.split("&");
                for (String str : strs)
                    if (!TextUtils.isEmpty(str)) updatedPackagenames.add(str);
            }

            // 将所需的字段应用到礼物
            for (Object object : giftEntities) {
                GiftEntity entity = (GiftEntity) object;
                // Counter keys are prefix plus package name, the same prefixes
                // clearGiftPreferences removes.
                entity.rateShowCount = preferences.getInt("preference_rate_show_" + entity.packageName, 0);
                entity.displayCount = preferences.getInt("preference_display_count_" + entity.packageName, 0);
                entity.listShowCount = preferences.getInt("preference_list_show_" + entity.packageName, 0);

                int index = clickedPackagenames.indexOf(entity.packageName);
                if (index >= 0) {
                    entity.clickCount = 1;
                    // A matched name is removed, so what is left for updatePackageRecords is only
                    // names with no gift in the new list; a name listed twice survives once per
                    // gift.
                    clickedPackagenames.remove(index);
                }
                index = updatedPackagenames.indexOf(entity.packageName);
                if (index >= 0) {
                    entity.updated = true;
                    updatedPackagenames.remove(index);
                }
            }
            // 更新礼物和更新注册
            Dispatcher.getApps().updateGifts(giftEntities, true);
            Dispatcher.getApps().updatePackageRecords(clickedPackagenames, updatedPackagenames);
        } catch (Exception e) {
            // NO-OP.
        }
    }


    public static void preloadIcon(String iconUrl) {
        String filePath = GiftFilter.getCachePath(iconUrl);
        if (!AppUtils.fileExists(filePath))
            ImageDownloader.download(null, iconUrl, filePath);
    }

    public static File getTempFile(String dir, String name) {
        // check directory, maybe it has been created as a file.
        File file = new File(dir);
        // A file at the directory path is removed first, the same as in getOrCreateFile.
        if (file.isFile()) file.delete();
        // check whether file is exists or not.
        if (!file.exists()) file.mkdirs();

        return new File(file, name + ".temp");
    }


    public static void tintDrawable(Drawable drawable, int color) {
        DrawableCompatCheck.setTint(drawable, color);
    }


    public static String[] toPinyinTones(char c, TaggedValue taggedValue)
            throws PinyinFormatException {
        PropertiesHolder table = PinyinDictionary.table;
        // Keys are the upper-case hex code of the char, so '中' (U+4E2D) is looked up as "4E2D".
        String codePoint = Integer.toHexString(c).toUpperCase();
        String text = ((Properties) table.properties).getProperty(codePoint);
        // 只接受"(...)"形式的记录
        if (text == null || text.equals("(none0)") || !text.startsWith("(") || !text.endsWith(")")) {
            text = null;
        }
        String parts[] = null;

        if (text != null) {
            // A record may hold several comma-separated readings; each is rewritten in place in
            // this array.
            parts = text.substring(text.indexOf("(") + 1, text.lastIndexOf(")")).split(",");
        }

        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                Marker toneType = (Marker) taggedValue.second;
                Marker vCharType = Marker.WITH_U_AND_COLON;
                if (Marker.WITH_TONE_MARK == toneType) {
                    throw new PinyinFormatException("tone marks cannot be added to v or u:");
                }
                if (Marker.WITHOUT_TONE == toneType) {
                    // Strips tone digits, so "zhong1" becomes "zhong".
                    part = part.replaceAll("[1-5]", "");
                } else if (Marker.WITH_TONE_MARK == toneType) {
                    part = part.replaceAll("u:", "v").toLowerCase();
                    if (part.matches("[a-z]*[1-5]?")) {
                        if (part.matches("[a-z]*[1-5]")) {
                            char vowel = '$';
                            int offset = -1;
                            int toneNum = Character.getNumericValue(part.charAt(part.length() - 1));
                            // type 1: the vowel a, e or ou
                            {
                                // Mark placement: 'a' first, then 'e', then the 'o' of "ou",
                                // otherwise the last of a, e, i, o, u, v.
                                offset = part.indexOf('a');
                                if (-1 != offset) vowel = 'a';
                                else if (-1 != (offset = part.indexOf('e'))) vowel = 'e';
                                else if (-1 != (offset = part.indexOf("ou"))) {
                                    vowel = "ou".charAt(0);
                                }
                            }
                            // type 2: the last vowel of aeiouv
                            if (-1 == offset)
                                for (int i3 = part.length() - 1; i3 >= 0; i3--)
                                    if (String.valueOf(part.charAt(i3)).matches("[aeiouv]")) {
                                        vowel = part.charAt(i3);
                                        offset = i3;
                                        break;
                                    }

                            char withToneVowel = '$';
                            if ('$' != vowel && -1 != offset) {
                                int vowelIndex = "aeiouv".indexOf(vowel);

                                int vowelCol = toneNum - 1;
                                String vowelIndexStr = "āáăàaēéĕèeīíĭìiōóŏòoūúŭùuǖǘǚǜü";
                                // Row is the vowel's position in "aeiouv" and column is tone minus
                                // one, five entries per vowel with the fifth unmarked. For "ma1",
                                // 'a' is row 0, column 0, index 0, giving "mā".
                                withToneVowel = vowelIndexStr.charAt(vowelIndex * 5 + vowelCol);
                                // Drops the marked vowel and the trailing tone digit, and turns
                                // any other 'v' into 'ü'.
                                part = new StringBuffer().append(part.substring(0, offset).replaceAll("v", "ü")).
                                        append(withToneVowel).
                                        append(part.substring(offset + 1, part.length() - 1).
                                                replaceAll("v", "ü")).toString();
                            }
                        } else part = part.replaceAll("v", "ü");
                    }
                }
                if (Marker.WITH_V == vCharType) {
                    part = part.replaceAll("u:", "v");
                } else if (Marker.WITH_U_UNICODE == vCharType) {
                    part = part.replaceAll("u:", "\u00fc");
                }
                // Case is taken from the first marker and applied after all other rewriting.
                if (Marker.UPPERCASE == (Marker) taggedValue.first) {
                    //Uppercase
                    part = part.toUpperCase();
                }
                parts[i] = part;
            }
        }

        return parts;
    }


    /**
     * 切换媒体项的选中状态
     *
     * @param flag     类型, 3 时最多选 6 项, 其它最多选 10 项
     * @param activity 显示提示的界面
     */
    public static void toggleMediaSelection(int flag, BaseActivity activity, MediaItem item, StateListener select) {
        // Deselection updates the listener at once; selection is handed to the io executor.
        if (EventBus.getInstance().selectedItems.contains(item)) {
            EventBus.getInstance().setSelected(item, false);
            select.onStateChanged();
        } else {
            // Flag 3 allows at most 6 selected items, any other flag 10. The count is checked
            // before the new item is added.
            if (flag == 3) {
                int imageLimit = 6;
                if (EventBus.getInstance().selectedItems.size() >= imageLimit) {
                    AppUtils.showToast(activity, 0, activity.getString(
                            R.string.data_limit, imageLimit));
                    return;
                }
            } else {
                int limit = 10;
                if (EventBus.getInstance().selectedItems.size() >= limit) {
                    AppUtils.showToast(activity, 0, activity.getString(
                            R.string.data_limit, limit));
                    return;
                }
            }
            ExecutorFactory.io().execute(new DeferredAction(flag, activity, item, select));
        }
    }

}
