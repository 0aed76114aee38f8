/*
 * Runnable base that carries a name fixed at construction; subclasses supply run.
 */
package tasks;

public abstract class NamedRunnable implements Runnable {

    public final String name;

    public NamedRunnable(String name) {
        this.name = name;
    }
}
