/*
 * Popup that lists the titles of the ExplaiinInfoModel entries passed to the constructor in a
 * vertical list, with a close button. initView builds the list and its adapter from that list, and
 * setListener wires the close icon. The list given to the constructor is also read inside convert,
 * so it must not change size while shown.
 */
package com.welvedor.mall.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welvedor.mall.R;
import com.welvedor.mall.model.ExplaiinInfoModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 说明列表弹窗
 */
@SuppressLint("ValidFragment")
public class DialogExplain extends BaseFragmentDialog implements View.OnClickListener {
    private ImageView mIvClose ;
    private RecyclerView recycler_explaintitle;
    private List<ExplaiinInfoModel> titleList;
    /**
     * Context taken by the constructor and used by the adapter rather than the fragment's own
     * context.
     */
    private Context mContext;
     public DialogExplain(Context context,List<ExplaiinInfoModel> explaiinInfoModelList) {
         this.titleList = explaiinInfoModelList;
        this.mContext = context;
     }

    @Override
    public void initView(View view) {
        mIvClose = (ImageView) view.findViewById(R.id.dialog_explain_close);
         recycler_explaintitle = (RecyclerView) view.findViewById(R.id.recycler_explaintitle);
        // Clears FLAG_ALT_FOCUSABLE_IM from the dialog window so its interaction with the input
        // method follows the normal focusable rules.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Reports no vertical scrolling, so the RecyclerView never scrolls its own rows.
        recycler_explaintitle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
      CommonAdapter  mAdapter = new CommonAdapter<ExplaiinInfoModel>(mContext, R.layout.dialog_explain_item, titleList) {

            @Override
            protected void convert(ViewHolder holder, ExplaiinInfoModel explainInfoModel, int position) {
                // Reads the row from titleList by position, the same list the adapter holds; a row
                // whose max equals 99999999 has its title view hidden, though its text is still
                // set.
                if(titleList.get(position).max==99999999){
                    holder.setVisible(R.id.tv_dialog_explain_itemtitle,false);
                }else{
                    holder.setVisible(R.id.tv_dialog_explain_itemtitle,true);
                }
                holder.setText(R.id.tv_dialog_explain_itemtitle,explainInfoModel.title);
            }
        };
        recycler_explaintitle.setAdapter(mAdapter);
    }

    @Override
    public void setListener(View view) {
        super.setListener(view);
        // Only the close icon is wired; rows have no click handling.
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void setData() {
        super.setData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_explain_close:
                dismiss();
                break;
        }
    }

    @Override
    public int bindView() {
        return R.layout.dialog_explain;
    }

}
