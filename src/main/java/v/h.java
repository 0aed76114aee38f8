package v;

/**
 * App code under a shrunk name: a curve, the value at x in [0, 1).
 */
public interface h {
    double h(double x);
}
