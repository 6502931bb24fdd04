/*
 * IOException that RemoteCallback.onFailure recognizes, routing the failure to onInternetFailed
 * instead of onFailed.
 */
package com.valteza.network;

import java.io.IOException;

public class NoConnectivityException extends IOException {

    @Override
    public String getMessage() {
        return "No connectivity exception";
    }
}
