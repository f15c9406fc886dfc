// Stand-in for TalkingData's analytics agent (a service that is not rebuilt): the app's events and
// page views are taken and recorded nowhere.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
