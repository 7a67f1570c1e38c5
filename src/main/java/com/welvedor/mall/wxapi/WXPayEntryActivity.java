/*
 * Receives pay results from the WeChat open SDK, turns a pay response into an EventWXPay posted on
 * the default EventBus, and closes. Any other response just closes the activity.
 */
package com.welvedor.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welvedor.mall.event.EventWXPay;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调：把结果以 EventWXPay 发出（type 为发起支付时的 extData），然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent reads the SDK's result from the launching intent and calls onReq or onResp
        // on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a running instance is reused, the new intent replaces the stored one and is read
        // the same way.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof PayResp) {
            EventWXPay eventWXPay = new EventWXPay();
            // extData is the value supplied when payment was started, which lets subscribers tell
            // which payment this result answers.
            eventWXPay.type = ((PayResp) baseResp).extData;
            eventWXPay.errCode = baseResp.errCode;
            eventWXPay.errStr = baseResp.errStr;
            // Delivered to subscribers registered at this moment; if none is registered, the
            // result is not delivered.
            EventBus.getDefault().post(eventWXPay);
        }
        // Called for every response, so this screen does not stay open after the result is
        // handled.
        finish();
    }
}
