/*
 * Combines a pull-to-refresh layout, a list, empty and error placeholders and a custom slot into
 * one widget inflated from a layout. Callers reach the refresh layout and the list through the
 * getters, then choose which single area is shown with setPageType. When the error view reports
 * through its listener, the widget starts an automatic refresh on the refresh layout.
 */
package com.welvedor.mall.ui.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvedor.mall.R;
import com.welvedor.mall.baseui.widget.EmptyView;
import com.welvedor.mall.baseui.widget.ErrorView;

public class RefreshRecyclerView extends RelativeLayout implements ErrorView.OnErrorListener {

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ViewGroup customSpace;

    private void init() {
        // The layout must be inflated into this widget before the lookups below, because every
        // child view comes from it.
        inflate(getContext(), R.layout.widget_refresh_recycler, this);
        refreshLayout = findViewById(R.id.refresh);
        // Load-more is off while the list does not fill the screen, so a short list does not start
        // paging.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        recyclerView = findViewById(R.id.recyclerView);
        customSpace = findViewById(R.id.customSpace);
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Views added here only appear after setPageType(CUSTOM), because every other state hides this
     * slot.
     */
    public void addCustomView(View view) {
        customSpace.addView(view);
    }

    public void setPageType(PAGE_TYPE pageType) {
        EmptyView emptyView = findViewById(R.id.emptyData);
        ErrorView errorView = findViewById(R.id.netError);
        // All areas are hidden first so that exactly one is visible after the switch. For example,
        // going from NET_ERROR to DATA hides the error view and shows the list.
        recyclerView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        // This widget is registered again on each call, so errorListener below receives the error
        // view's callback.
        errorView.setOnErrorListener(this);
        customSpace.setVisibility(GONE);
        switch (pageType) {
            case DATA:
                recyclerView.setVisibility(VISIBLE);
                break;
            case EMPTY:
                emptyView.setVisibility(VISIBLE);
                break;
            case NET_ERROR:
                errorView.setVisibility(VISIBLE);
                break;
            case CUSTOM:
                customSpace.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void errorListener() {
        refreshLayout.autoRefresh();
    }

    public enum PAGE_TYPE {
        DATA, EMPTY, NET_ERROR, CUSTOM
    }
}
