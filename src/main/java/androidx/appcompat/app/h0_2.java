package androidx.appcompat.app;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;

import transform.Reloadable;

/**
 * App code under a shrunk name: a flag and an object handed along together (MainActivity's
 * consent request: a = always ask, b = the AppHelper that finishes it). As GiftRegistry's icon
 * preload filter (b the gift just opened) it picks the gifts still to be offered: those not
 * installed, without b unless a is set.
 */
public final class h0_2 implements Reloadable {
    public boolean a;
    public Object b;

    @Override
    public Object select(ArrayList gifts) {
        ArrayList<GiftEntity> picked = new ArrayList<>();
        for (Object item : gifts) {
            GiftEntity gift = (GiftEntity) item;
            if (!gift.installed && (a || gift != b)) {
                picked.add(gift);
            }
        }
        return picked;
    }
}
