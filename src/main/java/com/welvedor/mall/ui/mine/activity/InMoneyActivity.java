/*
 * Runs the top-up screen: the user enters an amount and picks Alipay or WeChat Pay, and the
 * activity asks the server for a payment order, hands it to the matching payment SDK, then reports
 * the order back to the server and closes once the server confirms. After the views are bound,
 * ediscount loads amount tiers that drive a hint for the input, which a text watcher recalculates
 * on each change. Both payment paths store the server's order number in mAlipayOrderId for
 * getAliPayServiceReturn. The WeChat result arrives as an EventBus event, the Alipay result
 * through the AliPayInterface callbacks.
 */
package com.welvedor.mall.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.dialog.DialogExplain;
import com.welvedor.mall.event.EventWXPay;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.ExplaiinInfoModel;
import com.welvedor.mall.model.InfoListMode;
import com.welvedor.mall.model.PayResultModel;
import com.welvedor.mall.model.WXPayModel;
import com.welvedor.mall.model.WXPayResultModel;
import com.welvedor.mall.ui.mine.delegate.InMoneyDelegate;
import com.welvedor.mall.ui.widgets.GradientColorTextView;
import com.welvedor.mall.utils.AliPayUtils;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值
 */

public class InMoneyActivity extends BaseActivityPresenter<InMoneyDelegate> implements View.OnClickListener, AliPayUtils.AliPayInterface {

    private Context mContext;
    private LinearLayout inmoney_explain;
    private TextView tv_inmoney_explaintitle;
    private GradientColorTextView tv_inmoney_explainyue;
    private TextView tv_inmoney_explainyueyuan;
    private ImageView iv_inmoney_explainyueicon;
    /**
     * Amount tiers, assigned only in ediscount and null until that request succeeds; the text
     * watcher and the explain dialog read it.
     */
    private List<ExplaiinInfoModel> titleList;
    private EditText ed_inmoney;
    /**
     * WeChat API handle: created in bindEvenListener, then replaced by the one registerWXPAYApp
     * creates, and used to check for the app and to send the pay request.
     */
    private IWXAPI mIWXAPI;
    /**
     * Created on the first Alipay payment and reused for later ones.
     */
    private AliPayUtils mAliPayUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected Class<InMoneyDelegate> getDelegateClass() {
        return InMoneyDelegate.class;
    }

