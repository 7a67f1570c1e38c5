/*
 * Gson model of one page of orders with goods images. ListBean doubles as a row of a multi-type
 * adapter: its server fields describe an order. Its local fields (itemType, lastOne,
 * goodsInfoBean) let client code build rows with a type and a single GoodsInfoBean each. The
 * setters serve that local assembly, since Gson writes the fields directly.
 */
package com.welvedor.mall.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 我的业务-带商品图的订单列表模型；ListBean 同时是 IDYesImgMultiAdapter 的行
 */
public class OrderListImgModel {
    /**
     * Named total_page here but total_pages in CostomerOrBussListModel; each must match its own
     * endpoint's JSON key, or Gson leaves it 0.
     */
    private int total_page;
    private double total_order; //订单总数
    private double total_amount; //订单总额
    private List<ListBean> list;

    public int getTotal_page() {
        return total_page;
    }

    public double getTotal_order() {
        return total_order;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * MultiItemEntity lets the adapter library choose the row layout registered for the value
     * getItemType returns.
     */
    public static class ListBean implements MultiItemEntity {
        private String nickname;
        private String order_sn;
        private String role_id;
        private String merch_level_name;
        private String saleman_nickname;
        /**
         * goods_num and goods_total_amount arrive as strings, so any arithmetic on them needs
         * parsing first.
         */
        private String goods_num;
        private String goods_total_amount;
        /**
         * goods_info lists this order's goods, while client_info holds nested order entries whose
         * goods sit in order_lists.
         */
        private List<GoodsInfoBean> goods_info;
        private List<ClientInfoBean> client_info;
        //以下为本地组装列表用
        private int itemType;
        /**
         * lastOne and goodsInfoBean default to false and null until their setters are called.
         */
        private boolean lastOne;
        private GoodsInfoBean goodsInfoBean;

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getRole_id() {
            return role_id;
        }

        public void setRole_id(String role_id) {
            this.role_id = role_id;
        }

        public String getMerch_level_name() {
            return merch_level_name;
        }

        public void setMerch_level_name(String merch_level_name) {
            this.merch_level_name = merch_level_name;
        }

        public String getSaleman_nickname() {
            return saleman_nickname;
        }

        public void setSaleman_nickname(String saleman_nickname) {
            this.saleman_nickname = saleman_nickname;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }

        public String getGoods_total_amount() {
            return goods_total_amount;
        }

        public void setGoods_total_amount(String goods_total_amount) {
            this.goods_total_amount = goods_total_amount;
        }

        public List<GoodsInfoBean> getGoods_info() {
            return goods_info;
        }

        public List<ClientInfoBean> getClient_info() {
            return client_info;
        }

        public boolean isLastOne() {
            return lastOne;
        }

        public void setLastOne(boolean lastOne) {
            this.lastOne = lastOne;
        }

        public GoodsInfoBean getGoodsInfoBean() {
            return goodsInfoBean;
        }

        public void setGoodsInfoBean(GoodsInfoBean goodsInfoBean) {
            this.goodsInfoBean = goodsInfoBean;
        }

        /**
         * The same GoodsInfoBean type serves goods_info, the order_lists of client_info and the
         * local goodsInfoBean row, so goods look alike at every level.
         */
        public static class GoodsInfoBean {
            private String thumb;
            private String good_name;
            private String artist_name;
            private String box_name;
            private String size;
            private String type_name;
            /**
             * pay_date and total_price are kept as strings; the model does no date or money
             * parsing.
             */
            private String pay_date;
            private String total_price;
            private boolean lastItem; //本地：订单里最后一件

            public String getThumb() {
                return thumb;
            }

            public String getGood_name() {
                return good_name;
            }

            public String getArtist_name() {
                return artist_name;
            }

            public String getBox_name() {
                return box_name;
            }

            public String getSize() {
                return size;
            }

            public String getType_name() {
                return type_name;
            }

            public String getPay_date() {
                return pay_date;
            }

            public String getTotal_price() {
                return total_price;
            }

            public void setLastItem(boolean lastItem) {
                this.lastItem = lastItem;
            }
        }

        /**
         * ClientInfoBean uses public fields with no accessors; Gson fills them the same way it
         * fills private ones. Its fields mirror ListBean's order fields, with the goods under
         * order_lists instead of goods_info.
         */
        public static class ClientInfoBean {
            public String nickname;
            public String order_sn;
            public String role_id;
            public String merch_level_name;
            public String goods_num;
            public String goods_total_amount;
            public List<GoodsInfoBean> order_lists;
        }
    }
}
