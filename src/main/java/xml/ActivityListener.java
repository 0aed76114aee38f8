package xml;

/**
 * One open element of an XML document being read (an entry of mixer.MixerView's stack).
 */
public interface ActivityListener {
}
