/*
 * Gson fills the private fields from JSON keys of the same names, and only getters are offered.
 * validity_days and value arrive as Strings, so any arithmetic on them needs parsing first.
 */
package com.valteza.model.response;

/**
 * One coupon with its shop, as coupon/view/{id} returns it.
 */
public class CouponDetail {
    private String coupon_image;
    private String code;
    private ShopDetail shop;
    private String value;
    private String validity_days;

    public String getCoupon_image() {
        return coupon_image;
    }

    public String getCode() {
        return code;
    }

    public ShopDetail getShop() {
        return shop;
    }

    public String getValue() {
        return value;
    }

    public String getValidity_days() {
        return validity_days;
    }
}
