/*
 * Object pool contract: acquire takes a pooled object, and release hands one back and reports
 * whether it was kept.
 */
package app.pool;

public interface Pool {
    Object acquire();

    boolean release(Object obj);
}
