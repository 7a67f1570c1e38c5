/*
 * Shows a paged list of the user's orders for one status. Each row has cancel, pay and
 * confirm-receipt actions and a nested list of the order's goods. getInstance stores the status in
 * the arguments, and loadData sends it with the saved token, the current page and a page size of
 * 10. It passes the returned orders to the inherited addData and keeps the total page count.
 * bindItemData turns the server's "0"/"1" string flags into view visibility and starts a payment
 * countdown when one is flagged. Cancel and receive ask for confirmation, send a request and
 * refresh on code 200, and onResume also refreshes.
 */
package com.welvedor.mall.ui.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.fragment.BaseListFragment;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.dialog.DialogComment;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.OrderGoodsModel;
import com.welvedor.mall.model.OrderListModel;
import com.welvedor.mall.model.OrderModel;
import com.welvedor.mall.ui.home.activity.PayActivity;
import com.welvedor.mall.ui.mine.activity.OrderDetaActivity;
import com.welvedor.mall.ui.widgets.RushBuyCountDownTimerView;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.GlideUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Acts as its own item listener, registered in loadData, so a tap on a whole order row opens the
 * order detail screen.
 */
public class MineOrderFragment extends BaseListFragment<OrderModel> implements BaseListFragment.OnItemListener<OrderModel> {

    /**
     * Set in onViewCreated and null before it; passed to the nested adapter, image loading, the
     * loading subscribers and activity starts.
     */
    private Context mContext;

    /**
     * The status is the only argument and loadData reads it back with getInt, so a fragment
     * created without this factory has null arguments and loadData fails on that read.
     */
    public static MineOrderFragment getInstance(int status) {
        Bundle bundle = new Bundle();
        bundle.putInt("STATUS", status);

        MineOrderFragment fragment = new MineOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();

        setBackgroundColor(CodeUtils.getIdColor(R.color.colorBg));
    }

    @Override
    public int bindItemView() {
        return R.layout.item_mine_order;
    }

