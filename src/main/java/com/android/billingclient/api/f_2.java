package com.android.billingclient.api;

import com.prisario.appwall.GiftEntity;

import app.util.ItemFilter;

/**
 * App code under a shrunk name: the carousel's package-name rule (GiftCarouselSelector). a is the
 * text and b where it must stand: 0 the whole name, 1 its start, 2 its end, 3 anywhere. accept
 * answers true for the gifts that break the rule, which AppUtils.removeMatching drops.
 */
public final class f_2 implements ItemFilter {
    public String a;
    public int b;

    @Override
    public boolean accept(Object obj) {
        String name = ((GiftEntity) obj).packageName;
        if (name == null) {
            return true;
        }
        switch (b) {
            case 0:
                return !name.equals(a);
            case 1:
                return !name.startsWith(a);
            case 2:
                return !name.endsWith(a);
            default:
                return !name.contains(a);
        }
    }
}
