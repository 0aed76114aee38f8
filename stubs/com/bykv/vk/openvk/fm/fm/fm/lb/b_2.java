// Stand-in for the Pangle ad SDK's video cache model (not served; the SDK ships its classes under
// obfuscated names): the media url, the cache key and the cache folder of one ad video.
package com.bykv.vk.openvk.fm.fm.fm.lb;

public class b_2 {
    private final String url;
    private final String key;
    private final String folder;

    public b_2(String url, String key, String folder) {
        this.url = url;
        this.key = key;
        this.folder = folder;
    }

    /** The cache key. */
    public String qhl() {
        return key;
    }

    /** The media url. */
    public String irt() {
        return url;
    }

    /** The cache folder. */
    public String ajl() {
        return folder;
    }
}
