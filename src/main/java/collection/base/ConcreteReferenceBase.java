/*
 * Abstract subclass of CachedReferenceBase that declares no members of its own.
 */
package collection.base;

public abstract class ConcreteReferenceBase extends CachedReferenceBase {
}
