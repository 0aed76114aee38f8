package com.prisario.adv.request;

import java.util.HashMap;

import ads.config.AdFilter;
import app.ads.AdvManager;

/**
 * The ad unit groups by name, and the checks whether an ad may be requested or shown. Each check
 * asks the ad settings (AdvConfigure.adsSettings) with the group's ad type.
 */
public final class RequestBuilder {

    /** Registered groups by name, e.g. "ADMOB_INTERSTITIAL_MAIN". */
    private static final HashMap admobIds = new HashMap();

    private RequestBuilder() {
    }

    public static HashMap getAdmobIds() {
        return admobIds;
    }

    public static AdmobIdGroup getGroup(String name) {
        return name == null ? null : (AdmobIdGroup) admobIds.get(name);
    }

    public static AdmobIdGroup a(String name) {
        return getGroup(name);
    }

    /**
     * The group with this name, else the group whose ad unit id it is.
     */
    public static AdmobIdGroup findGroup(String nameOrId) {
        AdmobIdGroup group = getGroup(nameOrId);
        if (group != null || nameOrId == null) {
            return group;
        }
        for (Object o : admobIds.values()) {
            AdmobIdGroup candidate = (AdmobIdGroup) o;
            if (nameOrId.equals(candidate.getId())) {
                return candidate;
            }
        }
        return null;
    }

    private static AdFilter settings() {
        return AdvManager.getInstance().getAdvConfigure().adsSettings;
    }

    private static int typeOf(String name) {
        AdmobIdGroup group = getGroup(name);
        return group == null ? -1 : group.getType();
    }

    /** May an ad of this group and placement label be shown? fsType -1 follows the type's full-screen flag. */
    public static boolean isEnabled(int fsType, String name, String label) {
        return settings().isAllowed(name, label, typeOf(name), fsType, false);
    }

    /** May an ad of this ad type and placement label be shown? */
    public static boolean isEnabled(int type, String label) {
        return settings().isAllowed(null, label, type, -1, false);
    }

    /** May an ad of this group and placement label be requested? */
    public static boolean isAllowed(int fsType, String name, String label) {
        return settings().isAllowed(name, label, typeOf(name), fsType, true);
    }

    public static boolean isTypeEnabled(int type, String name) {
        return settings().isAllowed(name, null, type, -1, false);
    }
}
