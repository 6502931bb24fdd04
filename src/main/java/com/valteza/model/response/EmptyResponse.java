/*
 * Adds nothing to BaseResponse; redeemCoupon and purchaseCoupon report only status through it.
 */
package com.valteza.model.response;

public class EmptyResponse extends BaseResponse {
}
