package com.elretec.cn.share;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * 分享回调
 */

public interface ShareListener {

    // 微信判断APP端返回请求等等
    public void wxOnReq(BaseReq baseReq);

    // 微信返回状态
    public void shareToWxState(String stateId, String message);

    // QQ返回状态
    public void shareToQQState(String stateId, String message);

    // QQ空间返回状态
    public void shareToQzoneState(String stateId, String message);

    // 新浪返回状态
    public void sinaShareResult(String stateId, String message);
}
