// Stand-in for the X5 browser engine's WebChromeClient (a service that is not rebuilt): a system
// WebChromeClient whose calls reach the X5-typed methods the app overrides.
package com.tencent.smtt.sdk;

public class WebChromeClient extends android.webkit.WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        onProgressChanged((WebView) view, newProgress);
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        onReceivedTitle((WebView) view, title);
    }
}
