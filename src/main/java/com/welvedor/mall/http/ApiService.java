/*
 * Declares the mall backend's HTTP endpoints as a Retrofit interface; Retrofit builds the
 * implementation at runtime, so no code here runs by itself. Each method binds one route to one
 * request. Most routes are ApiRoute constants, and a request is a GET with query parameters, a
 * form-encoded POST or a multipart upload. Each method returns an RxJava 1 Observable of a
 * BaseMode wrapper around the parsed payload, and the request is made when that Observable is
 * subscribed. Most calls after login take a token, which goes in the URL on GET routes and in the
 * form body on POST routes.
 */
package com.welvedor.mall.http;

import com.welvedor.mall.model.AddressManageModel;
import com.welvedor.mall.model.AddressModel;
import com.welvedor.mall.model.AmountModel;
import com.welvedor.mall.model.ArtistDetailsModel;
import com.welvedor.mall.model.BannerModel;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.BoxModel;
import com.welvedor.mall.model.BrowseListModel;
import com.welvedor.mall.model.CartListModel;
import com.welvedor.mall.model.CategoryCommodityModel;
import com.welvedor.mall.model.CategoryModel;
import com.welvedor.mall.model.CollectMode;
import com.welvedor.mall.model.CommodityDetailModel;
import com.welvedor.mall.model.CommodityListModel;
import com.welvedor.mall.model.CommodityModel;
import com.welvedor.mall.model.CostomerOrBussListModel;
import com.welvedor.mall.model.ExplaiinInfoModel;
import com.welvedor.mall.model.FillOrderModel;
import com.welvedor.mall.model.HomeRecommendModel;
import com.welvedor.mall.model.HomepageModel;
import com.welvedor.mall.model.InfoListMode;
import com.welvedor.mall.model.InvitationCodeModel;
import com.welvedor.mall.model.LoginModel;
import com.welvedor.mall.model.MyBussinessModel;
import com.welvedor.mall.model.OrderDateModel;
import com.welvedor.mall.model.OrderListImgModel;
import com.welvedor.mall.model.OrderListModel;
import com.welvedor.mall.model.PayModel;
import com.welvedor.mall.model.PayResultModel;
import com.welvedor.mall.model.ResultModel;
import com.welvedor.mall.model.SubmitOrderModel;
import com.welvedor.mall.model.UserInfoModel;
import com.welvedor.mall.model.VersionModel;
import com.welvedor.mall.model.VertifyCodeModel;
import com.welvedor.mall.model.WXPayResultModel;
import com.welvedor.mall.model.WalletListModel;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {
    /**
     * 获取欢迎图
     * @return
     */
    @GET(ApiRoute.SPLASH_IMG)
    Observable<BaseMode<String>> splashImg();
    /**
     * 轮播图
     * @return
     */
    @GET(ApiRoute.BANNER)
    Observable<BaseMode<List<BannerModel>>> banner();
    /**
     * The only call that sends device and app details, and it takes no token. Any argument passed
     * as null is dropped from the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST(ApiRoute.LOGIN)
    Observable<BaseMode<LoginModel>> login(@Field("username") String username, @Field("password") String password,
                                           @Field("device_id") String device_id, @Field("app_version") String app_version,
                                           @Field("mobile_models") String mobile_models);
    /**
     * 发送验证码
     * @param phone
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST(ApiRoute.SEND_VCODE)
    Observable<BaseMode> sendVCode(@Field("phone") String phone, @Field("type") int type);
    /**
     * 发送验证码验证
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST(ApiRoute.CHECK_VCODE)
    Observable<BaseMode> checkVCode(@Field("code") String code);

    /**
     * 注册
     * @param phone
     * @param password
     * @param reg_source
     * @param invite_code
     * @return
     */
    @FormUrlEncoded
    @POST(ApiRoute.REGISTER)
    Observable<BaseMode<LoginModel>> register(@Field("phone") String phone, @Field("password") String password,
                                              @Field("reg_source") String reg_source, @Field("invite_code") String invite_code);
    /**
     * 忘记密码
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST(ApiRoute.LOGIN_PASSWORD_FORGET)
    Observable<BaseMode<LoginModel>> forgetLoginPwd(@Field("password") String password);

    /**
     * 忘记密码发送验证码验证
     * @return
     */
    @FormUrlEncoded
    @POST(ApiRoute.SENDCODECHECK)
    Observable<BaseMode> send_code_check(@Field("code") String code);

    /**
     * 底部返回首页推荐
     * @return
     */
    @GET(ApiRoute.HOME_RECOMMEND)
    Observable<BaseMode<HomeRecommendModel>> homeRecommend();
    /**
     * The page is named current_page and is a primitive int, so it is always sent. Other list
     * calls name the page p, so the field name must match the route being called.
     */
    @GET(ApiRoute.ORIGINAL_LIST)//原创艺术
    Observable<BaseMode<CommodityListModel>> originalList(@Query("current_page") int current_page);
    /**
     * The request shape and result model are the same as originalList; only the route differs.
     */
    @GET(ApiRoute.RECOMMEND_COMMODITY_LIST)//推荐艺术
    Observable<BaseMode<CommodityListModel>> recommendList(@Query("current_page") int current_page);
    /**
     * goods_id is a String, so null leaves it out of the form while an empty string sends goods_id
     * with no value. The int fields are always sent.
     */
    @FormUrlEncoded
    @POST(ApiRoute.USER_RECOMMEND_LIST)//推荐用户
    Observable<BaseMode<InfoListMode<CommodityModel>>> userRecommendList(@Field("current_page") int current_page,
                                                                         @Field("type") int type, @Field("goods_id") String goods_id);//添加作品为空时接口需要，这个依据接口就行
    /**
     * A GET, so token, goods_id and user_id travel in the URL query string, and any of them passed
     * as null is omitted from the URL.
     */
    @GET(ApiRoute.COMMODITY_INFO)//作品详细信息
    Observable<BaseMode<CommodityDetailModel>> commodityInfo(@Query("token") String token, @Query("goods_id") String goods_id,
                                                             @Query("user_id") String user_id, @Query("type") int type); //user_id是获取到的当前作者的id，只要是当前作品的作者为一样那么获取到相同的
    /**
     * Returns a raw BaseMode, so the caller reads only the wrapper's own fields and gets no typed
     * payload. type is a primitive and is always sent.
     */
    @GET(ApiRoute.COMMODITY_COLLECT)//收藏接口
    Observable<BaseMode> commodityCollect(@Query("token") String token, @Query("goods_id") String goods_id, @Query("type") int type);

    /**
     * Takes no arguments and returns a plain List rather than a paged model.
     */
    @GET(ApiRoute.TYPE_NODE)//分类信息列表
    Observable<BaseMode<List<CategoryModel>>> typeNode();
    /**
     * Every filter is a boxed type or a String, so a null filter is left out of the form. For
     * example, homeSearch(1, null, null, 5, null, null, 1, null) sends only current_page=1,
     * type_id=5 and views=1.
     */
    @FormUrlEncoded
    @POST(ApiRoute.HOME_SEARCH)//筛选列表数据的接口，很有用
    Observable<BaseMode<CategoryCommodityModel>> homeSearch(@Field("current_page") int current_page,
                                                            @Field("min_price") Long min_price, @Field("max_price") Long max_price,
                                                            @Field("type_id") Integer type_id, @Field("key_word") String key_word,
                                                            @Field("sale_status") Integer sale_status,//状态
                                                            @Field("views") Integer views,//降序放1非降序放2
                                                            @Field("the_price") Integer the_price);//降序放1非降序放2
    /**
     * A null goods_id sends the request with no query parameters at all.
     */
    @GET(ApiRoute.COMMODITY_BOX)//盲盒
    Observable<BaseMode<InfoListMode<BoxModel>>> commodityBox(@Query("goods_id") String goods_id);
    /**
     * One art_id is sent, but the payload is typed as a List, so callers handle it as a
     * collection, including when it is empty.
     */
    @GET(ApiRoute.ARTIST_INFO)//艺术家头像等信息
    Observable<BaseMode<List<ArtistDetailsModel>>> artistInfo(@Query("art_id") String art_id);
    /**
     * Page comes before art_id here, and both go in the query string.
     */
    @GET(ApiRoute.ARTIST_COMMODITY_LIST)//艺术家列表
    Observable<BaseMode<CommodityListModel>> artistCommodityList(@Query("current_page") int current_page, @Query("art_id") String art_id);
    /**
     * The page field is named p and is an int here, unlike the String p used by the order and
     * address lists.
     */
    @FormUrlEncoded
    @POST(ApiRoute.USER_COLLECT)//收藏列表
    Observable<BaseMode<CollectMode>> userCollect(@Field("token") String token, @Field("p") int p);
    /**
     * Compared with orderListImgYesSe, this call adds user_id and is_self and returns the same
     * OrderListImgModel, so one model renders either result. All parameters are Strings, and any
     * left null is dropped from the URL.
     */
    @GET(ApiRoute.ORDER_LIST_HAVE_IMG_NO_SE)//个人中心单独订单列表（选择不是超级用户的状态下结果）
    Observable<BaseMode<OrderListImgModel>> orderListImgNoSe(@Query("token") String token, @Query("start_date") String start_date,
                                                             @Query("end_date") String end_date, @Query("invite_code") String invite_code,
                                                             @Query("p") String p, @Query("tab") String tab,
                                                             @Query("user_id") String user_id, @Query("is_self") String is_self);
    /**
     * Shares its route with userRechargeWXPay, and the request sent is the same. The only
     * difference is the model the reply is parsed into, so the caller must pick the method that
     * fits the pay_method it sends.
     */
    @GET(ApiRoute.USER_RECHARGE)//充值
    Observable<BaseMode<PayResultModel>> userRecharge(@Query("token") String token, @Query("pay_method") int pay_method,
                                                      @Query("amount") String amount);
    /**
     * Same query as userRecharge; only the reply model, WXPayResultModel, changes.
     */
    @GET(ApiRoute.USER_RECHARGE)//充值微信调起接口
    Observable<BaseMode<WXPayResultModel>> userRechargeWXPay(@Query("token") String token, @Query("pay_method") int pay_method,
                                                             @Query("amount") String amount);
    /**
     * The outcome arrives as a typed ResultModel payload rather than a raw BaseMode.
     */
    @GET(ApiRoute.CHECK_PAYPWD)//检测是否需要设置
    Observable<BaseMode<ResultModel>> checkPayPwd(@Query("token") String token);
    /**
     * Only the token is sent, and the list comes back wrapped in InfoListMode.
     */
    @FormUrlEncoded
    @POST(ApiRoute.RECHARGEDISCOUNT)//充值优惠
    Observable<BaseMode<InfoListMode<ExplaiinInfoModel>>> ediscount(@Field("token") String token);
    /**
     * p is a primitive int, so page 0 is sent as p=0 rather than being omitted.
     */
    @FormUrlEncoded
    @POST(ApiRoute.USER_BROWSE)//浏览记录
    Observable<BaseMode<BrowseListModel>> userBrowse(@Field("token") String token, @Field("p") int p);//p：当前页数
    /**
     * A null box_id leaves that field out, so the form then carries only token and goods_id.
     */
    @FormUrlEncoded
    @POST(ApiRoute.ADD_CART)//加入购物车
    Observable<BaseMode> addCart(@Field("token") String token, @Field("goods_id") String goods_id, @Field("box_id") String box_id);
    /**
     * p and size are Strings, so the caller formats the numbers. Passing null for either drops
     * that field instead of sending a default.
     */
    @FormUrlEncoded
    @POST(ApiRoute.ORDERLIST)//订单列表
    Observable<BaseMode<OrderListModel>> orderlist(@Field("token") String token, @Field("type") String type,
                                                   @Field("p") String p, @Field("size") String size);
    /**
     * Returns the whole cart for the token and sends no paging field.
     */
    @FormUrlEncoded
    @POST(ApiRoute.CART_LIST)//购物车列表
    Observable<BaseMode<CartListModel>> cartList(@Field("token") String token);
    /**
     * The reply is a raw BaseMode, so cartList must be called again to read the new selection
     * state.
     */
    @FormUrlEncoded
    @POST(ApiRoute.CART_CHOOSE)//购物车表单的选择
    Observable<BaseMode> cartChoose(@Field("token") String token, @Field("id") String id);
    /**
     * The type value is passed through as given. The note beside the path names 1, 2 and 3 as its values;
     * nothing here checks them.
     */
    @FormUrlEncoded
    @POST(ApiRoute.CART_MANAGE)//购物车表单的删除(对1，2，3)
    Observable<BaseMode> cartMange(@Field("token") String token, @Field("type") int type, @Field("cart_ids") String cart_ids);
    /**
     * Sends no ids, only a primitive type that is always present.
     */
    @FormUrlEncoded
    @POST(ApiRoute.CART_CHOOSE_ALL)//购物车表单的全选(对1，2，3)
    Observable<BaseMode> cartChooseAll(@Field("token") String token, @Field("type") int type);
    /**
     * Because box_id is a String, null omits it and an empty string sends box_id= with no value.
     * For example, fillOrder(t, "7", null) requests ?token=t&goods_id=7.
     */
    @GET(ApiRoute.FILL_ORDER)//填写订单信息
    Observable<BaseMode<FillOrderModel>> fillOrder(@Query("token") String token, @Query("goods_id") String goods_id, @Query("box_id") String box_id);//单盲盒为空
    /**
     * Uses the same date, invite_code, p, tab and is_self filters as the order-image lists but has
     * no user_id. All are Strings and are dropped from the URL when null.
     */
    @GET(ApiRoute.CUSTOMER_OR_BUSSINESS_LIST)//零售客户或散点用户列表
    Observable<BaseMode<CostomerOrBussListModel>> customerOrBussinessList(@Query("token") String token, @Query("start_date") String start_date,
                                                                          @Query("end_date") String end_date, @Query("invite_code") String invite_code,
                                                                          @Query("p") String p, @Query("tab") String tab,
                                                                          @Query("is_self") String is_self);
    /**
     * Shares PAY_INDEX with wxpay. This variant also sends pay_pwd and parses the reply into
     * PayResultModel.
     */
    @FormUrlEncoded
    @POST(ApiRoute.PAY_INDEX)//支付宝支付主动调起接口
    Observable<BaseMode<PayResultModel>> pay(@Field("token") String token, @Field("order_id") String order_id,
                                             @Field("pay_method") int pay_method, @Field("pay_pwd") String pay_pwd);
    /**
     * Sends no pay_pwd and parses the reply into WXPayResultModel, so the two methods depend on
     * the route replying with a shape that fits the chosen model.
     */
    @FormUrlEncoded
    @POST(ApiRoute.PAY_INDEX)//微信jsapi方式支付主动调起接口
    Observable<BaseMode<WXPayResultModel>> wxpay(@Field("token") String token, @Field("order_id") String order_id,
                                                 @Field("pay_method") int pay_method);

    /**
     * A GET, so both token and order_id appear in the URL.
     */
    @GET(ApiRoute.ORDER_SINGLE)//单独支付订单详情接口
    Observable<BaseMode<PayModel>> orderSingle(@Query("token") String token, @Query("order_id") String order_id);

    /**
     * Keyed by order_no, while orderSingle uses order_id and ordercancel, ordercomfirm and
     * orderdate use id.
     */
    @GET(ApiRoute.ALIPAY_RETURN)//支付宝search调用
    Observable<BaseMode<PayResultModel>> alipayReturn(@Query("token") String token, @Query("order_no") String order_no);
    /**
     * Like personal_information below, it sends only the token; the two routes differ in the model
     * returned.
     */
    @FormUrlEncoded
    @POST(ApiRoute.HOMEPAGE)//个人首页信息
    Observable<BaseMode<HomepageModel>> homepage(@Field("token") String token);
    /**
     * Nickname and avatar changes go through update_nickname and upload_avatar, not this route.
     */
    @FormUrlEncoded
    @POST(ApiRoute.PERSONAL_INFORMATION)//个人基本信息
    Observable<BaseMode<UserInfoModel>> personal_information(@Field("token") String token);
    /**
     * The content is form-encoded, so Retrofit percent-encodes it and non-ASCII text goes through
     * intact.
     */
    @FormUrlEncoded
    @POST(ApiRoute.FEEDBACK)//意见反馈
    Observable<BaseMode> feedback(@Field("token") String token, @Field("content") String content);
    /**
     * The reply is a raw BaseMode, so userBrowse must be called again to see the list without the
     * removed record.
     */
    @FormUrlEncoded
    @POST(ApiRoute.USER_DELETE_BROWSE)//浏览记录的删除
    Observable<BaseMode> deleteBrowse(@Field("token") String token, @Field("id") String id);
    /**
     * Uses the same field names as password_reset, so only the route decides which password
     * changes.
     */
    @FormUrlEncoded
    @POST(ApiRoute.PASSWORD_PAYMENT)//重置支付密码
    Observable<BaseMode> password_payment(@Field("token") String token, @Field("password") String password);
    /**
     * Takes a token, unlike forgetLoginPwd, which sends the password with no token.
     */
    @FormUrlEncoded
    @POST(ApiRoute.PASSWORD_RESET)//修改登录密码
    Observable<BaseMode> password_reset(@Field("token") String token, @Field("password") String password);
    /**
     * p and size are Strings here, and null omits them from the form.
     */
    @FormUrlEncoded
    @POST(ApiRoute.ADDRESS_LIST)//收货地址列表
    Observable<BaseMode<AddressManageModel>> address_list(@Field("token") String token, @Field("p") String p,
                                                          @Field("size") String size);
    /**
     * A GET, so the token is carried in the query string.
     */
    @GET(ApiRoute.INVITATION_CODE)//邀请码
    Observable<BaseMode<InvitationCodeModel>> invitationCode(@Query("token") String token);
    /**
     * is_default is a String and is sent exactly as the caller formats it. A null field is
     * dropped.
     */
    @FormUrlEncoded
    @POST(ApiRoute.ADDRESS_ADD)//收货地址添加
    Observable<BaseMode> address_add(@Field("token") String token, @Field("address") String address,
                                     @Field("region") String region, @Field("name") String name,
                                     @Field("phone") String phone, @Field("is_default") String is_default);
    /**
     * id names the address to remove; the reply carries no payload.
     */
    @FormUrlEncoded
    @POST(ApiRoute.ADDRESS_DETELE)//收货地址删除
    Observable<BaseMode> address_delete(@Field("token") String token, @Field("id") String id);
    /**
     * The default address comes back as an AddressModel payload, using only the token.
     */
    @FormUrlEncoded
    @POST(ApiRoute.USER_ADDRESS_DEFAULT)//收货地址默认
    Observable<BaseMode<AddressModel>> userAddressDafault(@Field("token") String token);

    /**
     * Reads one address by id into AddressModel; addressedit is the call that sends changes.
     */
    @FormUrlEncoded
    @POST(ApiRoute.ADDRESSINFO)//收货地址编辑
    Observable<BaseMode<AddressModel>> addressinfo(@Field("token") String token, @Field("id") String id);

    /**
     * Takes the same fields as address_add plus id. A null field is left out of the form rather
     * than sent empty.
     */
    @FormUrlEncoded
    @POST(ApiRoute.ADDRESSEDIT)//收货地址编辑提交
    Observable<BaseMode> addressedit(@Field("token") String token, @Field("id") String id,
                                     @Field("address") String address, @Field("region") String region,
                                     @Field("name") String name, @Field("phone") String phone,
                                     @Field("is_default") String is_default);

    /**
     * The path is a literal, not an ApiRoute constant. Because it starts with a slash, Retrofit
     * resolves it against the host of the base URL and drops any path the base URL has.
     */
    @FormUrlEncoded
    @POST("/api1.php/wallet/user")//代币余额接口
    Observable<BaseMode<AmountModel>> walletuser(@Field("token") String token);

    /**
     * type, p and size are primitive ints, so all three are always sent.
     */
    @FormUrlEncoded
    @POST(ApiRoute.WALLETLIST)//代币详细记录key为3或者4
    Observable<BaseMode<WalletListModel>> walletlist(@Field("token") String token, @Field("type") int type,
                                                     @Field("p") int p, @Field("size") int size);

    @Multipart
    @POST(ApiRoute.UPLOAD_AVATAR)//用户头像信息上传
    Observable<BaseMode> upload_avatar(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * The nickname is form-encoded, so Retrofit percent-encodes any non-ASCII text.
     */
    @FormUrlEncoded
    @POST(ApiRoute.UPLOAD_NAME)//用户昵称信息上传
    Observable<BaseMode> update_nickname(@Field("token") String token, @Field("nickname") String nickname);

    /**
     * The answer arrives as a ResultModel payload.
     */
    @FormUrlEncoded
    @POST(ApiRoute.COMMON_CONTACT_US)//联系我们
    Observable<BaseMode<ResultModel>> contactUs(@Field("token") String token);

    /**
     * Takes no token, so it can be called before login.
     */
    @GET(ApiRoute.VERSION)//获取最新apk的版本号
    Observable<BaseMode<VersionModel>> version();
    /**
     * tab is a String, and null drops it from the URL.
     */
    @GET(ApiRoute.MY_BUSSINESS)//我的业务
    Observable<BaseMode<MyBussinessModel>> myBussiness(@Query("token") String token, @Query("tab") String tab);
    /**
     * Sends only the token, as a query parameter.
     */
    @GET(ApiRoute.MY_VERIFY_CODE)//我的参数
    Observable<BaseMode<VertifyCodeModel>> myvertifyCode(@Query("token") String token);
    /**
     * Lacks the user_id and is_self parameters of orderListImgNoSe.
     */
    @GET(ApiRoute.ORDER_LIST_HAVE_IMG_YES_SE)//个人中心选择了是超级用户的结果
    Observable<BaseMode<OrderListImgModel>> orderListImgYesSe(@Query("token") String token, @Query("start_date") String start_date,
                                                              @Query("end_date") String end_date, @Query("invite_code") String invite_code,
                                                              @Query("p") String p, @Query("tab") String tab);
    /**
     * Has the same request shape as ordercomfirm; only the route differs.
     */
    @FormUrlEncoded
    @POST(ApiRoute.ORDERCANCEL)//订单取消
    Observable<BaseMode> ordercancel(@Field("token") String token, @Field("id") String id);
    /**
     * The reply is a raw BaseMode, so orderdate or orderlist must be called again to see the new
     * order state.
     */
    @FormUrlEncoded
    @POST(ApiRoute.ORDERCOMFIRM)//订单确认收货
    Observable<BaseMode> ordercomfirm(@Field("token") String token, @Field("id") String id);
    /**
     * Sends the token in the form body and returns no payload.
     */
    @FormUrlEncoded
    @POST(ApiRoute.LOGOUT)//退出登录
    Observable<BaseMode> logout(@Field("token") String token);
    /**
     * Retrofit does not check the rule in the note after the call. The server receives whatever
     * combination the caller passes, and null values are left out of the form.
     */
    @FormUrlEncoded
    @POST(ApiRoute.SUBMIT_ORDER)//订单提交
    Observable<BaseMode<SubmitOrderModel>> submitOrder(@Field("token") String token, @Field("goods_id") String goods_id,
                                                       @Field("box_id") String box_id, @Field("total_price") String total_price,
                                                       @Field("address_id") String address_id, @Field("msg") String msg);//goods和goods_id，total_price和boxId不能同时为空,盲盒为单独字段boxId
    /**
     * Unlike orderSingle, this call posts the id in the form body rather than the URL.
     */
    @FormUrlEncoded
    @POST(ApiRoute.ORDERDATE)//查看订单详情
    Observable<BaseMode<OrderDateModel>> orderdate(@Field("token") String token, @Field("id") String id);
}
