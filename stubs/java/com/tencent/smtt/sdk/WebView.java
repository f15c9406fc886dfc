// Stand-in for the X5 browser engine's WebView (a service that is not rebuilt): the system
// android.webkit.WebView under the X5 name.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
