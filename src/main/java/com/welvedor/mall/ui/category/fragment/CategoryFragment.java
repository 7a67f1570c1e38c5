/*
 * Drives a product listing screen that turns a keyword, a category, a price range and three
 * filter-bar codes into paged calls to the home search API. The filter state lives in fields,
 * where -1 or null means the value is not sent. Fragment arguments seed the first query in
 * bindEvenListener, then loadData fetches the category tree and page one. EventBus messages,
 * search-bar callbacks and filter-bar clicks update those fields, the checked flags and the
 * summary row, then call onRefresh(), which goes back to page 1. A pull-up gesture advances the
 * page until the server's total is reached.
 */
package com.welvedor.mall.ui.category.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.welvedor.mall.R;
import com.welvedor.mall.baseui.fragment.BaseFragmentPresenter;
import com.welvedor.mall.event.EventFilter;
import com.welvedor.mall.event.EventSearch;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.CategoryCommodityModel;
import com.welvedor.mall.model.CategoryModel;
import com.welvedor.mall.model.CategoryTypeModel;
import com.welvedor.mall.model.PriceModel;
import com.welvedor.mall.ui.category.activity.CategoryFilterActivity;
import com.welvedor.mall.ui.category.area.FilterArea;
import com.welvedor.mall.ui.category.delegate.CategoryFragmentDelegate;
import com.welvedor.mall.ui.home.area.SearchArea;
import com.welvedor.mall.ui.widgets.CustomSmartRefreshLayout;
import com.welvedor.mall.ui.widgets.FilterCategoryView;
import com.welvedor.mall.utils.CodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFragment extends BaseFragmentPresenter<CategoryFragmentDelegate> implements OnRefreshLoadMoreListener, SearchArea.OnRightListener, SearchArea.DeleteListener, FilterCategoryView.IFilterViewClick {
    /**
     * Category tree from typeNode, filled on load; each handler here rewrites its isChecked flags
     * to mirror the current selection before passing it back to the delegate.
     */
    private List<CategoryModel> mCategoryData;
    /**
     * Price ranges seeded from CodeUtils.getPriceData(); at most one entry has isCheck true after
     * onPriceMessage or onFilterMessage runs.
     */
    private List<PriceModel> mPriceData;
    private CustomSmartRefreshLayout mRefreshLayout;
    /**
     * Keyword sent with each search; it stays null until set, and clearing sets it to an empty
     * string.
     */
    private String mSearChStr;
    private long minPrice = -1;//筛选--最小值 价格 -1 标记不传
    private long maxPrice = -1;//筛选--最大值 价格 -1 标记不传
    private int mTypeId = -1;//筛选--分类id -1 标记不传
    /**
     * One-based page index; onRefresh() and onRefresh(RefreshLayout) reset it to 1, and onLoadMore
     * raises it.
     */
    private int mCurrentPage = 1;
    /**
     * Total pages reported by the last successful search; it is 0 before any response, so a
     * load-more gesture before then hits the no-more-data branch (1 < 0 is false).
     */
    private int mTotalPage;
    public static int REQUEST_CODE_FILTER = 111;//筛选列表requestCode
    private Integer mSaleStatus = null;//筛选--在售状态 null 不传
    private Integer mViews = null;//筛选--浏览量排序 null 不传
    private Integer mThePrice = null;//筛选--价格排序 null 不传
    /**
     * Category passed through the MODEL argument; getCategoryData applies its checkmarks once the
     * tree arrives, then clears it so later loads do not reapply them.
     */
    private CategoryModel mReceiveCategory;
    private FilterArea filterArea;
    private FilterCategoryView filterCategoryView;

    @Override
    protected Class<CategoryFragmentDelegate> getDelegateClass() {
        return CategoryFragmentDelegate.class;
    }

    /**
     * TYPE goes into every instance and is read by setSearchUI in bindEvenListener.
     */
    public static CategoryFragment getInstance(String type){
        CategoryFragment mCategoryFragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("TYPE",type);
        mCategoryFragment.setArguments(args);
        return mCategoryFragment;
    }

    /**
     * Opens with a preselected category, whose id becomes the first query's type filter.
     */
    public static CategoryFragment getInstance(String type, CategoryModel mCategoryModel){
        CategoryFragment mCategoryFragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("TYPE",type);
        args.putSerializable("MODEL",mCategoryModel);
        mCategoryFragment.setArguments(args);
        return mCategoryFragment;
    }

    /**
     * Opens with a keyword; if SEARCH_TEXT is non-empty, bindEvenListener uses it and ignores
     * MODEL.
     */
    public static CategoryFragment getInstance(String type, String searchText){
        CategoryFragment mCategoryFragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("TYPE",type);
        args.putString("SEARCH_TEXT",searchText);
        mCategoryFragment.setArguments(args);
        return mCategoryFragment;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        EventBus.getDefault().register(this);
        viewDelegate.setSearchUI(getArguments().getString("TYPE"));
        mRefreshLayout = (CustomSmartRefreshLayout) viewDelegate.get(R.id.refreshLayout_category);
        SearchArea mSearchArea = (SearchArea) viewDelegate.get(R.id.search_category);
        mSearchArea.setRightClick(this);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        mCategoryData = new ArrayList<>();
        mPriceData = new ArrayList<>();
        mPriceData.addAll(CodeUtils.getPriceData());
        // SEARCH_TEXT wins over MODEL; MODEL only sets mTypeId here, because the category tree it
        // must mark has not loaded yet.
        if (!TextUtils.isEmpty(getArguments().getString("SEARCH_TEXT"))) {
            mSearChStr = getArguments().getString("SEARCH_TEXT");
            viewDelegate.mSearchArea.setEditTextText(mSearChStr);
        }else if(getArguments().getSerializable("MODEL")!=null){
            mReceiveCategory = (CategoryModel) getArguments().getSerializable("MODEL");
            mTypeId = mReceiveCategory.id;
        }
        viewDelegate.mSearchArea.setDeleteClickListener(this);
        filterCategoryView = (FilterCategoryView) viewDelegate.get(R.id.filter_category_view);//筛选按钮(状态，浏览量，价格及筛选按钮)
        filterArea = (FilterArea) viewDelegate.get(R.id.filter_top);//筛选选择的数据区域
        filterCategoryView.setiFilterViewClick(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        getCategoryData();
        getSearchData();
    }

    /**
     * Converts the -1 sentinels into null boxed values before the call; for example minPrice -1,
     * maxPrice 500, mTypeId 7 sends null, 500, 7.
     */
    private void getSearchData(){
        Long mMinPrice = null;
        if (minPrice!=-1){
            mMinPrice = minPrice;
        }
        Long mMaxPrice = null;
        if (maxPrice!=-1){
            mMaxPrice = maxPrice;
        }
        Integer typeId = null;
        if (mTypeId!=-1){
            typeId = mTypeId;
        }
        // The requested page is captured as a final local, so the callback decides between replace
        // and append by the page this request asked for, not by mCurrentPage when the response
        // lands.
        final int page = mCurrentPage;
        ApiWrapper.getApiService().homeSearch(
                page,
                mMinPrice,
                mMaxPrice,
                typeId,
                mSearChStr,
                mSaleStatus,
                mViews,
                mThePrice
        )
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<CategoryCommodityModel>>(getContext(), false) {
            @Override
            public void onNext(BaseMode<CategoryCommodityModel> mModel) {
                if (mModel.code == 200) {
                    mTotalPage = mModel.data.total_page;
                    // Page 1 replaces the list and any later page appends to it, by the page this
                    // request asked for. onRefresh and the filter handlers reset mCurrentPage to 1
                    // before calling here so that stale results are replaced.
                    if (page<2) {
                        viewDelegate.setRefreshData(mModel.data.goods);
                    }else {
                        viewDelegate.setLoadMoreData(mModel.data.goods);
                    }
                    // search_res 1 switches the delegate into its no-results state; any other
                    // value clears that state.
                    if (mModel.data.search_res==1){
                        viewDelegate.searchNoData(true);
                    }else{
                        viewDelegate.searchNoData(false);
                    }
                } else {
                    super.onNext(mModel);
                }
                // Both spinners are stopped whichever gesture started the request, including after
                // a non-200 code, so neither spinner stays open.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Fetches the category tree and appends it to mCategoryData; the list is not cleared here, so
     * each successful call adds entries.
     */
    public void getCategoryData() {
        ApiWrapper.getApiService().typeNode()
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<List<CategoryModel>>>(getContext(), true) {
            @Override
            public void onNext(BaseMode<List<CategoryModel>> mModel) {
                if (mModel.code == 200) {
                    mCategoryData.addAll(mModel.data);
                    // Applies the MODEL selection. For example, with id 5 the entry with id 5 and
                    // its first child are checked, their names go into summary slots 2 and 3, and
                    // all other top-level entries are unchecked.
                    if(mReceiveCategory!=null){
                        if (mCategoryData!=null&&mCategoryData.size()>0){
                            String inputCategoryName = "";
                            String inputCategoryTwoName = "";
                            for (int i = 0;i<mCategoryData.size();i++){
                                if (mReceiveCategory.id == mCategoryData.get(i).id){
                                    mCategoryData.get(i).isChecked = true;
                                    inputCategoryName = mCategoryData.get(i).name;
                                    if (mCategoryData.get(i).children != null&&mCategoryData.get(i).children.size()>0){
                                        mCategoryData.get(i).children.get(0).isChecked = true;
                                        inputCategoryTwoName = mCategoryData.get(i).children.get(0).name;
                                    }
                                }else {
                                    mCategoryData.get(i).isChecked = false;
                                }
                            }
                            viewDelegate.upDataFilterResult(2,inputCategoryName);
                            viewDelegate.upDataFilterResult(3,inputCategoryTwoName);
                            mReceiveCategory = null;
                        }
                    }
                    // The price list is pushed here too, so the filter panel gets both lists only
                    // after the tree has loaded.
                    viewDelegate.setCategoryData(mCategoryData);
                    viewDelegate.setPriceData(mPriceData);
                } else {
                    super.onNext(mModel);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (mCurrentPage < mTotalPage) {
            mCurrentPage = mCurrentPage + 1;
            getSearchData();
        } else {
            mRefreshLayout.setNoMoreData(true);
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mCurrentPage = 1;
        getSearchData();
    }

    @Override
    public void rightClick() {
        filterArea.resetView();//筛选头部再点筛选图片变为默认
        filterCategoryView.resetView();
        viewDelegate.resetFilterResultData();
        viewDelegate.app_bar_layout.setExpanded(true);
        viewDelegate.mRecyclerView.smoothScrollToPosition(0);
        viewDelegate.setSecondTypeVisible(false);
        minPrice = -1;//筛选--最小值 价格 -1 标记不传
        maxPrice = -1;//筛选--最大值 价格 -1 标记不传
        mTypeId = -1;//筛选--分类id -1 标记不传
        mSaleStatus = null;//null 不传
        mViews = null;//null 不传
        mThePrice = null;//null 不传
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryMessage(CategoryModel mCategoryModel) {
        if (mCategoryModel == null)
            return;
        mTypeId = -1;
        String categoryName = "";
        String categoryTwoName = "";
        for (int i = 0; i < mCategoryData.size(); i++) {
            if (mCategoryData.get(i).id == mCategoryModel.id) {
                mCategoryData.get(i).isChecked = true;
                categoryName = mCategoryData.get(i).name;
                mTypeId = mCategoryData.get(i).id;
                if (mCategoryData.get(i).children!=null&&mCategoryData.get(i).children.size()>0) {
                    for (int j = 0; j < mCategoryData.get(i).children.size(); j++) {
                        if (j == 0) {
                            mCategoryData.get(i).children.get(j).isChecked = true;
                            categoryTwoName = mCategoryData.get(i).children.get(j).name;
                        }else {
                            mCategoryData.get(i).children.get(j).isChecked = false;
                        }
                    }
                }
            } else {
                mCategoryData.get(i).isChecked = false;
                if (mCategoryData.get(i).children!=null&&mCategoryData.get(i).children.size()>0) {
                    for (int j = 0; j < mCategoryData.get(i).children.size(); j++) {
                        mCategoryData.get(i).children.get(j).isChecked = false;
                    }
                }
            }
        }
        clearSearchText();
        viewDelegate.upDataFilterResult(1,"");
        viewDelegate.upDataFilterResult(2,categoryName);
        viewDelegate.upDataFilterResult(3,categoryTwoName);
        viewDelegate.setCategoryData(mCategoryData);
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypeMessage(CategoryTypeModel mCategoryTypeModel) {
        if (mCategoryTypeModel == null)
            return;
        mTypeId = -1;
        String categoryTwoName = "";
        for (int i = 0; i < mCategoryData.size(); i++) {
            if (mCategoryData.get(i).id == mCategoryTypeModel.father_id||mCategoryData.get(i).id == mCategoryTypeModel.id) {
                if (mCategoryData.get(i).children!=null&&mCategoryData.get(i).children.size()>0){
                    for (int j = 0;j<mCategoryData.get(i).children.size();j++){
                        if (mCategoryData.get(i).children.get(j).id==mCategoryTypeModel.id){
                            mCategoryData.get(i).children.get(j).isChecked = !mCategoryData.get(i).children.get(j).isChecked;
                            if (mCategoryData.get(i).children.get(j).isChecked) {
                                mTypeId = mCategoryData.get(i).children.get(j).id;
                                categoryTwoName = mCategoryData.get(i).children.get(j).name;
                            }else {
                                mTypeId = mCategoryData.get(i).id;
                            }
                        }else {
                            mCategoryData.get(i).children.get(j).isChecked = false;
                        }
                    }
                }
                mCategoryData.get(i).isChecked = true;
                viewDelegate.upDataFilterResult(2,mCategoryData.get(i).name);
            } else {
                if (mCategoryData.get(i).children!=null&&mCategoryData.get(i).children.size()>0) {
                    for (int j = 0; j < mCategoryData.get(i).children.size(); j++) {
                        mCategoryData.get(i).children.get(j).isChecked = false;
                    }
                }
            }
        }
        clearSearchText();
        viewDelegate.upDataFilterResult(3,categoryTwoName);
        viewDelegate.upDataFilterResult(1,"");
        viewDelegate.setCategoryData(mCategoryData);
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPriceMessage(PriceModel priceModel) {
        if(priceModel==null)
            return;
        minPrice = -1;//筛选--最小值 价格 -1 标记不传
        maxPrice = -1;//筛选--最大值 价格 -1 标记不传
        String pride = "";
        for (int i = 0;i<mPriceData.size();i++){
            if (mPriceData.get(i).id == priceModel.id){
                mPriceData.get(i).isCheck = !mPriceData.get(i).isCheck;
                if (mPriceData.get(i).isCheck) {
                    minPrice = mPriceData.get(i).minPrice;
                    maxPrice = mPriceData.get(i).maxPrice;
                    pride = mPriceData.get(i).showText;
                }
            }else {
                mPriceData.get(i).isCheck = false;
            }
        }
        viewDelegate.setPriceData(mPriceData);
        viewDelegate.upDataFilterResult(4,pride);
        onRefresh();
    }

    public String EventFilter = "EventFilter";

    public void onFilterChenge(){
        // Resets only the page index and does not start a request.
        mCurrentPage = 1;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterMessage(EventFilter mEventFilter) {
        if(mEventFilter==null)
            return;
        PriceModel mPriceModel = mEventFilter.mPriceModel;
        String pride = "";
        // Both typed bounds -1 means no custom range, so the preset range is used.
        if(mEventFilter.inputMaxPrice==-1&&mEventFilter.inputMinPrice==-1){
            minPrice = mPriceModel.minPrice;
            maxPrice = mPriceModel.maxPrice;
            pride = mPriceModel.showText;
        }else if(mEventFilter.inputMinPrice!=-1&&mEventFilter.inputMaxPrice!=-1){
            // Reversed bounds are swapped, so typing 500 and 100 gives 100~500.
            if (mEventFilter.inputMinPrice>mEventFilter.inputMaxPrice){
                minPrice = mEventFilter.inputMaxPrice;
                maxPrice = mEventFilter.inputMinPrice;
            } else {
                minPrice = mEventFilter.inputMinPrice;
                maxPrice = mEventFilter.inputMaxPrice;
            }
            pride = minPrice+"~"+maxPrice;
        }else {
            // A one-sided range shows its typed bound with 以下 or 以上, and the missing bound stays
            // -1, so it is sent as null.
            if (mEventFilter.inputMinPrice==-1&&mEventFilter.inputMaxPrice!=-1) {
                pride = mEventFilter.inputMaxPrice+"以下";
            }else if(mEventFilter.inputMinPrice!=-1&&mEventFilter.inputMaxPrice==-1){
                pride = mEventFilter.inputMinPrice+"以上";
            }
            minPrice = mEventFilter.inputMinPrice;
            maxPrice = mEventFilter.inputMaxPrice;
        }
        // The preset range with mPriceModel's id is checked even when typed bounds overrode its
        // values.
        for (int i = 0;i<mPriceData.size();i++){
            if (mPriceData.get(i).id == mPriceModel.id){
                mPriceData.get(i).isCheck = true;
            }else {
                mPriceData.get(i).isCheck = false;
            }
        }
        viewDelegate.setSecondTypeVisible(mEventFilter.isSelectSecondType);
        viewDelegate.upDataFilterResult(4,pride);
        viewDelegate.setPriceData(mPriceData);
        String categoryName = "";
        String categoryTwoName = "";
        CategoryTypeModel mCategoryTypeModel = mEventFilter.mCategoryTypeModel;
        // A category id of -1 clears the type filter, and in that case the keyword is kept (see
        // the check below).
        mTypeId = mCategoryTypeModel.id;
        for (int i = 0; i < mCategoryData.size(); i++) {
            // A top-level entry is checked when it is the chosen category or its parent; a child
            // is checked only when its id matches exactly.
            if (mCategoryData.get(i).id == mCategoryTypeModel.id||mCategoryData.get(i).id == mCategoryTypeModel.father_id) {
                mCategoryData.get(i).isChecked = true;
                categoryName = mCategoryData.get(i).name;
            } else {
                mCategoryData.get(i).isChecked = false;
            }
            if (mCategoryData.get(i).children!=null&&mCategoryData.get(i).children.size()>0) {
                for (int j = 0; j < mCategoryData.get(i).children.size(); j++) {
                    if (mCategoryTypeModel.id ==(mCategoryData.get(i).children.get(j).id)){
                        mCategoryData.get(i).children.get(j).isChecked = true;
                        categoryTwoName = mCategoryData.get(i).children.get(j).name;
                    }else {
                        mCategoryData.get(i).children.get(j).isChecked = false;
                    }
                }
            }
        }
        if (mCategoryTypeModel.id!=-1) {
            clearSearchText();
            viewDelegate.upDataFilterResult(1,"");
        }
        viewDelegate.upDataFilterResult(2,categoryName);
        viewDelegate.upDataFilterResult(3,categoryTwoName);
        viewDelegate.setCategoryData(mCategoryData);
        onRefresh();
    }

    public void clearSearchText(){
        // Clears both the stored keyword and the text shown in the search bar, so the next request
        // and the UI agree.
        mSearChStr = "";
        viewDelegate.mSearchArea.setEditTextText("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearChText(EventSearch eventSearch) {
        if(eventSearch==null)
            return;
        mSearChStr = eventSearch.searchText;
        viewDelegate.mSearchArea.setEditTextText(mSearChStr);
        mTypeId = -1;
        for (int i = 0; i < mCategoryData.size(); i++) {
            mCategoryData.get(i).isChecked = false;
            if (mCategoryData.get(i).children!=null&&mCategoryData.get(i).children.size()>0) {
                for (int j = 0; j < mCategoryData.get(i).children.size(); j++) {
                    mCategoryData.get(i).children.get(j).isChecked = false;
                }
            }
        }
        // Summary slots as used here: 1 is the keyword, 2 the top-level category, 3 the
        // second-level category, 4 the price text.
        viewDelegate.upDataFilterResult(1,mSearChStr);
        viewDelegate.upDataFilterResult(2,"");
        viewDelegate.upDataFilterResult(3,"");
        viewDelegate.setCategoryData(mCategoryData);
        onRefresh();
    }

    /**
     * The shared re-query path for every filter change: page 1 replaces the list, and clearing
     * no-more-data lets load-more work again after an earlier last page.
     */
    public void onRefresh(){
        mCurrentPage = 1;
        mRefreshLayout.setNoMoreData(false);
        getSearchData();
    }

    @Override
    public void onDelete() {
        viewDelegate.mSearchArea.setEditTextText("");
        mSearChStr = "";
        onRefresh();
    }

    @Override
    public void stateClick(FilterCategoryView.ArrowState mArrowState) {
        mSaleStatus = mArrowState.getCode();
        onRefresh();
    }

    @Override
    public void browseClick(FilterCategoryView.ArrowState mArrowState) {
        mViews = mArrowState.getCode();
        onRefresh();
    }

    @Override
    public void priceClick(FilterCategoryView.ArrowState mArrowState) {
        mThePrice = mArrowState.getCode();
        onRefresh();
    }

    @Override
    public void filterClick() {
        EventFilter mEventFilter = new EventFilter();
        mEventFilter.categoryData = mCategoryData;
        mEventFilter.priceData = mPriceData;
        mEventFilter.inputMinPrice = minPrice;
        mEventFilter.inputMaxPrice = maxPrice;
        CategoryFilterActivity.open(getContext(),mEventFilter);
    }
}
