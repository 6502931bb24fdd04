/*
 * Status-only response type with no fields of its own beyond BaseResponse.
 */
package com.valteza.model.response;

public class StudentRedeemResponse extends BaseResponse {
}
