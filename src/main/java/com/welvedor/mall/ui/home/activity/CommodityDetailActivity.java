/*
 * Shows one product's detail screen. It reads the product ID from the launching intent, loads the
 * product data, the recommendations and an embedded web page, and refreshes the cart badge on
 * every resume. Bottom-bar clicks other than the full-size image button need a login. Add-to-cart
 * and buy both fetch the frame list and open the same dialog; mEventType records which button was
 * pressed, so onConfirm either posts to the cart or opens the order screen. The contact dialog
 * returns a phone number, which is kept in mPhone while the call permission is requested, so the
 * grant callback can dial it.
 */
package com.welvedor.mall.ui.home.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.dialog.DialogAddCart;
import com.welvedor.mall.dialog.DialogContactUs;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.BoxModel;
import com.welvedor.mall.model.CartListModel;
import com.welvedor.mall.model.CommodityDetailModel;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.model.InfoListMode;
import com.welvedor.mall.ui.cart.activity.CartActivity;
import com.welvedor.mall.ui.home.delegate.CommodityDetailDelegate;
import com.welvedor.mall.ui.login.activity.LoginActivity;
import com.welvedor.mall.utils.LogUtils;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;
import com.welvedor.mall.utils.UltimateBarUtils;
import com.welvedor.mall.utils.imagewatcher.GlideSimpleLoader;
import com.welvedor.mall.utils.imagewatcher.ImageWatcherHelper;
import com.welvedor.mall.utils.permission.MPermission;
import com.welvedor.mall.utils.permission.OnMPermissionDenied;
import com.welvedor.mall.utils.permission.OnMPermissionGranted;
import com.welvedor.mall.utils.permission.OnMPermissionNeverAskAgain;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */

public class CommodityDetailActivity extends BaseActivityPresenter<CommodityDetailDelegate> implements View.OnClickListener, DialogAddCart.DialogAddCartListener, DialogContactUs.OnDialogCallListener {
    /**
     * Filled in bindEvenListener before any request is sent; every API call in this screen reads
     * it.
     */
    private String mCommodityId;//商品ID
    /**
     * Ties requestBasicPermission to the three annotated callbacks below; the annotations and the
     * request must use this same code.
     */
    private static final int REQUEST_CODE_PERMISSION= 102; //权限
    private String[] mPermissions={Manifest.permission.CALL_PHONE};
    // 加入购物车(0)和购买(1)
    private int mEventType;
    /**
     * Chosen from the current button label just before the request, and handed to the view only
     * after the server accepts it.
     */
    private int mCollectionStatus;// 1收藏，2取消收藏
    /**
     * Stays null until the detail response arrives, and is passed to the purchase dialog exactly
     * as stored.
     */
    private Double mPrice;
    private String mImgUrl;
    /**
     * Thumbnail URL that showDialog puts on the preselected first frame.
     */
    private String mImgThumbUrl;
    /**
     * Used both as the start view and as the only entry in the position map given to the image
     * viewer.
     */
    private ImageView mIvGone;//隐藏的一个ImageView，为了获取缩放动画
    /**
     * Also checked in onBackPressed, so an open viewer takes the back press first.
     */
    private ImageWatcherHelper iwHelper;
    private ImageView mIvImg;
    /**
     * Written by onDefineCall before the permission request and read by onBasicPermissionSuccess
     * once the user grants it.
     */
    private String mPhone;//电话号码
    @Override
    protected Class<CommodityDetailDelegate> getDelegateClass() {
        return CommodityDetailDelegate.class;
    }


