package com.valteza.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;

/**
 * Shared helper for the app's confirmation prompts and the redeem countdown.
 */
public class CustomDialog {

    private static CustomDialog instance;

    /**
     * Seconds the countdown dialog stays open.
     */
    private static final int COUNT_DOWN_SECONDS = 30;

    public static CustomDialog getInstance() {
        if (instance == null) {
            instance = new CustomDialog();
        }
        return instance;
    }

    /**
     * Shows the message with two buttons and no title.
     */
    public void otherDialog(Context context, String message, String positiveText, String negativeText,
                            DismissListenerWithStatus.PositiveListener positiveListener,
                            DismissListenerWithStatus.NegativeListener negativeListener) {
        otherDialogWithTitle(context, null, message, positiveText, negativeText, positiveListener, negativeListener);
    }

    /**
     * Shows the title and message with two buttons. The pressed button's listener is called and
     * the dialog closes.
     */
    public void otherDialogWithTitle(Context context, String title, String message, String positiveText,
                                     String negativeText,
                                     final DismissListenerWithStatus.PositiveListener positiveListener,
                                     final DismissListenerWithStatus.NegativeListener negativeListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveListener.onPositiveButtonClick();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        negativeListener.onNegativeButtonClick();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows the seconds left, from 30 down in 1 s ticks, while the student accepts the redeem
     * request, and closes itself at zero. It cannot be cancelled by the user.
     */
    public void countDownDialog(Activity activity) {
        // A message is set before showing so the dialog has a message view to update.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(countDownMessage(COUNT_DOWN_SECONDS))
                .setCancelable(false)
                .create();
        dialog.show();

        new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick (just under 30000 ms) still shows 30.
                dialog.setMessage(countDownMessage((int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        }.start();
    }

    private String countDownMessage(int seconds) {
        return "Waiting for the student to accept... " + seconds;
    }

    /**
     * Button callbacks for the two-button dialogs.
     */
    public interface DismissListenerWithStatus {

        interface PositiveListener {
            void onPositiveButtonClick();
        }

        interface NegativeListener {
            void onNegativeButtonClick();
        }
    }
}
