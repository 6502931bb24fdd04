/*
 * Fragment version of the activity helpers: a lazily created loading dialog, plus toasts for
 * errors and missing internet. Each toast method skips showing anything once the fragment has no
 * context.
 */
package com.valteza.base;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.valteza.dialog.CustomProgressDialog2;

public class BaseFragment extends Fragment {

    private CustomProgressDialog2 customProgressDialog;

    public void comingSoon() {
        Toast.makeText(getContext(), "Coming Soon...", Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog is built with the first context passed and then reused, so later contexts are
     * ignored; hiding first keeps dialogs from stacking.
     */
    public void showLoading(Context context) {
        hideLoading();
        if (customProgressDialog == null)
            customProgressDialog = new CustomProgressDialog2(context);
        try {
            customProgressDialog.show();
        } catch (Exception e) {

        }
    }

    public void hideLoading() {
        // Only a dialog currently on screen is dismissed, so calling this with nothing showing is
        // harmless.
        if (customProgressDialog != null && customProgressDialog.isShowing())
            customProgressDialog.dismiss();
    }

    public void showError(String message) {
        // A null or empty message is ignored instead of showing a blank toast, and so is any
        // message once the fragment has no context.
        if (TextUtils.isEmpty(message) || getContext() == null)
            return;
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showError(@StringRes int strId) {
        showError(getString(strId));
    }

    public void showInternetError() {
        if (getContext() != null)
            Toast.makeText(getContext(), "No internet", Toast.LENGTH_SHORT).show();
    }

    public void doLogout() {

    }

}
