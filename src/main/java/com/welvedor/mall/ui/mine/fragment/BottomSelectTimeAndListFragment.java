/*
 * Shows the lower part of a DiffIdentityActivity page: a start and end date picked from a
 * year-month-day wheel popup, and a paged list loaded from the API. The integer page type passed
 * in the arguments is read in initAdapter, refreshNet and pageSelectPage. It decides whether the
 * list uses IDNoImgAdapter with customerOrBussinessList, or IDYesImgMultiAdapter with one of two
 * order-list endpoints. Each successful response is stored as the latest model and rendered only
 * while the fragment is visible. Pull-to-refresh resets curPage to 1 and replaces the list, while
 * load-more bumps curPage and appends. Rendering also pushes order count and amount totals up to
 * the host activity, and list rows can open the dialer once CALL_PHONE is granted.
 */
package com.welvedor.mall.ui.mine.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhouwei.library.CustomPopWindow;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.welvedor.mall.R;
import com.welvedor.mall.baseui.fragment.BaseFragmentPresenter;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.CostomerOrBussListModel;
import com.welvedor.mall.model.DiffidentityActAndFragTranBean;
import com.welvedor.mall.model.OrderListImgModel;
import com.welvedor.mall.ui.adapter.IDNoImgAdapter;
import com.welvedor.mall.ui.adapter.IDYesImgMultiAdapter;
import com.welvedor.mall.ui.mine.activity.DiffIdentityActivity;
import com.welvedor.mall.ui.mine.activity.DiffIdentityActivity.IDiffPageType;
import com.welvedor.mall.ui.mine.activity.DiffIdentityActivity.ITabApiType;
import com.welvedor.mall.ui.mine.delegate.BusinessAndCustomerDelegate;
import com.welvedor.mall.ui.widgets.CustomSmartRefreshLayout;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.TimeUtils;
import com.welvedor.mall.utils.ToastUtils;
import com.welvedor.mall.utils.UIUtils;
import com.welvedor.mall.utils.permission.MPermission;
import com.welvedor.mall.utils.permission.OnMPermissionDenied;
import com.welvedor.mall.utils.permission.OnMPermissionGranted;
import com.welvedor.mall.utils.permission.OnMPermissionNeverAskAgain;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 承载顶部以下的内容
 */

