package app.playback.task;

import android.graphics.drawable.ColorDrawable;

public final class PrivacyConfig {
    public String appName;
    public String appTitle;
    public String appSubtitle;
    public ColorDrawable backgroundDrawable;
    public String privacyUrl = "AppPrivacy.html";
    public String privacyUrlCn = "AppPrivacy_cn.html";
    /**
     * Alpha 0xDE is 222 of 255, so this is black at about 87% opacity.
     */
    public int overlayColor = 0xDE000000;
}
