/*
 * Base screen that gives each activity built on it toolbar setup, a shared loading dialog, toast
 * errors and logout. It also provides the BaseRemoteCallback handlers, which hide the loader
 * before reporting. While the screen is resumed it listens for local "noti" broadcasts: onResume
 * builds a fresh receiver in addBroadCast and registers it, and onPause unregisters it, so
 * notifications are handled only while the screen is in front. A broadcast opens a confirm dialog
 * whose Accept button sends a student or shop accept request through WebAPIManager, with the
 * loader shown until the reply.
 */
package com.valteza.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.valteza.CouponShop;
import com.valteza.R;
import com.valteza.activity.LoginActivity;
import com.valteza.data.PreferenceHelper;
import com.valteza.dialog.CustomDialog;
import com.valteza.dialog.CustomProgressDialog2;
import com.valteza.model.request.AcceptRequestRequest;
import com.valteza.model.request.AcceptShopRequest;
import com.valteza.model.response.BaseResponse;
import com.valteza.network.BaseRemoteCallback;
import com.valteza.network.RemoteCallback;
import com.valteza.network.WebAPIManager;

public class BaseActivity extends AppCompatActivity implements BaseRemoteCallback {

    /**
     * One dialog per activity, created lazily by showLoading and reused on later calls.
     */
    private CustomProgressDialog2 mProgressDialog;
    /**
     * Replaced on every onResume; onPause unregisters whichever instance was registered last.
     */
    private BroadcastReceiver mMyBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled by setToolbar with isBack arrives as android.R.id.home and is
        // handled as a back press; the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the title from a string resource and shows the up arrow only when isBack is true; any
     * exception, such as one from a missing action bar, is swallowed.
     */
    public void setToolbar(Toolbar toolbar, @StringRes int titleStr, boolean isBack) {
        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(titleStr);
            if (isBack) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }
    }

    public void comingSoon() {
        Toast.makeText(this, "Coming Soon!!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears stored preferences, opens the login screen and finishes this activity so back does
     * not return to it.
     */
    public void doLogout() {
        PreferenceHelper.newInstance().clearPreference();
        LoginActivity.start(this);
        finish();
    }

    public void showLoading() {
        // Dismissing first means repeated calls never stack dialogs; an exception thrown by show
        // is ignored so the caller continues.
        hideLoading();
        if (mProgressDialog == null)
            mProgressDialog = new CustomProgressDialog2(this);
        try {
            mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    public void hideLoading() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showError(@StringRes int strId) {
        showError(getString(strId));
    }

    public void showInternetError() {
        Toast.makeText(this, R.string.err_no_internet, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUnauthorized(Throwable throwable) {
        // An unauthorized reply hides the loader, toasts its message and then logs the user out.
        hideLoading();
        showError(throwable.getMessage());
        doLogout();
    }

    @Override
    public void onFailed(Throwable throwable) {
        hideLoading();
        showError(throwable.getMessage());
    }

    @Override
    public void onInternetFailed() {
        hideLoading();
        showInternetError();
    }

    // Listens for coupon notifications and asks the user to accept the student or shop request
    void addBroadCast() {
        // A non-empty student_id extra selects the student dialog, passing mcqstudent_id,
        // student_id and coupon_id. Otherwise, a collected_shop_id key selects the shop dialog
        // with coupon_id, but only while the activity is not finishing. An intent with neither key
        // does nothing.
        mMyBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getExtras().containsKey("student_id") && !TextUtils.isEmpty(intent.getExtras().getString("student_id"))) {
                    openStudentDialogue(intent.getExtras().getString("mcqstudent_id"), intent.getExtras().getString("student_id"), intent.getExtras().getString("coupon_id"));
                } else if (!isFinishing() && intent.getExtras().containsKey("collected_shop_id")) {
                    openShopDialogue(intent.getExtras().getString("collected_shop_id"), intent.getExtras().getString("coupon_id"));
                }
            }
        };
    }

    public void openStudentDialogue(String mcqStudentId, String studentId, String couponId) {
        // Cancel closes the dialog without sending anything; Accept passes the three ids on to
        // acceptStudentRequest.
        CustomDialog.getInstance().otherDialogWithTitle(BaseActivity.this, "Accept Coupon...!!", "Are you sure you want to accept this coupon?", "Accept", "Cancel", new CustomDialog.DismissListenerWithStatus.PositiveListener() {
            @Override
            public void onPositiveButtonClick() {
                acceptStudentRequest(mcqStudentId, studentId, couponId);
            }
        }, new CustomDialog.DismissListenerWithStatus.NegativeListener() {
            @Override
            public void onNegativeButtonClick() {

            }
        });
    }

    public void openShopDialogue(String collectedShop, String couponId) {
        // Same confirm dialog, with Accept passing the shop and coupon ids to acceptShopRequest.
        CustomDialog.getInstance().otherDialogWithTitle(BaseActivity.this, "Accept Coupon...!!", "Are you sure you want to accept this coupon?", "Accept", "Cancel", new CustomDialog.DismissListenerWithStatus.PositiveListener() {
            @Override
            public void onPositiveButtonClick() {
                acceptShopRequest(collectedShop, couponId);
            }
        }, new CustomDialog.DismissListenerWithStatus.NegativeListener() {
            @Override
            public void onNegativeButtonClick() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        addBroadCast();

        try {
            // addBroadCast must run first because it creates the receiver registered here; a
            // registration failure is printed and the screen carries on without notifications.
            LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(mMyBroadcastReceiver,
                    new IntentFilter("noti"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the receiver created by the latest onResume, so each resume and pause pair adds
        // and removes one receiver.
        LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(mMyBroadcastReceiver);
    }

    @Override
    public void onEmptyResponse(String message) {
        // An empty reply only clears the loader; no message is shown.
        hideLoading();
    }

    /**
     * Builds the request from the ids carried by the notification, shows the loader and calls the
     * server. Every callback except onLogout hides the loader. Success and failure toast the
     * message through the context from CouponShop.newInstance(), and onLogout does nothing.
     */
    private void acceptStudentRequest(String mcqStudentId, String student_id, String coupon_id) {

        AcceptRequestRequest request = new AcceptRequestRequest();
        request.setCoupon_id(coupon_id);
        request.setMcqstudent_id(mcqStudentId);
        request.setStudent_id(student_id);

        showLoading();

        WebAPIManager.getInstance().acceptStudentRequest(request, new RemoteCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse body) {
                hideLoading();
                Toast.makeText(CouponShop.newInstance(), body.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Throwable throwable) {
                hideLoading();
                Toast.makeText(CouponShop.newInstance(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInternetFailed() {
                hideLoading();
                showInternetError();
            }

            @Override
            public void onLogout(BaseResponse body) {

            }
        });
    }

    /**
     * Same flow as acceptStudentRequest, sending the collected shop id and coupon id instead.
     */
    private void acceptShopRequest(String collected_shop_id, String coupon_id) {

        AcceptShopRequest request = new AcceptShopRequest();
        request.setCollected_shop_id(collected_shop_id);
        request.setCoupon_id(coupon_id);

        showLoading();

        WebAPIManager.getInstance().acceptShopRequest(request, new RemoteCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse body) {
                hideLoading();
                Toast.makeText(CouponShop.newInstance(), body.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Throwable throwable) {
                hideLoading();
                Toast.makeText(CouponShop.newInstance(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInternetFailed() {
                hideLoading();
                showInternetError();
            }

            @Override
            public void onLogout(BaseResponse body) {

            }
        });
    }
}
