/*
 * Central list of server endpoint paths as String constants, grouped by feature: splash and
 * version, account, home, payment, user, goods, history, cart and orders. Every path begins with
 * /api1.php and contains no scheme or host. Interface fields are implicitly public static final,
 * and because these are compile-time constants they are inlined into calling classes, so changing
 * a value means recompiling those callers.
 */
package com.welvedor.mall.http;

/**
 * Declares only String fields, so it serves as a constant namespace; a class does not need to
 * implement it to read them.
 */
public interface ApiRoute {
    //------------------------启动页--------------------------
    String SPLASH_IMG = "/api1.php/common/get_screen_andriod";//启动页
     /**
      * Case differs within one group: SPLASH_IMG uses common, while this and COMMON_CONTACT_US use
      * Common, so keep each value exactly as written.
      */
     String VERSION = "/api1.php/Common/version_andriod";//获取版本号

    String COMMON_CONTACT_US = "/api1.php/Common/contact_us";//获取联系我们配置文件

    //--------------------------登录注册找回密码的一系列接口-------------------------------------------------
    String REGISTER = "/api1.php/user/register";//注册
    String LOGIN = "/api1.php/user/login";//登录
    String INVITATION_CODE = "/api1.php/user/invite_code_info";//填写邀请码时候的昵称
    String SENDCODECHECK = "/api1.php/user/send_code_check";//发送验证码验证
    String SEND_VCODE = "/api1.php/user/send_code";//注册找回密码发送验证码
    String CHECK_VCODE = "/api1.php/user/register_check_code";//验证验证码是否存在
    String LOGIN_PASSWORD_FORGET = "/api1.php/user/password_forget";//忘记密码

    //----------------------------首页-------------------------------
    String HOME_RECOMMEND = "/api1.php/index/index";//首页
    String HOME_SEARCH = "/api1.php/index/search";//搜索接口
    /**
     * index/index, recommend_goods, new_goods and recommend2u are separate index routes; HOMEPAGE,
     * though also commented as home, is user/homepage.
     */
    String RECOMMEND_COMMODITY_LIST = "/api1.php/index/recommend_goods";//首页获取recommend_goods商品列表
    String TYPE_NODE = "/api1.php/index/type_node";//类型节点
    String ORIGINAL_LIST = "/api1.php/index/new_goods";//原创馆
    String USER_RECOMMEND_LIST = "/api1.php/index/recommend2u";//给你推荐
    String BANNER = "/api1.php/index/banners";//轮播图

    //----------------------------我------------------------------
    String HOMEPAGE = "/api1.php/user/homepage";//首页

    //---------------------------功能----------------------------
    String SUBMIT_ORDER = "/api1.php/order/add";//确认订单
    String RECHARGEDISCOUNT = "/api1.php/pay/recharge_discount";//充值优惠
    String USER_RECHARGE = "/api1.php/wallet/user_recharge";  //我的充值界面

    //---------------------------支付----------------------------
    String PAY_INDEX = "/api1.php/pay/index"; //支付入口首页
    String CHECK_PAYPWD = "/api1.php/pay/check_paypwd"; //验证支付密码
    String ALIPAY_RETURN = "/api1.php/pay/ali_return"; //支付宝调起支付后返回程序接口

    //---------------------------用户--------------------------
    String UPLOAD_AVATAR = "/api1.php/user/upload_avatar"; //头像上传
    String UPLOAD_NAME = "/api1.php/user/update_nickname"; //修改昵称
    String PASSWORD_RESET = "/api1.php/user/password_reset"; //修改登录密码
    String PASSWORD_PAYMENT = "/api1.php/user/password_payment"; //设置支付密码
    String ORDERLIST = "/api1.php/user/order_list";//我的订单列表
    String ORDER_LIST_HAVE_IMG_YES_SE = "/api1.php/user/customer_order_list";//获客宝订单列表
    /**
     * Differs from ORDER_LIST_HAVE_IMG_YES_SE only by the single_ prefix in its last path segment.
     */
    String ORDER_LIST_HAVE_IMG_NO_SE = "/api1.php/user/single_customer_order_list";//单品获客订单列表
    String ORDERDATE = "/api1.php/user/order_info";//订单详情
    String ORDERCANCEL = "/api1.php/user/order_cancel";//取消订单
    /**
     * Shares its comment with SUBMIT_ORDER but is a separate route under user, not order/add.
     */
    String ORDERCOMFIRM = "/api1.php/user/order_comfirm";//确认订单
    String MY_VERIFY_CODE = "/api1.php/user/show_mypage";//查看我的验证码接口
    String ADDRESSINFO = "/api1.php/user/address_info";//编辑地址初始化
    String ADDRESSEDIT = "/api1.php/user/address_edit";//编辑地址
    String ADDRESS_ADD = "/api1.php/user/address_add";//新增地址
    String ADDRESS_DETELE = "/api1.php/user/address_delete";//删除地址
    String ADDRESS_LIST = "/api1.php/user/address_list";//地址列表
    String USER_ADDRESS_DEFAULT = "/api1.php/user/address_default";//用户地址列表（设置默认地址）
    String WALLETLIST = "/api1.php/user/wallet_list";//钱包收支明细
    String CUSTOMER_OR_BUSSINESS_LIST = "/api1.php/user/client_list";//客户或商业管理列表
    String FEEDBACK = "/api1.php/user/feedback";//意见反馈
    String PERSONAL_INFORMATION = "/api1.php/user/personal_information";//个人信息
    String MY_BUSSINESS = "/api1.php/user/mybusiness";//我的生意
    String LOGOUT = "/api1.php/user/logout";//注销登录

    //----------------------------商品，个人艺术家-----------------------------
    String COMMODITY_INFO = "/api1.php/goods/details";//获取商品详情
    String COMMODITY_COLLECT = "/api1.php/goods/collect";//收藏商品
    String COMMODITY_BOX = "/api1.php/goods/box";//获取一番赏盒子数据
    String ARTIST_COMMODITY_LIST = "/api1.php/artists/goods_list";//艺术家下面商品的列表
    String ARTIST_INFO = "/api1.php/artists/info";//艺术家详情

    //--------------------------持久化--------------------------------
    String USER_BROWSE = "/api1.php/User/track_list";//用户浏览记录列表
    /**
     * Like USER_BROWSE, this and USER_DELETE_BROWSE use capitalised User, unlike the lowercase
     * user routes above.
     */
    String USER_COLLECT = "/api1.php/User/collect_list";//用户收藏记录列表
    String USER_DELETE_BROWSE = "/api1.php/User/track_delete";//用户删除浏览记录

    //调用购物车相关参数
    String ADD_CART = "/api1.php/Shopcart/add_cart";//添加商品到购物车
    /**
     * The only cart route with lowercase shopcart; the other four use Shopcart.
     */
    String CART_LIST = "/api1.php/shopcart/cart_list";//购物车列表
    String CART_MANAGE = "/api1.php/Shopcart/cart_manage";//购物车管理
    String CART_CHOOSE = "/api1.php/Shopcart/cart_choose";//购物车设置选中状态
    String CART_CHOOSE_ALL = "/api1.php/Shopcart/cart_choose_all";//购物车全选或全不选

    /**
     * Order creation uses three routes under order: add for SUBMIT_ORDER, single here, and goods
     * for FILL_ORDER.
     */
    String ORDER_SINGLE = "/api1.php/order/single";//单品提交订单

    String FILL_ORDER = "/api1.php/order/goods";//购物车提交订单

}
