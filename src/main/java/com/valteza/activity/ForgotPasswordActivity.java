/*
 * First step of password recovery: takes a mobile number and sends it to the server to request an
 * OTP. isValid only rejects an empty field. On success, the number is forwarded to SendOTPActivity
 * and the server's message is shown as a toast.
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
import com.valteza.model.request.ForgotPasswordRequest;
import com.valteza.model.response.ForgotPasswordResponse;
import com.valteza.network.RemoteCallback;
import com.valteza.network.WebAPIManager;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

	private AppCompatEditText etMobile;
	private AppCompatTextView btnSendOtp;

	public static void start(final Context context) {
		final Intent intent = new Intent(context, ForgotPasswordActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		initView();
	}

	private void initView() {
		etMobile = findViewById(R.id.et_mobile);
		btnSendOtp = findViewById(R.id.btn_send_otp);
		btnSendOtp.setOnClickListener(this);
	}

	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.btn_send_otp) {
			onSendOtpClick();
		}
	}

	/**
	 * The request is built only after validation, and it carries the field's text exactly as
	 * typed, without trimming.
	 */
	private void onSendOtpClick() {
		if (isValid()) {
			showLoading();
			ForgotPasswordRequest forgotPasswordRequest = new ForgotPasswordRequest();
			forgotPasswordRequest.setMobile(etMobile.getText().toString());
			WebAPIManager.getInstance().forgotPassword(forgotPasswordRequest, new RemoteCallback<ForgotPasswordResponse>() {

				@Override
				public void onSuccess(final ForgotPasswordResponse response) {
					hideLoading();
					// The number passed on is read from the field again when the reply arrives,
					// not taken from the request that was sent.
					SendOTPActivity.start(ForgotPasswordActivity.this, etMobile.getText().toString());
					Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailed(final Throwable error) {
					hideLoading();
					Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onInternetFailed() {
					hideLoading();
					showInternetError();
				}

				// Logout replies are ignored on this screen.
				@Override
				public void onLogout(final ForgotPasswordResponse response) {

				}
			});
		}
	}

	/**
	 * TextUtils.isEmpty only tests for zero length, so any non-empty input passes, including input
	 * that is only spaces.
	 */
	private boolean isValid() {
		if (TextUtils.isEmpty(etMobile.getText().toString())) {
			showError(R.string.err_empty_mobile);
			return false;
		}
		return true;
	}
}
