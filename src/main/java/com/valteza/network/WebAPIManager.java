/*
 * Single entry point for the app's server calls. One instance, created on first use, holds the
 * Retrofit service built by WebAPIServiceFactory. Each public method builds the matching Call,
 * adds the current auth token where the endpoint takes one, and enqueues it with the caller's
 * RemoteCallback. Retrofit's enqueue returns at once and runs the request in the background, so
 * results arrive later through the callback, which Retrofit delivers on the main thread on
 * Android. The token is read from PreferenceHelper on every call, so a newly stored token is used
 * by the next request without recreating the service.
 */
package com.valteza.network;

import com.valteza.data.PreferenceHelper;
import com.valteza.model.request.AcceptRequestRequest;
import com.valteza.model.request.AcceptShopRequest;
import com.valteza.model.request.BankDetailRequest;
import com.valteza.model.request.ChangePasswordRequest;
import com.valteza.model.request.ForgotPasswordRequest;
import com.valteza.model.request.LoginRequest;
import com.valteza.model.request.PersonalDatSaveRequest;
import com.valteza.model.request.PurchaseCouponRequest;
import com.valteza.model.request.RedeemCouponRequest;
import com.valteza.model.response.AdsResponse;
import com.valteza.model.response.BaseResponse;
import com.valteza.model.response.CouponDetailResponse;
import com.valteza.model.response.CouponListResponse;
import com.valteza.model.response.CreatePasswordResponse;
import com.valteza.model.response.EmptyResponse;
import com.valteza.model.response.ForgotPasswordResponse;
import com.valteza.model.response.GetShopShopResponse;
import com.valteza.model.response.GetStudentTransactionsResponse;
import com.valteza.model.response.GetWalletAmountResponse;
import com.valteza.model.response.LoginResponse;
import com.valteza.model.response.ShopDetailResponse;

public class WebAPIManager {

    /**
     * Created lazily by getInstance and never reset in this class.
     */
    private static WebAPIManager INSTANCE;

    /**
     * Returns the same instance on every call after the first, so all callers share one service
     * object.
     */
    public static WebAPIManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WebAPIManager();
        }
        return INSTANCE;
    }

    /**
     * Built once in the constructor; every request method below goes through it.
     */
    private final WebAPIService mService;

    private WebAPIManager() {
        mService = WebAPIServiceFactory.newInstance().makeServiceFactory();
    }

    /**
     * Login, forgotPassword and changePassword pass no auth token; all other methods pass the
     * stored one.
     */
    public void doLogin(LoginRequest loginRequest, RemoteCallback<LoginResponse> callback) {
        mService.doLogin(loginRequest).enqueue(callback);
    }

    public void forgotPassword(ForgotPasswordRequest forgotPasswordRequest, RemoteCallback<ForgotPasswordResponse> callback) {
        mService.forgotPassword(forgotPasswordRequest).enqueue(callback);
    }

    public void changePassword(ChangePasswordRequest changePasswordRequest, RemoteCallback<CreatePasswordResponse> callback) {
        mService.changePassword(changePasswordRequest).enqueue(callback);
    }

    /**
     * Latitude and longitude are passed through unchanged as strings, with the token added as the
     * first argument.
     */
    public void shopCouponList(String latitude, String longitude, RemoteCallback<GetShopShopResponse> callback) {
        mService.shopCouponList(PreferenceHelper.newInstance().getAuthToken(), latitude, longitude).enqueue(callback);
    }

    public void getCouponList(RemoteCallback<CouponListResponse> callback) {
        mService.getCouponList(PreferenceHelper.newInstance().getAuthToken()).enqueue(callback);
    }

    public void getCouponDetail(String id, RemoteCallback<CouponDetailResponse> callback) {
        mService.getCouponDetail(id, PreferenceHelper.newInstance().getAuthToken()).enqueue(callback);
    }

    /**
     * The body and the token both go to the service; the response type carries only status, so
     * callers learn success or failure through the callback.
     */
    public void redeemCoupon(RedeemCouponRequest redeemCouponRequest, RemoteCallback<EmptyResponse> callback) {
        mService.redeemCoupon(redeemCouponRequest, PreferenceHelper.newInstance().getAuthToken()).enqueue(callback);
    }

    public void purchaseCoupon(PurchaseCouponRequest purchaseCouponRequest, RemoteCallback<EmptyResponse> callback) {
        mService.purchaseCoupon(purchaseCouponRequest, PreferenceHelper.newInstance().getAuthToken()).enqueue(callback);
    }

    /**
     * Used by WalletFragment, whose callback then chains into getStudentTransactions below.
     */
    public void getWalletDetail(RemoteCallback<GetWalletAmountResponse> callback) {
        mService.getWalletDetail(PreferenceHelper.newInstance().getAuthToken()).enqueue(callback);
    }

    public void getStudentTransactions(RemoteCallback<GetStudentTransactionsResponse> callback) {
        mService.getStudentTransactions(PreferenceHelper.newInstance().getAuthToken()).enqueue(callback);
    }

    public void getShopDetail(String id, RemoteCallback<ShopDetailResponse> callback) {
        mService.getShopDetail(id, PreferenceHelper.newInstance().getAuthToken()).enqueue(callback);
    }

    /**
     * The id fills the path segment of the edit endpoint, while the request object becomes the
     * body.
     */
    public void savePersonalDetail(String id, PersonalDatSaveRequest personalDatSaveRequest, RemoteCallback<CreatePasswordResponse> callback) {
        mService.savePersonalDetail(id, personalDatSaveRequest, PreferenceHelper.newInstance().getAuthToken()).enqueue(callback);
    }

    public void bankdetailSave(String id, BankDetailRequest bankDetailRequest, RemoteCallback<CreatePasswordResponse> callback) {
        mService.bankdetailSave(id, bankDetailRequest, PreferenceHelper.newInstance().getAuthToken()).enqueue(callback);
    }

    public void acceptStudentRequest(AcceptRequestRequest acceptRequestRequest, RemoteCallback<BaseResponse> callback) {
        mService.acceptStudentRequest(acceptRequestRequest, PreferenceHelper.newInstance().getAuthToken()).enqueue(callback);
    }

    public void acceptShopRequest(AcceptShopRequest acceptShopRequest, RemoteCallback<BaseResponse> callback) {
        mService.acceptShopRequest(acceptShopRequest, PreferenceHelper.newInstance().getAuthToken()).enqueue(callback);
    }

    /**
     * WalletFragment passes the user location stored in PreferenceHelper.
     */
    public void getAds(String latitude, String longitude, RemoteCallback<AdsResponse> callback) {
        mService.getAds(PreferenceHelper.newInstance().getAuthToken(), latitude, longitude).enqueue(callback);
    }
}
