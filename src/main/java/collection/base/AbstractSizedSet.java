/*
 * Base set whose final size() always returns the subclass's computeSize() result.
 */
package collection.base;

import java.util.AbstractSet;
import java.util.Set;

public abstract class AbstractSizedSet extends AbstractSet implements Set {
    public abstract int computeSize();

    @Override
    public final int size() {
        return computeSize();
    }
}
