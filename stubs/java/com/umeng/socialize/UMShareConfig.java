// Stand-in for the UMeng share SDK (a service that is not rebuilt): sign-in options.
package com.umeng.socialize;

public class UMShareConfig {

    boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
