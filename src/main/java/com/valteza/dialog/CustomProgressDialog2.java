package com.valteza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Loading dialog showing only a spinning progress bar. It cannot be cancelled by the user, so it
 * stays until the caller dismisses it.
 */
public class CustomProgressDialog2 extends Dialog {

    public CustomProgressDialog2(Context context) {
        super(context);
        // The title feature must be dropped before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }
}
