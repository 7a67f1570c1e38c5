/* Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout 1.x): the 1.x name of the
 * layout's API, which is SmartRefreshLayout 2.0.5's RefreshLayout (finishRefresh, finishLoadMore, setNoMoreData...). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
