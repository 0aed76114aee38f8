// Stand-in for Play Billing's internal immutable list (the billing stand-in: see
// com.android.billingclient.api.BillingClient): zzj copies a collection, zzk is the empty list.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class zzbt<E> extends AbstractList<E> {
    private final List<E> items;

    private zzbt(List<E> items) {
        this.items = items;
    }

    public static <E> zzbt<E> zzj(Collection<? extends E> items) {
        return new zzbt<>(new ArrayList<>(items));
    }

    public static <E> zzbt<E> zzk() {
        return new zzbt<>(new ArrayList<>());
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