public class BottomSelectTimeAndListFragment extends BaseFragmentPresenter<BusinessAndCustomerDelegate>
        implements View.OnClickListener, IDNoImgAdapter.ICallPhone, OnRefreshLoadMoreListener {

    private TextView tv_start_time, tv_end_time;
    /**
     * Set by casting getActivity() in onViewCreated, so a host that is not a DiffIdentityActivity
     * fails there with a ClassCastException; used for intents, dialogs, subscribers and
     * refreshCountAndMoney.
     */
    private DiffIdentityActivity mContext;
    private RecyclerView rv_list;
    private LinearLayout ll_empty_root;
    private String tabType, invitation, isSelf, phoneNum, userId;
    /**
     * One inflated picker layout that every popup reuses, so the wheels keep their positions and
     * listeners between openings.
     */
    private View timePickerDialog;
    /**
     * 无图时候的data
     */
    private CostomerOrBussListModel bottomNoImgModel;
    /**
     * Rows shown by idNoImgAdapter; replaced by the response list on refresh and grown by addAll
     * on load-more.
     */
    private List<CostomerOrBussListModel.ListBean> noImgs = new ArrayList<>();
    private IDNoImgAdapter idNoImgAdapter;
    /**
     * 有图时候
     */
    private OrderListImgModel bottomYesImgModel;
    /**
     * Raw orders accumulated across pages; assembleData flattens the whole list again into adapter
     * rows after every response.
     */
    private List<OrderListImgModel.ListBean> yesImgs = new ArrayList<>();
    private IDYesImgMultiAdapter idYesImgMultiAdapter;
    /**
     * 分页信息
     */
    private int curPage = 1, totalPage = 1;//上啦加载啊更多，NET请求的页面数
    /**
     * Stays null until onViewCreated reads it; pageSelectPage checks for null because the
     * visibility callback can run earlier.
     */
    Integer pageType;//区分页面状态，if ,else if
    /**
     * Set once in initAdapter: true for every page type whose name ends in YES_SE. It picks the
     * no-image row layout and, for image pages, which order-list endpoint is called.
     */
    private boolean isIdBg = false;//标记三人 卡片背景
    /**
     * Read when a response is rendered: true appends the new page to the shown rows, false
     * replaces them.
     */
    private boolean isRefreshLoadMore = false;//标记网络请求是否是加载更多/刷新，默认是刷新

    private CustomSmartRefreshLayout refreshLayout;

    public BottomSelectTimeAndListFragment() {
    }

    @Override
    protected Class<BusinessAndCustomerDelegate> getDelegateClass() {
        return BusinessAndCustomerDelegate.class;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tabType, invitation, userId and isSelf are null when newInstance skipped them, and they
        // are passed to the API as they are.
        mContext = (DiffIdentityActivity) getActivity();
        //activity传递过来的tabType  用于区分请求的api
        tabType = getArguments().getString(DiffIdentityActivity.tabTypeTAG);
        // Bundle.getInt returns 0 when newInstance had no diffPageType, so after this line
        // pageType is never null.
        pageType = getArguments().getInt(DiffIdentityActivity.pageTypeTAG);
        invitation = getArguments().getString(DiffIdentityActivity.invatorTAG);
        userId = getArguments().getString(DiffIdentityActivity.userIdTAG);
        isSelf = getArguments().getString(DiffIdentityActivity.isSelfTAG);

        tv_start_time = viewDelegate.get(R.id.tv_start_time);
        tv_end_time = viewDelegate.get(R.id.tv_end_time);
        rv_list = viewDelegate.get(R.id.rv_list);
        ll_empty_root = viewDelegate.get(R.id.ll_empty_root);
        refreshLayout = viewDelegate.get(R.id.refreshLayout);
        // This fragment handles both gestures through onRefresh and onLoadMore.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));//默认是垂直
        // Builds the reusable picker view before any date click can open it.
        initWheelPickerDialog();

        // Must come before refreshNet: bottomNoImgNet calls noSeBgItemClick at once, and that
        // dereferences idNoImgAdapter.
        initAdapter();
        //网络请求
        refreshNet();

    }

    /**
     * 列表项点击：根据当前身份类型和页面类型跳转到下一级列表页面
     */
    private void noSeBgItemClick() {
        // Called after every no-image request, so each call replaces the listener set by the one
        // before.
        idNoImgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from noImgs, the same list the adapter was last given, so position indexes
                // the row that was tapped.
                if (noImgs == null || noImgs.isEmpty()) return;
                CostomerOrBussListModel.ListBean item = noImgs.get(position);
                DiffIdentityActivity.IdentifyType identifyType = SpUtils.getIdentifyType();
                Intent intent;
                // CHANNEL_TRADE and BUSSINESS_MAN open the same image page; other identity types
                // fall through with no action.
                switch (identifyType) {
                    case CHANNEL_TRADE://顾客
                        intent = new Intent(mContext, DiffIdentityActivity.class);
                        intent.putExtra(DiffIdentityActivity.pageTypeTAG, IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_NO_SE);
                        intent.putExtra(DiffIdentityActivity.tabTypeTAG, ITabApiType.client_list);

                        intent.putExtra(DiffIdentityActivity.invatorTAG, item.getInvitor());
                        intent.putExtra(DiffIdentityActivity.userIdTAG, item.getUser_id());
                        intent.putExtra(DiffIdentityActivity.isSelfTAG, item.getIs_self());
                        // The tapped row's invitor, user id and is_self become the next page's
                        // arguments, so the next page queries that member's data.
                        mContext.startActivity(intent);
                        break;
                    case BUSSINESS_MAN://商家
                        intent = new Intent(mContext, DiffIdentityActivity.class);
                        intent.putExtra(DiffIdentityActivity.pageTypeTAG, IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_NO_SE);
                        intent.putExtra(DiffIdentityActivity.tabTypeTAG, ITabApiType.client_list);

                        intent.putExtra(DiffIdentityActivity.invatorTAG, item.getInvitor());
                        intent.putExtra(DiffIdentityActivity.userIdTAG, item.getUser_id());
                        intent.putExtra(DiffIdentityActivity.isSelfTAG, item.getIs_self());
                        mContext.startActivity(intent);
                        break;
                    case CITY_ADMIN:
                        // A city admin drills down two levels: the merchant page opens a tabbed
                        // no-image page, and that page opens the image page. The other page types
                        // do nothing here.
                        if (pageType.equals(IDiffPageType.TOP_TITLE_BUSS_BOTTOM_NO_IMG_NO_SE)) {
                            intent = new Intent(mContext, DiffIdentityActivity.class);
                            intent.putExtra(DiffIdentityActivity.pageTypeTAG, IDiffPageType.TOP_TAB_BOTTOM_NO_IMG_YES_SE);
                            intent.putExtra(DiffIdentityActivity.tabTypeTAG, ITabApiType.client_list);
                            intent.putExtra(DiffIdentityActivity.invatorTAG, item.getInvitor());
                            intent.putExtra(DiffIdentityActivity.userIdTAG, item.getUser_id());
                            intent.putExtra(DiffIdentityActivity.isSelfTAG, item.getIs_self());
                            mContext.startActivity(intent);

                        } else if (pageType.equals(IDiffPageType.TOP_TAB_BOTTOM_NO_IMG_YES_SE)) {
                            intent = new Intent(mContext, DiffIdentityActivity.class);
                            intent.putExtra(DiffIdentityActivity.pageTypeTAG, IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_NO_SE);
                            intent.putExtra(DiffIdentityActivity.tabTypeTAG, ITabApiType.client_list);

                            intent.putExtra(DiffIdentityActivity.invatorTAG, item.getInvitor());
                            intent.putExtra(DiffIdentityActivity.userIdTAG, item.getUser_id());
                            intent.putExtra(DiffIdentityActivity.isSelfTAG, item.getIs_self());
                            mContext.startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    private void initAdapter() {
        // First pass: only decides the card-background flag from the page type.
        switch (pageType) {
            case IDiffPageType.TOP_TITLE_BUSS_BOTTOM_NO_IMG_NO_SE:
            case IDiffPageType.TOP_TITLE_CUST_BOTTOM_NO_IMG_NO_SE:
                isIdBg = false;
                break;
            case IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_NO_SE:
                isIdBg = false;
                break;
            case IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_YES_SE:
            case IDiffPageType.TOP_TAB_BOTTOM_YES_IMG_YES_SE:
                isIdBg = true;
                break;
            case IDiffPageType.TOP_TAB_BOTTOM_NO_IMG_YES_SE:
            case IDiffPageType.TOP_TITLE_BOTTOM_NO_IMG_YES_SE:
                isIdBg = true;
                break;

        }
        // Second pass: the four NO_IMG types get the single-type adapter, the three YES_IMG types
        // get the multi-type adapter. Any other value leaves both adapters null.
        switch (pageType) {
            case IDiffPageType.TOP_TITLE_BUSS_BOTTOM_NO_IMG_NO_SE:
            case IDiffPageType.TOP_TAB_BOTTOM_NO_IMG_YES_SE:
            case IDiffPageType.TOP_TITLE_CUST_BOTTOM_NO_IMG_NO_SE:
            case IDiffPageType.TOP_TITLE_BOTTOM_NO_IMG_YES_SE: {
                // With isIdBg true the row uses adapter_no_img_yes_se, otherwise
                // adapter_no_img_no_se; the same flag is also passed to the adapter.
                int id_no_img = isIdBg ? R.layout.adapter_no_img_yes_se : R.layout.adapter_no_img_no_se;
                idNoImgAdapter = new IDNoImgAdapter(id_no_img, noImgs, isIdBg, this);
                rv_list.setAdapter(idNoImgAdapter);
                break;
            }
            case IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_NO_SE:
            case IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_YES_SE:
            case IDiffPageType.TOP_TAB_BOTTOM_YES_IMG_YES_SE: {
                // The multi adapter gets pageType too, since the same row types are filled
                // differently for each page.
                idYesImgMultiAdapter = new IDYesImgMultiAdapter(mContext, yesImgs, pageType);
                rv_list.setAdapter(idYesImgMultiAdapter);
                break;
            }
        }

    }

    private void refreshNet() {
        // Sends a request for the current curPage and date fields; it uses the same page-type
        // grouping as initAdapter, so the matching adapter already exists.
        switch (pageType) {
            case IDiffPageType.TOP_TITLE_BUSS_BOTTOM_NO_IMG_NO_SE:
            case IDiffPageType.TOP_TAB_BOTTOM_NO_IMG_YES_SE:
            case IDiffPageType.TOP_TITLE_CUST_BOTTOM_NO_IMG_NO_SE:
            case IDiffPageType.TOP_TITLE_BOTTOM_NO_IMG_YES_SE: {
                bottomNoImgNet();
                break;
            }
            case IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_NO_SE:
            case IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_YES_SE:
            case IDiffPageType.TOP_TAB_BOTTOM_YES_IMG_YES_SE:
                bottomYesImgNet();
                break;
        }
    }


    @Override
    protected void loadData() {
        // Adds nothing; all loading starts from onViewCreated and the refresh listeners.
        super.loadData();
    }

    @Override
    protected void onUserVisibleLoadData() {
        super.onUserVisibleLoadData();
        pageSelectPage();
    }

    /**
     * @param diffidentityActAndFragTranBean 用来 区分 三种身份 页面
     */
    public static BottomSelectTimeAndListFragment newInstance(DiffidentityActAndFragTranBean diffidentityActAndFragTranBean) {
        // Only non-null fields of the bean are written, so the matching reads in onViewCreated
        // fall back to null, or 0 for the page type.
        BottomSelectTimeAndListFragment fragment = new BottomSelectTimeAndListFragment();
        Bundle args = new Bundle();
        if (diffidentityActAndFragTranBean.tabType != null) {
            args.putString(DiffIdentityActivity.tabTypeTAG, diffidentityActAndFragTranBean.tabType);
        }
        if (diffidentityActAndFragTranBean.diffPageType != null) {
            args.putInt(DiffIdentityActivity.pageTypeTAG, diffidentityActAndFragTranBean.diffPageType);
        }
        if (diffidentityActAndFragTranBean.invitation != null) {
            args.putString(DiffIdentityActivity.invatorTAG, diffidentityActAndFragTranBean.invitation);
        }
        if (diffidentityActAndFragTranBean.userId != null) {
            args.putString(DiffIdentityActivity.userIdTAG, diffidentityActAndFragTranBean.userId);
        }
        if (diffidentityActAndFragTranBean.isSelf != null) {
            args.putString(DiffIdentityActivity.isSelfTAG, diffidentityActAndFragTranBean.isSelf);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Both date labels open the same popup; the flag tells the confirm button which label to
        // fill and whether to reload.
        int ID = view.getId();
        switch (ID) {
            case R.id.tv_end_time://结束时间 时间控件
                showPickerDialog(false);
                break;
            case R.id.tv_start_time://开始时间 时间控件
                showPickerDialog(true);
                break;
        }
    }

    //页面可见时，用已获取的数据刷新当前页面
    public void pageSelectPage() {
        // Runs the same render step a response would run, but with no request.
        if (pageType != null) {
            switch (pageType) {
                case IDiffPageType.TOP_TITLE_BUSS_BOTTOM_NO_IMG_NO_SE:
                case IDiffPageType.TOP_TAB_BOTTOM_NO_IMG_YES_SE:
                case IDiffPageType.TOP_TITLE_CUST_BOTTOM_NO_IMG_NO_SE:
                case IDiffPageType.TOP_TITLE_BOTTOM_NO_IMG_YES_SE: {
                    bottomNoImgRefreshView();//无照页面
                    break;
                }
                case IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_NO_SE:
                case IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_YES_SE:
                case IDiffPageType.TOP_TAB_BOTTOM_YES_IMG_YES_SE: {
                    bottomYesImgRefreshView();//有照页面
                    break;
                }

            }
        }

    }

    /**
     * 获取起始时间
     */
    public String getStartTime() {
        // Returns the raw label text. Callers count it as a date only when it contains a dash, so
        // text without a dash is sent as null.
        return tv_start_time.getText().toString().trim();
    }

    /**
     * 获取结束时间
     */
    public String getEndTime() {
        return tv_end_time.getText().toString().trim();
    }


    /**
     * 滚轮当前选中的年月日
     */
    String selYear, selMonth, selDay;

    /**
     * 初始化选择时间的对话框
     */
    private void initWheelPickerDialog() {
        // Inflated with a null parent because it is handed to the popup builder, not added to this
        // fragment's views.
        timePickerDialog = LayoutInflater.from(mContext).inflate(R.layout.layout_year_to_day_time_picker, null);
        WheelPicker pickerYear = timePickerDialog.findViewById(R.id.picker_view_year);
        WheelPicker pickerMonth = timePickerDialog.findViewById(R.id.picker_view_month);
        WheelPicker pickerDay = timePickerDialog.findViewById(R.id.picker_view_day);

        //初始化选择时间的滚轮
        TimeUtils.initWheelData(pickerYear, pickerMonth, pickerDay);

        //首次打开设置当前默认时间
        selYear = String.valueOf(TimeUtils.getYear());
        selMonth = TimeUtils.mendZero(TimeUtils.getMonth());
        selDay = TimeUtils.mendZero(TimeUtils.getDay());

        // Each wheel writes its selected item into selYear, selMonth or selDay. The cast assumes
        // the wheel data set up in TimeUtils.initWheelData holds Strings. Before any scroll, the
        // values are today's date from above.
        pickerYear.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selYear = (String) data;
            }
        });

        pickerMonth.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selMonth = (String) data;
            }
        });

        pickerDay.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selDay = (String) data;
            }
        });
    }

    /**
     * 显示选择时间滚轮的dialog
     */
    private void showPickerDialog(final boolean chooseStartTime) {
        // Hides the keyboard before the bottom popup covers the screen.
        KeyboardUtils.hideSoftInput(mContext);
        // The popup is full screen width and 240dp high, anchored at the bottom of the window's
        // decor view, with the background dimmed to alpha 0.8. A tap outside dismisses it.
        CustomPopWindow ymdWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                .setView(timePickerDialog)
                .enableBackgroundDark(true)
                .size(ScreenUtils.getScreenWidth(), ConvertUtils.dp2px(240))
                .setBgDarkAlpha(0.8f) //控制亮度
                .enableOutsideTouchableDissmiss(true)
                .setAnimationStyle(R.style.BottomPopAnim)
                .create()
                .showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        //根据当前时间位置设置滚轮位置
        String curSetTime;
        if (chooseStartTime) {
            curSetTime = tv_start_time.getText().toString().trim();
        } else {
            curSetTime = tv_end_time.getText().toString().trim();
        }
        // With no dash, split returns one element; the contains check below runs first, so the [1]
        // and [2] reads never happen on that array.
        String[] split_time = curSetTime.split("-");
        if (curSetTime.contains("-") && !TextUtils.isEmpty(split_time[0]) && !TextUtils.isEmpty(split_time[1]) && !TextUtils.isEmpty(split_time[2])) {
            WheelPicker pickerYear = timePickerDialog.findViewById(R.id.picker_view_year);
            WheelPicker pickerMonth = timePickerDialog.findViewById(R.id.picker_view_month);
            WheelPicker pickerDay = timePickerDialog.findViewById(R.id.picker_view_day);
            // The wheel positions assume a year wheel starting at 1900 and month and day wheels
            // starting at 1. Year Y goes to position Y - 1900, month "03" to position 2, and day
            // "15" to position 14.
            pickerYear.setSelectedItemPosition(Integer.valueOf(split_time[0]) - 1900);
            pickerMonth.setSelectedItemPosition(Integer.valueOf(split_time[1]) - 1);
            pickerDay.setSelectedItemPosition(Integer.valueOf(split_time[2]) - 1);
            // Keeps the stored selection in sync with the label, so pressing confirm without
            // scrolling returns the date already shown.
            selYear = split_time[0];
            selMonth = split_time[1];
            selDay = split_time[2];
        }
        // Set again on every opening so the click uses this popup and this call's start-or-end
        // flag, even though the view is shared.
        timePickerDialog.findViewById(R.id.tv_wheel_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the three selected values with dashes, each one first passed through
                // TimeUtils.getNumStr.
                String reSelTime = TimeUtils.getNumStr(selYear) + "-" + TimeUtils.getNumStr(selMonth) + "-" + TimeUtils.getNumStr(selDay);
                if (!chooseStartTime) {//选择结束时间
                    //结束时间不能小于起始时间
                    if (!getStartTime().contains("-")) {
                        // An end date needs a start date first: the popup stays open and nothing
                        // is requested.
                        ToastUtils.showToast("\u60a8\u6ca1\u6709\u9009\u62e9\u5f00\u59cb\u65f6\u95f4");
                        return;
                    }
                    // Compares the whole dates as integers made by getNumStr from each string. If
                    // the start is greater, the popup stays open and the label is unchanged.
                    if (Integer.valueOf(TimeUtils.getNumStr(getStartTime())) > Integer.valueOf(TimeUtils.getNumStr(reSelTime))) {
                        ToastUtils.showToast("\u60a8\u9009\u62e9\u7684\u5f00\u59cb\u65f6\u95f4\u5927\u4e8e\u7ed3\u675f\u65f6\u95f4");
                        return;
                    }

                    tv_end_time.setText(reSelTime);
                    ymdWindow.dissmiss();
                    // Only a valid end date triggers a reload. It goes through onRefresh, so the
                    // list restarts at page 1 and replaces the old rows.
                    onRefresh(refreshLayout);//时间改变，从第一页重新请求
                } else {//选择起始时间
                    // Picking a start date only updates the label; the list is reloaded after the
                    // end date is chosen.
                    tv_start_time.setText(reSelTime);
                    ymdWindow.dissmiss();
                }
            }
        });
    }

    /**
     * 无图页面的网络请求
     */
    private void bottomNoImgNet() {
        // A label without a dash is sent as null, so that bound is left out of the request.
        String startTime = null;
        if (getStartTime().contains("-")) {
            startTime = getStartTime();
        }
        String endTime = null;
        if (getEndTime().contains("-")) {
            endTime = getEndTime();
        }

        // The page number is sent as a string together with the token, the date range, invitation,
        // tabType and isSelf.
        ApiWrapper.getApiService().customerOrBussinessList(SpUtils.getToken(),
                startTime, endTime, invitation,
                String.valueOf(curPage), tabType, isSelf)
                .compose(new DefaultTransformer<BaseMode<CostomerOrBussListModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<CostomerOrBussListModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseMode<CostomerOrBussListModel> listModelBaseMode) {
                        super.onNext(listModelBaseMode);
                        // Called on success and on error, so the refresh or load-more spinner
                        // always stops.
                        finishRefreshView();
                        // A response that is not a success leaves the previous model and the rows
                        // as they were.
                        if (listModelBaseMode.isSuccess()) {
                            bottomNoImgModel = listModelBaseMode.data;
                            bottomNoImgRefreshView();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        finishRefreshView();
                    }
                });

        // Attaches the row click listener straight after the request is sent, without waiting for
        // the response.
        noSeBgItemClick();
    }

    /**
     * 各个页面显示，都需要顶部的统计数据
     * <p>
     * 设置 adapter，显示或者隐藏emptyView
     */
    private void bottomNoImgRefreshView() {
        // Returns early while hidden; the model is kept and rendered later by pageSelectPage.
        if (bottomNoImgModel == null || !isVisibleToUser) return;
        // Updates the page limit that onLoadMore checks before requesting the next page.
        totalPage = bottomNoImgModel.getTotal_pages();
        // The host shows the order total and the amount total, each passed through Double.valueOf
        // and then formatAmount2String.
        mContext.refreshCountAndMoney(CodeUtils.formatAmount2String(Double.valueOf(bottomNoImgModel.getTotal_order())),
                CodeUtils.formatAmount2String(Double.valueOf(bottomNoImgModel.getTotal_amount())));
        // An empty or null list swaps the list for the empty view, whether the request was a
        // refresh or a load-more.
        if (bottomNoImgModel.getList() == null || bottomNoImgModel.getList().isEmpty()) {
            rv_list.setVisibility(View.GONE);
            ll_empty_root.setVisibility(View.VISIBLE);
        } else {
            rv_list.setVisibility(View.VISIBLE);
            ll_empty_root.setVisibility(View.GONE);
            // Load-more appends to the rows already shown; a refresh points noImgs at the response
            // list, which later pages then grow.
            if (isRefreshLoadMore) {
                noImgs.addAll(bottomNoImgModel.getList());
            } else {
                noImgs = bottomNoImgModel.getList();
            }
            idNoImgAdapter.setNewData(noImgs);
        }
    }

    /**
     * 有图页面的网络请求
     */
    private void bottomYesImgNet() {
        // Same null rule for a date with no dash as in bottomNoImgNet.
        String startTime = null;
        if (getStartTime().contains("-")) {
            startTime = getStartTime();
        }
        String endTime = null;
        if (getEndTime().contains("-")) {
            endTime = getEndTime();
        }
        //有背景
        if (isIdBg) {
            // Pages whose names end in YES_SE call orderListImgYesSe, which takes neither userId
            // nor isSelf.
            ApiWrapper.getApiService().orderListImgYesSe(SpUtils.getToken(), startTime, endTime, invitation,
                    String.valueOf(curPage), tabType)
                    .compose(new DefaultTransformer<BaseMode<OrderListImgModel>>())
                    .subscribe(new LoadingSubscriber<BaseMode<OrderListImgModel>>(mContext, true) {
                        @Override
                        public void onNext(BaseMode<OrderListImgModel> listModelBaseMode) {
                            super.onNext(listModelBaseMode);
                            finishRefreshView();
                            if (listModelBaseMode.isSuccess()) {
                                bottomYesImgModel = listModelBaseMode.data;
                                bottomYesImgRefreshView();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            finishRefreshView();
                        }
                    });
            //有 图 无 背景
        } else {
            // TOP_TITLE_BOTTOM_YES_IMG_NO_SE is the only image page with isIdBg false, so it is
            // the one that sends userId and isSelf, taken from the row tapped on the previous
            // page.
            ApiWrapper.getApiService().orderListImgNoSe(SpUtils.getToken(), startTime, endTime, invitation,
                    String.valueOf(curPage), tabType, userId, isSelf)
                    .compose(new DefaultTransformer<BaseMode<OrderListImgModel>>())
                    .subscribe(new LoadingSubscriber<BaseMode<OrderListImgModel>>(mContext, true) {
                        @Override
                        public void onNext(BaseMode<OrderListImgModel> listModelBaseMode) {
                            super.onNext(listModelBaseMode);
                            finishRefreshView();
                            if (listModelBaseMode.isSuccess()) {
                                bottomYesImgModel = listModelBaseMode.data;
                                bottomYesImgRefreshView();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            finishRefreshView();
                        }
                    });
        }
    }

    private void bottomYesImgRefreshView() {
        // Same visibility rule as bottomNoImgRefreshView.
        if (bottomYesImgModel == null || !isVisibleToUser) return;
        // This model reads its page count from getTotal_page; the no-image model reads it from
        // getTotal_pages.
        totalPage = bottomYesImgModel.getTotal_page();
        mContext.refreshCountAndMoney(CodeUtils.formatAmount2String(Double.valueOf(bottomYesImgModel.getTotal_order())),
                CodeUtils.formatAmount2String(Double.valueOf(bottomYesImgModel.getTotal_amount())));
        if (bottomYesImgModel.getList() == null || bottomYesImgModel.getList().isEmpty()) {
            rv_list.setVisibility(View.GONE);
            ll_empty_root.setVisibility(View.VISIBLE);
        } else {
            rv_list.setVisibility(View.VISIBLE);
            ll_empty_root.setVisibility(View.GONE);
            if (isRefreshLoadMore) {
                yesImgs.addAll(bottomYesImgModel.getList());
            } else {
                yesImgs = bottomYesImgModel.getList();
            }

            // Rebuilds the adapter rows from every order loaded so far, not only from the new
            // page.
            assembleData(yesImgs, pageType);
        }
    }

    //根据请求体  组装数据
    private void assembleData(List<OrderListImgModel.ListBean> entries, int pageType) {
        // Builds a flat row list for the multi adapter: type 1 order header, 2 merchant name, 3
        // goods line, 5 order footer, 4 closing row after the last entry.
        List<OrderListImgModel.ListBean> reAssList = new ArrayList<>();
        switch (pageType) {
            // Example: two orders with 2 and 1 goods give rows 1,3,3,5,1,3,5,4, eight rows in all.
            case IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_NO_SE:
                if (entries != null && !entries.isEmpty()) {
                    for (int i = 0; i < entries.size(); i++) {
                        OrderListImgModel.ListBean oneBean = entries.get(i);
                        //ITEM 1 抬头 item
                        OrderListImgModel.ListBean headerBean_iterm1 = new OrderListImgModel.ListBean();
                        headerBean_iterm1.setItemType(1);
                        headerBean_iterm1.setNickname(oneBean.getNickname());
                        headerBean_iterm1.setOrder_sn(oneBean.getOrder_sn());
                        headerBean_iterm1.setRole_id(oneBean.getRole_id());
                        reAssList.add(headerBean_iterm1);
                        // An order with no goods gets only its header: no footer, and if it is the
                        // last order, no type-4 row either.
                        if (oneBean.getGoods_info() == null || oneBean.getGoods_info().isEmpty()) continue;
                        //ITEM 3
                        for (int j = 0; j < oneBean.getGoods_info().size(); j++) {
                            OrderListImgModel.ListBean goods_child_item33 = new OrderListImgModel.ListBean();
                            goods_child_item33.setItemType(3);
                            OrderListImgModel.ListBean.GoodsInfoBean goodsInfoBean = oneBean.getGoods_info().get(j);
                            // Marks the order's last goods bean in place on the response object;
                            // that object stays in yesImgs, so the mark is still set when the list
                            // is rebuilt.
                            if (j == oneBean.getGoods_info().size() - 1) {
                                goodsInfoBean.setLastItem(true);
                            }
                            goods_child_item33.setGoodsInfoBean(goodsInfoBean);
                            reAssList.add(goods_child_item33);
                        }
                        //ITEM 5  底部 item
                        OrderListImgModel.ListBean foot_item55 = new OrderListImgModel.ListBean();
                        foot_item55.setItemType(5);
                        foot_item55.setGoods_num(oneBean.getGoods_num());
                        foot_item55.setGoods_total_amount(oneBean.getGoods_total_amount());
                        // On this page every order footer is flagged as last.
                        foot_item55.setLastOne(true);
                        reAssList.add(foot_item55);

                        // The type-4 row is added only once, after the last order.
                        if (i == entries.size() - 1) {
                            OrderListImgModel.ListBean peoplesNum_item444 = new OrderListImgModel.ListBean();
                            peoplesNum_item444.setItemType(4);
                            reAssList.add(peoplesNum_item444);
                        }
                    }
                }
                break;
            // Each entry is a merchant group holding several clients, and each client holds its
            // own orders.
            case IDiffPageType.TOP_TITLE_BOTTOM_YES_IMG_YES_SE:
            case IDiffPageType.TOP_TAB_BOTTOM_YES_IMG_YES_SE:

                if (entries != null && !entries.isEmpty()) {
                    for (int i = 0; i < entries.size(); i++) {
                        OrderListImgModel.ListBean oneBean = entries.get(i);
                        //显示商家名字
                        if (!TextUtils.isEmpty(oneBean.getSaleman_nickname())) {
                            OrderListImgModel.ListBean saleman = new OrderListImgModel.ListBean();
                            saleman.setItemType(2);
                            saleman.setSaleman_nickname(oneBean.getSaleman_nickname());
                            saleman.setRole_id(oneBean.getRole_id());
                            reAssList.add(saleman);
                        }

                        // Example: a named merchant with two clients, each with one goods line,
                        // gives rows 2,1,3,5,1,3,5,4, with only the second footer flagged as last.
                        List<OrderListImgModel.ListBean.ClientInfoBean> client_infoList = oneBean.getClient_info();//顾客信息
                        if (client_infoList != null && !client_infoList.isEmpty()) {
                            for (int j = 0; j < client_infoList.size(); j++) {
                                OrderListImgModel.ListBean oneBean_two = new OrderListImgModel.ListBean();
                                OrderListImgModel.ListBean.ClientInfoBean clientInfoBean = client_infoList.get(j);
                                //item 1
                                oneBean_two.setItemType(1);
                                oneBean_two.setNickname(clientInfoBean.nickname);
                                oneBean_two.setOrder_sn(clientInfoBean.order_sn);
                                oneBean_two.setRole_id(clientInfoBean.role_id);
                                oneBean_two.setMerch_level_name(clientInfoBean.merch_level_name);
                                reAssList.add(oneBean_two);
                                List<OrderListImgModel.ListBean.GoodsInfoBean> orderListsList = clientInfoBean.order_lists;
                                //item 3
                                if (orderListsList != null && !orderListsList.isEmpty()) {
                                    for (int j2 = 0; j2 < orderListsList.size(); j2++) {
                                        OrderListImgModel.ListBean listChild = new OrderListImgModel.ListBean();
                                        listChild.setItemType(3);
                                        listChild.setGoodsInfoBean(orderListsList.get(j2));
                                        reAssList.add(listChild);
                                    }
                                }

                                //item 5  底部 item
                                OrderListImgModel.ListBean foot_item55 = new OrderListImgModel.ListBean();
                                foot_item55.setItemType(5);
                                foot_item55.setGoods_num(clientInfoBean.goods_num);
                                foot_item55.setGoods_total_amount(clientInfoBean.goods_total_amount);
                                // Only the last client's footer in each merchant group is flagged
                                // as last.
                                if (j == client_infoList.size() - 1) {
                                    foot_item55.setLastOne(true);
                                }
                                reAssList.add(foot_item55);
                            }
                        }

                        // A blank closing row, also flagged as last, ends the whole list once.
                        if (i == entries.size() - 1) {//加一个空白的FOOT
                            OrderListImgModel.ListBean foot_item44 = new OrderListImgModel.ListBean();
                            foot_item44.setItemType(4);
                            foot_item44.setLastOne(true);
                            reAssList.add(foot_item44);
                        }
                    }
                }
                break;
        }

        // If pageType is not one of the three image types, an empty list is passed in.
        idYesImgMultiAdapter.setRefreshData(reAssList);
    }

    /***************************打电话**********************/
    @Override
    public void callPhone(String phoneNum) {
        // Kept in a field because the number is needed later, when the permission result arrives
        // in onBasicPermissionSuccess.
        this.phoneNum = phoneNum;
        // Request code 102 must match the annotations on the three handlers below, since
        // MPermission dispatches the result by that code.
        MPermission.with(this)
                .addRequestCode(102)
                .permissions(Manifest.permission.CALL_PHONE)
                .request();
    }

    @OnMPermissionGranted(102)
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBasicPermissionSuccess() {
        //跳转到拨号界面
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        // Starts the dialer in a new task. ACTION_DIAL only opens the dialer with the number
        // filled in, so the call is not placed automatically.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnMPermissionDenied(102)
    public void onBasicPermissionFailed() {
        // Denial only shows a hint toast; no call is made.
        ToastUtils.showToast(UIUtils.getIdString(R.string.string_hintPermission));
    }

    @OnMPermissionNeverAskAgain(102)
    public void onBasicPermissionNeverAskAgain() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermission so it can call the handler annotated with the matching
        // code, then passes it on to the base class.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /*
    上啦加载更多
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Requests more only while the current page is below the last page count reported by the
        // server.
        if (curPage < totalPage) {
            curPage++;
            refreshNet();
            // Set after the request is issued; it is read when that response is rendered, so the
            // new page is appended.
            isRefreshLoadMore = true;
        } else {
            // No request is made; the footer shows that all data is loaded and the load-more
            // spinner is closed.
            refreshLayout.setNoMoreData(true);//数据全部加载完毕
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Going back to page 1 with the flag cleared makes the next response replace the current
        // rows.
        curPage = 1;
        isRefreshLoadMore = false;
        refreshNet();
    }

    /**
     * 结束刷新和加载啊更多
     */
    private void finishRefreshView() {
        // Closes whichever of the two spinners is running.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }



}
