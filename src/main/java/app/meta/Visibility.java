/*
 * Lists the four access levels a descriptor can carry, from public to private.
 */
package app.meta;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    private Visibility() {}
}
