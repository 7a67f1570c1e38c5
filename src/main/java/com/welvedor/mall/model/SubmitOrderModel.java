/*
 * Order submit reply: order_id plus one nested goods_id and box_id pair.
 */
package com.welvedor.mall.model;

public class SubmitOrderModel {

    public String order_id; //	订单ID
    public AvailableGoodsInfoModel available_goods_info;

    public static class AvailableGoodsInfoModel {
        public String goods_id;
        public String box_id;
    }
}
