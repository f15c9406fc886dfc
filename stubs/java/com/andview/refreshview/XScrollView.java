// Stand-in for XRefreshView's XScrollView (no registry serves it): a ScrollView that can sit
// inside XRefreshView; the app uses only ScrollView's own methods.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
