/*
 * Builds the "my business" screen. initWidget binds the views and attaches an adapter to an empty
 * column list. initNetData then fetches the user's business profile with the stored token, and the
 * response fills the header texts, the avatar and the column list. The returned role id controls
 * whether the skip button shows, and it also decides which tab codes open DiffIdentityActivity
 * when a row is tapped. Rows only exist after a successful response, so item taps always find
 * netData and roleId set. getIndentify maps a role string to an identity type by substring checks,
 * and getIndentifyName turns that type into a label.
 */
package com.welvedor.mall.ui.mine.delegate;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.DiffidentityActAndFragTranBean;
import com.welvedor.mall.model.MyBussinessModel;
import com.welvedor.mall.ui.mine.activity.DiffIdentityActivity;
import com.welvedor.mall.ui.mine.activity.DiffIdentityActivity.IDiffPageType;
import com.welvedor.mall.ui.mine.activity.DiffIdentityActivity.ITabApiType;
import com.welvedor.mall.ui.mine.activity.MyBussinessActivity;
import com.welvedor.mall.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class MyBussinessDelegate extends BackToolbarDelegate implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener {
    private TextView tv_business_user_name;
    private TextView tv_bussiness_identity;
    private TextView tv_business_vertify_code;
    private RecyclerView rv_my_bussiness_list;
    private ImageView iv_head_portrait;
    /**
     * Full response payload. Item taps read its invite code, so it must stay assigned while rows
     * are shown.
     */
    private MyBussinessModel netData;
    private Button btn_skip_bussiness;
    private MyBussinessActivity mContext;
    /**
     * Starts as the empty list given to the adapter. onNext replaces it with the response's list
     * and passes that same reference to setNewData, so onItemClick's index lookups hit the rows on
     * screen.
     */
    private List<MyBussinessModel.ColumnsBean> columnsBean = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Role id from the last successful response. It is read by the button-visibility check and by
     * onItemClick.
     */
    private String roleId;


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_my_bussiness;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("我的业务");
        // The cast requires this delegate to be hosted by MyBussinessActivity. Any other host
        // throws ClassCastException here.
        mContext = (MyBussinessActivity) getActivity();
        tv_business_user_name = get(R.id.tv_business_user_name);
        tv_bussiness_identity = get(R.id.tv_bussiness_identity);
        tv_business_vertify_code = get(R.id.tv_business_vertify_code);
        rv_my_bussiness_list = get(R.id.rv_my_bussiness_list);
        iv_head_portrait = get(R.id.iv_head_portrait);
        btn_skip_bussiness = get(R.id.btn_skip_bussiness);
        btn_skip_bussiness.setOnClickListener(this);
        rv_my_bussiness_list.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is created on the still-empty list, so the RecyclerView shows nothing until
        // initNetData's response arrives.
        myAdapter = new MyAdapter(columnsBean);
        rv_my_bussiness_list.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_skip_bussiness:
                Intent intent = new Intent(mContext, MyBussinessActivity.class);
                // Reopens this same activity with cityAdminTag set to true.
                intent.putExtra(MyBussinessActivity.cityAdminTag, true);
                getActivity().startActivity(intent);
                break;
        }
    }


    public void initNetData(boolean cityAdminFrom) {

        // doer stays null for a normal request. When cityAdminFrom is true, it carries
        // "city_director_to_salesman" instead.
        String doer = null;
        if (cityAdminFrom) {
            doer = "city_director_to_salesman";
        }

        ApiWrapper.getApiService().myBussiness(SpUtils.getToken(), doer)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<MyBussinessModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseMode<MyBussinessModel> bussinessModelBaseMode) {
                        // Only code 200 updates the screen. Any other code goes to the
                        // subscriber's default onNext handling.
                        if (bussinessModelBaseMode.code == 200) {
                            netData = bussinessModelBaseMode.data;
                            tv_business_user_name.setText(netData.getNickname());
                            //设置头像
                            GlideUtils.loadAvatar(mContext, netData.getAvatar(), iv_head_portrait);
                            tv_bussiness_identity.setText(netData.getRole_name());
                            tv_business_vertify_code.setText(netData.getInvite_code());
                            columnsBean = netData.getColumns();
                            roleId = netData.getRole_id();
                            // Hands the adapter the new list. Because the field was reassigned
                            // just above, the adapter and onItemClick now share the response's
                            // list.
                            myAdapter.setNewData(columnsBean);
                            //存储身份类型
                            SpUtils.putIdentifyType(netData.getRole_id());
                            // The button shows only when the role maps to CITY_ADMIN. For example,
                            // roleId "4" shows it, while "3" or "2" hide it.
                            btn_skip_bussiness.setVisibility(getIndentify(roleId) == DiffIdentityActivity.IdentifyType.CITY_ADMIN ? View.VISIBLE : View.GONE);

                        } else {
                            super.onNext(bussinessModelBaseMode);
                        }
                    }
                });


    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // position indexes the same list the adapter displays, so a tap on row 2 reads
        // columnsBean.get(2).
        MyBussinessModel.ColumnsBean item = columnsBean.get(position);
        // Dispatches first on identity, then on the row's tab code. NORMAL_USER taps and tab codes
        // not listed in a branch do nothing.
        switch (getIndentify(roleId)) {

            case NORMAL_USER:
                break;

            case BUSSINESS_MAN:
                // For salesmen, tabs "100", "110" and "120" differ only in the tab API type and
                // use the no-image page type. Tab "210" reuses client_list with the image page
                // type.
                switch (item.getTab()) {
                    case "100":
                        skipToDiffentityActivity(new DiffidentityActAndFragTranBean(ITabApiType.client_list, IDiffPageType.TOP_TAB_BOTTOM_NO_IMG_YES_SE, netData.getInvite_code(), SpUtils.getUserID(), null));
                        break;
                    case "110":
                        skipToDiffentityActivity(new DiffidentityActAndFragTranBean(ITabApiType.ordinary, IDiffPageType.TOP_TAB_BOTTOM_NO_IMG_YES_SE, netData.getInvite_code(), SpUtils.getUserID(), null));
                        break;
                    case "120":
                        skipToDiffentityActivity(new DiffidentityActAndFragTranBean(ITabApiType.distributors, IDiffPageType.TOP_TAB_BOTTOM_NO_IMG_YES_SE, netData.getInvite_code(), SpUtils.getUserID(), null));
                        break;
                    case "210":
                        skipToDiffentityActivity(new DiffidentityActAndFragTranBean(ITabApiType.client_list, IDiffPageType.TOP_TAB_BOTTOM_YES_IMG_YES_SE, netData.getInvite_code(), SpUtils.getUserID(), null));
                        break;
                }
                break;

            case CHANNEL_TRADE:

                // Channel traders pass an empty tab type, and the two tab codes choose different
                // title page layouts.
                switch (item.getTab()) {
                    case "110":
                        skipToDiffentityActivity(new DiffidentityActAndFragTranBean("", IDiffPageType.TOP_TITLE_BOTTOM_NO_IMG_YES_SE, netData.getInvite_code(), SpUtils.getUserID(), null));
                        break;

                    case "210":
                        skipToDiffentityActivity(new DiffidentityActAndFragTranBean("", IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_NO_SE, netData.getInvite_code(), SpUtils.getUserID(), null));
                        break;
                }
                break;

            case CITY_ADMIN:
                // City admins handle tab "130" and tab "210". Each pairs an empty tab type with
                // its own page type.
                switch (item.getTab()) {
                    case "130":
                        skipToDiffentityActivity(new DiffidentityActAndFragTranBean("", IDiffPageType.TOP_TITLE_BUSS_BOTTOM_NO_IMG_NO_SE, netData.getInvite_code(), SpUtils.getUserID(), null));
                        break;

                    case "210":
                        skipToDiffentityActivity(new DiffidentityActAndFragTranBean("", IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_YES_SE, netData.getInvite_code(), SpUtils.getUserID(), null));
                        break;
                }
                break;
        }
    }

    /**
     * Copies the bean's page type, tab type, invitation and user id into intent extras. The bean's
     * fifth constructor argument is not forwarded.
     */
    private void skipToDiffentityActivity(DiffidentityActAndFragTranBean bean) {
        Intent intent = new Intent(mContext, DiffIdentityActivity.class);
        intent.putExtra(DiffIdentityActivity.pageTypeTAG, bean.diffPageType);
        intent.putExtra(DiffIdentityActivity.tabTypeTAG, bean.tabType);
        intent.putExtra(DiffIdentityActivity.invatorTAG, bean.invitation);
        intent.putExtra(DiffIdentityActivity.userIdTAG, bean.userId);
        mContext.startActivity(intent);
    }

    /**
     * 获取用户的身份
     *
     * @param roleCode 包含4为城市总监，包含3为业务员，包含2为渠道商，否则为普通用户
     * @return 用户身份类型
     */
    public static DiffIdentityActivity.IdentifyType getIndentify(String roleCode) {
        DiffIdentityActivity.IdentifyType result;


        // The checks run in priority order on substrings. "34" gives CITY_ADMIN because "4" is
        // tested first, and "12" gives CHANNEL_TRADE. A null roleCode throws NullPointerException
        // at contains.
        if (roleCode.contains("4")) {
            result = DiffIdentityActivity.IdentifyType.CITY_ADMIN;
        } else if (roleCode.contains("3")) {
            result = DiffIdentityActivity.IdentifyType.BUSSINESS_MAN;
        } else if (roleCode.contains("2")) {
            result = DiffIdentityActivity.IdentifyType.CHANNEL_TRADE;
        } else {
            result = DiffIdentityActivity.IdentifyType.NORMAL_USER;
        }
        return result;
    }

    /**
     * 获取用户的身份的描述
     */
    public static String getIndentifyName(String roleCode) {
        DiffIdentityActivity.IdentifyType indentify = getIndentify(roleCode);
        String result;
        switch (indentify) {
            case CITY_ADMIN:
                result = "城市总监";
                break;

            case BUSSINESS_MAN:
                result = "业务员";
                break;

            case CHANNEL_TRADE:
                result = "渠道商";
                break;

            case NORMAL_USER:
                result = "普通用户";
                break;

            // Any identity constant not listed above falls back to the salesman label.
            default:
                result = "业务员";
                break;
        }
        return result;
    }


    /**
     * Row adapter for the business columns. Each row shows a title and a value taken from
     * ColumnsBean.
     */
    private class MyAdapter extends BaseQuickAdapter<MyBussinessModel.ColumnsBean, BaseViewHolder> {

        List<MyBussinessModel.ColumnsBean> list;

        public MyAdapter(@Nullable List<MyBussinessModel.ColumnsBean> data) {
            super(R.layout.item_my_bussiness_list, data);
            list = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, MyBussinessModel.ColumnsBean item) {
            TextView tv_bussiness_count_name = helper.getView(R.id.tv_bussiness_count_name);
            ImageView iv_arrow_right = helper.getView(R.id.iv_arrow_right);
            helper.setText(R.id.tv_bussiness_count_name, item.getTitle())
                    .setText(R.id.tv_bussiness_count, item.getValue());

            // The arrow is hidden for rows whose trimmed title contains "订单总额" (order total). The
            // text is read back from the view just set, so the row's current title is what gets
            // tested.
            if (tv_bussiness_count_name.getText().toString().trim().contains("订单总额")) {
                iv_arrow_right.setVisibility(View.GONE);
            } else {
                iv_arrow_right.setVisibility(View.VISIBLE);
            }
        }
    }

}
