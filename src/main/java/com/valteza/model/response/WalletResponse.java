/*
 * Empty class that does not extend BaseResponse, so it cannot be the type argument of
 * RemoteCallback.
 */
package com.valteza.model.response;

public class WalletResponse {
}
