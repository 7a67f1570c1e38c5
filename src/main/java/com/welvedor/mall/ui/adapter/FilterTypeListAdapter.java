/*
 * Backs a list of selectable type names, drawing each row from item_select_type_list with a check
 * mark on the single selected position. Callers set the string list with setItems and choose the
 * row with setSelectedPosition; getView reads both each time a row is drawn, reusing recycled
 * views through a tag-held holder.
 */
package com.welvedor.mall.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvedor.mall.R;

import java.util.List;

public class FilterTypeListAdapter extends Madapter {

    private List<String> items;
    private Context context;
    private LayoutInflater inflater;
    private int selectColor = Color.GRAY;
    /**
     * -1 means no row is checked, since list positions start at 0.
     */
    private int selectedPosition = -1;// 选中的位置

    @Override
    public List<String> getItems() {
        return items;
    }
    public FilterTypeListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public void setSelectedPosition(int position) {
        // Only stores the position; rows show the new check mark the next time getView draws them.
        selectedPosition = position;
    }

    @Override
    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setItems(List<String> list) {
        // The list is kept as given and read directly by getCount and getView, so it must be set
        // before the list asks for its count, or getCount throws NullPointerException.
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated and its views cached in a holder on the tag; a recycled row
        // reuses that holder and skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_select_type_list, parent, false);
            holder.tv_select_type_name = (TextView) convertView.findViewById(R.id.tv_select_type_name);
            holder.iv_select_checked_type = (ImageView) convertView.findViewById(R.id.iv_select_checked_type);
            holder.rl_select_item_root = (RelativeLayout) convertView.findViewById(R.id.rl_select_item_root);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 改变选中和没选中的显示样式
        if (selectedPosition == position) {
            holder.iv_select_checked_type.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select_checked_type.setVisibility(View.GONE);
        }

        holder.tv_select_type_name.setText(items.get(position));

        return convertView;
    }

    class ViewHolder {
        TextView tv_select_type_name;// 类型名称
        ImageView iv_select_checked_type;// 是否选中
        RelativeLayout rl_select_item_root;// 根布局
    }

}
