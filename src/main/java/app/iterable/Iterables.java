/*
 * Drains an IterableSource into a List sized to what it holds.
 */
package app.iterable;

import collection.base.EmptyListHolder;
import collection.util.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Iterables extends BaseIterables {
    /**
     * Consumes the source's iterator: no elements give the shared empty list, one element a
     * single-item list, and two or more a new ArrayList in iteration order.
     */
    public static List simplify(IterableSource iterable) {
        Iterator iterator = iterable.iterator();
        if (!iterator.hasNext()) {
            return EmptyListHolder.INSTANCE;
        }
        Object first = iterator.next();
        if (!iterator.hasNext()) {
            return ListUtils.listOfOne(first);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(first);
        while (iterator.hasNext()) {
            arrayList.add(iterator.next());
        }
        return arrayList;
    }
}
