/*
 * Supplies RecyclerView rows inflated from the collectitem layout, with a holder that caches the
 * row's container and delete label.
 */
package com.welvedor.mall.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvedor.mall.R;

public class CollectAdapter extends RecyclerView.Adapter {
    private LayoutInflater minflater;
    private Context context;

    public CollectAdapter(Context context){
        this.context=context;
        minflater= LayoutInflater.from(context);
    }

    /**
     * Only calls notifyDataSetChanged, so every visible row is rebound; it takes no new data.
     */
    public void setMessage(){
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout params are not taken from the
        // RecyclerView.
        return new entrepreneurViewHolder(minflater.inflate(R.layout.collectitem,null));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof entrepreneurViewHolder){
        }

    }

    @Override
    public int getItemCount() {
        return 0;
    }


    /**
     * Looks up the container and delete views once per row so binding does not search the layout
     * again.
     */
    public class entrepreneurViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ly_entrepreneur;
        public TextView item_delete;
        public entrepreneurViewHolder(View itemView) {
            super(itemView);
            ly_entrepreneur=(LinearLayout)itemView.findViewById(R.id.ly_entrepreneur);
            item_delete=(TextView) itemView.findViewById(R.id.item_delete);
        }

    }
}
