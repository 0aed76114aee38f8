// Stand-in for the Pangle SDK's bundled HTTP call (not served; obfuscated names in the SDK).
package com.bytedance.sdk.component.ro.fm;

public interface ro_2 {
}
