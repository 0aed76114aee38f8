package app.appwall;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;

import app.util.ActivityTracker;
import app.util.AppUtils;

import config.props.AppLinkInfo;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app wall's checks and lookups on gifts: which may be offered, which carry a "new" or "hot"
 * badge, whether one is installed, where its icon is cached, and the app-wall configuration read
 * from a properties file packed with the app.
 */
public final class GiftFilter {

    private GiftFilter() {
    }

    /** A gift can be offered only with a package to open and check. */
    public static boolean accept(GiftEntity gift) {
        return !TextUtils.isEmpty(gift.packageName);
    }

    /**
     * {new, hot}: an unclicked gift that is not installed gets a badge at list positions 0-2
     * ("new") and 6-8 ("hot"), as the wall's first grid shows them.
     */
    public static boolean[] getBadgeFlags(GiftEntity gift) {
        boolean shown = gift.clickCount == 0 && !gift.installed
                && ((gift.index >= 0 && gift.index <= 2) || (gift.index >= 6 && gift.index <= 8));
        return new boolean[]{shown && gift.index <= 2, shown && gift.index > 2};
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /** The file an icon address is cached in, or null without an address or an application. */
    public static String getCachePath(String url) {
        Context context = ActivityTracker.getInstance().getApplication();
        if (url == null || context == null) {
            return null;
        }
        return new File(new File(context.getCacheDir(), "appwall"), AppUtils.md5(url)).getPath();
    }

    /** The image model of a media path: content and web addresses as they are, files as file Uris. */
    public static Uri resolveImage(String path) {
        return path != null && path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(String.valueOf(path)));
    }

    /**
     * The app-wall configuration in the named properties file of the app's assets; a missing file
     * gives an empty one, which asks no server.
     */
    public static AppLinkInfo load(Context context, String fileName) {
        AppLinkInfo info = new AppLinkInfo();
        info.configFile = fileName;
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (Exception e) {
            return info;
        }
        info.baseUrl = properties.getProperty("BASE_URL");
        info.secondBaseUrl = properties.getProperty("SECOND_BASE_URL");
        info.thirdBaseUrl = properties.getProperty("THIRD_BASE_URL");
        info.listFileName = properties.getProperty("LIST_FILE_NAME");
        info.secondFileName = properties.getProperty("SECOND_FILE_NAME");
        info.thirdFileName = properties.getProperty("THIRD_FILE_NAME");
        info.referrerSource = properties.getProperty("CAMPAIGN_SOURCE");
        info.referrerCampaign = properties.getProperty("CAMPAIGN");
        info.campaignMedium = properties.getProperty("CAMPAIGN_MEDIUM");
        return info;
    }
}
