/*
 * Carries only the BaseResponse status fields for the auth/shop/getotp call.
 */
package com.valteza.model.response;

public class ForgotPasswordResponse extends BaseResponse {
}