    /**
     * Starts the screen with a caller-supplied string stored under the extra key "type".
     */
    public static void sart(Context context, String type) {
        Intent intent = new Intent(context, InMoneyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Starts the screen without the "type" extra.
     */
    public static void sart(Context context) {
        Intent intent = new Intent(context, InMoneyActivity.class);
        context.startActivity(intent);
    }

    /**
     * Called from bindEvenListener right after the first createWXAPI call, so the handle made here
     * with checkSignature false is the one kept in mIWXAPI.
     */
    public void registerWXPAYApp() {
        // 在支付之前，如果应用没有注册到微信，应该先调用IWXAPI.registerApp将应用注册到微信
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mIWXAPI.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Caches the views, routes the explain area and confirm button to onClick, attaches the tier
     * watcher, prepares the WeChat API and then starts the tier request. The EventBus registration
     * here is undone in onDestroy.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        EventBus.getDefault().register(this);
        viewDelegate.get(R.id.inmoney_explain).setOnClickListener(this);
        inmoney_explain = viewDelegate.get(R.id.inmoney_explain);
        tv_inmoney_explaintitle = viewDelegate.get(R.id.tv_inmoney_explaintitle);
        tv_inmoney_explainyue = viewDelegate.get(R.id.tv_inmoney_explainyue);
        tv_inmoney_explainyueyuan = viewDelegate.get(R.id.tv_inmoney_explainyueyuan);
        iv_inmoney_explainyueicon = viewDelegate.get(R.id.iv_inmoney_explainyueicon);
        ed_inmoney = viewDelegate.get(R.id.ed_inmoney);
        viewDelegate.get(R.id.tv_recharge_confirm).setOnClickListener(this);
        //获取文本的变化
        ed_inmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String amount = ed_inmoney.getText().toString();
                // Nothing is updated until ediscount has filled titleList with at least one tier.
                if (titleList != null && titleList.size() != 0) {
                    if (amount != null && !amount.equals("")) {
                        // Every tier whose inclusive range min..max contains the amount updates
                        // the hint, and the loop does not break, so with overlapping tiers the
                        // last match wins. Example: a tier of 100 to 500 with input 300 shows 500
                        // - 300 = 200 as the amount still missing.
                        for (int i = 0; i < titleList.size(); i++) {
                            if (titleList.get(i).min <= Integer.parseInt(amount) && Integer.parseInt(amount) <= titleList.get(i).max) {
                                long yuenum = titleList.get(i).max - Integer.parseInt(amount);
                                tv_inmoney_explainyue.setText(yuenum + "");
                                // A tier whose max is exactly 99999999 shows only its title and
                                // hides the figure; any other tier gets the 还差 suffix and a
                                // visible figure.
                                if (titleList.get(i).max == 99999999L) {
                                    tv_inmoney_explaintitle.setText(titleList.get(i).title);
                                    tv_inmoney_explainyue.setVisibility(View.GONE);
                                } else {
                                    tv_inmoney_explaintitle.setText(titleList.get(i).title + "，还差 ");
                                    tv_inmoney_explainyue.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        // An empty field restores the first tier's hint with its full max as the
                        // figure, the same text ediscount sets at first.
                        tv_inmoney_explainyue.setVisibility(View.VISIBLE);
                        tv_inmoney_explaintitle.setText(titleList.get(0).title + "，还差 ");
                        tv_inmoney_explainyue.setText(titleList.get(0).max + "");
                    }
                }

                // A lone "0" is cleared. That setText runs this watcher again with an empty
                // string, which then takes the empty-field branch above. Input such as "05" is
                // kept, since only length 1 is checked.
                if (!TextUtils.isEmpty(amount)) {
                    if (amount.length() == 1 && TextUtils.equals(amount, "0")) {
                        ed_inmoney.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        registerWXPAYApp();
        ediscount();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inmoney_explain:
                // Passes the tier list as loaded at the moment of the click.
                DialogExplain dialogExplain = new DialogExplain(this, titleList);
                dialogExplain.showDilaog(getSupportFragmentManager(), "TAG");
                break;
            case R.id.tv_recharge_confirm:
                // Payment starts only with a non-empty amount and a chosen pay way, where -1 means
                // none. Any pay way other than 2 or 3 matches no case and does nothing.
                if (!TextUtils.isEmpty(viewDelegate.getInputAmount()) && viewDelegate.getPayWay() != -1) {
                    // 2：支付宝，3：微信
                    switch (viewDelegate.getPayWay()) {
                        case 3:
                            // Without the WeChat app only a toast is shown and no order is
                            // requested.
                            boolean wxAppInstalled = mIWXAPI.isWXAppInstalled();
                            if (wxAppInstalled) {
                                onWXPay();
                            } else {
                                ToastUtils.showToast(UIUtils.getIdString(R.string.WXPay_unInstalled));
                            }
                            break;
                        case 2:
                            onAliPay();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Loads the amount tiers with the stored token. On code 200 the list is stored, and the four
     * hint views are hidden if it is null or empty. Otherwise they are shown with the first tier's
     * title and max. Any other code goes to the base subscriber's onNext.
     */
    public void ediscount() {
        ApiWrapper.getApiService().ediscount(SpUtils.getToken())
                .compose(new DefaultTransformer<BaseMode<InfoListMode<ExplaiinInfoModel>>>())
                .subscribe(new LoadingSubscriber<BaseMode<InfoListMode<ExplaiinInfoModel>>>(InMoneyActivity.this, true) {
                    @Override
                    public void onNext(BaseMode<InfoListMode<ExplaiinInfoModel>> baseMode) {
                        if (baseMode.code == 200) {

                            titleList = baseMode.data.info;
                            if (titleList == null || titleList.size() == 0) {
                                tv_inmoney_explaintitle.setVisibility(View.GONE);
                                tv_inmoney_explainyue.setVisibility(View.GONE);
                                tv_inmoney_explainyueyuan.setVisibility(View.GONE);
                                iv_inmoney_explainyueicon.setVisibility(View.GONE);

                            } else {
                                tv_inmoney_explaintitle.setVisibility(View.VISIBLE);
                                tv_inmoney_explainyue.setVisibility(View.VISIBLE);
                                tv_inmoney_explainyueyuan.setVisibility(View.VISIBLE);
                                iv_inmoney_explainyueicon.setVisibility(View.VISIBLE);
                                tv_inmoney_explaintitle.setText(titleList.get(0).title + "，还差");
                                tv_inmoney_explainyue.setText(titleList.get(0).max + "");

                            }
                        } else {
                            super.onNext(baseMode);
                        }
                    }
                });
    }

    //  -------微信支付------
    private void onWXPay() {
        // Requests a WeChat order for the entered amount and pay way. On code 200 the returned
        // parameters go to WeChat and the order number is kept for the later server report;
        // otherwise the base subscriber handles the response.
        ApiWrapper.getApiService().userRechargeWXPay(SpUtils.getToken(), viewDelegate.getPayWay(), viewDelegate.getInputAmount())
                .compose(new DefaultTransformer<BaseMode<WXPayResultModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<WXPayResultModel>>(this, true) {
                    @Override
                    public void onNext(BaseMode<WXPayResultModel> baseMode) {
                        if (baseMode.code == 200) {
                            wxPay(baseMode.data.info);
                            mAlipayOrderId = baseMode.data.order_no;
                        } else {
                            super.onNext(baseMode);
                        }
                    }
                });
    }

    /**
     * Copies the server-provided fields unchanged into a PayReq. extData carries the same tag
     * string that onWXPayMessage compares with the event type.
     */
    public void wxPay(WXPayModel wxPayModel) {
        PayReq req = new PayReq();
        req.appId = wxPayModel.appid;
        //微信支付分配的商户号
        req.partnerId = wxPayModel.partnerid;
        //微信返回的支付交易会话ID
        req.prepayId = wxPayModel.prepayid;
        req.packageValue = wxPayModel.packageValue;
        //随机字符串
        req.nonceStr = wxPayModel.noncestr;
        //时间戳
        req.timeStamp = wxPayModel.timestamp;
        //签名
        req.sign = wxPayModel.sign;
        req.extData = "InMoneyActivity";
        mIWXAPI.sendReq(req);
    }


    //  ------支付宝支付------
    public void onAliPay() {
        // Requests an Alipay order string. The SDK starts only when the code is 200 and data.info
        // is non-empty, and the order number is then stored for getAliPayServiceReturn.
        ApiWrapper.getApiService().userRecharge(SpUtils.getToken(), viewDelegate.getPayWay(), viewDelegate.getInputAmount())
                .compose(new DefaultTransformer<BaseMode<PayResultModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<PayResultModel>>(this, true) {
                    @Override
                    public void onNext(BaseMode<PayResultModel> payResultModelBaseMode) {
                        if (payResultModelBaseMode.code == 200 && payResultModelBaseMode.data != null && !TextUtils.isEmpty(payResultModelBaseMode.data.info)) {
                            aliPay(payResultModelBaseMode.data.info);
                            mAlipayOrderId = payResultModelBaseMode.data.order_no;
                        } else {
                            super.onNext(payResultModelBaseMode);
                        }
                    }
                });
    }

    /**
     * The activity is both context and result listener, so the outcome returns through
     * onSucessListener or onFaliListener.
     */
    public void aliPay(String payInfo) {
        if (mAliPayUtils == null) {
            mAliPayUtils = new AliPayUtils(this, this);
        }
        mAliPayUtils.aliPay(payInfo);
    }

    /**
     * Order number from the last successful order request of either payment method, sent to the
     * server by getAliPayServiceReturn.
     */
    private String mAlipayOrderId;

    /**
     * 付款结束后通知服务端
     */
    private void getAliPayServiceReturn() {
        // Reports the stored order number to the server. The screen closes only on a 200 reply;
        // otherwise the base subscriber handles the response and the user stays on this screen.
        ApiWrapper.getApiService().alipayReturn(SpUtils.getToken(), mAlipayOrderId)
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(this, true) {
                    @Override
                    public void onNext(BaseMode baseMode) {
                        if (baseMode.code == 200) {
                            finish();
                        } else {
                            super.onNext(baseMode);
                        }
                    }
                });
    }

    @Override
    public void onSucessListener() {
        // The success and failure callbacks both report the order, so the server is told about
        // each finished Alipay attempt.
        getAliPayServiceReturn();
    }

    @Override
    public void onFaliListener() {
        getAliPayServiceReturn();
    }

    //---微信支付结果回调-------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayMessage(EventWXPay payEvent) {
        // Null events are ignored, and so are events whose type differs from the tag wxPay puts in
        // extData.
        if (payEvent == null) {
            return;
        }
        if (TextUtils.equals(payEvent.type, "InMoneyActivity")) {
            getAliPayServiceReturn();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration made in bindEvenListener.
        EventBus.getDefault().unregister(this);
    }
}
