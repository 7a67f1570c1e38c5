/*
 * Drives the list through the TabLayout. showTabs rebuilds one tab per level up to the given level
 * and selects the last tab, the selection listener calls showLevel, and showLevel fills the
 * adapter with that level's labels. A row click goes to onPick, which records the index, clears
 * the deeper levels, and then either calls back and dismisses or moves on through showTabs.
 * mSelected is the only record of progress, and labels reads it to find the parent province and
 * city.
 */
package com.welvedor.mall.ui.widgets.areapickerview;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvedor.mall.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 省 / 市 / 区三级选择框：选完一级进入下一级，点上方的 tab 回到那一级；
 * 选完区（或所选市下没有区）时回调所选下标并关闭。
 */
public class AreaPickerView extends Dialog {

    /**
     * Used as given. Every index in mSelected refers to positions in this list or its children.
     */
    private final List<AddressBean> mAddressBeans;
    /**
     * 每一级选中的下标，-1 为未选
     */
    private final int[] mSelected = {-1, -1, -1};
    private final TabLayout mTabLayout;
    private final AreaAdapter mAdapter;
    /**
     * The level whose list is showing, from 0 to 2. Only showLevel sets it, so it follows the
     * selected tab.
     */
    private int mLevel;
    private AreaPickerViewCallback mAreaPickerViewCallback;

    public AreaPickerView(Context context, int themeResId, List<AddressBean> addressBeans) {
        super(context, themeResId);
        mAddressBeans = addressBeans;
        setContentView(R.layout.dialog_area_picker);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTabLayout = findViewById(R.id.tl_area_picker);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showLevel(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_area_picker);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new AreaAdapter(R.layout.item_area_picker, new ArrayList<AddressBean.CityBean.AreaBean>());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onPick(position);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Opens at the province level with a single "请选择" tab.
        showTabs(0);
    }

    public void setAreaPickerViewCallback(AreaPickerViewCallback areaPickerViewCallback) {
        this.mAreaPickerViewCallback = areaPickerViewCallback;
    }

    /**
     * 预选上次的结果（省、市[、区]的下标），null 为从省开始重新选
     */
    public void setSelect(int... indexes) {
        Arrays.fill(mSelected, -1);
        // null or an empty call starts over at the province level.
        if (indexes == null || indexes.length == 0) {
            showTabs(0);
            return;
        }
        // More than three indexes overflow mSelected and throw, and fewer leave the rest at -1.
        // For example, (3, 5) shows tabs for province 3 and city 5 and opens the city list with
        // row 5 marked.
        System.arraycopy(indexes, 0, mSelected, 0, indexes.length);
        showTabs(indexes.length - 1);
    }

    private void onPick(int position) {
        // A pick at one level makes every deeper choice stale, because those indexes belonged to
        // the old parent.
        mSelected[mLevel] = position;
        for (int i = mLevel + 1; i < mSelected.length; i++) {
            mSelected[i] = -1;
        }
        // Selection ends at the district level, or at the city level when that city has no
        // districts; an empty labels(2) also covers a null list.
        if (mLevel == 2 || (mLevel == 1 && labels(2).isEmpty())) {
            if (mAreaPickerViewCallback != null) {
                // Only the chosen levels are passed: three indexes normally, or two for a city
                // without districts.
                mAreaPickerViewCallback.callback(Arrays.copyOf(mSelected, mLevel + 1));
            }
            dismiss();
        } else {
            showTabs(mLevel + 1);
        }
    }

    /**
     * 一级一个 tab，显示已选的名称，最后一级为"请选择"或已选名称，并选中它
     */
    private void showTabs(int level) {
        // Tabs are rebuilt from scratch each time so their texts match mSelected.
        mTabLayout.removeAllTabs();
        for (int i = 0; i <= level; i++) {
            String text = mSelected[i] < 0 ? "请选择" : labels(i).get(mSelected[i]);
            // Selecting only the last tab fires onTabSelected, and with it showLevel for that
            // level. Deeper tabs appear only after a pick.
            mTabLayout.addTab(mTabLayout.newTab().setText(text), i == level);
        }
    }

    private void showLevel(int level) {
        mLevel = level;
        List<AddressBean.CityBean.AreaBean> items = new ArrayList<>();
        List<String> labels = labels(level);
        for (int i = 0; i < labels.size(); i++) {
            AddressBean.CityBean.AreaBean item = new AddressBean.CityBean.AreaBean();
            item.label = labels.get(i);
            // status marks the row chosen earlier at this level, for example when going back
            // through a tab. A value of -1 marks no row.
            item.status = i == mSelected[level];
            items.add(item);
        }
        // Replacing the data wholesale keeps click positions equal to indexes into labels(level).
        mAdapter.setNewData(items);
    }

    /**
     * 某一级可选的名称：0 省，1 所选省的市，2 所选市的区
     */
    private List<String> labels(int level) {
        List<String> labels = new ArrayList<>();
        if (level == 0) {
            for (AddressBean province : mAddressBeans) {
                labels.add(province.getLabel());
            }
        } else if (level == 1) {
            // Levels 1 and 2 depend on mSelected[0], and for level 2 also mSelected[1], being
            // valid indexes.
            for (AddressBean.CityBean city : mAddressBeans.get(mSelected[0]).getChildren()) {
                labels.add(city.getLabel());
            }
        } else {
            List<AddressBean.CityBean.AreaBean> areas = mAddressBeans.get(mSelected[0]).getChildren().get(mSelected[1]).getChildren();
            // A city with a null district list yields an empty list here.
            if (areas != null) {
                for (AddressBean.CityBean.AreaBean area : areas) {
                    labels.add(area.getLabel());
                }
            }
        }
        return labels;
    }

    public interface AreaPickerViewCallback {
        void callback(int... selectedIndexes);
    }
}
