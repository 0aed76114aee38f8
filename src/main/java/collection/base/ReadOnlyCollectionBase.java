/*
 * Abstract base that implements CollectionMarker and declares no members itself.
 */
package collection.base;

import markers.CollectionMarker;

public abstract class ReadOnlyCollectionBase implements CollectionMarker {
}
