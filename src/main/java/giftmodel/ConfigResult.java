package giftmodel;

import java.util.ArrayList;

/**
 * The app-wall configuration the server sends: its version, the ad intervals per placement
 * (ClassifyInterval items) and the gift dialog and click limits.
 */
public final class ConfigResult {
    public String version;
    public ArrayList intervals = new ArrayList();
    public int giftDialogIntervalCount = -1;
    public int maxClickCount;
    public long interval;
    public long subInterval;
}
