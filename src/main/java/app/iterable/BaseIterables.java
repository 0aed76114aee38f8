/*
 * Empty abstract layer that adds nothing to BaseCollections; Iterables extends it.
 */
package app.iterable;

import app.media4.BaseCollections;

public abstract class BaseIterables extends BaseCollections {
}