    @Override
    protected void bindItemData(ViewHolder holder, final OrderModel orderModel, final int position) {
        LinearLayout ly__orderlist_paytime = (LinearLayout) holder.getView(R.id.orderlistpaytime);
        RushBuyCountDownTimerView timerView = (RushBuyCountDownTimerView) holder.getView(R.id.orderlistTimerView);
        TextView orderlist_Status = (TextView) holder.getView(R.id.orderlistStatus);
        TextView orderlist_Goodscount = (TextView) holder.getView(R.id.orderlistGoodscount);
        TextView orderlist_Totalprice = (TextView) holder.getView(R.id.orderlistTotalprice);
        TextView orderlist_Buttoncancel = (TextView) holder.getView(R.id.orderlistButtoncancel);
        TextView orderlist_Butpay = (TextView) holder.getView(R.id.orderlistButpay);
        TextView orderlist_Butreceive = (TextView) holder.getView(R.id.orderlistButreceive);
        RecyclerView orderlist_goods = (RecyclerView) holder.getView(R.id.orderlist_goods);
        View orderlist_lien = holder.getView(R.id.orderlist_lien);

        //支付时间
        if (orderModel.payment_remain_time.equals("0")) {
            // A "0" flag uses INVISIBLE rather than GONE, so the pay-time block keeps its space in
            // the row; a value other than "0" or "1" leaves the block as it was.
            ly__orderlist_paytime.setVisibility(View.INVISIBLE);
        } else if (orderModel.payment_remain_time.equals("1")) {
            ly__orderlist_paytime.setVisibility(View.VISIBLE);
            // payment_remain_time_end is an absolute end time in Unix seconds, which the helper
            // turns into the time still left.
            initRushBuyCountDownTimerView(timerView, orderModel.payment_remain_time_end);
        }
        //订单状态
        orderlist_Status.setText(orderModel.status_title);
        //商品总件数
        orderlist_Goodscount.setText("共计" + orderModel.goods_count + "件商品  合计：");
        //合计花费
        orderlist_Totalprice.setText(getContext().getResources().getString(R.string.renmingbi) + CodeUtils.formatAmount2String(Double.valueOf(orderModel.total_price)));
        //取消订单
        if (orderModel.button_cancel.equals("0")) {
            // The four flags below share one rule: "0" hides the view with GONE so it takes no
            // space, "1" shows it, and any other value leaves the view's current visibility
            // untouched.
            orderlist_Buttoncancel.setVisibility(View.GONE);
        } else if (orderModel.button_cancel.equals("1")) {
            orderlist_Buttoncancel.setVisibility(View.VISIBLE);
        }
        //支付按钮
        if (orderModel.button_pay.equals("0")) {
            orderlist_Butpay.setVisibility(View.GONE);
        } else if (orderModel.button_pay.equals("1")) {
            orderlist_Butpay.setVisibility(View.VISIBLE);
        }
        //是否可以收货
        if (orderModel.button_receive.equals("0")) {
            orderlist_Butreceive.setVisibility(View.GONE);
        } else if (orderModel.button_receive.equals("1")) {
            orderlist_Butreceive.setVisibility(View.VISIBLE);
        }
        //按钮分割线
        if (orderModel.separate_line.equals("0")) {
            orderlist_lien.setVisibility(View.GONE);
        } else if (orderModel.separate_line.equals("1")) {
            orderlist_lien.setVisibility(View.VISIBLE);
        }
        //取消订单
        holder.setOnClickListener(R.id.orderlistButtoncancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the user confirms in the dialog; the order id is turned
                // into a String because the cancel request takes one.
                new DialogComment("确定取消订单", new DialogComment.DialogCommentInterfaca() {
                    @Override
                    public void onConfirmListener() {
                        cancal(orderModel.id + "");
                    }
                }).showDilaog(getActivity().getSupportFragmentManager(), "TAG");
            }
        });
        //支付
        holder.setOnClickListener(R.id.orderlistButpay, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment happens in PayActivity; when the user comes back, onResume refreshes the
                // list, so the order is fetched again.
                PayActivity.open(getContext(),orderModel.id);
            }
        });
        //确认收货
        holder.setOnClickListener(R.id.orderlistButreceive, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogComment("确定确认收货", new DialogComment.DialogCommentInterfaca() {
                    @Override
                    public void onConfirmListener() {
                        // Same confirm-then-request flow as cancel, here ending in the
                        // confirm-receipt request.
                        receive(orderModel.id + "");
                    }
                }).showDilaog(getActivity().getSupportFragmentManager(), "TAG");
            }
        });
        //商品列表
        orderlist_goods.setLayoutManager(new LinearLayoutManager(mContext) {
            // Vertical scrolling is turned off so touch scrolling stays with the outer order list
            // rather than the nested goods list.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A fresh layout manager and adapter are built on every bind of the order row, with
        // orderModel.goods used directly as the data.
        orderlist_goods.setAdapter(new CommonAdapter<OrderGoodsModel>(mContext, R.layout.item_orderlist_goods, orderModel.goods) {
            @Override
            protected void convert(ViewHolder holder, OrderGoodsModel orderGoodsModel, final int i) {
                ImageView orderlistThumb = (ImageView) holder.getView(R.id.orderlistThumb);
                TextView orderlistgoodsname = (TextView) holder.getView(R.id.orderlistGoodsname);
                TextView orderlistGoodsmount = (TextView) holder.getView(R.id.orderlistGoodsmount);
                TextView orderlistArtist = (TextView) holder.getView(R.id.orderlistArtist);
                TextView orderlistGoodprice = (TextView) holder.getView(R.id.orderlistGoodprice);

                GlideUtils.loadDefaultImage(mContext, orderGoodsModel.thumb, orderlistThumb);
                orderlistgoodsname.setText(orderGoodsModel.goods_name);
                orderlistGoodsmount.setText(getContext().getResources().getString(R.string.orderlist_mount) + orderGoodsModel.box_name);
                orderlistArtist.setText(orderGoodsModel.artist_name + "  " + orderGoodsModel.size + "  " + orderGoodsModel.type_name);
                // Double.valueOf throws NumberFormatException for a price that is not a number, as
                // it does for the order total above.
                orderlistGoodprice.setText(getContext().getResources().getString(R.string.renmingbi) + CodeUtils.formatAmount2String(Double.valueOf(orderGoodsModel.goods_price)));
                // The divider under a goods row is hidden only for the last item: with 3 goods, i
                // is 0, 1 and 2, so rows 0 and 1 show it and row 2 does not.
                if (i == orderModel.goods.size() - 1) {
                    holder.setVisible(R.id.orderlist_goodsline, false);
                } else {
                    holder.setVisible(R.id.orderlist_goodsline, true);
                }

                // Tapping a single goods row opens the same order detail screen as tapping the
                // whole order.
                holder.setOnClickListener(R.id.ly_orderlist_goodsitem, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderDetaActivity.start(mContext, orderModel.id);
                    }
                });
            }
        });
    }

    @Override
    public void loadData() {
        // Reads the status that getInstance stored; the status, page and page size are all sent as
        // strings.
        int status = getArguments().getInt("STATUS");
        ApiWrapper.getApiService().orderlist(SpUtils.getToken(), status + "", mCurrentPage + "", "10")
                .compose(new DefaultTransformer<BaseMode<OrderListModel>>())
                .subscribe(new LoadingSubscriber<BaseMode<OrderListModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseMode<OrderListModel> res) {
                        if (res.code == 200) {
                            // The total page count arrives as a String and is parsed here, so a
                            // non-numeric value throws NumberFormatException.
                            mTotalPage = Integer.parseInt(res.data.page);
                            addData(res.data.content);
                        } else {
                            // Responses whose code is not 200 go to LoadingSubscriber's own onNext
                            // unchanged.
                            super.onNext(res);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the base handling runs first, then finishRefreshAndLoadMore;
                        // success goes through addData instead.
                        finishRefreshAndLoadMore();
                    }
                });
        setOnItemListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, including the first one after creation and each return from
        // the pay or detail screens.
        onRefresh(mSmartRefreshLayout);
    }


    /**
     * Only a positive remainder sets and starts the timer, so an end time already past leaves the
     * timer view untouched.
     */
    private void initRushBuyCountDownTimerView(RushBuyCountDownTimerView rushBuyCountDownTimerView, int time) {
        // Dividing milliseconds by 1000 gives the current Unix time in seconds, matching the unit
        // of the end time.
        int my_time = time - (int) (System.currentTimeMillis() / 1000);
        if (my_time > 0) {
            //换算成时分秒
            int hour = my_time / 3600;
            // Splits the remaining seconds into parts: 3725 seconds gives hour 1, leaving 125,
            // which gives minute 2 and second 5.
            my_time -= hour * 3600;
            int minute = my_time / 60;
            my_time -= minute * 60;
            int second = my_time;
            rushBuyCountDownTimerView.setTime(hour, minute, second);
            rushBuyCountDownTimerView.start();
        }

    }


    @Override
    public void itemClickListener(View itemView, RecyclerView.ViewHolder viewHolder, int position, OrderModel orderModel) {
        OrderDetaActivity.start(mContext, orderModel.id);
    }


    /**
     * 确认收货
     *
     * @param id
     */
    private void receive(String id) {
        ApiWrapper.getApiService().ordercomfirm(SpUtils.getToken(), id)
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(mContext, true) {
                    @Override
                    public void onNext(BaseMode res) {
                        if (res.code == 200) {
                            // Reloads from the first page after a confirmed receipt.
                            onRefresh(mSmartRefreshLayout);
                        } else {
                            // Any code other than 200 goes to the base subscriber's onNext, and
                            // the list is not refreshed.
                            super.onNext(res);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        finishRefreshAndLoadMore();
                    }
                });
    }

    /**
     * 取消订单
     *
     * @param id
     */

    private void cancal(String id) {
        // Sends the cancel request with the saved token; success and failure are handled as in
        // receive.
        ApiWrapper.getApiService().ordercancel(SpUtils.getToken(), id)
                .compose(new DefaultTransformer<BaseMode>())
                .subscribe(new LoadingSubscriber<BaseMode>(mContext, true) {
                    @Override
                    public void onNext(BaseMode res) {
                        if (res.code == 200) {
                            // Reloads from the first page, as after a confirmed receipt.
                            onRefresh(mSmartRefreshLayout);
                        } else {
                            super.onNext(res);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        finishRefreshAndLoadMore();
                    }
                });

    }
}
