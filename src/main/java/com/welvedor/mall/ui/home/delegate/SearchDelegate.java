/*
 * Search screen. The search area's right button, labelled cancel, finishes the hosting activity.
 * Past queries appear as tags in a TagFlowLayout whose adapter wraps mHistoryData directly.
 * setHistoryData replaces that list in place and notifies the adapter. getSelectHistory maps a
 * selected tag index back to its string, or returns null when nothing is selected.
 */
package com.welvedor.mall.ui.home.delegate;

import android.view.View;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BaseDelegate;
import com.welvedor.mall.ui.home.area.SearchArea;
import com.welvedor.mall.utils.UIUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SearchDelegate extends BaseDelegate implements SearchArea.OnRightListener {

    public SearchArea mSearchArea;

    public TagFlowLayout mTagFlowLayout;

    private TagAdapter mAdapter;

    private List<String> mHistoryData;

    @Override
    public void initWidget() {
        super.initWidget();

        //搜索区域
        mSearchArea = get(R.id.search);
        mSearchArea.setEditTextBg(R.drawable.shape_search_f6_bg);
        mSearchArea.setRightText(UIUtils.getIdString(R.string.search_cancel));
        mSearchArea.setRightClick(this);

        mHistoryData = new ArrayList<>();
        mTagFlowLayout = get(R.id.tfl_search);
        // The adapter holds the same list instance as mHistoryData, so the list must be refilled
        // in place rather than reassigned.
        mTagFlowLayout.setAdapter(mAdapter = new TagAdapter<String>(mHistoryData) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflating with a null parent means the item's own root layout params are not
                // applied by the inflater.
                TextView tvHistory = (TextView) getActivity().getLayoutInflater().inflate(R.layout.item_search_history, null);
                tvHistory.setText(s);
                return tvHistory;
            }
        });

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void rightClick() {
        getActivity().finish();
    }

    public void setHistoryData(List<String> data) {
        // A null list leaves the current tags and skips the refresh.
        if (data != null) {
            mHistoryData.clear();
            mHistoryData.addAll(data);
            // Without this notification the flow layout keeps showing the old tags.
            mAdapter.notifyDataChanged();
        }
    }

    public String getSelectHistory() {
        Set<Integer> selectedList = mTagFlowLayout.getSelectedList();
        if (selectedList != null && selectedList.size() > 0) {
            // Only one element is taken. With several selected tags, the result is the first in
            // the set's iteration order.
            Iterator<Integer> it = selectedList.iterator();
            if(it.hasNext()) {
                Integer index = it.next();
                // The selected index is a position in mHistoryData, because the adapter was built
                // on that list.
                return mHistoryData.get(index);
            }
        }
        return null;
    }

}
