package giftmodel;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app-wall gifts of one load, and the per-placement show counters keyed by placement name.
 */
public final class GiftDataSet {
    public final ArrayList<GiftEntity> gifts = new ArrayList<>();
    public final HashMap states = new HashMap();
}
