/*
 * Body of POST coupon/shop/redeemrequest, sent by WebAPIManager.redeemCoupon; it carries only the
 * shop coupon id.
 */
package com.valteza.model.request;

public class RedeemCouponRequest {
    private String shop_coupon_id;

    public String getShop_coupon_id() {
        return shop_coupon_id;
    }

    public void setShop_coupon_id(String shop_coupon_id) {
        this.shop_coupon_id = shop_coupon_id;
    }
}
