/*
 * Signs a user in: the two fields are checked, then sent with the device's stored FCM token to the
 * login call. On success the session fields are written to PreferenceHelper before the main screen
 * replaces this one. Clicks on the three text controls all go through one onClick switch, which
 * also opens the forgot-password and registration screens. Loading is shown before the request and
 * hidden in every callback branch.
 */
package com.valteza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valteza.R;
import com.valteza.base.BaseActivity;
import com.valteza.data.PreferenceHelper;
import com.valteza.fragment.WebFragment;
import com.valteza.model.request.LoginRequest;
import com.valteza.model.response.LoginResponse;
import com.valteza.network.RemoteCallback;
import com.valteza.network.WebAPIManager;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatEditText etUsername;
    private AppCompatEditText etPassword;
    private AppCompatTextView tvForgotPassword;
    private AppCompatTextView btnLogin;
    private AppCompatTextView tvRegister;

    /**
     * Launches with NEW_TASK and CLEAR_TASK together, so any existing task is cleared and the
     * login screen is left as its only activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    /**
     * Must run after setContentView in onCreate, because findViewById looks these ids up in that
     * layout.
     */
    private void initView() {
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        tvForgotPassword = findViewById(R.id.tv_forgot_password);
        btnLogin = findViewById(R.id.btn_login);
        tvRegister = findViewById(R.id.tv_register);

        tvForgotPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through with no effect; registration opens through
        // WebFragment.start, not an activity of its own.
        switch (v.getId()) {
            case R.id.tv_forgot_password:
                onForgotPasswordClick();
                break;
            case R.id.btn_login:
                onLoginClick();
                break;
            case R.id.tv_register:
                WebFragment.start(this);
                break;
        }
    }

    private void onForgotPasswordClick() {
        ForgotPasswordActivity.start(this);
    }

    private void onLoginClick() {
        if (isValid()) {

            showLoading();
            LoginRequest request = new LoginRequest();
            request.setUsername(etUsername.getText().toString());
            request.setPassword(etPassword.getText().toString());
            // The device id sent is the FCM token kept in preferences.
            request.setDevice_id(PreferenceHelper.newInstance().getFCMToken());
            request.setDevice_type("A");
            WebAPIManager.getInstance().doLogin(request, new RemoteCallback<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse response) {
                    hideLoading();
                    Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    // The session is saved before MainActivity starts, so screens opened from it
                    // can read the login flag, user id and token; response.getData() must not be
                    // null at this point.
                    PreferenceHelper.newInstance().setIsLoggedIn(true);
                    PreferenceHelper.newInstance().setUserId(response.getData().getId());
                    PreferenceHelper.newInstance().setAuthToken(response.getData().getAccessToken());
                    PreferenceHelper.newInstance().saveUser(response);
                    // MainActivity.start clears the task, and finish ends this activity as well.
                    MainActivity.start(LoginActivity.this);
                    finish();
                }

                @Override
                public void onFailed(Throwable error) {
                    hideLoading();
                    Toast.makeText(LoginActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Neither a connection failure nor a logout reply shows a message; both only
                // dismiss the loading state.
                @Override
                public void onInternetFailed() {
                    hideLoading();
                }

                @Override
                public void onLogout(LoginResponse response) {
                    hideLoading();
                }
            });
        }
    }

    /**
     * Checks the username before the password and stops at the first empty one, so only one error
     * shows; TextUtils.isEmpty tests length only, so a value made of spaces passes.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(etUsername.getText().toString())) {
            showError(R.string.err_empty_username);
            return false;
        }

        if (TextUtils.isEmpty(etPassword.getText().toString())) {
            showError(R.string.err_empty_password);
            return false;
        }

        return true;
    }
}
