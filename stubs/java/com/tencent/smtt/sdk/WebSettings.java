// Stand-in for the X5 browser engine's WebSettings (a service that is not rebuilt): only gives the
// system WebSettings' constants (LayoutAlgorithm, LOAD_DEFAULT) under the X5 name; WebView's
// getSettings() returns the system settings.
package com.tencent.smtt.sdk;

public abstract class WebSettings extends android.webkit.WebSettings {
}
