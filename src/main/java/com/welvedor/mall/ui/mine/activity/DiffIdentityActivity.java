/*
 * Shows salesman, order or customer lists as BottomSelectTimeAndListFragment pages in a ViewPager,
 * chosen by the page type, tab type, inviter, user id and self-flag intent extras.
 * bindEvenListener reads the extras and looks up the views. It then builds either a plain title
 * over a single page, or a three-tab MagicIndicator over customer categories. Each page receives a
 * DiffidentityActAndFragTranBean that carries its tab API type along with the shared extras.
 * refreshCountAndMoney writes the order count and sum labels.
 */
package com.welvedor.mall.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.welvedor.mall.R;
import com.welvedor.mall.baseui.activity.BaseActivityPresenter;
import com.welvedor.mall.model.DiffidentityActAndFragTranBean;
import com.welvedor.mall.ui.adapter.BussinessManListAdapter;
import com.welvedor.mall.ui.mine.delegate.DiffIdentityDelegate;
import com.welvedor.mall.ui.mine.fragment.BottomSelectTimeAndListFragment;
import com.welvedor.mall.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class DiffIdentityActivity extends BaseActivityPresenter<DiffIdentityDelegate> implements View.OnClickListener {

    private DiffIdentityActivity mContext;
    /**
     * Intent extra keys. Callers building the launch intent must use these constants, because
     * bindEvenListener reads the extras back by the same names.
     */
    public static String pageTypeTAG = "pageType";
    public static String tabTypeTAG = "tabType";
    public static String invatorTAG = "invatorTAG";
    public static String userIdTAG = "userIdTAG";
    public static String isSelfTAG = "isSelfTAG";
    /**
     * Read from the pageTypeTAG extra with -1 as the default. -1, or any value not in
     * IDiffPageType, matches no case of the switch, so neither the title nor the tabs get set up.
     */
    private Integer pageType;
    /**
     * Compared in initMagicIndicator to pick the starting tab; it is only read in tab mode.
     */
    private String tabType;
    private String invitation;
    TextView tv_title;
    MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    int statusBarHeight, trueHeight;
    private String userId;
    private String isSelf;
    private TextView tv_order_sum_count, tv_order_sum_money;

    /**
     * 不同页面
     */
    public interface IDiffPageType {
        //业务员
        int TOP_TITLE_BUSS_BOTTOM_NO_IMG_NO_SE = 5;
        //订单
        int TOP_TITLE_BOTTOM_YES_IMG_NO_SE = 6;
        /**
         * Together with 5 and 6 above, the values 7, 10 and 11 take the single-title layout in
         * bindEvenListener; only 8 and 9 take the tab layout.
         */
        int TOP_TITLE_BOTTOM_YES_IMG_YES_SE = 7;
        int TOP_TAB_BOTTOM_NO_IMG_YES_SE = 8;
        int TOP_TAB_BOTTOM_YES_IMG_YES_SE = 9;

        int TOP_TITLE_CUST_BOTTOM_NO_IMG_NO_SE = 10;
        int TOP_TITLE_BOTTOM_NO_IMG_YES_SE = 11;
    }

    /**
     * tab用途
     */
    public interface ITabApiType {
        /**
         * These strings are passed to each page as its tab API type, and they are also matched
         * against the tabTypeTAG extra to choose the starting tab.
         */
        String salesman = "salesman";//业务员
        String client_list = "client_list";
        String distributors = "distributors";
        String ordinary = "ordinary";
        String all_list = "all_list";
    }


    @Override
    protected Class<DiffIdentityDelegate> getDelegateClass() {
        return DiffIdentityDelegate.class;
    }

    /**
     * The extras must be read and initView run before the switch, because initTitleOrTab uses the
     * cached views and the invitation, userId and isSelf fields. getIntExtra returns a primitive,
     * so pageType always holds a value when the switch unboxes it.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Kept for the colour lookup in the tab title views built later.
        mContext = DiffIdentityActivity.this;
        Intent intent = getIntent();
        pageType = intent.getIntExtra(pageTypeTAG, -1);
        tabType = intent.getStringExtra(tabTypeTAG);
        invitation = intent.getStringExtra(invatorTAG);
        userId = intent.getStringExtra(userIdTAG);
        isSelf = intent.getStringExtra(isSelfTAG);
        initView();
        switch (pageType) {

            case IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_NO_SE:
            case IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_YES_SE:
            case IDiffPageType.TOP_TITLE_BUSS_BOTTOM_NO_IMG_NO_SE:
            case IDiffPageType.TOP_TITLE_CUST_BOTTOM_NO_IMG_NO_SE:
            case IDiffPageType.TOP_TITLE_BOTTOM_NO_IMG_YES_SE:
                initTitleOrTab(true, pageType);
                break;
            case IDiffPageType.TOP_TAB_BOTTOM_NO_IMG_YES_SE:
            case IDiffPageType.TOP_TAB_BOTTOM_YES_IMG_YES_SE:
                initTitleOrTab(false, pageType);

                break;
        }
    }

    /**
     * Caches views from the delegate's layout; rl_back only needs a local variable because its
     * sole use is attaching the back click listener.
     */
    private void initView() {
        tv_title = viewDelegate.get(R.id.tv_title);

        tv_order_sum_count = viewDelegate.get(R.id.tv_order_sum_count);
        tv_order_sum_money = viewDelegate.get(R.id.tv_order_sum_money);
        RelativeLayout rl_back = viewDelegate.get(R.id.rl_back);
        mViewPager = (ViewPager) viewDelegate.get(R.id.view_pager);
        magicIndicator = (MagicIndicator) viewDelegate.get(R.id.magic_indicator);
        rl_back.setOnClickListener(this);
    }

    /**
     * In title mode, fragments is cleared and exactly one page is added, with a bean that depends
     * on pageType: salesman for 5 and 7, no tab type for 6, and client_list for 10 and 11. In tab
     * mode the title is hidden and the work goes to initMagicIndicator.
     */
    private void initTitleOrTab(boolean isTitle, int pageType) {
        if (isTitle) {
            tv_title.setVisibility(View.VISIBLE);
            magicIndicator.setVisibility(View.GONE);
            // Clearing first stops a repeated call from stacking extra pages in the shared list.
            fragments.clear();
            DiffidentityActAndFragTranBean diffidentityActAndFragTranBean;
            switch (pageType) {
                case IDiffPageType.TOP_TITLE_BUSS_BOTTOM_NO_IMG_NO_SE:
                    tv_title.setText("业务员列表");
                    diffidentityActAndFragTranBean = new DiffidentityActAndFragTranBean(ITabApiType.salesman, pageType, invitation, userId, isSelf);
                    fragments.add(BottomSelectTimeAndListFragment.newInstance(diffidentityActAndFragTranBean));
                    break;
                case IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_NO_SE:
                    tv_title.setText("订单列表");
                    diffidentityActAndFragTranBean = new DiffidentityActAndFragTranBean(null, pageType, invitation, userId, isSelf);
                    fragments.add(BottomSelectTimeAndListFragment.newInstance(diffidentityActAndFragTranBean));
                    break;
                case IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_YES_SE:
                    tv_title.setText("订单列表");
                    diffidentityActAndFragTranBean = new DiffidentityActAndFragTranBean(ITabApiType.salesman, pageType, invitation, userId, isSelf);
                    fragments.add(BottomSelectTimeAndListFragment.newInstance(diffidentityActAndFragTranBean));
                    break;
                case IDiffPageType.TOP_TITLE_CUST_BOTTOM_NO_IMG_NO_SE:
                    tv_title.setText("客户列表");
                    diffidentityActAndFragTranBean = new DiffidentityActAndFragTranBean(ITabApiType.client_list, pageType, invitation, userId, isSelf);
                    fragments.add(BottomSelectTimeAndListFragment.newInstance(diffidentityActAndFragTranBean));
                    break;
                case IDiffPageType.TOP_TITLE_BOTTOM_NO_IMG_YES_SE:
                    tv_title.setText("客户列表");
                    diffidentityActAndFragTranBean = new DiffidentityActAndFragTranBean(ITabApiType.client_list, pageType, invitation, userId, isSelf);
                    fragments.add(BottomSelectTimeAndListFragment.newInstance(diffidentityActAndFragTranBean));
                    break;
            }

            // A fresh adapter is built over the shared fragments list each time, so the pager
            // always shows what this call just added.
            mBussinessManListAdapter = new BussinessManListAdapter(getSupportFragmentManager(), fragments);
            mViewPager.setAdapter(mBussinessManListAdapter);
            mViewPager.setOffscreenPageLimit(1);
        } else {
            tv_title.setVisibility(View.GONE);
            magicIndicator.setVisibility(View.VISIBLE);
            initMagicIndicator(pageType);
        }
    }

    @Override
    public void onClick(View v) {
        // Only rl_back is registered with this listener, in initView; tapping it closes the
        // activity.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

        }
    }



    /**
     * CHANNELS is static, so it is set up before this instance field even though it is declared
     * further down. Its size sets the navigator's tab count, so it must stay equal to the three
     * fragments added in initMagicIndicator.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private List<Fragment> fragments = new ArrayList<>();
    private BussinessManListAdapter mBussinessManListAdapter;

    /**
     * Tab mode. It pushes the indicator down 15dp and builds three pages in the order client_list,
     * distributors, ordinary, matching the CHANNELS labels by index. It then sets up the navigator
     * and the page-change listener, and finally moves to the tab named by tabType.
     */
    private void initMagicIndicator(int pageType) {
        int topMargin = ConvertUtils.dp2px(15);
        UIUtils.setMargins(magicIndicator, 0, topMargin, 0, 0);
        fragments.clear();
        DiffidentityActAndFragTranBean diffidentityActAndFragTranBean_buyerCustomer = new DiffidentityActAndFragTranBean(ITabApiType.client_list, pageType, invitation, userId, isSelf);
        DiffidentityActAndFragTranBean diffidentityActAndFragTranBean_agencyCustomer = new DiffidentityActAndFragTranBean(ITabApiType.distributors, pageType, invitation, userId, isSelf);
        DiffidentityActAndFragTranBean diffidentityActAndFragTranBean_normalCustomer = new DiffidentityActAndFragTranBean(ITabApiType.ordinary, pageType, invitation, userId, isSelf);
        fragments.add(BottomSelectTimeAndListFragment.newInstance(diffidentityActAndFragTranBean_buyerCustomer));
        fragments.add(BottomSelectTimeAndListFragment.newInstance(diffidentityActAndFragTranBean_agencyCustomer));
        fragments.add(BottomSelectTimeAndListFragment.newInstance(diffidentityActAndFragTranBean_normalCustomer));

        mBussinessManListAdapter = new BussinessManListAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mBussinessManListAdapter);
        // With three pages, a limit of 2 keeps every page attached whichever one is current, so
        // switching tabs does not recreate the fragments.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(mContext, R.color.colorFDB8B8));
                colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                colorTransitionPagerTitleView.setText(mDataList.get(index));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // MODE_EXACTLY draws a fixed white line, 25dp wide and 2dp high, with a 2dp Y
                // offset, instead of sizing it to the title text.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();


        // Dividers appear only between titles. The ColorDrawable override reports a 10dp intrinsic
        // width, so each divider acts as a 10dp gap; a ColorDrawable built with no colour draws
        // transparent.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(DiffIdentityActivity.this, 10);
            }
        });
        // The helper animates the indicator for 300 ms with an overshoot each time
        // handlePageSelected is called. Its only caller is the pager listener below, so both
        // swipes and title clicks, which call setCurrentItem, go through it.
        final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper(magicIndicator);
        fragmentContainerHelper.setInterpolator(new OvershootInterpolator(2.0f));
        fragmentContainerHelper.setDuration(300);
        // On each page change the indicator is updated and the newly selected fragment is told
        // through pageSelectPage. The cast holds because both setup paths add only
        // BottomSelectTimeAndListFragment pages. The listener is attached after the earlier
        // setCurrentItem(0), so that call does not reach it.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                fragmentContainerHelper.handlePageSelected(position);
                ((BottomSelectTimeAndListFragment) fragments.get(position)).pageSelectPage();

            }
        });
        // The starting tab is chosen after the listener is attached, so moving to a non-zero tab
        // runs the listener. For example, "distributors" moves to index 1, the second title, and
        // "ordinary" to index 2. client_list selects 0, which is already current, and any other
        // value leaves tab 0 in place.
        if (tabType.equals(ITabApiType.client_list)) {
            mViewPager.setCurrentItem(0);
        } else if (tabType.equals(ITabApiType.distributors)) {
            mViewPager.setCurrentItem(1);
        } else if (tabType.equals(ITabApiType.ordinary)) {
            mViewPager.setCurrentItem(2);
        }


    }

    /**
     * Sets both summary labels to the given text as it is. The views come from initView, so this
     * must only be called after bindEvenListener has run.
     */
    public void refreshCountAndMoney(String total, String sum) {
        tv_order_sum_count.setText(total);
        tv_order_sum_money.setText(sum);

    }

    /**
     * The order fixes the tab labels: indexes 0, 1 and 2 pair with the client_list, distributors
     * and ordinary pages built in initMagicIndicator.
     */
    private final static String[] CHANNELS = new String[]{"全部", "渠道", "普通"};

    /**
     * Maps each identity to the numeric code that getCode returns. The declaration order (4, 2, 3,
     * 1) differs from the code order, so ordinal() and getCode() cannot be swapped for each other.
     */
    public enum IdentifyType {
        //市级管理员
        CITY_ADMIN(4),
        //渠道商
        CHANNEL_TRADE(2),
        //业务员
        BUSSINESS_MAN(3),
        //普通用户
        NORMAL_USER(1);


        private final Integer code;

        IdentifyType(Integer code) {
            this.code = code;
        }

        public Integer getCode() {
            return code;
        }
    }
}
