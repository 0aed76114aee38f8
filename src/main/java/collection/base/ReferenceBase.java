/*
 * Abstract subclass of AbstractReference that adds no fields or methods.
 */
package collection.base;

import core.AbstractReference;

public abstract class ReferenceBase extends AbstractReference {
}
