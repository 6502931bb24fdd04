/*
 * Response of GET coupon/view/{id}, wrapping one CouponDetail in data alongside the BaseResponse
 * status fields.
 */
package com.valteza.model.response;

public class CouponDetailResponse extends BaseResponse {
    private CouponDetail data;

    public CouponDetail getData() {
        return data;
    }

    public void setData(CouponDetail data) {
        this.data = data;
    }
}
