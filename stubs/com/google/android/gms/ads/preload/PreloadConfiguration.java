// Stand-in for the Google Mobile Ads SDK's PreloadConfiguration (not served).
package com.google.android.gms.ads.preload;

import com.google.android.gms.ads.AdRequest;

public final class PreloadConfiguration {
    private final String adUnitId;
    private final AdRequest adRequest;
    private final int bufferSize;

    PreloadConfiguration(String adUnitId, AdRequest adRequest, int bufferSize) {
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.bufferSize = bufferSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public static final class Builder {
        private final String adUnitId;
        private AdRequest adRequest = new AdRequest.Builder().build();
        private int bufferSize = 2;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setAdRequest(AdRequest request) {
            adRequest = request;
            return this;
        }

        public Builder setBufferSize(int size) {
            bufferSize = size;
            return this;
        }

        public PreloadConfiguration build() {
            return new PreloadConfiguration(adUnitId, adRequest, bufferSize);
        }
    }
}
