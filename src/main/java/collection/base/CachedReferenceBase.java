/*
 * Abstract subclass of ReferenceBase that declares no members of its own.
 */
package collection.base;

public abstract class CachedReferenceBase extends ReferenceBase {
}
