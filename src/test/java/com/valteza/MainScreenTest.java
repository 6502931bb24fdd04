/*
 * Tests the main screen's bottom tabs, how failed replies are handled once their tab is left, and
 * the accept dialogs raised by notification data. tab() taps a tab and waits for the request its
 * content makes. It then checks the fragment in the container and that only the chosen label is
 * highlighted. accepts() collects the accept dialogs shown over one activity.
 * openFromNotification() and push() feed notification data in, through MainActivity.startData and
 * through the messaging service.
 */
package com.valteza;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.valteza.activity.LoginActivity;
import com.valteza.activity.MainActivity;
import com.valteza.firebase.MyFirebaseMessagingServiceNew;
import com.valteza.fragment.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tab(MainActivity a, int tab, Class<?> content, int lit) {
        // Tab 0 means no click, which checks the dashboard shown at start.
        if (tab != 0) a.findViewById(tab).performClick();
        idle();
        // The awaited path marks each tab: wallet makes shop/students, coupons makes coupons/shop,
        // and the dashboard makes ads/list; clearing afterwards keeps one tab's requests from
        // satisfying the next.
        awaitRequest(tab == R.id.ll_wallet ? "shop/students" : tab == R.id.ll_coupons ? "coupons/shop" : "ads/list");
        REQUESTS.clear();
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertEquals(content, f.getClass());
        int primary = a.getResources().getColor(R.color.colorPrimary);
        // The selected label is colorPrimary and the others are opaque black, 0xFF000000.
        for (int tv : new int[]{R.id.tv_dashboard, R.id.tv_wallet, R.id.tv_coupons})
            assertEquals(tv == lit ? primary : 0xFF000000, ((TextView) a.findViewById(tv)).getCurrentTextColor());
    }

    @Test
    public void tabsSwapContentAndMoveHighlight() {
        loggedIn();
        String ok = "{\"success\":true}";
        // Bare success replies for every path that the three tabs request.
        for (String p : new String[]{"coupon/shop/shop", "ads/list", "shop/wallet", "shop/students", "coupons/shop"})
            reply(p, ok);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(a, 0, DashBoardFragment.class, R.id.tv_dashboard);
        tab(a, R.id.ll_wallet, WalletFragment.class, R.id.tv_wallet);
        tab(a, R.id.ll_coupons, CouponFragment.class, R.id.tv_coupons);
        tab(a, R.id.ll_dashboard, DashBoardFragment.class, R.id.tv_dashboard);
    }

    @Test
    public void failuresArrivingAfterTheirTabWasLeftAreDropped() {
        loggedIn();
        // Every path answers a 500 with message "Down", and the tabs are switched away before
        // these failures are handled.
        for (String p : new String[]{"coupon/shop/shop", "ads/list", "shop/wallet", "shop/students", "coupons/shop"})
            replyLate(p, 500, "{\"message\":\"Down\"}");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitRequest("ads/list");
        a.findViewById(R.id.ll_wallet).performClick();
        awaitRequest("shop/wallet");
        a.findViewById(R.id.ll_coupons).performClick();
        awaitRequest("coupons/shop");
        a.findViewById(R.id.ll_dashboard).performClick();
        // Waits until the wallet's students request has been made and at least one failure has
        // been toasted.
        idleUntil(() -> find("shop/students") != null && ShadowToast.shownToastCount() > 0);
        long t = System.currentTimeMillis();
        // Spends 1.5 s of real time idling so that any later failure has time to toast.
        idleUntil(() -> System.currentTimeMillis() - t > 1500);
        // Exactly two failures are toasted; the others arrived for tabs no longer shown and were
        // dropped.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Down", ShadowToast.getTextOfLatestToast());
    }

    /** The accept dialogs this screen has shown; asserts their title. */
    private static java.util.List<AlertDialog> accepts(android.app.Activity a) {
        java.util.List<AlertDialog> l = new java.util.ArrayList<>();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            android.content.Context c = d.getContext();
            // Unwraps context wrappers until reaching a, so a dialog built on a wrapper around the
            // activity still counts as shown over it.
            while (c instanceof android.content.ContextWrapper && c != a)
                c = ((android.content.ContextWrapper) c).getBaseContext();
            if (d instanceof AlertDialog && c == a) {
                // Every dialog matched must carry the accept title, otherwise the test fails here.
                assertEquals("Accept Coupon...!!", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
                l.add((AlertDialog) d);
            }
        }
        return l;
    }

    private static AlertDialog openFromNotification(String mcq, String shop) {
        loggedIn();
        // startData gets mcq id, student "7", coupon "9" and shop id, and starts MainActivity; the
        // test captures that intent from the application.
        MainActivity.startData(RuntimeEnvironment.getApplication(), mcq, "7", "9", shop);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        // Launching from the notification shows exactly one accept dialog.
        assertEquals(1, accepts(a).size());
        return accepts(a).get(0);
    }

    @Test
    public void studentRequestAcceptPostsCouponRedeem() {
        reply("coupon/redeem", "{\"success\":true,\"message\":\"Redeemed\"}");
        // A non-empty mcq id with an empty shop id takes the student redeem path.
        openFromNotification("5", "").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        okhttp3.mockwebserver.RecordedRequest r = awaitRequest("coupon/redeem");
        // The session token travels in the query string, not in the body.
        assertEquals("tok", r.getRequestUrl().queryParameter("token"));
        String body = r.getBody().readUtf8();
        // The body is compared as an exact string, so the field order mcqstudent_id, coupon_id,
        // student_id matters.
        assertEquals("{\"mcqstudent_id\":\"5\",\"coupon_id\":\"9\",\"student_id\":\"7\"}", body);
        assertTrue(ShadowToast.showedToast("Redeemed"));
    }

    @Test
    public void shopRequestAcceptPostsShopRedeem() {
        reply("coupon/shop/redeem", "{\"success\":true,\"message\":\"Shop ok\"}");
        // An empty mcq id with shop id "3" takes the shop redeem path, and no student redeem is
        // sent.
        openFromNotification("", "3").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String body = awaitRequest("coupon/shop/redeem").getBody().readUtf8();
        assertEquals("{\"collected_shop_id\":\"3\",\"coupon_id\":\"9\"}", body);
        assertNull(find("coupon/redeem"));
        assertTrue(ShadowToast.showedToast("Shop ok"));
    }

    private static void push() {
        // The service is created directly and its handler is called on the test thread; idle()
        // then runs whatever the handler posts.
        MyFirebaseMessagingServiceNew s = Robolectric.buildService(MyFirebaseMessagingServiceNew.class).create().get();
        s.onMessageReceived(new RemoteMessage.Builder("to").addData("mcqstudent_id", "5")
                .addData("student_id", "7").addData("coupon_id", "9").build());
        idle();
    }

    @Test
    public void openScreenShowsOneDialogPerPushAndNoneWhilePaused() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        // The pause and resume cycle leaves the screen resumed after having been paused once.
        c.pause().resume();
        push();
        // One push while resumed gives one dialog.
        assertEquals(1, accepts(c.get()).size());
        accepts(c.get()).get(0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        c.pause();
        // A push while paused adds no dialog: the count stays at the one already shown and
        // declined.
        push();
        assertEquals(1, accepts(c.get()).size());
        long t = System.currentTimeMillis();
        idleUntil(() -> System.currentTimeMillis() - t > 300);
        // Neither the decline nor the paused push sends a redeem request.
        assertNull(find("coupon/redeem"));
    }
}
