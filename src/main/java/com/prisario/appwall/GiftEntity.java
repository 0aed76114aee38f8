package com.prisario.appwall;

/**
 * One app of the app-wall gift list: what the list shows, where it leads and how often it has
 * been shown and clicked.
 */
public final class GiftEntity {
    public String title;
    public String details;
    public String iconUrl;
    public String posterUrl;
    public String marketUrl;
    public String packageName;
    public String appType;
    public String showTarget;
    /** The address the list was loaded from. */
    public String source;
    /** Position in the downloaded list. */
    public int index;
    public int category;
    public int clickCount;
    public int openCount;
    public int rateShowCount;
    public int displayCount;
    public int listShowCount;
    /** Further show counters kept with the gift in the gift database (s_count, i_count, b_count). */
    public int sCount;
    public int iCount;
    public int bCount;
    /** True when the app is already on the device; such gifts are not offered. */
    public boolean installed;
    /** True when a newer version was recorded for the app. */
    public boolean updated;
    public boolean available = true;
}
