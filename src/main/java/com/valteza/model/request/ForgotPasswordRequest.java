/*
 * Carries only the mobile number that the OTP is requested for.
 */
package com.valteza.model.request;

/**
 * Request body for auth/shop/getotp.
 */
public class ForgotPasswordRequest {
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
