/*
 * Each call to makeServiceFactory builds a new OkHttp client and Retrofit service. Every request
 * first passes an interceptor that checks connectivity through the Application instance. Gson then
 * turns the replies into the model classes, and a main-looper Handler delivers the callbacks.
 */
package com.valteza.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.valteza.BuildConfig;
import com.valteza.CouponShop;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service on BuildConfig.BASE_URL. Requests fail with NoConnectivityException
 * while the device has no active network, and callbacks arrive on the main thread.
 */
public class WebAPIServiceFactory {

    /**
     * The factory has no fields, so a new one per call costs nothing and shares no state.
     */
    public static WebAPIServiceFactory newInstance() {
        return new WebAPIServiceFactory();
    }

    public WebAPIService makeServiceFactory() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Checked on every request, not when the client is built, so a service
                        // made while offline works again once the network returns.
                        if (!isOnline()) {
                            throw new NoConnectivityException();
                        }
                        return chain.proceed(chain.request());
                    }
                })
                .build();
        // Posting each callback to this Handler runs it on the main thread, so callbacks may touch
        // views directly.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        return retrofit.create(WebAPIService.class);
    }

    private boolean isOnline() {
        // Needs CouponShop.onCreate to have run; before that newInstance returns null and this
        // line throws.
        ConnectivityManager manager = (ConnectivityManager) CouponShop.newInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
