package transform;

import java.util.ArrayList;

/**
 * Picks from the app-wall gift list (GiftRegistry.collectGifts): a gift for a slot, or the gifts
 * whose icons to load.
 */
public interface Reloadable {
    Object select(ArrayList gifts);
}
