/*
 * Wallet page: int sum and page, with walletModel entries.
 */
package com.welvedor.mall.model;

import java.util.List;

public class WalletListModel {

    /**
     * content : [{"id":2,"title":"提现","money":"-10.00","type":2,"add_time":1615825634},{"id":1,"title":"奖励","money":"100.00","type":1,"add_time":1615825624}]
     * sum : 2
     * page : 1
     */

    public int sum;
    public int page;
    public List<walletModel> content;

    /**
     * Static nested entry: id, title, money as a String, an int type and a long add_time.
     */
    public static class walletModel {

        public int id; //ID
        public String title; // 标题
        public String money; // 金额
        public int type;
        /**
         * A long is used for the timestamp, while sum and page stay ints.
         */
        public long add_time; // 时间
    }

}
