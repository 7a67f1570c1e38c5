/*
 * Shows one order's details. initWidget binds every view. initDate fetches the order by id with
 * the saved token and hands a successful response to setOrder, which fills the status, countdown,
 * address, goods and logistics lists, order and payment info, and wires the action buttons. The id
 * and FragmentManager stored through id() are shared state: the confirmation dialogs need the
 * manager, and after a successful cancel or receipt call the page reloads itself with the stored
 * id. initWidget must run before initDate, since the request and setOrder use the context and
 * views it sets.
 */
package com.welvedor.mall.ui.mine.delegate;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvedor.mall.R;
import com.welvedor.mall.baseui.delegate.BackToolbarDelegate;
import com.welvedor.mall.cache.SpUtils;
import com.welvedor.mall.dialog.DialogComment;
import com.welvedor.mall.http.ApiWrapper;
import com.welvedor.mall.http.DefaultTransformer;
import com.welvedor.mall.http.LoadingSubscriber;
import com.welvedor.mall.model.BaseMode;
import com.welvedor.mall.model.OrderDateModel;
import com.welvedor.mall.ui.home.activity.PayActivity;
import com.welvedor.mall.ui.widgets.RushBuyCountDownTimerView;
import com.welvedor.mall.utils.CodeUtils;
import com.welvedor.mall.utils.Copy;
import com.welvedor.mall.utils.GlideUtils;
import com.welvedor.mall.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class OrderDetaDelegate extends BackToolbarDelegate {

    /**
     * Hosting Activity, captured in initWidget and used as the request context, adapter context
     * and resource source, so it is null until initWidget runs.
     */
    private Context mContext;
    /**
     * Order id set by id(). The cancel and receive handlers reload with this value, not with the
     * id passed to initDate.
     */
    private String id;

    /**
     * Used to show the confirmation dialogs and set only through id().
     */
    private FragmentManager fragmentManager;

    @Override
    public void initWidget() {
        super.initWidget();
        setTitle("订单详情");

        mContext = getActivity();

        //上部
        orderdetastatus = get(R.id.orderdetastatus);
        ly_orderdetatime = get(R.id.ly_orderdetatime);
        orderdetaTimerView = get(R.id.orderdetaTimerView);

        //收货地址
        orderdetaaddressname = get(R.id.orderdetaaddressname);
        orderdetaaddress = get(R.id.orderdetaaddress);

        //商品列表
        orderdategoods = get(R.id.orderdategoods);
        // The layout manager refuses vertical scrolling, so the goods list never scrolls by itself
        // and vertical gestures are left to the enclosing views.
        orderdategoods.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        orderdateGoodscount = get(R.id.orderdateGoodscount);
        orderdateTotalprice = get(R.id.orderdateTotalprice);

        //物流信息
        logistics = get(R.id.logistics);
        orderdatelogistics = get(R.id.orderdatelogistics);
        // Same non-scrolling manager for the logistics timeline.
        orderdatelogistics.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        //订单信息
        orderdatefill = get(R.id.orderdatefill);
        orderdateorderid = get(R.id.orderdateorderid);
        orderdateaddtime = get(R.id.orderdateaddtime);
        ly_orderdatepaytime = get(R.id.ly_orderdatepaytime);
        orderdatepaytime = get(R.id.orderdatepaytime);
        ly_orderdatepaymethod = get(R.id.ly_orderdatepaymethod);
        orderdatepaymethod = get(R.id.orderdatepaymethod);

        //支付信息
        orderdatetotalprices = get(R.id.orderdatetotalprices);
        orderdatefreight = get(R.id.orderdatefreight);
        orderdateactivity = get(R.id.orderdateactivity);
        orderdatesale = get(R.id.orderdatesale);
        orderdateactualpayment = get(R.id.orderdateactualpayment);
        //按钮
        orderdetaButtoncancel = get(R.id.orderdetaButtoncancel);
        orderdetaButpay = get(R.id.orderdetaButpay);
        orderdetaButreceive = get(R.id.orderdetaButreceive);
        ly_orderdatebut = get(R.id.ly_orderdatebut);

        cody = get(R.id.cody);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_order_details;
    }

    /**
     * Stores the order id and FragmentManager. Call it before the user can tap cancel or receive;
     * otherwise the dialog has no manager and the reload after success uses a null id.
     */
    public void id(String id, FragmentManager fragmentManager) {
        this.id = id;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Requests the order with the saved token. Only a response code of 200 fills the page; any
     * other code goes to the base subscriber's onNext, and errors go to its onError. It is called
     * again after a successful cancel or receipt to redraw the page with the new state.
     */
    public void initDate(String id) {

        ApiWrapper.getApiService().orderdate(SpUtils.getToken(), id)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode<OrderDateModel>>(mContext, true) {
                    @Override
                    public void onNext(BaseMode<OrderDateModel> baseMode) {
                        if (baseMode.code == 200) {
                            setOrder(baseMode.data);
                        } else {
                            super.onNext(baseMode);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * View references bound in initWidget. setOrder and the click handlers use them without null
     * checks, so initWidget must have run first.
     */
    private TextView orderdetastatus;
    private LinearLayout ly_orderdetatime;
    private RushBuyCountDownTimerView orderdetaTimerView;
    private TextView orderdetaaddressname;
    private TextView orderdetaaddress;
    private RecyclerView orderdategoods;
    private TextView orderdateGoodscount;
    private TextView orderdateTotalprice;
    private CardView logistics;
    private RecyclerView orderdatelogistics;
    private TextView orderdatefill;
    private TextView orderdateorderid;
    private TextView orderdateaddtime;
    private LinearLayout ly_orderdatepaytime;
    private TextView orderdatepaytime;
    private LinearLayout ly_orderdatepaymethod;
    private TextView orderdatepaymethod;
    private TextView orderdatetotalprices;
    private TextView orderdatefreight;
    private TextView orderdateactivity;
    private TextView orderdatesale;
    private TextView orderdateactualpayment;
    private TextView orderdetaButtoncancel;
    private TextView orderdetaButpay;
    private TextView orderdetaButreceive;
    private LinearLayout ly_orderdatebut;
    private TextView cody;

    /**
     * Fills every section from one response and re-registers the button listeners. Each call
     * replaces the previous listeners, so they act on the latest data.
     */
    private void setOrder(OrderDateModel data) {
        //订单未支付显示时间
        orderdetastatus.setText(data.status_title);
        // The countdown row is hidden only when the remaining time is exactly the string "0". The
        // timer itself is driven by payment_remain_time_end below and starts only if that end lies
        // in the future.
        if (data.payment_remain_time.equals("0")) {
            ly_orderdetatime.setVisibility(View.GONE);
        } else {
            ly_orderdetatime.setVisibility(View.VISIBLE);
        }
        initRushBuyCountDownTimerView(orderdetaTimerView, data.payment_remain_time_end);

        //收货地址
        orderdetaaddressname.setText(data.address.name + "  " + data.address.phone);
        orderdetaaddress.setText(data.address.address);
        //商品列表
        CommonAdapter goodsAdapter = new CommonAdapter<OrderDateModel.GoodsModel>(mContext, R.layout.item_orderlist_goods, data.goods) {
            @Override
            protected void convert(ViewHolder holder, OrderDateModel.GoodsModel goodsModel, int position) {
                ImageView orderlistThumb = holder.getView(R.id.orderlistThumb);
                TextView orderlistGoodsname = holder.getView(R.id.orderlistGoodsname);
                TextView orderlistGoodsmount = holder.getView(R.id.orderlistGoodsmount);
                TextView orderlistArtist = holder.getView(R.id.orderlistArtist);

                TextView orderlistGoodprice = holder.getView(R.id.orderlistGoodprice);

                GlideUtils.loadDefaultImage(mContext, goodsModel.thumb, orderlistThumb);
                orderlistGoodsname.setText(goodsModel.goods_name);
                orderlistGoodsmount.setText(mContext.getResources().getString(R.string.orderlist_mount) + goodsModel.box_name);
                orderlistArtist.setText(goodsModel.artist_name + "  " + goodsModel.size + "  " + goodsModel.type_name);
                orderlistGoodprice.setText(mContext.getResources().getString(R.string.renmingbi) + CodeUtils.formatAmount2String(goodsModel.goods_price));

                // Hides the divider under the last row only: with 3 goods, positions 0 and 1 keep
                // it and position 2 hides it. Both branches set it because recycled rows keep
                // their earlier visibility.
                if (position == data.goods.size() - 1) {
                    holder.setVisible(R.id.orderlist_goodsline, false);
                } else {
                    holder.setVisible(R.id.orderlist_goodsline, true);
                }
            }
        };
        orderdategoods.setAdapter(goodsAdapter);
        // total_price arrives as a string and is parsed to a double before formatting; the same
        // value is shown again in the payment section.
        orderdateGoodscount.setText("共计" + data.goods_count + "件商品  合计：");
        orderdateTotalprice.setText(CodeUtils.formatAmount2String(CodeUtils.StringtoDouble(data.total_price)));

        //物流信息
        if (data.logistics != null && data.logistics.size() != 0) {
            logistics.setVisibility(View.VISIBLE);
        } else {
            logistics.setVisibility(View.GONE);
        }
        // A null list is swapped for an empty one so the adapter always gets a list. convert reads
        // data.logistics.size() directly, so it relies on rows existing only when the list is
        // non-null.
        CommonAdapter logisticsAdapter = new CommonAdapter<OrderDateModel.Logistics>(mContext, R.layout.item_logistics, data.logistics != null ? data.logistics : new ArrayList<OrderDateModel.Logistics>()) {
            @Override
            protected void convert(ViewHolder holder, OrderDateModel.Logistics logistics, int position) {
                holder.setText(R.id.logistics_item_context, logistics.context);
                holder.setText(R.id.logistics_item_time, logistics.time);
                // The first entry gets the highlighted dot and colour and no connector above it;
                // every later entry uses the grey style. Both branches are needed because recycled
                // rows keep earlier settings.
                if (position == 0) {
                    holder.getView(R.id.logistics_item_v1).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.logistics_item_v2).setBackgroundResource(R.drawable.shape_notify_59c);
                    holder.setTextColor(R.id.logistics_item_context, mContext.getResources().getColor(R.color.colore59C));
                    holder.setTextColor(R.id.logistics_item_time, mContext.getResources().getColor(R.color.colore59C));
                } else {
                    holder.getView(R.id.logistics_item_v1).setVisibility(View.VISIBLE);
                    holder.getView(R.id.logistics_item_v2).setBackgroundResource(R.drawable.shape_notify_f6);
                    holder.setTextColor(R.id.logistics_item_context, mContext.getResources().getColor(R.color.color999));
                    holder.setTextColor(R.id.logistics_item_time, mContext.getResources().getColor(R.color.color999));
                }
                // The connector below the dot is hidden on the last entry, so the timeline ends
                // there: with 4 entries only position 3 hides it.
                if (position == data.logistics.size() - 1) {
                    holder.getView(R.id.logistics_item_v3).setVisibility(View.INVISIBLE);
                } else {
                    holder.getView(R.id.logistics_item_v3).setVisibility(View.VISIBLE);
                }
                /**动态设置已完成线的高度*/
                View logistics_item_v3 = holder.getView(R.id.logistics_item_v3);
                LinearLayout ly_item = holder.getView(R.id.ly_orderlist_logisticsitem);
                // Measuring with UNSPECIFIED specs gives the row's natural height before layout,
                // so the connector can be sized to it. A row measuring 120 px gives a minimum of
                // 96 px.
                ly_item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));
                // The subtraction is in raw pixels, not dp, since setMinimumHeight takes pixels.
                logistics_item_v3.setMinimumHeight(ly_item.getMeasuredHeight() - 24);
            }
        };
        orderdatelogistics.setAdapter(logisticsAdapter);

        //订单信息
        orderdatefill.setText(data.msg);
        orderdateorderid.setText(data.order_no);
        // Both times go through CodeUtils.formatYMDHM. The pay time is filled even when its row is
        // hidden below.
        orderdateaddtime.setText(CodeUtils.formatYMDHM(data.add_time));
        orderdatepaytime.setText(CodeUtils.formatYMDHM(data.pay_time));
        orderdatepaymethod.setText(data.pay_method);

        //支付信息
        if (data.status == 1 || data.status == 2) {
            ly_orderdatepaytime.setVisibility(View.GONE);
            ly_orderdatepaymethod.setVisibility(View.GONE);
        } else {
            ly_orderdatepaytime.setVisibility(View.VISIBLE);
            ly_orderdatepaymethod.setVisibility(View.VISIBLE);
        }

        orderdatetotalprices.setText(CodeUtils.formatAmount2String(CodeUtils.StringtoDouble(data.total_price)));
        // Freight and activity amounts arrive as strings and are parsed before formatting. The
        // activity amount is shown as a deduction with a leading minus sign.
        orderdatefreight.setText(mContext.getResources().getString(R.string.renmingbi) + CodeUtils.formatAmount2String(CodeUtils.StringtoDouble(data.freight)));
        orderdateactivity.setText("-" + mContext.getResources().getString(R.string.renmingbi) + CodeUtils.formatAmount2String(CodeUtils.StringtoDouble(data.activity)));

        // A discount of exactly "0" shows the no-discount text. Anything else is shown with the
        // discount suffix appended, so "8.5" becomes 8.5 followed by the suffix.
        if (data.discount.equals("0")) {
            orderdatesale.setText("无折扣");
        } else {
            orderdatesale.setText(data.discount + "折");
        }

        // Statuses 3 and 4 get the paid-amount title, and 1 and 2 get the amount-due title. Any
        // other status keeps whatever text the view already has. This view is looked up here
        // rather than kept in a field.
        if (data.status == 4 || data.status == 3) {
            ((TextView) get(R.id.tv_amountTitle)).setText("实付款：");
        } else if (data.status == 1 || data.status == 2) {
            ((TextView) get(R.id.tv_amountTitle)).setText("需付款：");
        }
        orderdateactualpayment.setText(CodeUtils.formatAmount2String(CodeUtils.StringtoDouble(data.actual_payment)));

        // Each button flag is a string: "0" hides, "1" shows, and any other value leaves the
        // button as it was.
        if (data.button_cancel.equals("0")) {
            orderdetaButtoncancel.setVisibility(View.GONE);
        } else if (data.button_cancel.equals("1")) {
            orderdetaButtoncancel.setVisibility(View.VISIBLE);
        }

        if (data.button_pay.equals("0")) {
            orderdetaButpay.setVisibility(View.GONE);
        } else if (data.button_pay.equals("1")) {
            orderdetaButpay.setVisibility(View.VISIBLE);
        }
        if (data.button_receive.equals("0")) {
            orderdetaButreceive.setVisibility(View.GONE);
        } else if (data.button_receive.equals("1")) {
            orderdetaButreceive.setVisibility(View.VISIBLE);
        }
        // The whole button bar is hidden only when all three flags are "0".
        if (data.button_cancel.equals("0") && data.button_pay.equals("0") && data.button_receive.equals("0")) {
            ly_orderdatebut.setVisibility(View.GONE);
        } else {
            ly_orderdatebut.setVisibility(View.VISIBLE);
        }

        /**按钮*/
        //取消
        orderdetaButtoncancel.setOnClickListener(v -> {
            // Cancel asks for confirmation first. On confirm it sends data.id as a string, and a
            // 200 reply reloads the page.
            DialogComment dialogComment = new DialogComment("确定取消订单", new DialogComment.DialogCommentInterfaca() {
                @Override
                public void onConfirmListener() {
                    cancal(data.id + "");
                }
            });
            // Needs the FragmentManager stored by id().
            dialogComment.showDilaog(fragmentManager, "TAG");
        });
        //支付
        orderdetaButpay.setOnClickListener(v -> {
            // Pay opens PayActivity directly with the order id and a fixed type string, with no
            // confirmation step.
            PayActivity.open(mContext, data.id, "TYPE_FILLORDER");
        });
        //确认收货
        orderdetaButreceive.setOnClickListener(v -> {
            // Receipt confirmation follows the same pattern as cancel but calls receive.
            DialogComment dialogComment = new DialogComment("确定确认收货", new DialogComment.DialogCommentInterfaca() {
                @Override
                public void onConfirmListener() {
                    receive(data.id + "");
                }
            });
            dialogComment.showDilaog(fragmentManager, "TAG");
        });

        // Copies the order number through Copy.copyString and shows a success or failure toast
        // based on its boolean result.
        cody.setOnClickListener(v -> {
            if (Copy.copyString(mContext, data.order_no)) {
                ToastUtils.showToast("复制成功！");
            } else {
                ToastUtils.showToast("复制失败！");
            }
        });
    }

    /**
     * endTime is the end time in epoch seconds. Time left is the end minus now in seconds. For
     * example, 3725 s left gives 1 h, 2 min and 5 s. If no time is left, the timer is neither set
     * nor started.
     */
    private void initRushBuyCountDownTimerView(RushBuyCountDownTimerView rushBuyCountDownTimerView, int endTime) {
        long now = System.currentTimeMillis();     //现在的时间
        // Milliseconds are divided down to whole seconds to match endTime's unit, and cast to int
        // to match its type.
        int nowSeconds = (int) (now / 1000);
        int time = endTime - nowSeconds;                            //未支付剩余的时间
        // An end time in the past gives a negative difference and is treated the same as zero.
        if (time > 0) {
            int hour = time / 3600;
            // Seconds left after whole hours are split into minutes and seconds, so 59 s gives 0
            // h, 0 min, 59 s.
            int rest = time - hour * 3600;
            int minite = rest / 60;
            int secord = rest - minite * 60;
            rushBuyCountDownTimerView.setTime(hour, minite, secord);
            rushBuyCountDownTimerView.start();
        }
    }

    //确认收货
    private void receive(String orderid) {
        // Confirms receipt with the saved token. On code 200 the page reloads with the stored id
        // so status and buttons update; otherwise the base subscriber handles the response.
        ApiWrapper.getApiService().ordercomfirm(SpUtils.getToken(), orderid)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode>(mContext, true) {
                    @Override
                    public void onNext(BaseMode baseMode) {
                        if (baseMode.code == 200) {
                            initDate(id);
                        } else {
                            super.onNext(baseMode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    //取消订单
    private void cancal(String orderid) {
        // Cancels the order the same way: a 200 reply reloads with the stored id, and anything
        // else goes to the base subscriber.
        ApiWrapper.getApiService().ordercancel(SpUtils.getToken(), orderid)
                .compose(new DefaultTransformer<>())
                .subscribe(new LoadingSubscriber<BaseMode>(mContext, true) {
                    @Override
                    public void onNext(BaseMode baseMode) {
                        if (baseMode.code == 200) {
                            initDate(id);
                        } else {
                            super.onNext(baseMode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

}
