/*
 * Retrofit interface declaring the shop-side endpoints; each method returns an unstarted Call that
 * WebAPIManager enqueues. Paths are relative to the base URL of the Retrofit instance that creates
 * the service. Authenticated calls take the token as a "token" query parameter rather than a
 * header, so the token appears in the request URL.
 */
package com.valteza.network;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WebAPIService {

    /**
     * Login and the two password calls carry no token parameter.
     */
    @POST("login/shop")
    Call<LoginResponse> doLogin(@Body LoginRequest loginRequest);

    @POST("auth/shop/getotp")
    Call<ForgotPasswordResponse> forgotPassword(@Body ForgotPasswordRequest forgotPasswordRequest);

    @POST("auth/shop/changepassword")
    Call<CreatePasswordResponse> changePassword(@Body ChangePasswordRequest changePasswordRequest);

    /**
     * The longitude query key here is "long".
     */
    @GET("coupon/shop/shop")
    Call<GetShopShopResponse> shopCouponList(@Query("token") String authToken, @Query("lat") String latitude, @Query("long") String longitude);

    /**
     * A POST with no body, so the token query parameter is its only input.
     */
    @POST("coupons/shop")
    Call<CouponListResponse> getCouponList(@Query("token") String authToken);

    /**
     * The id is substituted into the {id} path segment, and Retrofit URL-encodes it by default.
     */
    @GET("coupon/view/{id}")
    Call<CouponDetailResponse> getCouponDetail(@Path("id") String id, @Query("token") String authToken);

    @POST("coupon/shop/redeemrequest")
    Call<EmptyResponse> redeemCoupon(@Body RedeemCouponRequest redeemCouponRequest, @Query("token") String authToken);

    @POST("coupon/shop/avail")
    Call<EmptyResponse> purchaseCoupon(@Body PurchaseCouponRequest purchaseCouponRequest, @Query("token") String authToken);

    /**
     * This call and shop/students take only the token; WalletFragment calls them one after the
     * other.
     */
    @GET("shop/wallet")
    Call<GetWalletAmountResponse> getWalletDetail(@Query("token") String authToken);

    @GET("shop/students")
    Call<GetStudentTransactionsResponse> getStudentTransactions(@Query("token") String authToken);

    @GET("shop/edit/{id}")
    Call<ShopDetailResponse> getShopDetail(@Path("id") String id, @Query("token") String authToken);

    /**
     * The same {id} is used by getShopDetail and bankdetailSave; personal data and bank data go to
     * separate subpaths.
     */
    @POST("shop/edit/{id}/detail")
    Call<CreatePasswordResponse> savePersonalDetail(@Path("id") String id, @Body PersonalDatSaveRequest personalDatSaveRequest, @Query("token") String authToken);

    @POST("shop/edit/{id}/bank")
    Call<CreatePasswordResponse> bankdetailSave(@Path("id") String id, @Body BankDetailRequest bankDetailRequest, @Query("token") String authToken);

    @POST("coupon/redeem")
    Call<BaseResponse> acceptStudentRequest(@Body AcceptRequestRequest acceptRequestRequest, @Query("token") String authToken);

    @POST("coupon/shop/redeem")
    Call<BaseResponse> acceptShopRequest(@Body AcceptShopRequest acceptShopRequest, @Query("token") String authToken);

    /**
     * Unlike shopCouponList, this endpoint takes the coordinates under the keys "latitude" and
     * "longitude".
     */
    @GET("ads/list")
    Call<AdsResponse> getAds(@Query("token") String authToken,@Query("latitude") String latitude, @Query("longitude") String longitude);
}
