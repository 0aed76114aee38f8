package app.holder;

/**
 * A result handed back through a parameter: the value found and a status ("Succeed" when found).
 */
public final class ResultHolder {
    public Object value;
    public Object status;
}
