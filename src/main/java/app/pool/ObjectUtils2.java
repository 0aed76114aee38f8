/*
 * Thin wrappers over java.util.Objects for null-tolerant equality and varargs hashing.
 */
package app.pool;

import java.util.Objects;

public abstract class ObjectUtils2 {
    public static boolean equal(Object obj, Object obj2) {
        return Objects.equals(obj, obj2);
    }

    public static int hash(Object... objArr) {
        return Objects.hash(objArr);
    }
}
