/*
 * Four failure-path hooks; RemoteCallback declares its own matching onFailed and onInternetFailed
 * rather than implementing this interface.
 */
package com.valteza.network;

public interface BaseRemoteCallback {
    void onUnauthorized(Throwable throwable);

    void onFailed(Throwable throwable);

    void onEmptyResponse(String message);

    void onInternetFailed();
}
