/*
 * Response of POST coupons/shop, whose data object splits the shop's coupons into a used list and
 * an unused list.
 */
package com.valteza.model.response;

import java.util.ArrayList;

public class CouponListResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing CouponListResponse; both
     * lists stay null until set.
     */
    public class Data {
        private ArrayList<Coupon> used;
        private ArrayList<Coupon> unused;

        public ArrayList<Coupon> getUsed() {
            return used;
        }

        public void setUsed(ArrayList<Coupon> used) {
            this.used = used;
        }

        public ArrayList<Coupon> getUnused() {
            return unused;
        }

        public void setUnused(ArrayList<Coupon> unused) {
            this.unused = unused;
        }
    }
}
