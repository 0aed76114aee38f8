package selection;

/**
 * Tells a list screen how many files its list now holds.
 */
public final class SpinnerPopup {
    public final int count;

    public SpinnerPopup(int count) {
        this.count = count;
    }
}
