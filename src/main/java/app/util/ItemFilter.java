/*
 * Predicate deciding whether an arbitrary object passes a filter.
 */
package app.util;

public interface ItemFilter {
    boolean accept(Object obj);
}
