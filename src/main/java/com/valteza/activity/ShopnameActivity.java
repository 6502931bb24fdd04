/*
 * Shows the signed-in shop's profile in two editable sections and sends edits back to the server.
 * On creation it binds the views and fetches the shop record for the user id kept in
 * PreferenceHelper, then copies each value into its field. An edit icon unlocks one section and
 * swaps itself for a save label. Saving locks the section again, posts a request built from its
 * fields and, on success, fetches the record anew so the form shows what the server stored. Every
 * network callback hides the loading indicator before it shows an error, logs out or updates the
 * form.
 */
package com.valteza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteza.R;
import com.valteza.base.BaseActivity;
import com.valteza.data.PreferenceHelper;
import com.valteza.dialog.CustomDialog;
import com.valteza.model.request.BankDetailRequest;
import com.valteza.model.request.PersonalDatSaveRequest;
import com.valteza.model.response.CreatePasswordResponse;
import com.valteza.model.response.ShopDetail;
import com.valteza.model.response.ShopDetailResponse;
import com.valteza.network.RemoteCallback;
import com.valteza.network.WebAPIManager;

public class ShopnameActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private AppCompatTextView tvTitle, btnLogout, tvBusinessInfo, tvNotificationSetting,
            tvMobileSmsAlertValue, btnChangepass, tvMerchantIdValue, tvSave,tvSave2;
    private AppCompatEditText etLoginnumValue, etBankName, etGstinValue, etPancardNoValue,
            etIfscCodeValue, etAccountNumberValue, etRegisteredAddrValue, etBusinessNameValue, etEmail,etpassword;
    /**
     * The icons pair with the save labels: ivEdit and tvSave serve the business section, ivEdit2
     * and tvSave2 the bank section.
     */
    ImageView ivEdit,ivEdit2;
    TextView tvLogout;
    /**
     * No extras are passed, because every request takes the shop id from stored preferences.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, ShopnameActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        // initView must follow setContentView, since findViewById returns null until the layout is
        // inflated.
        initView();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_tite);
        tvLogout = findViewById(R.id.btn_logout);
        tvLogout.setOnClickListener(this);
        tvBusinessInfo = findViewById(R.id.tv_business_info);
        etBusinessNameValue = findViewById(R.id.tv_business_name_value);
        etpassword= findViewById(R.id.et_password);
        etEmail = findViewById(R.id.et_email);
        etPancardNoValue = findViewById(R.id.tv_pancard_no_value);
        etGstinValue = findViewById(R.id.tv_gstin_value);
        etRegisteredAddrValue = findViewById(R.id.tv_registered_Addr_value);
        etLoginnumValue = findViewById(R.id.tv_loginnum_value);
        etBankName = findViewById(R.id.et_bank_name_value);
        etAccountNumberValue = findViewById(R.id.tv_account_number_value);
        etIfscCodeValue = findViewById(R.id.tv_ifsc_code_value);
        tvNotificationSetting = findViewById(R.id.tv_notification_Setting);
        tvMobileSmsAlertValue = findViewById(R.id.tv_mobile_sms_alert_value);
        tvSave = findViewById(R.id.tv_save);
        tvSave2 = findViewById(R.id.tv_save2);
        tvSave.setOnClickListener(this);
        tvSave2.setOnClickListener(this);
        ivEdit=findViewById(R.id.iv_edit);
        ivEdit2 = findViewById(R.id.iv_edit2);
        ivEdit.setOnClickListener(this);
        ivEdit2.setOnClickListener(this);
        // The fetch starts only after every field is bound, because updateUi writes to all of them
        // in its callback.
        fetchShopDetails();

    }

    private void fetchShopDetails() {
        showLoading();
        // The shop id is the stored user's id turned into a string, for example 42 becomes "42".
        // Both save methods repeat this lookup, so all three calls address the same shop.
        String shopId = String.valueOf(PreferenceHelper.newInstance().getUser().getData().getId());
        WebAPIManager.getInstance().getShopDetail(shopId, new RemoteCallback<ShopDetailResponse>() {

            @Override
            public void onSuccess(ShopDetailResponse successResponse) {
                hideLoading();
                updateUi(successResponse);
            }

            @Override
            public void onFailed(Throwable error) {
                hideLoading();
                showError(error.getMessage());
            }

            @Override
            public void onInternetFailed() {
                hideLoading();
                showInternetError();
            }

            @Override
            public void onLogout(ShopDetailResponse baseResponse) {
                hideLoading();
                // A logout reply from the server goes to doLogout instead of updating the form.
                doLogout();
            }
        });
    }

    private void updateUi(ShopDetailResponse response) {
        // With no response or no data the screen closes rather than showing empty fields.
        if (response == null || response.getData() == null) {
            finish();
            return;
        }

        ShopDetail shopDetail = response.getData();
        // The title and the business name field both show the shop name. The password field is not
        // filled here, so it holds only what the user types.
        tvTitle.setText(shopDetail.getName());

        etBusinessNameValue.setText(shopDetail.getName());
        etEmail.setText(shopDetail.getEmail());
        etPancardNoValue.setText(shopDetail.getPan_number());
        etGstinValue.setText(shopDetail.getGst_number());
        etRegisteredAddrValue.setText(shopDetail.getAddress());
        etLoginnumValue.setText(shopDetail.getUsername());
        etBankName.setText(shopDetail.getBank_name());
        etAccountNumberValue.setText(shopDetail.getAccount_number());
        etIfscCodeValue.setText(shopDetail.getIfsc_code());

    }

    @Override
    public void onClick(View v) {
        // Each id toggles one section. Edit unlocks its fields and shows its save label; save
        // reverses that and sends the section.
        switch (v.getId()) {
            case R.id.btn_logout:
                CustomDialog.getInstance().otherDialog(this,
                        "Are you sure you want to logout?", "Yes", "No",
                        new CustomDialog.DismissListenerWithStatus.PositiveListener() {

                            @Override
                            public void onPositiveButtonClick() {
                                // Confirming clears stored preferences and then opens the login
                                // screen. Declining leaves everything as it was.
                                PreferenceHelper.newInstance().clearPreference();
                                LoginActivity.start(ShopnameActivity.this);
                            }
                        }, new CustomDialog.DismissListenerWithStatus.NegativeListener() {
                            @Override
                            public void onNegativeButtonClick() {

                            }
                        });
                break;
            case R.id.iv_edit:
                // The business section is name, password, email, address and login number; the
                // bank fields stay locked.
                tvSave.setVisibility(View.VISIBLE);
                ivEdit.setVisibility(View.GONE);
                etBusinessNameValue.setEnabled(true);
                etpassword.setEnabled(true);
                etEmail.setEnabled(true);
                etRegisteredAddrValue.setEnabled(true);
                etLoginnumValue.setEnabled(true);
                break;
            case R.id.iv_edit2:
                // The bank section is bank name, PAN, account number, GSTIN and IFSC code.
                tvSave2.setVisibility(View.VISIBLE);
                ivEdit2.setVisibility(View.GONE);
                etBankName.setEnabled(true);
                etPancardNoValue.setEnabled(true);
                etAccountNumberValue.setEnabled(true);
                etGstinValue.setEnabled(true);
                etIfscCodeValue.setEnabled(true);
                break;
            case R.id.tv_save:
                // Fields are locked before the request is built. The text is still read from them,
                // since disabling a view does not clear it.
                tvSave.setVisibility(View.GONE);
                ivEdit.setVisibility(View.VISIBLE);
                etBusinessNameValue.setEnabled(false);
                etpassword.setEnabled(false);
                etEmail.setEnabled(false);
                etRegisteredAddrValue.setEnabled(false);
                etLoginnumValue.setEnabled(false);
                savePart1();
                break;
            case R.id.tv_save2:
                tvSave2.setVisibility(View.GONE);
                ivEdit2.setVisibility(View.VISIBLE);
                etPancardNoValue.setEnabled(false);
                etBankName.setEnabled(false);
                etAccountNumberValue.setEnabled(false);
                etGstinValue.setEnabled(false);
                etIfscCodeValue.setEnabled(false);
                saveBankDetail();
                break;
        }

    }

    /**
     * Sends the business section. The business name text fills name and contact_name, and the login
     * number field fills username.
     */
    private void savePart1() {
        // The loading indicator stays visible until one of the four callbacks runs.
        showLoading();
        String shopId = String.valueOf(PreferenceHelper.newInstance().getUser().getData().getId());

        PersonalDatSaveRequest request = new PersonalDatSaveRequest();

        request.setAddress(etRegisteredAddrValue.getText().toString());
        request.setName(etBusinessNameValue.getText().toString());
        request.setContact_name(etBusinessNameValue.getText().toString());
        request.setUsername(etLoginnumValue.getText().toString());
        // updateUi never fills the password field, so this sends whatever the user typed, or an
        // empty string if nothing was typed.
        request.setPassword(etpassword.getText().toString());
        request.setEmail(etEmail.getText().toString());
        // Shop type, latitude and longitude are fixed literals sent with every save; none is read
        // from the form.
        request.setShop_type_id("1");
        request.setLatitude("28.669781");
        request.setLongitude("77.380333");

        WebAPIManager.getInstance().savePersonalDetail(shopId, request, new RemoteCallback<CreatePasswordResponse>() {
            @Override
            public void onSuccess(CreatePasswordResponse successResponse) {
                hideLoading();
                // Success reloads the whole record, and updateUi then overwrites every field with
                // the server's copy, including unsaved edits in the other section.
                fetchShopDetails();
            }

            @Override
            public void onFailed(Throwable error) {
                hideLoading();
                showError(error.getMessage());
            }

            @Override
            public void onInternetFailed() {
                hideLoading();
                showInternetError();
            }

            @Override
            public void onLogout(CreatePasswordResponse logoutResponse) {
                hideLoading();
                doLogout();
            }
        });
    }
    /**
     * Sends the five bank fields with the account type fixed to "saving". Like savePart1, it
     * refetches the record on success so the form matches what was stored.
     */
    private void saveBankDetail() {
        showLoading();
        String shopId = String.valueOf(PreferenceHelper.newInstance().getUser().getData().getId());

        BankDetailRequest request = new BankDetailRequest();

        request.setAccount_number(etAccountNumberValue.getText().toString());
        request.setBank_name(etBankName.getText().toString());
        request.setGst_number(etGstinValue.getText().toString());
        request.setIfsc_code(etIfscCodeValue.getText().toString());
        request.setPan_number(etPancardNoValue.getText().toString());
        request.setAccount_type("saving");

        WebAPIManager.getInstance().bankdetailSave(shopId, request, new RemoteCallback<CreatePasswordResponse>() {
            @Override
            public void onSuccess(CreatePasswordResponse successResponse) {
                hideLoading();
                fetchShopDetails();
            }

            @Override
            public void onFailed(Throwable error) {
                hideLoading();
                showError(error.getMessage());
            }

            @Override
            public void onInternetFailed() {
                hideLoading();
                showInternetError();
            }

            @Override
            public void onLogout(CreatePasswordResponse logoutResponse) {
                hideLoading();
                doLogout();
            }
        });
    }
}
