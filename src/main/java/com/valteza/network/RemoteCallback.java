/*
 * Adapts Retrofit's Callback to app-level outcomes. onResponse and onFailure are final, so every
 * subclass sees HTTP results only through onSuccess, onFailed and onInternetFailed. A 2xx response
 * reaches onSuccess only when its body exists and reports success. Error text is taken from the
 * error body's JSON, or falls back to a fixed message.
 */
package com.valteza.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valteza.model.response.BaseResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RemoteCallback<T extends BaseResponse> implements Callback<T> {

    private static final String TAG = RemoteCallback.class.getSimpleName();
    private static final String DEFAULT_ERROR_MSG = "Sorry we are unable to reach server at this time.";
    private BaseRemoteCallback baseRemoteCallback;

    @Override
    public final void onResponse(@NonNull final Call<T> call, final Response<T> response) {
        // Only codes 200 to 203 count as a delivered response; every other code, including 401 and
        // 404, goes to onFailed with the parsed error message.
        switch (response.code()) {
            case 200:
            case 201:
            case 202:
            case 203:
                if (response.body() != null) {
                    // A well-formed body can still report failure, and in that case its own
                    // message is passed on.
                    if (response.body().isSuccess()) {
                        onSuccess(response.body());
                    } else {
                        onFailed(new Throwable(response.body().getMessage()));
                    }
                } else {
                    onFailed(new Throwable(getErrorMessage(response)));
                }
                break;

            case 401:
                onFailed(new Throwable(getErrorMessage(response)));
                break;

            case 404:
                onFailed(new Throwable(getErrorMessage(response)));
                break;

            default:
                onFailed(new Throwable(getErrorMessage(response)));
        }
    }

    /**
     * Reads the error body as JSON and returns "message", else "msg", else "detail", else the
     * default. For {"msg":"Expired"} the result is "Expired"; for {} the detail lookup falls back
     * to the default. Unreadable or non-JSON bodies also give the default.
     */
    private String getErrorMessage(final Response<T> response) {
        if (response != null && response.errorBody() != null) {
            final JSONObject jObjError;
            try {
                jObjError = new JSONObject(response.errorBody().string());

            } catch (final JSONException | IOException e) {
                return DEFAULT_ERROR_MSG;
            }

            String errorMessage = jObjError.optString("message", "");
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = jObjError.optString("msg", "");
            }
            String errorDetail = jObjError.optString("detail", DEFAULT_ERROR_MSG);

            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = TextUtils.isEmpty(errorDetail) ? DEFAULT_ERROR_MSG : errorDetail;
            }

            return errorMessage;

        }
        return DEFAULT_ERROR_MSG;
    }

    @Override
    public final void onFailure(Call<T> call, Throwable throwable) {
        // Only a NoConnectivityException is reported as a connectivity problem; for any other
        // transport error, its own message is replaced by the default text.
        if (throwable instanceof NoConnectivityException) {
            onInternetFailed();
        } else {

            onFailed(new Throwable(DEFAULT_ERROR_MSG));
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onFailed(Throwable throwable);

    public abstract void onLogout(T t);

    public abstract void onInternetFailed();

}
