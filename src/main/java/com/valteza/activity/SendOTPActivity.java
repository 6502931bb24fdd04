/*
 * Collects a one-time code typed into six boxes for the mobile number passed in by start, and
 * hands the number and the joined code on to CreatePasswordActivity. Text watchers move focus
 * forward when a box gets a character and back when one is deleted. A 30-second CountDownTimer
 * shows the remaining seconds and, once it finishes, swaps the timer label for a resend control.
 * Resending restarts the timer and calls the forgot-password endpoint for the same number. The
 * timer is cancelled in onStop and started again in onResume.
 */
package com.valteza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valteza.R;
import com.valteza.base.BaseActivity;
import com.valteza.model.request.ForgotPasswordRequest;
import com.valteza.model.response.ForgotPasswordResponse;
import com.valteza.network.RemoteCallback;
import com.valteza.network.WebAPIManager;
import com.valteza.util.AsteriskPasswordTransformationMethod;

public class SendOTPActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extras key shared by start, which writes the number, and onCreate, which reads it back.
     */
    private static final String KEY_MOBILE = "MOBILE";

    /**
     * One box per code character; joining and validation both read them in order, one to six.
     */
    private AppCompatEditText etOtpOne;
    private AppCompatEditText etOtpTwo;
    private AppCompatEditText etOtpThree;
    private AppCompatEditText etOtpFour;
    private AppCompatEditText etOtpFive;
    private AppCompatEditText etOtpSix;
    private AppCompatTextView tvOtpTimer;
    private AppCompatTextView tvMobileNumber;
    private LinearLayout llResendOtp;
    private AppCompatTextView btnVerify;

    public static void start(Context context, String mobileNum) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MOBILE, mobileNum);
        Intent intent = new Intent(context, SendOTPActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Runs 30 seconds with a tick each second; each tick shows whole seconds left, e.g. 9400 ms
     * left gives 9400 / 1000 = 9 and the label reads "00:9", with no zero padding. Ticks and
     * onFinish touch tvOtpTimer and llResendOtp, so the timer must not start before initView has
     * found them.
     */
    CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvOtpTimer.setText("00:" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            tvOtpTimer.setVisibility(View.GONE);
            llResendOtp.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Stays empty when the intent has no extras; it is shown after the "+91 " prefix and is sent
     * with both resend and verify.
     */
    private String mobileNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_otp);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobileNum = bundle.getString(KEY_MOBILE);
        }
        // initView runs after mobileNum is read, because it writes the number into tvMobileNumber.
        initView();
    }

    private void initView() {
        etOtpOne = findViewById(R.id.et_otp_one);
        etOtpTwo = findViewById(R.id.et_otp_two);
        etOtpThree = findViewById(R.id.et_otp_three);
        etOtpFour = findViewById(R.id.et_otp_four);
        etOtpFive = findViewById(R.id.et_otp_five);
        etOtpSix = findViewById(R.id.et_otp_six);
        tvOtpTimer = findViewById(R.id.tv_otp_timer);
        tvMobileNumber = findViewById(R.id.tv_number);
        tvMobileNumber.setText("+91 " + mobileNum);

        llResendOtp = findViewById(R.id.ll_resend_otp);
        btnVerify = findViewById(R.id.btn_verify);
        llResendOtp.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        // Each box draws its characters masked by AsteriskPasswordTransformationMethod; getText
        // still returns the real characters, so the joined code is unaffected.
        etOtpOne.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        etOtpTwo.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        etOtpThree.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        etOtpFour.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        etOtpFive.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        etOtpSix.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        countDownTimer.start();
        addTextWatcher();
    }

    /**
     * Starts the countdown again whenever the screen returns to the foreground after onStop has
     * cancelled it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * Wires each box to its neighbours: a typed character moves focus to the next box, and a
     * deletion in boxes two to six moves focus to the previous one. In onTextChanged, before >
     * count means more characters were removed than inserted, e.g. deleting a box's only character
     * gives before 1 and count 0.
     */
    private void addTextWatcher() {
        etOtpOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Box one has no earlier box, so it checks only for content and moves focus on to box
            // two.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etOtpOne.getText().length() > 0) {
                    etOtpTwo.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etOtpTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (before > count) {
                    etOtpOne.requestFocus();
                } else if (etOtpTwo.getText().length() > 0) {
                    etOtpThree.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etOtpThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (before > count) {
                    etOtpTwo.requestFocus();
                } else if (etOtpThree.getText().length() > 0) {
                    etOtpFour.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etOtpFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (before > count) {
                    etOtpThree.requestFocus();
                } else if (etOtpFour.getText().length() > 0) {
                    etOtpFive.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etOtpFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (before > count) {
                    etOtpFour.requestFocus();
                } else if (etOtpFive.getText().length() > 0) {
                    etOtpSix.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etOtpSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last box has no next box to focus, so filling box six leaves focus where it
                // is.
                if (before > count) {
                    etOtpFive.requestFocus();
                } else if (etOtpSix.getText().length() > 0) {
                    etOtpSix.getText().length();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onStop() {
        // Cancelling before the activity stops keeps ticks from updating the views while the
        // screen is hidden; onResume starts the timer again.
        countDownTimer.cancel();
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_resend_otp:
                onResendOTPClick();
                break;
            case R.id.btn_verify:
                onVerifyClick();
                break;
        }
    }

    /**
     * This resets the timer UI before resending. The resend asks a new OTP for the screen's mobile
     * whatever the boxes hold.
     */
    private void onResendOTPClick() {
        tvOtpTimer.setVisibility(View.VISIBLE);
        llResendOtp.setVisibility(View.GONE);
        countDownTimer.start();
        onSendOtpClick();
    }

    /**
     * Builds the code by joining the six boxes in order, e.g. 1,2,3,4,5,6 gives "123456". The code
     * is not sent to the server here; it goes with the mobile number to CreatePasswordActivity
     * once every box is filled.
     */
    private void onVerifyClick() {

        String otp = etOtpOne.getText().toString() +
                etOtpTwo.getText().toString() +
                etOtpThree.getText().toString() +
                etOtpFour.getText().toString() +
                etOtpFive.getText().toString() +
                etOtpSix.getText().toString();
        if (isValid()) {
            CreatePasswordActivity.start(this, mobileNum, otp);
        }
    }

    /**
     * Requests a code for mobileNum through the forgot-password call. Every reply branch except
     * onLogout hides the loading state, and success or failure shows the server or error message
     * as a toast on the application context.
     */
    private void onSendOtpClick() {
        showLoading();
        ForgotPasswordRequest request = new ForgotPasswordRequest();
        request.setMobile(mobileNum);
        WebAPIManager.getInstance().forgotPassword(request, new RemoteCallback<ForgotPasswordResponse>() {
            @Override
            public void onSuccess(ForgotPasswordResponse response) {
                hideLoading();
                Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Throwable error) {
                hideLoading();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInternetFailed() {
                hideLoading();
                showInternetError();
            }

            @Override
            public void onLogout(ForgotPasswordResponse response) {

            }
        });
    }

    /**
     * Stops at the first empty box, checking from one to six, and shows the same err_empty_otp
     * message whichever box it is; filled boxes are not checked for digits or length.
     */
    private boolean isValid() {

        if (TextUtils.isEmpty(etOtpOne.getText().toString())) {
            showError(R.string.err_empty_otp);
            return false;
        }
        if (TextUtils.isEmpty(etOtpTwo.getText().toString())) {
            showError(R.string.err_empty_otp);
            return false;
        }
        if (TextUtils.isEmpty(etOtpThree.getText().toString())) {
            showError(R.string.err_empty_otp);
            return false;
        }
        if (TextUtils.isEmpty(etOtpFour.getText().toString())) {
            showError(R.string.err_empty_otp);
            return false;
        }
        if (TextUtils.isEmpty(etOtpFive.getText().toString())) {
            showError(R.string.err_empty_otp);
            return false;
        }
        if (TextUtils.isEmpty(etOtpSix.getText().toString())) {
            showError(R.string.err_empty_otp);
            return false;
        }
        return true;
    }
}
