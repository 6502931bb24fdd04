/*
 * Adds no fields to BaseResponse; it is returned by changePassword, savePersonalDetail and
 * bankdetailSave.
 */
package com.valteza.model.response;

public class CreatePasswordResponse extends BaseResponse {
}
