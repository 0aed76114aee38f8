package mixer;

import xml.ActivityListener;

/**
 * The stack of open elements while an XML document is read: slots holds them, index is the top
 * (-1 when empty).
 */
public final class MixerView {
    public int index = -1;
    public ActivityListener[] slots;
}
