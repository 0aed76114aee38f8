// Stand-in for the Google Mobile Ads SDK's ResponseInfo (not served).
package com.google.android.gms.ads;

public final class ResponseInfo {
    ResponseInfo() {}
}
