/*
 * Sets a new password using a mobile number and OTP passed in by the caller. The user types the
 * new password twice. isValid must pass before a ChangePasswordRequest carrying the password,
 * mobile and OTP is sent. On success, LoginActivity opens in a fresh task that replaces the back
 * stack.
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
import com.valteza.model.request.ChangePasswordRequest;
import com.valteza.model.response.CreatePasswordResponse;
import com.valteza.network.RemoteCallback;
import com.valteza.network.WebAPIManager;

public class CreatePasswordActivity extends BaseActivity implements View.OnClickListener {

	private static final String KEY_MOBILE = "MOBILE";
	private static final String KEY_OTP = "OTP";

	private AppCompatEditText etNewPass;
	private AppCompatEditText etConfirmPass;
	private AppCompatTextView btnSave;
	/**
	 * Both defaults are overwritten from the bundle when extras exist; getString without a default
	 * then yields null for a missing key.
	 */
	private String mobileNum = "";
	private String otp = "";

	public static void start(final Context context, String mobile, String otp) {
		final Bundle bundle = new Bundle();
		bundle.putString(KEY_MOBILE, mobile);
		bundle.putString(KEY_OTP, otp);
		final Intent intent = new Intent(context, CreatePasswordActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_password);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mobileNum = bundle.getString(KEY_MOBILE);
			otp = bundle.getString(KEY_OTP);
		}
		initView();
	}

	private void initView() {
		etNewPass = findViewById(R.id.et_new_pass);
		etConfirmPass = findViewById(R.id.et_confirm_pass);
		btnSave = findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.btn_save) {
			onSaveClick();
		}
	}

	/**
	 * No request is sent and no loading indicator is shown unless both fields pass isValid.
	 */
	private void onSaveClick() {
		if (isValid()) {
			showLoading();
			ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
			changePasswordRequest.setPassword(etNewPass.getText().toString());
			changePasswordRequest.setMobile(mobileNum);
			changePasswordRequest.setOtp(otp);
			WebAPIManager.getInstance().changePassword(changePasswordRequest, new RemoteCallback<CreatePasswordResponse>() {

				@Override
				public void onSuccess(final CreatePasswordResponse response) {
					hideLoading();
					Toast.makeText(CreatePasswordActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(CreatePasswordActivity.this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// CLEAR_TASK together with NEW_TASK drops every activity in the task, so Back
					// from the login screen cannot return to the reset screens.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

				@Override
				public void onFailed(final Throwable error) {
					hideLoading();
					Toast.makeText(CreatePasswordActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onInternetFailed() {
					hideLoading();
					showInternetError();
				}

				// Logout replies are ignored on this screen.
				@Override
				public void onLogout(final CreatePasswordResponse response) {

				}
			});
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported: empty new password, then
	 * empty confirmation, then mismatch. The comparison is exact, so "abc" against "Abc" or "abc "
	 * fails the last check.
	 */
	private boolean isValid() {
		if (TextUtils.isEmpty(etNewPass.getText().toString())) {
			showError(R.string.err_empty_new_password);
			return false;
		} else if (TextUtils.isEmpty(etConfirmPass.getText().toString())) {
			showError(R.string.err_empty_confirm_password);
			return false;
		} else if (!etNewPass.getText().toString().equals(etConfirmPass.getText().toString())) {
			showError(R.string.err_empty_both_pass_same);
			return false;
		}
		return true;
	}
}
