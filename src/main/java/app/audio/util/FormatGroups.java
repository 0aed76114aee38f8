/*
 * Builds, once during class loading, a lookup of format keys to fixed groups of values. Each group
 * is copied from an array into an ArrayList and wrapped as an unmodifiable list before it is put
 * into GROUPS, and the four put calls run in the order shown.
 */
package app.audio.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

public abstract class FormatGroups {
    /**
     * The map is a plain mutable HashMap, so callers can still add or remove entries; only the
     * lists stored as its values reject changes.
     */
    public static final HashMap GROUPS;
    static {
        HashMap map = new HashMap();
        GROUPS = map;
        Object[] values = {"", "", "", ""};
        ArrayList list = new ArrayList(4);
        for (int i = 0; i < 4; i++) {
            Object value = values[i];
            // A null entry would throw here during static initialization and make the class fail
            // to load.
            Objects.requireNonNull(value);
            list.add(value);
        }
        // The local list is never touched again after wrapping, so the stored group cannot change
        // through any reference in this code.
        map.put("", Collections.unmodifiableList(list));
        map = GROUPS;
        Object[] values2 = {"", "", ""};
        ArrayList list2 = new ArrayList(3);
        for (int i = 0; i < 3; i++) {
            Object value = values2[i];
            Objects.requireNonNull(value);
            list2.add(value);
        }
        map.put("", Collections.unmodifiableList(list2));
        map = GROUPS;
        Object[] values3 = {"", "", "", ""};
        ArrayList list3 = new ArrayList(4);
        for (int i = 0; i < 4; i++) {
            Object value = values3[i];
            Objects.requireNonNull(value);
            list3.add(value);
        }
        // The group for "avi" holds four entries.
        map.put("avi", Collections.unmodifiableList(list3));
        map = GROUPS;
        Object[] values4 = {"", "", ""};
        ArrayList list4 = new ArrayList(3);
        for (int i = 0; i < 3; i++) {
            Object value = values4[i];
            Objects.requireNonNull(value);
            list4.add(value);
        }
        map.put("", Collections.unmodifiableList(list4));
    }
}
