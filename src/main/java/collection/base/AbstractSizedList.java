/*
 * Base list whose final size() and remove(int) always hand off to the abstract computeSize() and
 * removeAt(), which subclasses must supply.
 */
package collection.base;

import java.util.AbstractList;
import java.util.List;

public abstract class AbstractSizedList extends AbstractList implements List {
    public abstract int computeSize();

    public abstract Object removeAt(int i);

    @Override
    public final Object remove(int i) {
        return removeAt(i);
    }

    @Override
    public final int size() {
        return computeSize();
    }
}
