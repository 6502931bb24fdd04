/*
 * Drives the dashboard and coupon-purchase screens through Robolectric against canned server
 * replies, checking both what is displayed and what is sent. dashboard() stores a location, queues
 * the shop-list and ad replies, builds MainActivity and waits for the shop request, so each test
 * starts from a filled grid. The buy flow takes the intent captured from a tapped row and builds
 * CouponsDetailPurchaseActivity from it. The detail reply in DETAIL is also used by MyCouponsTest.
 * Each reply is queued before the click or setup that triggers its request.
 */
package com.valteza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valteza.activity.*;
import com.valteza.data.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DashboardBuyTest extends AppTestBase {

    /**
     * Reads the shown text of view id on activity a; the cast throws if that view is not a
     * TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The value "50" is rendered as the "50/-" price and validity_days "10" as "10 Day's
     * validity"; MyCouponsTest reuses this payload.
     */
    static final String DETAIL = "{\"success\":true,\"data\":{\"code\":\"C-7\",\"value\":\"50\",\"validity_days\":\"10\","
            + "\"shop\":{\"name\":\"Cafe\",\"address\":\"MG Road\"}}}";

    private MainActivity dashboard() {
        loggedIn();
        // Coordinates are stored as strings before the activity starts, because the test reads
        // them back verbatim from the query parameters of both list requests.
        PreferenceHelper.newInstance().SavePrefValue("lat", "12.5");
        PreferenceHelper.newInstance().SavePrefValue("lng", "77.1");
        reply("coupon/shop/shop", "{\"success\":true,\"data\":[{\"id\":\"7\",\"shop_name\":\"Cafe\",\"value\":\"50\"},"
                + "{\"id\":\"8\",\"shop_name\":\"Deli\",\"value\":\"80\"}]}");
        reply("ads/list", "{\"success\":true,\"data\":[{\"image\":\"ad1.png\"}]}");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting here means the two-item reply has been applied before any test inspects the
        // grid.
        awaitRequest("coupon/shop/shop");
        return a;
    }

    @Test
    public void dashboardShowsNearbyCouponsInTwoColumnsAndAnAd() {
        MainActivity a = dashboard();
        RecyclerView rv = a.findViewById(R.id.rv_items);
        // A span count of 2 means coupons are laid out in two columns.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(2, rv.getAdapter().getItemCount());
        // The second child is "Deli", so rows keep the reply's order; its value "80" gets the "/-"
        // suffix.
        assertEquals("Deli", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_student_view)).getText().toString());
        assertEquals("80/-", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_price)).getText().toString());
        RecordedRequest r = find("coupon/shop/shop");
        assertEquals("12.5", r.getRequestUrl().queryParameter("lat"));
        // The shop list sends the longitude as "long", while the ad list below uses
        // "latitude"/"longitude"; both carry the stored values.
        assertEquals("77.1", r.getRequestUrl().queryParameter("long"));
        r = awaitRequest("ads/list");
        assertEquals("12.5", r.getRequestUrl().queryParameter("latitude"));
        assertEquals("77.1", r.getRequestUrl().queryParameter("longitude"));
        // The ad image is requested from an uploads path built from its image field,
        // asynchronously, so the test idles until that request appears.
        idleUntil(() -> find("uploads/ad1.png") != null);
    }

    @Test
    public void tappingADashboardCouponBuysIt() {
        MainActivity main = dashboard();
        ((RecyclerView) main.findViewById(R.id.rv_items)).getChildAt(0).performClick();
        // Row 0 is shop id "7", so the detail screen must fetch coupon/view/7.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CouponsDetailPurchaseActivity.class.getName(), next.getComponent().getClassName());
        reply("coupon/view/7", DETAIL);
        // Building from the captured intent proves the intent alone carries the coupon id.
        Activity a = Robolectric.buildActivity(CouponsDetailPurchaseActivity.class, next).setup().get();
        awaitRequest("coupon/view/7");
        assertEquals("C-7", text(a, R.id.tv_coupon_number));
        assertEquals("Cafe", text(a, R.id.tv_student_view));
        assertEquals("MG Road", text(a, R.id.tv_address));
        assertEquals("50/-", text(a, R.id.tv_price));
        assertEquals("10 Day's validity", text(a, R.id.tv_date));
        reply("coupon/shop/avail", "{\"success\":true,\"message\":\"Coupon bought\"}");
        a.findViewById(R.id.btn_login).performClick();
        // The purchase body holds only the coupon id that came in through the intent.
        assertEquals("{\"coupon_id\":\"7\"}", awaitRequest("coupon/shop/avail").getBody().readUtf8());
        assertEquals("Coupon bought", ShadowToast.getTextOfLatestToast());
        // A successful purchase toasts the server message and closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void loaderShowsDuringAFailedPurchaseAndTheScreenStays() {
        loggedIn();
        reply("coupon/view/7", DETAIL);
        // "ID" is the extra the purchase screen reads, the same one a dashboard tap supplies.
        Intent i = new Intent().putExtra("ID", "7");
        Activity a = Robolectric.buildActivity(CouponsDetailPurchaseActivity.class, i).setup().get();
        awaitRequest("coupon/view/7");
        // The detail screen also asks for ads; waiting for that request keeps it from being
        // mistaken for the purchase.
        awaitRequest("ads/list");
        reply("coupon/shop/avail", 400, "{\"msg\":\"Already bought\"}");
        a.findViewById(R.id.btn_login).performClick();
        // The loader is checked right after the click, before the failing reply has been handled.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        awaitRequest("coupon/shop/avail");
        // After the 400 the loader is gone, the reply's "msg" field is toasted and the screen
        // stays open.
        assertFalse(loader.isShowing());
        assertEquals("Already bought", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void everyAdCanBeShownOnBothDetailScreens() {
        loggedIn();
        reply("coupon/view/7", DETAIL);
        reply("ads/list", "{\"success\":true,\"data\":[{\"image\":\"a.png\"},{\"image\":\"b.png\"}]}");
        // Both detail screens run through the same loop; the intent carries both "ID" and
        // "couponid" so either screen finds coupon 7.
        for (Class<? extends Activity> c : new Class[]{CouponsDetailPurchaseActivity.class, CouponsDetailActivity.class}) {
            // Clearing the log keeps images fetched for the first screen from satisfying the check
            // for the second.
            REQUESTS.clear();
            Intent i = new Intent().putExtra("ID", "7").putExtra("couponid", "7");
            // A single launch may request only one of the two images, so the screen is relaunched,
            // at most 40 times, until both a.png and b.png have been asked for.
            for (int n = 0; n < 40 && (find("uploads/a.png") == null || find("uploads/b.png") == null); n++) {
                // Removing the earlier ads/list record makes awaitRequest wait for this launch's
                // request rather than return a stale one.
                REQUESTS.removeIf(r -> pathOf(r).equals("ads/list"));
                Robolectric.buildActivity(c, i).setup();
                awaitRequest("ads/list");
            }
            idleUntil(() -> find("uploads/a.png") != null && find("uploads/b.png") != null);
        }
    }
}
