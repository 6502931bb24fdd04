package com.valteza.model.response;

/**
 * A coupon row: for sale on the dashboard, or one of the shop's own coupons, where id is the
 * shop's coupon and coupon_id the coupon itself.
 */
public class Coupon {
    private String id;
    private String coupon_id;
    private String shop_name;
    private String value;
    private String coupon_image;
    private String code;
    private String collected_at;
    private ShopDetail shop;
    private CouponDetail coupon;

    public String getId() {
        return id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getValue() {
        return value;
    }

    public String getCoupon_image() {
        return coupon_image;
    }

    public String getCode() {
        return code;
    }

    public String getCollected_at() {
        return collected_at;
    }

    public ShopDetail getShop() {
        return shop;
    }

    public CouponDetail getCoupon() {
        return coupon;
    }
}
