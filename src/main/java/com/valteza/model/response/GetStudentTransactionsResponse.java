/*
 * Gson maps the reply into a list of Data rows. Each row pairs the redeemed coupon's code, value
 * and dates with a nested Student that holds only the name.
 */
package com.valteza.model.response;

import java.util.ArrayList;

/**
 * Reply of shop/students: the coupons students redeemed at this shop.
 */
public class GetStudentTransactionsResponse extends BaseResponse {
    /**
     * Gson leaves this null when the reply has no data key, so check it before iterating.
     */
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data {
        private Student student;
        /**
         * Both dates stay strings exactly as the server formats them; nothing here parses them.
         */
        private String redeemedAt;
        private String code;
        private String value;
        private String validTill;

        public Student getStudent() {
            return student;
        }

        public String getRedeemedAt() {
            return redeemedAt;
        }

        public String getCode() {
            return code;
        }

        public String getValue() {
            return value;
        }

        public String getValidTill() {
            return validTill;
        }
    }

    public static class Student {
        private String sname;

        public String getSname() {
            return sname;
        }
    }
}
