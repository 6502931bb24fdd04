package com.valteza.model.response;

/**
 * A coupon row: for sale on the dashboard, or one of the shop's own coupons, where id is the
 * shop's coupon and coupon_id the coupon itself. Image, code, value and shop are as in
 * CouponDetail.
 */
public class Coupon extends CouponDetail {
    private String id;
    private String coupon_id;
    private String shop_name;
    private String collected_at;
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

    public String getCollected_at() {
        return collected_at;
    }

    public CouponDetail getCoupon() {
        return coupon;
    }
}
