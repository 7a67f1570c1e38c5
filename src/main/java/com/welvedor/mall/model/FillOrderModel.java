/*
 * Order form data: the goods being ordered plus one ExtraModel of pricing.
 */
package com.welvedor.mall.model;

import java.io.Serializable;
import java.util.List;

/**
 * 填写订单数据模型
 */
public class FillOrderModel implements Serializable {

    public List<CommodityModel> goods; //	商品信息
    public ExtraModel extra; //	额外信息
}
