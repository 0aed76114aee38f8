/*
 * SAX entity resolver that wraps each system id in an InputSource, prefixing ids that carry no
 * scheme with a settable base string.
 */
package app.belvania;


import java.io.Serializable;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class BaseUriEntityResolver implements EntityResolver, Serializable {

    public String baseUri;

    @Override
    public final InputSource resolveEntity(String publicId, String systemId) {
        String resolved = systemId;
        // system ids without a scheme are resolved against the base uri
        if (resolved != null && resolved.length() > 0 && baseUri != null && resolved.indexOf(58) <= 0) {
            // This is plain string concatenation, not URI resolution, so baseUri must end with its
            // own separator; null or empty ids and a null baseUri pass through unchanged.
            resolved = baseUri + systemId;
        }
        return new InputSource(resolved);
    }
}
