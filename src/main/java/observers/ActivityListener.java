package observers;

/**
 * Marker interface with no methods for the tab title views.
 */
public interface ActivityListener {
}
