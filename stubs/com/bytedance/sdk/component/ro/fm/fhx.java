// Stand-in for the Pangle SDK's bundled HTTP response body (not served; obfuscated names in the SDK).
package com.bytedance.sdk.component.ro.fm;

import java.io.Closeable;
import java.io.InputStream;

public abstract class fhx implements Closeable {
    /** The content length, -1 when unknown. */
    public abstract long fm();

    /** The body as a stream. */
    public abstract InputStream lb();
}
