/*
 * Sends the new password together with the mobile number and OTP that identify the account.
 * Nothing here checks any of the three.
 */
package com.valteza.model.request;

/**
 * Request body for auth/shop/changepassword.
 */
public class ChangePasswordRequest {
    private String password;
    private String mobile;
    private String otp;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
