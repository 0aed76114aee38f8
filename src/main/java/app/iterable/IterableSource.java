package app.iterable;

import java.util.Iterator;

/**
 * Something that hands out an iterator over its elements.
 */
public interface IterableSource {
    Iterator iterator();
}
