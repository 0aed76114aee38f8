/*
 * Holds one boolean flag; isEnabled reads it under the instance lock.
 */
package app.util;

public final class FlagHolder {
    public boolean enabled;

    public final synchronized boolean isEnabled() {
        return this.enabled;
    }
}
