/*
 * Adds and removes named web message listeners on a WebView. Adding goes straight to
 * WebViewHelper. Removing first checks that the WEB_MESSAGE_LISTENER feature is supported and
 * otherwise throws the exception from getUnsupportedOperationException; it then casts the
 * provider's boundary to WebViewProviderBoundaryInterface and removes the listener by name.
 */
package com.iab.omid.library.bytedance2.utils;

import android.webkit.WebView;

import java.util.Set;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import webfeature.WebViewFeatures;
import webview.WebMessageCallback;
import webview.WebViewHelper;

public class i_2 {
    public void a(WebView webView, String name, Set<String> set, WebMessageCallback listener) {
        WebViewHelper.addWebMessageListener(webView, name, set, listener);
    }

    public void a(WebView webView, String name) {
        int marker = WebViewHelper.initMarker;
        if (!WebViewFeatures.WEB_MESSAGE_LISTENER.isSupported()) {
            throw WebViewFeatures.getUnsupportedOperationException();
        }
        ((WebViewProviderBoundaryInterface) WebViewHelper.getProvider(webView).boundary).removeWebMessageListener(name);
    }
}
