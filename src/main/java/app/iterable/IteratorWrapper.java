/*
 * Presents one existing Iterator as an IterableSource; each iterator() call returns that same
 * object, so it can be walked only once.
 */
package app.iterable;

import java.util.Iterator;

public final class IteratorWrapper implements IterableSource {
    public final Iterator iterator;

    public IteratorWrapper(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public final Iterator iterator() {
        return this.iterator;
    }
}
