/*
 * Runs the order-filling screen for one product and box. It loads the order summary and the user's
 * default shipping address from the API, lets the user pick or add an address, and submits the
 * order, then hands the returned order id to the payment screen. Address state lives in three
 * fields that network callbacks, EventBus handlers and onResume update together. An address-picked
 * event only stores the id, and the next onResume fetches that address's details. The contact
 * dialog can dial a phone number once the call permission is granted, through annotated callbacks
 * tied to one request code.
 */
package com.welvedor.mall.ui.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.dialog.DialogComment;
import com.welvedor.mall.dialog.DialogContactUs;
import com.welvedor.mall.event.EventAddAddress;
import com.welvedor.mall.event.EventFinishActivity;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.AddressModel;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.FillOrderModel;
import com.welvedor.mall.model.SubmitOrderModel;
import com.welvedor.mall.ui.home.delegate.FillOrderDelegate;
import com.welvedor.mall.ui.mine.activity.AddressManageActivity;
import com.welvedor.mall.ui.mine.activity.NewaddSiteActivity;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;
import com.welvedor.mall.utils.permission.MPermission;
import com.welvedor.mall.utils.permission.OnMPermissionDenied;
import com.welvedor.mall.utils.permission.OnMPermissionGranted;
import com.welvedor.mall.utils.permission.OnMPermissionNeverAskAgain;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FillOrderActivity extends BaseActivityPresenter<FillOrderDelegate> implements View.OnClickListener, DialogContactUs.OnDialogCallListener {


    private String mCommodityId;//商品的ID，进入商品的时候
    private String mBoxId;//商品详情中的盒子ID，进入商品的时候
    /**
     * Order total as text, set from the last successful order-summary response and sent back
     * unchanged on submit; null until that response arrives.
     */
    private String mTotalPrice;
    private FillOrderModel mFillOrderModel;
    /**
     * Id of the address to reload. A non-empty value makes onResume refetch its details, and the
     * default-address call resets it to empty when no default exists.
     */
    private String mChooseAddressId;
    //是否有收货地址
    private boolean isHaveAddress;
    /**
     * Id actually sent with the order. It is updated by the default-address and address-detail
     * responses, but not by the address-picked event alone.
     */
    private String mAddressId;//地址ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class<FillOrderDelegate> getDelegateClass() {
        return FillOrderDelegate.class;
    }


    /**
     * Starts this screen with the product and box ids, which bindEvenListener reads back under the
     * same extra keys, so the keys must match exactly.
     */
    public static void open(Context context, String goods_id, String box_id) {

        Intent intent = new Intent(context, FillOrderActivity.class);
        intent.putExtra("COMMODITY_ID", goods_id);
        intent.putExtra("BOX_ID", box_id);
        context.startActivity(intent);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Registers before the requests start so address and payment events are received;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        mFillOrderModel = (FillOrderModel) getIntent().getSerializableExtra("MODEL");
        viewDelegate.get(R.id.tv_fill_call).setOnClickListener(this);
        viewDelegate.get(R.id.tv_fill_submit).setOnClickListener(this);
        viewDelegate.get(R.id.layout_fill_address).setOnClickListener(this);
        mCommodityId = getIntent().getStringExtra("COMMODITY_ID");
        mBoxId = getIntent().getStringExtra("BOX_ID");
        // Both requests run concurrently and neither depends on the other's result.
        getDefaultAddress();
        getFillOrderInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while no address id is known. After an address-picked event sets the id,
        // returning to this screen reloads that address.
        if (!TextUtils.isEmpty(mChooseAddressId)) {
            getAddressInfo();
        }
    }

    /**
     * 填单页面（application）
     */
    public void getFillOrderInfo() {
        ApiWrapper.getApiService().fillOrder(SpUtils.getToken(), mCommodityId, mBoxId).compose(new DefaultTransformer<BaseMode<FillOrderModel>>()).subscribe(new LoadingSubscriber<BaseMode<FillOrderModel>>(this, true) {
            @Override
            public void onNext(BaseMode<FillOrderModel> baseMode) {
                if (baseMode.code == 200 && baseMode.data != null) {
                    // A 200 response with no goods or no extra block is treated as sold out: the
                    // user is told and the screen closes.
                    if (baseMode.data.goods != null && baseMode.data.goods.size() > 0 && baseMode.data.extra != null) {
                        viewDelegate.setListData(baseMode.data.goods);
                        viewDelegate.setExtraData(baseMode.data.extra);
                        // Converted to text by concatenation so it can be sent as-is on submit.
                        mTotalPrice=baseMode.data.extra.total_price+"";
                    } else {
                        ToastUtils.showToast(UIUtils.getIdString(R.string.fill_commoditySoldOut));
                        finish();
                    }

                } else {
                    // Other codes fall to the base subscriber's default handling.
                    super.onNext(baseMode);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * 用户默认地址
     */
    public void getDefaultAddress() {
        ApiWrapper.getApiService().userAddressDafault(SpUtils.getToken()).compose(new DefaultTransformer<BaseMode<AddressModel>>()).subscribe(new LoadingSubscriber<BaseMode<AddressModel>>(this, true) {
            @Override
            public void onNext(BaseMode<AddressModel> baseMode) {
                // A default counts only if the response carries a non-empty id; otherwise the
                // screen shows no address and submitting is blocked.
                if (baseMode.code == 200 && baseMode.data != null && !TextUtils.isEmpty(baseMode.data.id)) {
                    mChooseAddressId = baseMode.data.id;
                    viewDelegate.setAddressUI(baseMode.data);
                    isHaveAddress = true;
                    mAddressId = baseMode.data.id;
                } else {
                    // Cleared to empty so onResume stops refetching an earlier selection.
                    mChooseAddressId = "";
                    viewDelegate.setAddressUI(null);
                    isHaveAddress = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the shown address is cleared too, but mChooseAddressId keeps its
                // previous value.
                viewDelegate.setAddressUI(null);
                isHaveAddress = false;
            }
        });

    }

    /**
     * 获取地址详情
     */
    public void getAddressInfo() {
        ApiWrapper.getApiService().addressinfo(SpUtils.getToken(), mChooseAddressId).compose(new DefaultTransformer<BaseMode<AddressModel>>()).subscribe(new LoadingSubscriber<BaseMode<AddressModel>>(this, true) {
            @Override
            public void onNext(BaseMode<AddressModel> baseMode) {
                if (baseMode.code == 200) {
                    viewDelegate.setAddressUI(baseMode.data);
                    mAddressId = baseMode.data.id;
                } else {
                    // Any non-200 detail response falls back to reloading the default address.
                    getDefaultAddress();
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fill_call:
                DialogContactUs dlg = new DialogContactUs(FillOrderActivity.this);
                dlg.showDilaog(getSupportFragmentManager(), "TAG");
                break;
            case R.id.layout_fill_address:
                // With an address, the tap opens the address manager in fill-order mode to pick
                // one; without one, it opens the add-address screen directly.
                if (isHaveAddress) {
                    AddressManageActivity.open(FillOrderActivity.this, "TYPE_FILLORDER");
                } else {
                    NewaddSiteActivity.start(FillOrderActivity.this, "1", "");
                }
                break;

            case R.id.tv_fill_submit:
                // Submitting requires an address; otherwise only a prompt is shown.
                if (isHaveAddress) {
                    submitOrder();
                } else {
                    ToastUtils.showToast(UIUtils.getIdString(R.string.fill_chooseAddress));
                }
                break;
            default:
                break;

        }

    }

    /**
     * 提交订单
     */
    public void submitOrder() {
        // A blank message is sent as null rather than as an empty string.
        String mParaMessage = null;
        if (!TextUtils.isEmpty(viewDelegate.getMessage())) {
            mParaMessage = viewDelegate.getMessage();
        }

        ApiWrapper.getApiService().submitOrder(SpUtils.getToken(), mCommodityId, mBoxId, mTotalPrice, mAddressId, mParaMessage).compose(new DefaultTransformer<BaseMode<SubmitOrderModel>>()).subscribe(new LoadingSubscriber<BaseMode<SubmitOrderModel>>(this, true) {
            @Override
            public void onNext(BaseMode<SubmitOrderModel> baseMode) {
                if (baseMode.code == 200) {
                    // On success the payment screen opens for the returned order id and this
                    // screen closes; if the id is empty, nothing happens.
                    if (!TextUtils.isEmpty(baseMode.data.order_id)) {
                        PayActivity.open(FillOrderActivity.this, baseMode.data.order_id);
                        submitOrderSuccess();
                    }
                } else if (baseMode.code == 5008) {
                    // For code 5008, the server's message is shown in a confirm dialog, or a local
                    // fallback text when that message is empty.
                    String mMessage = UIUtils.getIdString(R.string.fill_commodityChange);
                    mMessage = TextUtils.isEmpty(baseMode.message) ? mMessage : baseMode.message;
                    new DialogComment(mMessage, new DialogComment.DialogCommentInterfaca() {
                        @Override
                        public void onConfirmListener() {
                            // On confirm, if the server offered a replacement with both ids
                            // present, those ids replace the current ones and the order summary
                            // reloads; otherwise the screen closes.
                            if (baseMode.data.available_goods_info != null && !TextUtils.isEmpty(baseMode.data.available_goods_info.goods_id) && !TextUtils.isEmpty(baseMode.data.available_goods_info.box_id)) {
                                mCommodityId = baseMode.data.available_goods_info.goods_id;
                                mBoxId = baseMode.data.available_goods_info.box_id;
                                getFillOrderInfo();
                            } else {
                                finish();
                            }

                        }
                    }).showDilaog(getSupportFragmentManager(), "TAG");
                } else {
                    super.onNext(baseMode);
                }

            }
        });

    }

    /**
     * 订单提交成功
     */
    public void submitOrderSuccess() {
        // Closes this screen right after the payment screen has been started.
        finish();
    }


    /**
     * Only the phone-call permission is requested, for dialing the contact number.
     */
    private String[] mPermissions = {Manifest.permission.CALL_PHONE};


    /**
     * Requests through MPermission. The result comes back via onRequestPermissionsResult and goes
     * to the handler annotated with the matching request code.
     */
    public void requestBasicPermission(String[] permissions, int requestCode) {
        MPermission.with(this)
                .addRequestCode(requestCode)
                .permissions(permissions)
                .request();
    }


    @OnMPermissionGranted(REQUEST_CODE_PERMISSION)
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBasicPermissionSuccess() {
        // Dials the number stored by onDefineCall, which runs before the request is made.
        call(mPhone);
    }


    /**
     * Shared request code that ties the request to the three annotated result handlers.
     */
    private static final int REQUEST_CODE_PERMISSION = 102;
    @OnMPermissionDenied(REQUEST_CODE_PERMISSION)
    public void onBasicPermissionFailed() {
        ToastUtils.showToast(UIUtils.getIdString(R.string.string_hintPermission));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to MPermission so it can dispatch to the annotated handlers.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in, so the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageAddress(EventAddAddress mEventAddAddress) {
        getDefaultAddress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageAddress(AddressModel mAddressModel) {
        if (!TextUtils.isEmpty(mAddressModel.id)) {
            mChooseAddressId = mAddressModel.id;
            isHaveAddress = true;
        } else {
            // An empty id clears the shown address and blocks submitting.
            viewDelegate.setAddressUI(null);
            isHaveAddress = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(EventFinishActivity mPaySuccess) {
        // Closes only when the event reports a successful payment.
        if (mPaySuccess != null && mPaySuccess.isPaySuccess) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in bindEvenListener.
        EventBus.getDefault().unregister(this);
    }

    private String mPhone;

    @Override
    public void onDefineCall(String phone) {

        // Called by the contact dialog. The number is kept so the granted-permission handler can
        // dial it.
        mPhone = phone;
        requestBasicPermission(mPermissions, REQUEST_CODE_PERMISSION);
    }

    /**
     * Does nothing when the user has chosen never to be asked again.
     */
    @OnMPermissionNeverAskAgain(REQUEST_CODE_PERMISSION)
    public void onBasicPermissionNeverAskAgain() {
    }
}
