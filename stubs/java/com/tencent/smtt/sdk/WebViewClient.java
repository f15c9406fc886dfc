// Stand-in for the X5 browser engine's WebViewClient (a service that is not rebuilt): a system
// WebViewClient whose calls reach the X5-typed methods the app overrides.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebViewClient extends android.webkit.WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return shouldOverrideUrlLoading((WebView) view, url);
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        onPageFinished((WebView) view, url);
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
                                   android.net.http.SslError error) {
        // The SslError handed on is empty, unlike X5's, which gives the primary error, certificate
        // and URL; the wrapper only forwards cancel.
        onReceivedSslError((WebView) view, new SslErrorHandler() {
            @Override
            public void cancel() {
                handler.cancel();
            }
        }, new SslError() {
        });
    }
}
