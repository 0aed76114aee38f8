package config.props;

public final class AppLinkInfo {
    public String title;
    public String iconUrl;
    public String description;
    public String packageName;
    public String downloadUrl;
    public String extraInfo;
    public boolean isNew;
    public boolean isHot;
    public boolean isFeatured;
    /**
     * 广告来源追踪参数
     */
    public String referrerSource;
    /**
     * 广告系列追踪参数
     */
    public String referrerCampaign;
    /** The app-wall configuration file these settings were read from (GiftFilter.load). */
    public String configFile;
    public String baseUrl;
    public String secondBaseUrl;
    public String thirdBaseUrl;
    public String listFileName;
    public String secondFileName;
    public String thirdFileName;
    public String campaignMedium;

    /** An app-wall source is asked only when its configuration names a server and a list. */
    public final boolean isEnabled() {
        return baseUrl != null && listFileName != null;
    }

    /**
     * 构建 referrer 参数
     *
     * @return referrer 参数字符串，追踪参数不全时为空串
     */
    public final String buildReferrerParam() {
        if (referrerSource == null || referrerCampaign == null) return "";

        // %3D and %26 are the encoded = and &, so the tracking data stays inside one referrer
        // parameter. Source "a" and campaign "b" give
        // "&referrer=utm_source%3Da%26utm_campaign%3Db". The values are inserted as they are.
        return "&referrer=utm_source%3D" + AppLinkInfo.this.referrerSource + "%26utm_campaign%3D" + AppLinkInfo.this.referrerCampaign;
    }

    /**
     * 检查联盟应用信息是否完整
     *
     * @return 是否完整
     */
    public final boolean isComplete() {
        // The description, extra info and referrer fields are optional.
        return title != null && iconUrl != null && packageName != null && downloadUrl != null;
    }
}
