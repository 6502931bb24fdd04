/*
 * Shows one coupon's details from the server next to a randomly picked ad image, and lets the user
 * redeem the coupon. start packs two ids into the intent, and onCreate copies them into couponId
 * and shopCouponId. initView binds the views and then issues the detail and ad requests. The
 * detail result fills the text and image views, or closes the screen when it is missing or the
 * request fails. The redeem button sends shopCouponId and, on success, shows the server message
 * followed by a countdown dialog.
 */
package com.valteza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valteza.BuildConfig;
import com.valteza.R;
import com.valteza.base.BaseActivity;
import com.valteza.data.PreferenceHelper;
import com.valteza.dialog.CustomDialog;
import com.valteza.model.request.RedeemCouponRequest;
import com.valteza.model.response.AdsResponse;
import com.valteza.model.response.CouponDetailResponse;
import com.valteza.model.response.EmptyResponse;
import com.valteza.network.RemoteCallback;
import com.valteza.network.WebAPIManager;

import java.util.Random;

public class CouponsDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_ID = "ID";

    private Toolbar toolbar;
    private ImageView ivAdvertisement;
    private AppCompatTextView tvCouponNumber;
    private AppCompatTextView tvStudentView;
    private AppCompatTextView tvAddress;
    private AppCompatTextView tvPrice;
    private AppCompatTextView tvDate;
    private AppCompatTextView btnLogin;
    AppCompatImageView ivPic;
    /**
     * Sent to getCouponDetail to pick which coupon is shown; stays null if the "couponid" extra is
     * absent.
     */
    String couponId;
    /**
     * Sent as shop_coupon_id when redeeming; stays null if the "id" extra is absent.
     */
    String shopCouponId;

    /**
     * The two ids travel under separate keys ("couponid" and "id") that onCreate reads back by the
     * same literals, so renaming one side breaks the lookup.
     */
    public static void start(final Context context, String couponId,String shopCouponId) {
        final Bundle bundle = new Bundle();
        bundle.putString("couponid", couponId);
        bundle.putString("id", shopCouponId);
        final Intent intent = new Intent(context, CouponsDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        // Each field is set only when its key is present, so a missing extra leaves the field null
        // and that null is passed on to the network calls unchanged.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("couponid")) {
                couponId = getIntent().getExtras().getString("couponid");
            }
            if (getIntent().getExtras().containsKey("id")) {
                shopCouponId = getIntent().getExtras().getString("id");
            }
        }

        initView();
    }

    /**
     * Must run after setContentView, because findViewById looks up the inflated layout; the
     * requests start only after every view is bound, so their callbacks always find non-null
     * views.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        ivAdvertisement = findViewById(R.id.iv_advertise);
        tvCouponNumber = findViewById(R.id.tv_coupon_number);
        tvStudentView = findViewById(R.id.tv_student_view);
        tvAddress = findViewById(R.id.tv_address);
        tvPrice = findViewById(R.id.tv_price);
        tvDate = findViewById(R.id.tv_date);
        btnLogin = findViewById(R.id.btn_login);
        ivPic = findViewById(R.id.iv_pic);
        btnLogin.setOnClickListener(this);
        fetchCouponDetails();
        // getAds never calls showLoading, so its callbacks only hide the indicator that
        // fetchCouponDetails showed; the two requests share that single indicator.
        getAds();
    }

    private void fetchCouponDetails() {
        showLoading();
        // Failure and no-connection both show a message and then finish(), so the screen never
        // stays open without coupon data; a logout reply is handed to doLogout instead.
        WebAPIManager.getInstance().getCouponDetail(couponId,new RemoteCallback<CouponDetailResponse>() {
            @Override
            public void onSuccess(final CouponDetailResponse response) {
                hideLoading();
                updateUi(response);
            }

            @Override
            public void onFailed(final Throwable error) {
                hideLoading();
                showError(error.getMessage());
                finish();
            }

            @Override
            public void onInternetFailed() {
                hideLoading();
                showInternetError();
                finish();
            }

            @Override
            public void onLogout(final CouponDetailResponse response) {
                hideLoading();
                doLogout();
            }
        });
    }
    private void getAds() {
        WebAPIManager.getInstance().getAds(PreferenceHelper.newInstance().getUserLat(),PreferenceHelper.newInstance().getUserLng(), new RemoteCallback<AdsResponse>() {
            @Override
            public void onSuccess(final AdsResponse response) {
                hideLoading();
                // Only a non-empty list loads an image. With one ad the index stays 0; with more,
                // nextInt(size) picks uniformly, e.g. 3 ads give index 0, 1 or 2.
                if(response.getData() != null && response.getData().size() > 0){
                    int imageIndex = 0;
                    if(response.getData().size()-1 >= 0){
                        if(response.getData().size()-1 > 0)
                            imageIndex = new Random().nextInt(response.getData().size());
                        Glide.with(CouponsDetailActivity.this).load(BuildConfig.BASE_URL+"uploads/"+response.getData().get(imageIndex).getImage()).into(ivAdvertisement);
                    }
                }
            }

            // Ad errors only raise a toast and leave the screen open, unlike detail errors.
            @Override
            public void onFailed(final Throwable error) {
                hideLoading();
                Toast.makeText(CouponsDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInternetFailed() {
                hideLoading();
            }

            @Override
            public void onLogout(final AdsResponse response) {
                hideLoading();
            }
        });
    }

    /**
     * A null response or null data closes the screen. The coupon image is loaded exactly as
     * returned, without the base-URL prefix used for ads. Price and validity get fixed suffixes,
     * e.g. value 50 shows "50/-" and 7 validity days show "7 Day's validity".
     */
    private void updateUi(final CouponDetailResponse response) {
        if(response != null && response.getData() != null) {
            Glide.with(ivPic).load(response.getData().getCoupon_image()).into(ivPic);
            tvCouponNumber.setText(response.getData().getCode());
            tvStudentView.setText(response.getData().getShop().getName());
            tvAddress.setText(response.getData().getShop().getAddress());
            tvPrice.setText(response.getData().getValue() + "/-");
            tvDate.setText(response.getData().getValidity_days() + " Day's validity");
        }else {
            finish();
        }
    }

    @Override
    public void onClick(final View view) {
        // btn_login is the only view registered with this listener, so this is the redeem action.
        if (view.getId() == R.id.btn_login) {
            onRedeemClick();
        }
    }
    /**
     * Success shows the server's message through showError and then opens the countdown dialog
     * without closing this screen; failures keep the screen open so the user can try again.
     */
    private void onRedeemClick() {
        showLoading();
        RedeemCouponRequest redeemCouponRequest = new RedeemCouponRequest();
        redeemCouponRequest.setShop_coupon_id(shopCouponId);
        WebAPIManager.getInstance().redeemCoupon(redeemCouponRequest,new RemoteCallback<EmptyResponse>() {
            @Override
            public void onSuccess(final EmptyResponse response) {
                hideLoading();
                showError(response.getMessage());
                CustomDialog.getInstance().countDownDialog(CouponsDetailActivity.this);
            }

            @Override
            public void onFailed(final Throwable error) {
                hideLoading();
                showError(error.getMessage());
            }

            @Override
            public void onInternetFailed() {
                hideLoading();
                showInternetError();
            }

            @Override
            public void onLogout(final EmptyResponse response) {
                hideLoading();
                doLogout();
            }
        });
    }
}
