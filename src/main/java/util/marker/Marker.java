package util.marker;

/**
 * Eight distinct instances with no state, meant to be compared by identity only: the pinyin
 * output options (letter case, tone, how u-umlaut is written).
 */
final public class Marker {
    final static public Marker UPPERCASE = new Marker();
    final static public Marker LOWERCASE = new Marker();
    final static public Marker WITH_TONE_NUMBER = new Marker();
    final static public Marker WITHOUT_TONE = new Marker();
    final static public Marker WITH_TONE_MARK = new Marker();
    final static public Marker WITH_U_AND_COLON = new Marker();
    final static public Marker WITH_V = new Marker();
    final static public Marker WITH_U_UNICODE = new Marker();
}
