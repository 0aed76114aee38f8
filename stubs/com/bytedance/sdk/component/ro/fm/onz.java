// Stand-in for the Pangle SDK's bundled HTTP response (not served; obfuscated names in the SDK).
package com.bytedance.sdk.component.ro.fm;

import java.io.Closeable;

public abstract class onz implements Closeable {
    /** Whether the status code is 2xx. */
    public abstract boolean yz();

    /** The status code. */
    public abstract int lb();

    /** The status message. */
    public abstract String jnr();

    /** The body. */
    public abstract fhx ajl();
}
