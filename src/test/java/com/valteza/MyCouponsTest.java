/*
 * Tests the My Coupons tab and the detail screen of an owned coupon. row() builds one coupon JSON
 * row. myCoupons() opens MainActivity with bare dashboard replies, switches to the coupons tab
 * with one unused row and the given used rows, and waits for that request. The detail test reuses
 * DashboardBuyTest.DETAIL and checks the redeem request and the dialog that stays open for about
 * 30 seconds.
 */
package com.valteza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valteza.activity.CouponsDetailActivity;
import com.valteza.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MyCouponsTest extends AppTestBase {

    static String row(String id, String code) {
        // Every row has coupon_id "7" and its own row id; opening the detail passes both.
        return "{\"id\":\"" + id + "\",\"coupon_id\":\"7\",\"code\":\"" + code + "\",\"value\":\"50\",\"collected_at\":\"2024-05-01\","
                + "\"shop\":{\"name\":\"Cafe\",\"address\":\"MG Road\"},\"coupon\":{\"validity_days\":\"10\"}}";
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private MainActivity myCoupons(String used) {
        loggedIn();
        // The dashboard opens first; its replies must not fail after the tab is left.
        reply("coupon/shop/shop", "{\"success\":true}");
        // The ad list reply is bare success, like the shop list above.
        reply("ads/list", "{\"success\":true}");
        // used is pasted into the array as raw JSON, so an empty string gives an empty used list.
        reply("coupons/shop", "{\"success\":true,\"data\":{\"unused\":[" + row("21", "AV-1") + "],\"used\":[" + used + "]}}");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.ll_coupons).performClick();
        awaitRequest("coupons/shop");
        return a;
    }

    @Test
    public void myCouponsListsAvailableAndUsedAndOpensTheDetail() {
        MainActivity a = myCoupons(row("22", "US-1"));
        // The coupon list is fetched with POST.
        assertEquals("POST", find("coupons/shop").getMethod());
        RecyclerView rv = a.findViewById(R.id.rv_items);
        View r = rv.getChildAt(0);
        // The available tab is shown first, so only the single unused row is listed.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Cafe", text(r, R.id.tv_student_view));
        assertEquals("AV-1", text(r, R.id.tv_coupon_number));
        assertEquals("50/-", text(r, R.id.tv_price));
        assertEquals("2024-05-01", text(r, R.id.tv_date));
        // validity_days "10" from the nested coupon object becomes "10 Day's validity".
        assertEquals("10 Day's validity", text(r, R.id.tv_validity));
        assertEquals("MG Road", text(r, R.id.tv_address));
        // Switching to the used tab replaces the rows with the used list.
        a.findViewById(R.id.tv_coupons_used).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("US-1", text(rv.getChildAt(0), R.id.tv_coupon_number));
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CouponsDetailActivity.class.getName(), next.getComponent().getClassName());
        // couponid carries the row's coupon_id and id carries the row's own id.
        assertEquals("7", next.getStringExtra("couponid"));
        assertEquals("22", next.getStringExtra("id"));
    }

    @Test
    public void tabsSwapHighlightAndAnEmptyTabShowsNoStaleRows() {
        MainActivity a = myCoupons("");
        RecyclerView rv = a.findViewById(R.id.rv_items);
        TextView av = a.findViewById(R.id.tv_coupons_available), used = a.findViewById(R.id.tv_coupons_used);
        int primary = a.getResources().getColor(R.color.colorPrimary);
        used.performClick();
        // An empty used list leaves no items, not the row from the other tab.
        assertEquals(0, rv.getAdapter().getItemCount());
        // The selected tab gets a colorPrimary background and the other tab gets colorPrimary
        // text.
        assertEquals(primary, ((ColorDrawable) used.getBackground()).getColor());
        assertEquals(primary, av.getCurrentTextColor());
        av.performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(primary, ((ColorDrawable) av.getBackground()).getColor());
        assertEquals(primary, used.getCurrentTextColor());
    }

    @Test
    public void redeemSendsTheShopCouponIdAndCountsDown() {
        loggedIn();
        reply("coupon/view/7", DashboardBuyTest.DETAIL);
        // couponid chooses which detail is fetched, and id is the owned row that redeem refers to.
        Intent i = new Intent().putExtra("couponid", "7").putExtra("id", "21");
        Activity a = Robolectric.buildActivity(CouponsDetailActivity.class, i).setup().get();
        awaitRequest("coupon/view/7");
        awaitRequest("ads/list");
        assertEquals("C-7", text(a.getWindow().getDecorView(), R.id.tv_coupon_number));
        reply("coupon/shop/redeemrequest", "{\"success\":true,\"message\":\"Request sent\"}");
        a.findViewById(R.id.btn_login).performClick();
        // Redeem sends the owned row id as shop_coupon_id.
        assertEquals("{\"shop_coupon_id\":\"21\"}", awaitRequest("coupon/shop/redeemrequest").getBody().readUtf8());
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // After success a dialog stays open.
        assertTrue(d.isShowing());
        // Idling 31 virtual seconds, just past 30, closes it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(d.isShowing());
    }
}
