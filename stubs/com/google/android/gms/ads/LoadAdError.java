// Stand-in for the Google Mobile Ads SDK's LoadAdError (not served). ERROR_CODE_NO_FILL is what
// every request of this stand-in SDK ends in.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    public ResponseInfo getResponseInfo() {
        return null;
    }
}
