/*
 * A base fragment for paged, pull-to-refresh lists. It shows a SmartRefreshLayout around a
 * RecyclerView, plus an empty view and an error view, and leaves item layout, item binding and
 * data fetching to subclasses. Refresh and load-more callbacks set mAction and mCurrentPage and
 * then call the subclass's loadData(). Results come back through addData(), which replaces or
 * appends to the shared mData list, picks which view is visible, notifies the adapter and ends
 * both animations. Load-more stops only once mCurrentPage reaches mTotalPage, so subclasses need
 * to keep mTotalPage current.
 */
package com.welvedor.mall.baseui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.EmptyView;
import com.welvedor.mall.baseui.widget.ErrorView;
import com.welvedor.mall.utils.LogUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 大多数同一布局样式的列表可继承此实现类，重写抽象方法即可
 * 例：订单列表、消息列表等还有顶部选项卡的
 *
 * @param <T> 实体类泛型
 */
public abstract class BaseListDefaultFragment<T> extends Fragment implements OnRefreshLoadMoreListener {

    private final static String TAG = "BaseListFragment";

    protected SmartRefreshLayout mSmartRefreshLayout;        //刷新加载组件
    public FrameLayout mFrameLayout;
    public RecyclerView mRecyclerView;                       //列表
    public EmptyView mEmptyView;                       //列表为空
    public ErrorView mErrorView;                       //列表加载失败

    /**
     * Built in initView over mData, so rows change on screen only after one of the notify calls.
     */
    private CommonAdapter mAdapter;
    /**
     * Handed to the adapter in initView and indexed by position in the click handler.
     */
    public List<T> mData = new ArrayList<>();                //列表数据

    /**
     * Written by onRefresh and onLoadMore, and read by addData to choose between clearing and
     * appending.
     */
    public int mAction = 0;                                  //动作实现状态 0：加载或刷新 1：加载更多
    public int mCurrentPage = 1;                             //当前页码
    /**
     * With the default of 1, onLoadMore never asks for page 2 unless a subclass raises this value.
     */
    public int mTotalPage = 1;                               //总页码
    public int mPageSize = 20;                               //每页数据
    public int mMaxPageSize = 200000;                        //最多加载数据

    /**
     * Holds the size of mData before an append, which is where the inserted range starts.
     */
    private int mLoadBefore;
    private View mRootView;                 //根布局，用来设置背景颜色使用
    private OnItemListener mOnItemListener;

    public interface OnItemListener<T> {
        void itemClickListener(View view, RecyclerView.ViewHolder holder, int position, T t);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // The view is kept for setBackgroundColor, so that method works only after onCreateView.
        mRootView = inflater.inflate(R.layout.fragment_base_list_default, null);
        LogUtils.dNormal(TAG, "onCreateView");
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before onActivityCreated starts the first load, because onRefresh and addData
        // use the views and adapter set here.
        initView(view);
        LogUtils.dNormal(TAG, "onViewCreated");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.dNormal(TAG, "onActivityCreated");
        // Runs after onViewCreated, so the views and adapter already exist. initData() runs before
        // the load, which starts over from page 1 as a pull to refresh does, also when the view is
        // made again.
        initData();
        onRefresh(mSmartRefreshLayout);
    }

    private void initView(View view) {
        mFrameLayout = view.findViewById(R.id.layout);
        mEmptyView = view.findViewById(R.id.emptyView);
        mErrorView = view.findViewById(R.id.errorView);
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        // The fragment itself gets the pull-to-refresh and load-more callbacks.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);

        mRecyclerView = view.findViewById(R.id.dataView);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Tells the RecyclerView that item changes don't change its own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(bindLayoutManager());
        // The anonymous adapter sends each row to the subclass's bindItemData.
        mAdapter = new CommonAdapter<T>(getContext(), bindItemView(), mData) {
            @Override
            protected void convert(ViewHolder holder, T t, int position) {
                bindItemData(holder, t, position);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (mOnItemListener != null) {
                    // The adapter position is used directly as the index into mData.
                    mOnItemListener.itemClickListener(view, holder, position, mData.get(position));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    public abstract int bindItemView();  //列表布局

    public abstract void loadData(); //加载数据

    protected abstract void bindItemData(ViewHolder viewHolder, T t, int position);  //列表项绑定数据

    /**
     * Does nothing by default. Subclasses override it to set up any state that loadData needs.
     */
    public void initData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.dNormal(TAG, "setUserVisibleHint");
    }

    /**
     * 添加数据，在加载数据之后执行
     *
     * @param list
     */
    public void addData(List<T> list) {
        // On refresh (0) the list is replaced. On load-more, for example with 20 rows and 20 new
        // ones, mLoadBefore becomes 20, the size becomes 40, and notifyItemRangeInserted(20, 20)
        // runs.
        if (mAction == 0) {
            mData.clear();
        } else {
            mLoadBefore = mData.size();
        }

        // A null or empty list adds nothing. After a refresh this leaves mData empty and shows the
        // empty view, while on load-more the existing rows stay.
        if (list != null && list.size() > 0) {
            mData.addAll(list);
        }

        if (mData.size() < 1) {
            setEmptyView();
        } else {
            setDataView();

            if (mAction == 1) {
                mAdapter.notifyItemRangeInserted(mLoadBefore, mData.size() - mLoadBefore);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }

        // Runs on every path, so both animations end even when the result is empty.
        finishRefreshAndLoadMore();
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public RecyclerView.LayoutManager bindLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Switches only between the empty view and the list, and leaves the error view as it is.
     */
    public void setEmptyView(boolean show) {
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mAction = 1;
        // For example, with page 3 of 3 no request is made, and the footer switches to
        // no-more-data; mAction is still set to 1.
        if (mCurrentPage >= mTotalPage) {
            mSmartRefreshLayout.setNoMoreData(true);
            mSmartRefreshLayout.finishLoadMore();
        } else {
            // The page is advanced before loadData so the subclass can read which page to fetch.
            mCurrentPage++;
            loadData();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clears the no-more-data state left by an earlier load-more, so paging works again after
        // a refresh.
        mSmartRefreshLayout.setNoMoreData(false);
        mAction = 0;
        mCurrentPage = 1;
        loadData();
    }

    /**
     * Ends both animations, so callers don't need to know which one is running.
     */
    public void finishRefreshAndLoadMore() {
        mSmartRefreshLayout.finishLoadMore();
        mSmartRefreshLayout.finishRefresh();
    }

    public void setBackgroundColor(int bgColor) {
        mRootView.setBackgroundColor(bgColor);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    public void setEnableLoadMore(boolean loadMore) {
        mSmartRefreshLayout.setEnableLoadMore(loadMore);
    }

    public void setEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * Not called in this class. Unlike addData, it does not end the refresh or load-more
     * animation, so callers do that themselves.
     */
    public void setErrorView() {
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    public void setDataView() {
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }
}