    /**
     * 打开当前activity
     * @param context
     * @param commodityId
     */
    public static void open(Context context, String commodityId) {
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        // The key must match the one bindEvenListener reads back.
        intent.putExtra("COMMODITY_ID", commodityId);
        context.startActivity(intent);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Must run before the requests below, because each of them sends mCommodityId.
        mCommodityId = getIntent().getStringExtra("COMMODITY_ID");
        viewDelegate.get(R.id.layout_detail_call).setOnClickListener(this);
        viewDelegate.get(R.id.layout_detail_collection).setOnClickListener(this);
        viewDelegate.get(R.id.tv_detail_addCart).setOnClickListener(this);
        viewDelegate.get(R.id.tv_detail_buy).setOnClickListener(this);
        viewDelegate.get(R.id.layout_detail_cart).setOnClickListener(this);
        viewDelegate.get(R.id.layout_detail_originalImage).setOnClickListener(this);
        mIvGone=viewDelegate.get(R.id.iv_detail_gone);
        // The status bar height is passed so the viewer lays out correctly under a translucent
        // status bar.
        iwHelper = ImageWatcherHelper.with(this,new GlideSimpleLoader())
                .setTranslucentStatus(UltimateBarUtils.getStatusBarHeight(this)); // 透明状态栏时传入状态栏高度
        getDetailData();
        getCommodityRecommendData();
        // Product ID and token are URL-encoded so characters such as & or spaces cannot break the
        // query string; the log line below leaves out the token.
        viewDelegate.setWebUrl(getString(R.string.api_base_url)+"index.php/Webapp/goodsInfo?goods_id="+Uri.encode(mCommodityId)+"&token="+Uri.encode(SpUtils.getToken()));
        LogUtils.dNormal("h5地址",getString(R.string.api_base_url)+"index.php/Webapp/goodsInfo?goods_id="+mCommodityId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the badge is refetched each time the user comes back to this
        // screen, for example from the cart.
        getCartCount();
    }

    /**
     * 商品详情接口
     */
    public void getDetailData (){
        // On code 200 it stores the full image URL, the thumbnail and the price that the image
        // viewer and purchase dialog use later; any other code goes to the base subscriber's
        // onNext.
        ApiWrapper.getApiService().commodityInfo(SpUtils.getToken(), mCommodityId, SpUtils.getUserID(), 1)
                .compose(new DefaultTransformer<BaseMode<CommodityDetailModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<CommodityDetailModel>>(this, true) {
                    @Override
                    public void onNext(BaseMode<CommodityDetailModel> commodityDetailModel) {
                        if (commodityDetailModel.code == 200) {
                            mImgUrl=commodityDetailModel.data.good_picture;
                            mPrice=commodityDetailModel.data.price;
                            mImgThumbUrl = commodityDetailModel.data.good_picture_thumb;
                            viewDelegate.setUIData(commodityDetailModel.data);
                        } else {
                            super.onNext(commodityDetailModel);
                        }
                    }
                });

    }

    /**
     * 推荐接口
     */
    private void getCommodityRecommendData() {
        ApiWrapper.getApiService().userRecommendList(1, 2, mCommodityId)
                .compose(new DefaultTransformer<BaseMode<InfoListMode<CommodityModel>>>())
                .subscribe(new LoadingSubscriber<BaseMode<InfoListMode<CommodityModel>>>(this, false) {
                    @Override
                    public void onNext(BaseMode<InfoListMode<CommodityModel>> model) {
                        if (model.code == 200) {
                            viewDelegate.setRecommendData(model.data.info);
                        } else {
                            super.onNext(model);
                        }
                    }
                });
    }

    /**
     * 购物车列表接口
     */
    public void getCartCount() {
        // When logged out no request is sent and the badge keeps whatever it showed before.
        if (SpUtils.getLoginStatus()) {
            ApiWrapper.getApiService().cartList(SpUtils.getToken())
                    .compose(new DefaultTransformer<BaseMode<CartListModel>>())
                    .subscribe(new LoadingSubscriber<BaseMode<CartListModel>>(this, false) {
                        @Override
                        public void onNext(BaseMode<CartListModel> model) {
                            // The badge counts list entries, not quantities: three cart lines with
                            // two items each show 3. A non-200 code, missing data or a missing
                            // list shows 0.
                            if (model.code == 200 && model.data!=null &&  model.data.list!=null ) {
                                viewDelegate.setCartCount(model.data.list.size());
                            } else {
                                viewDelegate.setCartCount(0);
                            }
                        }
                    });
        }
    }

    /**
     * 底部点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Handled before the login check, so guests can view the full image too.
        if (v.getId()==R.id.layout_detail_originalImage) {//原图
            if (!TextUtils.isEmpty(mImgUrl)) {
                List<String> imgs= new ArrayList<>() ;
                imgs.add(mImgUrl);
                SparseArray<ImageView> imagePosition=new SparseArray<>();
                imagePosition.put(0,mIvGone);
                iwHelper.show(mIvGone,imagePosition,convert(imgs));
            }
            // Returns even when no image URL has loaded yet, so the click then does nothing.
            return;
        }
        // A guest is sent to login, and the button they tapped is not acted on afterwards.
        if (!SpUtils.getLoginStatus()){//是否登录
            LoginActivity.open(this);
        }else {
            switch (v.getId()) {
                case R.id.layout_detail_call://联系官方客服
                    DialogContactUs dialogContactUs = new DialogContactUs(this);
                    dialogContactUs.showDilaog(this.getSupportFragmentManager(), "TAG");
                    break;
                case R.id.layout_detail_collection://收藏
                    onCollection();
                    break;
                case R.id.tv_detail_addCart://加入购物车
                    // Set before the asynchronous frame request; onConfirm reads it once the
                    // dialog confirms.
                    mEventType=0;
                    getFrameData();
                    break;
                case R.id.tv_detail_buy://购买
                    // Same flow as add-to-cart; only this flag makes onConfirm go to the order
                    // screen instead.
                    mEventType=1;
                    getFrameData();
                    break;
                case R.id.layout_detail_cart:
                    CartActivity.open(this);
                    break;
            }
        }
    }


    /**
     * 获取画框列表接口
     */
    public void getFrameData(){
        // The frame list is fetched again on every add-to-cart or buy click, and the dialog only
        // opens from its success callback.
        ApiWrapper.getApiService().commodityBox(mCommodityId)
                .compose(new DefaultTransformer<BaseMode<InfoListMode<BoxModel>>>())
                .subscribe(new LoadingSubscriber<BaseMode<InfoListMode<BoxModel>>>(this, true) {
                    @Override
                    public void onNext(BaseMode<InfoListMode<BoxModel>> model) {
                        if (model.code == 200) {
                            showDialog(model.data.info);
                        } else {
                            super.onNext(model);
                        }
                    }
                });
    }

    /**
     * 加入购物车和购买的dialog
     * @param data
     */
    public void showDialog(List<BoxModel> data) {
        // A null or empty frame list opens no dialog and gives the user no message.
        if (data ==null|| data.isEmpty()){
            return;
        }
        // Changes the response list itself: the first frame starts selected and shows the product
        // thumbnail.
        data.get(0).isChecked=true;
        data.get(0).img_url=mImgThumbUrl;
        DialogAddCart dialogAddCart = new DialogAddCart();
        dialogAddCart.setCommodityAmount(mPrice);
        dialogAddCart.setFrameData(data);
        dialogAddCart.setDialogAddCartListener(this);
        dialogAddCart.showDilaog(this.getSupportFragmentManager(), "TAG");
    }

    /**
     * 原图放大集合转换
     * @param urlList
     * @return
     */
    private List<Uri> convert(List<String> urlList) {
        // Keeps the input order, so index 0 here matches position 0 in the viewer's position map.
        List<Uri> uriList = new ArrayList<>();
        for (String url : urlList) {
            uriList.add(Uri.parse(url));
        }
        return uriList;
    }

    /**
     * 收藏
     */
    private void onCollection() {
        // If the button already shows the cancel label, the item is collected, so 2 is sent to
        // uncollect; any other label sends 1 to collect.
        if (TextUtils.equals(UIUtils.getIdString(R.string.commodityDetail_collectionCancel),viewDelegate.getCollectionText())) {//取消收藏
            mCollectionStatus=2;
        }else {
            mCollectionStatus=1;
        }
        ApiWrapper.getApiService().commodityCollect(SpUtils.getToken(),mCommodityId,mCollectionStatus)
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(this, true) {
                    @Override
                    public void onNext(BaseMode model) {
                        if (model.code == 200) {
                            // The button state changes only after the server returns 200; on
                            // failure it keeps its old state.
                            viewDelegate.setCollectionStatus(mCollectionStatus);
                        } else {
                            super.onNext(model);
                        }
                    }
                });
    }



