/*
 * isEnabled returns only the enabled flag; the dirty and pending flags never affect its result.
 */
package flags;

public final class BooleanStateImpl implements BooleanState {

    public boolean dirty;
    public boolean enabled;
    public boolean pending;

    public BooleanStateImpl() {
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }
}
