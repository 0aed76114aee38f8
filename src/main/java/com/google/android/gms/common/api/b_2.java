package com.google.android.gms.common.api;

import android.adservices.topics.GetTopicsRequest;
import android.view.WindowMetrics;

/**
 * The app's own calls to newer platform APIs, kept apart under this shrunk name: the API 34
 * window density, and the Topics request builder (f new builder, g with the default ads SDK name,
 * h whether to record the observation, i build). r, A and C stand where the measurement client
 * asks for deleting registrations and for web source and trigger registrations, which it does not
 * support; they do nothing, and their caller fails.
 */
public final class b_2 {
    private b_2() {
    }

    public static float a(WindowMetrics windowMetrics) {
        return windowMetrics.getDensity();
    }

    public static GetTopicsRequest.Builder f() {
        return new GetTopicsRequest.Builder();
    }

    public static GetTopicsRequest.Builder g(GetTopicsRequest.Builder builder) {
        return builder.setAdsSdkName("");
    }

    public static GetTopicsRequest.Builder h(GetTopicsRequest.Builder builder, boolean recordObservation) {
        return builder.setShouldRecordObservation(recordObservation);
    }

    public static GetTopicsRequest i(GetTopicsRequest.Builder builder) {
        return builder.build();
    }

    public static void r() {
    }

    public static void A() {
    }

    public static void C() {
    }
}
