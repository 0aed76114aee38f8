/*
 * Mutable holder for privacy page settings: title, URLs and asset file names with Cn variants,
 * plus background and overlay colours.
 */
package app.playback.task;

import android.graphics.drawable.ColorDrawable;

public final class PrivacyConfig {
    public String title;
    public String url;
    public String urlCn;
    public ColorDrawable backgroundDrawable;
    public String assetFile = "AppPrivacy.html";
    public String assetFileCn = "AppPrivacy_cn.html";
    public int overlayColor = 0xDE000000;
}
