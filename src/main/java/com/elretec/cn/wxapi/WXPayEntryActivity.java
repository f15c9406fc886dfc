/*
 * Receives WeChat Pay results and passes the error code of each pay response to the listener held
 * in WxPayCfg, then closes. onCreate and onNewIntent both hand the incoming intent to the IWXAPI,
 * which calls back onReq or onResp.
 */
package com.elretec.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elretec.cn.cfg.WxPayCfg;
import com.elretec.cn.utils.LogManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信客户端支付完成后回到这里，把结果交给发起支付的页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api;

    /**
     * 支付结果回调：0 成功，-1 失败，-2 用户取消
     */
    public interface WxPayResultListener {
        void wxPayResult(int resultId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxPayCfg.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent when the running activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogManager.e(TAG, "微信支付结果：" + resp.errCode);
        // Responses of other types are ignored, and with no listener set the result is dropped.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && WxPayCfg.wxPayResultListener != null) {
            WxPayCfg.wxPayResultListener.wxPayResult(resp.errCode);
        }
        // finish runs for each response, so this screen never stays open.
        finish();
    }
}
