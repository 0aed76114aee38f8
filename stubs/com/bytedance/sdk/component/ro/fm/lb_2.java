// Stand-in for the Pangle SDK's bundled HTTP callback (not served; obfuscated names in the SDK):
// a failed call, or its response.
package com.bytedance.sdk.component.ro.fm;

import java.io.IOException;

public interface lb_2 {
    void fm(ro_2 call, IOException e);

    void fm(ro_2 call, onz response) throws IOException;
}
