package com.prisario.adv.request;

/**
 * One ad unit group: the name the app asks for (e.g. "ADMOB_INTERSTITIAL_MAIN"), its ad type
 * (1 banner, 2 interstitial, 3 rectangle, 4 native, 5 rewarded, 6 app open, 7 rewarded
 * interstitial, 8 list native) and the AdMob unit id. RequestBuilder keeps them by name.
 */
public final class AdmobIdGroup {
    private final String name;
    private final int type;
    private final String id;

    public AdmobIdGroup(String name, int type, String id) {
        this.name = name;
        this.type = type;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
