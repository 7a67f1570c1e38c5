/*
 * Runs checkout for one order and drives a one-hour payment countdown. Each resume reloads the
 * order, which fills the view, caches the prices and starts the countdown once. The pay button
 * sends the order through one of three pay ways: a password-confirmed payment, Alipay, or WeChat
 * Pay. For the two third-party ways, the server order number is stored, and the result is later
 * confirmed by asking the server. A confirmed payment stops the countdown, posts a finish event,
 * shows the result screen if there is a model, and closes the activity.
 */
package com.welvedor.mall.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.baseui.delegate.ToolbarDelegate;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.dialog.DialogComment;
import com.welvedor.mall.dialog.DialogInoutPayPwd;
import com.welvedor.mall.event.EventFinishActivity;
import com.welvedor.mall.event.EventWXPay;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.PayModel;
import com.welvedor.mall.model.PayResultModel;
import com.welvedor.mall.model.ResultModel;
import com.welvedor.mall.model.WXPayModel;
import com.welvedor.mall.model.WXPayResultModel;
import com.welvedor.mall.ui.home.delegate.PayDelegate;
import com.welvedor.mall.ui.mine.activity.InMoneyActivity;
import com.welvedor.mall.ui.mine.activity.OrderDetaActivity;
import com.welvedor.mall.ui.mine.activity.SettingPasswordActivity;
import com.welvedor.mall.utils.AliPayUtils;
import com.welvedor.mall.utils.LogUtils;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivityPresenter<PayDelegate> implements View.OnClickListener, DialogInoutPayPwd.OnInputFinishListener, AliPayUtils.AliPayInterface {
    private String mOrderID;
    private MyRunable mRunable;
    /**
     * Seconds, not milliseconds: 3600, the time an order stays payable after its add_time.
     */
    private long OneHour = 1 * 60 * 60;
    private IWXAPI mIWXAPI;
    private String mAlipayOrderId;
    private AliPayUtils mAliPayUtils;
    private double mTotalPrice;
    private double mAmount;
    /**
     * Created on the main thread, so the countdown thread can pass ticks to the UI through it.
     * Message 1 is a per-second tick and message 2 means the time is up.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ticks that arrive after stopCountdown has cleared or ended the runnable are
                // ignored, so a stopped countdown never redraws.
                case 1:
                    if (viewDelegate != null) {
                        if (mRunable != null && !mRunable.endThread) {
                            viewDelegate.setCountdown(mRunable.validityPeriod);
                        }
                    }
                    break;
                // Expiry sends the user to the order detail screen and closes checkout.
                // stopCountdown runs first so that no later messages are handled.
                case 2:
                    OrderDetaActivity.start(PayActivity.this,mOrderID);
                    stopCountdown();
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private long mOrderTime;

    @Override
    protected Class<PayDelegate> getDelegateClass() {
        return PayDelegate.class;
    }


    /**
     * Without a TYPE extra, leaving this screen through back or the toolbar opens the order detail
     * screen first.
     */
    public static void open(Context context, String orderID) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("ORDER_ID", orderID);
        context.startActivity(intent);
    }

    /**
     * Any non-empty type makes leaving simply finish, without opening the order detail screen.
     */
    public static void open(Context context, String orderID, String type) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("ORDER_ID", orderID);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Registration is paired with the unregister in onDestroy. It lets onWXPayMessage receive
        // WeChat Pay results.
        EventBus.getDefault().register(this);
        viewDelegate.setLeft(new ToolbarDelegate.ToolbarLeftInterface() {
            @Override
            public void onClickLeftListener() {
                if (TextUtils.isEmpty(getIntent().getStringExtra("TYPE"))) {
                    OrderDetaActivity.start(PayActivity.this, mOrderID);
                }
                finish();
            }
        });
        viewDelegate.get(R.id.tv_pay_bottom).setOnClickListener(this);
        // The order id must be read here, before onResume calls getOrderInfo, because every
        // request in this class sends mOrderID.
        mOrderID = getIntent().getStringExtra("ORDER_ID");

        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Replaces the instance created just above with a new one and registers the app id with
        // the WeChat SDK.
        registerWXPAYApp();


    }

    public void registerWXPAYApp() {
        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mIWXAPI.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the toolbar back action, so both exits follow the same TYPE rule.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(getIntent().getStringExtra("TYPE"))) {
                OrderDetaActivity.start(this, mOrderID);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order is refetched on every resume, so prices are fresh after returning from top-up
        // or password setup. The countdown is still started only once.
        getOrderInfo();
    }

    public void getOrderInfo() {
        ApiWrapper.getApiService()
                .orderSingle(SpUtils.getToken(), mOrderID)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<PayModel>>(this, true) {
                    @Override
                    public void onNext(BaseMode<PayModel> baseMode) {
                        // The prices are cached for the password dialog in checkPayPwd. Any code
                        // other than 200 falls through to the subscriber's default handling.
                        if (baseMode.code == 200) {
                            mOrderTime = baseMode.data.add_time;
                            mTotalPrice = baseMode.data.total_price;
                            mAmount = baseMode.data.amount;
                            viewDelegate.setData(baseMode.data);
                            // The null check prevents a second countdown thread on later resumes.
                            // stopCountdown sets the field back to null, which would allow a
                            // restart.
                            if (mRunable == null) {
                                startCountdown(baseMode.data.add_time);
                            }
                        } else {
                            super.onNext(baseMode);
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_pay_bottom) {
            // Way 1 asks for a password first, way 2 starts Alipay, and way 3 starts WeChat Pay if
            // the WeChat app is installed. Any other value does nothing.
            switch (viewDelegate.getPayWay()) {
                case 1:
                    checkPayPwd();
                    break;
                case 2:
                    onAliPay();
                    break;
                case 3:
                    if (mIWXAPI.isWXAppInstalled()) {
                        onWXPay();
                    } else {
                        ToastUtils.showToast(UIUtils.getIdString(R.string.WXPay_unInstalled));
                    }

                    break;
            }
        }


    }

    private void onWXPay() {
        ApiWrapper.getApiService()
                .wxpay(SpUtils.getToken(), mOrderID, viewDelegate.getPayWay())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<WXPayResultModel>>(this, true) {
                    @Override
                    public void onNext(BaseMode<WXPayResultModel> wxPayResultModelBaseMode) {
                        // order_no is kept in mAlipayOrderId for WeChat as well, because
                        // getAliPayServiceReturn uses that field to query the result for both
                        // SDKs.
                        if (wxPayResultModelBaseMode.code == 200) {
                            wxPay(wxPayResultModelBaseMode.data.info);
                            mAlipayOrderId = wxPayResultModelBaseMode.data.order_no;
                        } else {
                            super.onNext(wxPayResultModelBaseMode);
                        }

                    }
                });
    }

    public void wxPay(WXPayModel wxPayModel) {
        PayReq request = new PayReq();
        request.appId = wxPayModel.appid;
        request.partnerId = wxPayModel.partnerid;
        request.prepayId = wxPayModel.prepayid;
        request.packageValue = wxPayModel.packageValue;
        request.nonceStr = wxPayModel.noncestr;
        request.timeStamp = wxPayModel.timestamp;
        request.sign = wxPayModel.sign;
        // This tag is matched in onWXPayMessage, so only results tagged for this screen trigger
        // the server check.
        request.extData = "PayActivity";
        mIWXAPI.sendReq(request);
    }

    /**
     * 检查消费密码是否设置
     */
    private void checkPayPwd() {
        ApiWrapper.getApiService().checkPayPwd(SpUtils.getToken())
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<ResultModel>>(this, true) {
                    @Override
                    public void onNext(BaseMode<ResultModel> baseMode) {
                        if (baseMode.code == 200) {
                            // A pay_pwd of 1 means a password is set, so the input dialog opens
                            // with the cached prices. On finish it calls back onFinish. Otherwise
                            // a dialog offers to open SettingPasswordActivity.
                            if (baseMode.data.pay_pwd == 1) {
                                DialogInoutPayPwd dialogInoutPayPwd = new DialogInoutPayPwd(mTotalPrice,mAmount, PayActivity.this);
                                dialogInoutPayPwd.showDilaog(getSupportFragmentManager(), "TAG");
                            } else {
                                DialogComment dialogComment = new DialogComment(UIUtils.getIdString(R.string.pay_checkPayPwd)

                                        , new DialogComment.DialogCommentInterfaca() {
                                    @Override
                                    public void onConfirmListener() {
                                        SettingPasswordActivity.sart(PayActivity.this, "1");
                                    }
                                });
                                dialogComment.showDilaog(getSupportFragmentManager(), "TAG");
                            }
                        } else {
                            super.onNext(baseMode);
                        }

                    }
                });

    }

    @Override
    public void onFinish(String password) {
        onPay(password);
    }


    /**
     * Called with the password typed into DialogInoutPayPwd. In each error dialog, a non-empty
     * server message takes the place of the local string.
     */
    public void onPay(String password) {
        ApiWrapper.getApiService()
                .pay(SpUtils.getToken(), mOrderID, viewDelegate.getPayWay(), password)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<PayResultModel>>(this, true) {
                    @Override
                    public void onNext(BaseMode<PayResultModel> payResultModelBaseMode) {
                        if (payResultModelBaseMode.code == 200) {
                            sendPaySucess(payResultModelBaseMode.data);
                        } else if (payResultModelBaseMode.code == 5024 && viewDelegate.getPayWay() == 1) {//余额不足
                            String des = UIUtils.getIdString(R.string.pay_insufficientBalance);
                            if (!TextUtils.isEmpty(payResultModelBaseMode.message)) {
                                des = payResultModelBaseMode.message;
                            }
                            new DialogComment(des, new DialogComment.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    InMoneyActivity.sart(PayActivity.this);
                                }
                            }).showDilaog(getSupportFragmentManager(), "TAG");
                        } else if (payResultModelBaseMode.code == 5008) {//商品发生变化
                            String des = UIUtils.getIdString(R.string.pay_commodityChange);
                            if (!TextUtils.isEmpty(payResultModelBaseMode.message)) {
                                des = payResultModelBaseMode.message;
                            }
                            new DialogComment(des, new DialogComment.DialogCommentInterfaca() {
                                @Override
                                public void onConfirmListener() {
                                    // A null model posts the finish event and closes this screen
                                    // without the result page. The order detail screen then opens
                                    // in its place.
                                    sendPaySucess(null);
                                    OrderDetaActivity.start(PayActivity.this, mOrderID);
                                }
                            }).showDilaog(getSupportFragmentManager(), "TAG");
                        } else {
                            super.onNext(payResultModelBaseMode);
                        }

                    }
                });
    }

    public void onAliPay() {
        // Uses the same pay endpoint with a null password. A 200 is not enough: the response also
        // needs non-empty info, which is the order string handed to the Alipay SDK.
        ApiWrapper.getApiService()
                .pay(SpUtils.getToken(), mOrderID, viewDelegate.getPayWay(), null)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<PayResultModel>>(PayActivity.this, true) {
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
     * The AliPayUtils instance is created on first use and reused. This activity receives its
     * success and failure callbacks.
     */
    public void aliPay(String data) {
        if (mAliPayUtils == null) {
            mAliPayUtils = new AliPayUtils(this, this);
        }
        mAliPayUtils.aliPay(data);

    }

    public void startCountdown(long addTime) {
        // 获取当前系统时间
        long CurrTime = (System.currentTimeMillis() / 1000);
        // The time left is add_time plus 3600 minus now, in seconds. For example, add_time 1000
        // and now 1600 give 3000 seconds. An order older than an hour gives zero or less, which
        // expires on the first loop.
        long CountdownTime = (addTime + OneHour) - CurrTime;
        mRunable = new MyRunable(CountdownTime);
        Thread thread = new Thread(mRunable);
        thread.start();
    }

    @Override
    public void onSucessListener() {
        // Success and failure both ask the server, so the server's answer decides the outcome, not
        // the SDK callback.
        getAliPayServiceReturn();
    }

    @Override
    public void onFaliListener() {
        getAliPayServiceReturn();
    }


    private void getAliPayServiceReturn() {
        // Queries the server with the order number saved by onAliPay or onWXPay. Only a 200 counts
        // as paid.
        ApiWrapper.getApiService().alipayReturn(SpUtils.getToken(), mAlipayOrderId)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<PayResultModel>>(this, true) {
                    @Override
                    public void onNext(BaseMode<PayResultModel> payResultModelBaseMode) {
                        if (payResultModelBaseMode.code == 200) {
                            sendPaySucess(payResultModelBaseMode.data);
                        } else {
                            super.onNext(payResultModelBaseMode);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown thread and drops its queued messages, so none reach a destroyed
        // activity.
        stopCountdown();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayMessage(EventWXPay eventWXPay) {
        if (eventWXPay == null) {
            return;
        }
        // The type must equal the extData tag set in wxPay. Events meant for other screens are
        // skipped.
        if (TextUtils.equals("PayActivity", eventWXPay.type)) {
            getAliPayServiceReturn();
        }
    }

    /**
     * Receives the model that opens PayResultActivity. A null model only closes this screen.
     */
    public void sendPaySucess(PayResultModel model) {
        stopCountdown();
        EventFinishActivity finish = new EventFinishActivity();
        finish.isPaySuccess = true;
        EventBus.getDefault().post(finish);
        if (model != null) {
            PayResultActivity.open(this, model);
        }
        finish();
    }

    public void stopCountdown() {
        mHandler.removeCallbacks(mRunable);
        // Setting endThread lets the worker loop exit after its current sleep. Removing messages 1
        // and 2 discards a tick or expiry that is already queued.
        if (mRunable != null) {
            mRunable.endThread = true;
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mRunable = null;
        }
    }

    /**
     * Counts down validityPeriod seconds on a background thread and reports to mHandler once per
     * second. The UI reads validityPeriod directly when handling message 1.
     */
    class MyRunable implements Runnable {
        public long validityPeriod;
        public boolean endThread = false;

        public MyRunable(long validityPeriod) {
            this.validityPeriod = validityPeriod;
        }

        public void run() {
            try {

                // The loop runs until stopCountdown sets endThread or the period reaches zero. A
                // zero value sends message 2 once and then ends the loop.
                while (!endThread) {
                    Message msg = new Message();
                    // an already expired order ends the countdown right away
                    if (validityPeriod <= 0) {
                        endThread = true;
                        msg.what = 2;
                    } else {
                        msg.what = 1;
                    }

                    mHandler.sendMessage(msg);
                    // Decremented after the message is sent. A tick may therefore show either the
                    // sent value or the next one, depending on when the handler runs.
                    validityPeriod -= 1L;
                    LogUtils.dNormal("==有效期", validityPeriod);
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