    /**
     * 申请权限
     * @param permissions 权限列表
     * @param requestCode 请求码
     */
    public void requestBasicPermission(String[] permissions,int requestCode) {
        // MPermission reports the result to the methods annotated with this requestCode.
        MPermission.with(this)
                .addRequestCode(requestCode)
                .permissions(permissions)
                .request();
    }

    /**
     * 权限申请成功方法的实现
     */
    @OnMPermissionGranted(REQUEST_CODE_PERMISSION)
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBasicPermissionSuccess(){
        // Dials the number stored by onDefineCall.
        call(mPhone);
    }

    /**
     * 权限申请失败的方法实现
     */
    @OnMPermissionDenied(REQUEST_CODE_PERMISSION)
    public void onBasicPermissionFailed(){
        ToastUtils.showToast(UIUtils.getIdString(R.string.string_hintPermission));
    }


    /**
     * 权限回调处理
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwards the system result to MPermission, which calls the matching annotated method
        // above.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 用户勾选了不再提醒
     */
    @OnMPermissionNeverAskAgain(REQUEST_CODE_PERMISSION)
    public void onBasicPermissionNeverAskAgain() {

    }

    /**
     * 拨打电话
     * @param phone 电话
     */
    public void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 启动一个新的activity 任务
        startActivity(intent);
    }
    /**
     * dialog接口
     * @param result
     */
    @Override
    public void onConfirm(String result) {
        // The result string from the dialog is passed on unchanged; any mEventType other than 0 or
        // 1 does nothing.
        if (mEventType==0) {//加入购物车接口
            onAddCart(result);
        }else if (mEventType==1) {// 立即购买
            FillOrderActivity.open(this,mCommodityId,result);
        }
    }

    /**
     * 加入购物车接口
     * @param result
     */
    public void onAddCart(String result) {
        // A successful add refetches the cart list so the badge count goes up.
        ApiWrapper.getApiService().addCart(SpUtils.getToken(),mCommodityId,result)
            .compose(new DefaultTransformer<BaseMode>())
            .subscribe(new LoadingSubscriber<BaseMode>(this, true) {
                @Override
                public void onNext(BaseMode model) {
                    if (model.code == 200) {
                        getCartCount();
                    } else {
                        super.onNext(model);
                    }
                }
            });
    }

    @Override
    public void onBackPressed() {
        // The activity handles back itself only when the image viewer does not.
        if (!iwHelper.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * 联系官方dialog的回调事件
     * @param phone
     */
    @Override
    public void onDefineCall(String phone) {
        // The number is stored first because the permission result arrives later, in a separate
        // callback.
        mPhone=phone;
        //申请权限
        requestBasicPermission(mPermissions,REQUEST_CODE_PERMISSION);
    }

}
