package util.marker;

/**
 * Eight distinct instances with no state, meant to be compared by identity only.
 */
final public class Marker {
    final static public Marker first = new Marker();
    final static public Marker second = new Marker();
    final static public Marker third = new Marker();
    final static public Marker fourth = new Marker();
    final static public Marker fifth = new Marker();
    final static public Marker sixth = new Marker();
    final static public Marker seventh = new Marker();
    final static public Marker eighth = new Marker();
}
