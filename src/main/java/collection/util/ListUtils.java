/*
 * Wraps one element, null included, in an immutable list of size one.
 */
package collection.util;

import java.util.Collections;
import java.util.List;

/**
 * Small list factories.
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static List listOfOne(Object element) {
        return Collections.singletonList(element);
    }
}
