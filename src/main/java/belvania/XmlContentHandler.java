package belvania;

import app.media4.MediaStoreOutput;

import mixer.MixerView;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Receives the SAX events of one XML document: mixer is its open-element stack, output its
 * namespace stack. finish() closes the document and empties both.
 */
public class XmlContentHandler extends DefaultHandler {
    public MixerView mixer;
    public MediaStoreOutput output;

    public void finish() {
        if (mixer != null) {
            mixer.index = -1;
        }
        if (output != null && output.item instanceof java.util.List) {
            ((java.util.List) output.item).clear();
        }
    }
}
