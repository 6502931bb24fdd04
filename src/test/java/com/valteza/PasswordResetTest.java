/*
 * Tests the password reset flow: mobile entry and the OTP request, the six-box OTP screen with its
 * countdown and resend, password creation, and what each step does without a network. Each screen
 * is built directly with the extras the one before it passes on, MOBILE and then MOBILE plus OTP,
 * so it can be tested alone. The first test checks one such handoff. body() waits for a request to
 * a path and parses its JSON body.
 */
package com.valteza;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.valteza.activity.*;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PasswordResetTest extends AppTestBase {
    /**
     * Box ids in entry order; box i holds digit i+1.
     */
    private static final int[] BOXES = {R.id.et_otp_one, R.id.et_otp_two, R.id.et_otp_three,
            R.id.et_otp_four, R.id.et_otp_five, R.id.et_otp_six};

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static JSONObject body(String path) throws Exception {
        return new JSONObject(awaitRequest(path).getBody().readUtf8());
    }

    @Test
    public void forgotPasswordAsksOtpThenOpensOtpScreen() throws Exception {
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        a.findViewById(R.id.btn_send_otp).performClick();
        // An empty mobile is rejected before any request is made.
        assertEquals(a.getString(R.string.err_empty_mobile), toast());
        assertTrue(REQUESTS.isEmpty());
        reply("auth/shop/getotp", "{\"success\":true,\"message\":\"sent\"}");
        ((TextView) a.findViewById(R.id.et_mobile)).setText("9876543210");
        a.findViewById(R.id.btn_send_otp).performClick();
        assertEquals("9876543210", body("auth/shop/getotp").getString("mobile"));
        Intent next = shadowOf(a).getNextStartedActivity();
        SendOTPActivity otp = Robolectric.buildActivity(SendOTPActivity.class, next).setup().get();
        // The OTP screen shows the number with a "+91 " prefix.
        assertEquals("+91 9876543210", ((TextView) otp.findViewById(R.id.tv_number)).getText().toString());
    }

    private SendOTPActivity otpScreen() {
        Intent in = new Intent().putExtra("MOBILE", "9876543210");
        return Robolectric.buildActivity(SendOTPActivity.class, in).setup().get();
    }

    @Test
    public void otpBoxesMaskAndMoveFocus() {
        SendOTPActivity a = otpScreen();
        EditText[] b = new EditText[6];
        for (int i = 0; i < 6; i++) b[i] = a.findViewById(BOXES[i]);
        for (int i = 0; i < 6; i++) {
            // Each box is focused before typing, so any later focus change comes from the text
            // change.
            b[i].requestFocus();
            b[i].setText("" + (i + 1));
            // Typing a digit moves focus to the next box, and the last box keeps focus, hence the
            // index is capped at 5.
            assertTrue("box " + (i + 2), b[Math.min(i + 1, 5)].isFocused());
            // Digits are displayed masked as '*'.
            assertEquals('*', b[i].getTransformationMethod().getTransformation(b[i].getText(), b[i]).charAt(0));
        }
        for (int i = 5; i > 0; i--) {
            // Clearing a box moves focus back one, from the sixth box down to the first.
            b[i].setText("");
            assertTrue("back to box " + i, b[i - 1].isFocused());
        }
    }

    private static void idle(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void countdownThenResendAsksOtpForSameMobile() throws Exception {
        SendOTPActivity a = otpScreen();
        TextView timer = a.findViewById(R.id.tv_otp_timer);
        View resend = a.findViewById(R.id.ll_resend_otp);
        idle(5);
        // After 5 s the timer reads 00:24 or 00:25, so either tick alignment passes; this fits a
        // countdown from 00:30.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("00:2[45]"));
        idle(17);
        // At 22 s single-digit seconds show unpadded, as "00:8" or "00:7", and resend is still
        // hidden.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("00:[78]"));
        assertNotEquals(View.VISIBLE, resend.getVisibility());
        idle(10);
        // At 32 s the timer is gone and resend is visible.
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(View.VISIBLE, resend.getVisibility());
        reply("auth/shop/getotp", "{\"success\":true,\"message\":\"sent again\"}");
        resend.performClick();
        // Resending shows the timer again.
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals("9876543210", body("auth/shop/getotp").getString("mobile"));
        assertEquals("sent again", toast());
    }

    @Test
    public void verifyNeedsAllSixBoxesThenOpensCreatePassword() {
        SendOTPActivity a = otpScreen();
        for (int i = 0; i < 6; i++) {
            // Verify is refused while any box is empty: the loop taps it with 0 to 5 boxes filled
            // before filling box i.
            a.findViewById(R.id.btn_verify).performClick();
            assertEquals(a.getString(R.string.err_empty_otp), toast());
            assertNull(shadowOf(a).getNextStartedActivity());
            ((EditText) a.findViewById(BOXES[i])).setText("" + (i + 1));
        }
        a.findViewById(R.id.btn_verify).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CreatePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("MOBILE"));
        // The OTP extra is the digits joined in box order, "123456".
        assertEquals("123456", next.getStringExtra("OTP"));
    }

    @Test
    public void createPasswordChecksFieldsThenSavesAndOpensLogin() throws Exception {
        Intent in = new Intent().putExtra("MOBILE", "9876543210").putExtra("OTP", "123456");
        CreatePasswordActivity a = Robolectric.buildActivity(CreatePasswordActivity.class, in).setup().get();
        // Each case holds the new password, the confirmation and the expected string name: an
        // empty new password is reported first, then an empty confirmation, then a mismatch.
        String[][] cases = {{"", "", "err_empty_new_password"}, {"", "x", "err_empty_new_password"},
                {"abc", "", "err_empty_confirm_password"}, {"abc", "abd", "err_empty_both_pass_same"}};
        for (String[] c : cases) {
            ((TextView) a.findViewById(R.id.et_new_pass)).setText(c[0]);
            ((TextView) a.findViewById(R.id.et_confirm_pass)).setText(c[1]);
            a.findViewById(R.id.btn_save).performClick();
            // The expected message is looked up by resource name.
            assertEquals(a.getString(a.getResources().getIdentifier(c[2], "string", a.getPackageName())), toast());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(REQUESTS.isEmpty());
        reply("auth/shop/changepassword", "{\"success\":true,\"message\":\"changed\"}");
        ((TextView) a.findViewById(R.id.et_confirm_pass)).setText("abc");
        // The new password is still "abc" from the last case, so a matching confirmation passes
        // every check.
        a.findViewById(R.id.btn_save).performClick();
        JSONObject b = body("auth/shop/changepassword");
        assertEquals("abc", b.getString("password"));
        assertEquals("9876543210", b.getString("mobile"));
        assertEquals("123456", b.getString("otp"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkEachStepHidesItsLoaderAndSaysSo() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ForgotPasswordActivity f = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((TextView) f.findViewById(R.id.et_mobile)).setText("9876543210");
        SendOTPActivity o = otpScreen();
        // Running out the 30-second countdown makes the resend link visible and tappable.
        idle(31);
        Intent in = new Intent().putExtra("MOBILE", "9876543210").putExtra("OTP", "123456");
        CreatePasswordActivity c = Robolectric.buildActivity(CreatePasswordActivity.class, in).setup().get();
        ((TextView) c.findViewById(R.id.et_new_pass)).setText("abc");
        ((TextView) c.findViewById(R.id.et_confirm_pass)).setText("abc");
        // One tap from each screen that would otherwise make a request.
        View[] taps = {f.findViewById(R.id.btn_send_otp), o.findViewById(R.id.ll_resend_otp), c.findViewById(R.id.btn_save)};
        for (View tap : taps) {
            // Resetting makes the awaited toast the one caused by this tap.
            ShadowToast.reset();
            tap.performClick();
            idleUntil(() -> toast() != null);
            assertEquals(f.getString(R.string.err_no_internet), toast());
            // Each step's loader has been dismissed by the time the message shows.
            assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        }
        // None of the three steps sends a request while offline.
        assertTrue(REQUESTS.isEmpty());
    }
}
