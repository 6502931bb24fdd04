/*
 * Body of POST coupon/redeem, sent by WebAPIManager.acceptStudentRequest with the stored auth
 * token as a query parameter; it carries three string ids, each null until its setter is called.
 */
package com.valteza.model.request;

public class AcceptRequestRequest {
    private String mcqstudent_id;
    private String coupon_id;
    private String student_id;

    public String getMcqstudent_id() {
        return mcqstudent_id;
    }

    public void setMcqstudent_id(String mcqstudent_id) {
        this.mcqstudent_id = mcqstudent_id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }
}
