/*
 * Exposes a single on/off query for a state object.
 */
package flags;

public interface BooleanState {

    boolean isEnabled();

}
