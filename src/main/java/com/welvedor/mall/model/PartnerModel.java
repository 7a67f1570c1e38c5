/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package com.welvedor.mall.model;

public class PartnerModel {
}
