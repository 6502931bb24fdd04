/*
 * Tests the wallet tab and the shop profile screen against canned server replies. wallet() logs
 * in, answers the dashboard and wallet requests, opens MainActivity, switches to the wallet tab
 * and waits for the student list. profile() opens ShopnameActivity and waits for the shop/edit/1
 * fetch that fills its fields. The tests then check the balance and transaction cards, card
 * colours, the edit/save/lock cycle of the business and bank sections, and the logout
 * confirmation.
 */
package com.valteza;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valteza.activity.*;
import com.valteza.data.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WalletShopTest extends AppTestBase {

    /**
     * Runs the tasks queued on the main looper, such as dialog dismissals and RecyclerView layout.
     */
    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView (or subclass) inside v.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * amount is a raw JSON fragment placed inside "data"; students builds that many list rows,
     * e.g. 2 gives rows with sname S0/code K0 and S1/code K1.
     */
    private MainActivity wallet(String amount, int students) {
        loggedIn();
        // The dashboard opens first; its replies must not fail after the tab is left.
        reply("coupon/shop/shop", "{\"success\":true}");
        reply("ads/list", "{\"success\":true}");
        reply("shop/wallet", "{\"success\":true,\"data\":{" + amount + "}}");
        StringBuilder s = new StringBuilder();
        // Puts a comma before every row except the first, so the array stays valid JSON.
        for (int i = 0; i < students; i++)
            s.append(i > 0 ? "," : "").append("{\"student\":{\"sname\":\"S").append(i).append("\"},\"code\":\"K").append(i).append("\"}");
        reply("shop/students", "{\"success\":true,\"data\":[" + s + "]}");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After the first ads/list request is seen, the reply is replaced with one listing w.png,
        // which later ads requests receive.
        awaitRequest("ads/list");
        reply("ads/list", "{\"success\":true,\"data\":[{\"image\":\"w.png\"}]}");
        a.findViewById(R.id.ll_wallet).performClick();
        awaitRequest("shop/students");
        return a;
    }

    @Test
    public void walletShowsBalanceAndTransactionsAndOpensShopProfile() {
        MainActivity a = wallet("\"walletAmount\":\"250\"", 1);
        View w = a.findViewById(R.id.rl_shopname);
        assertEquals("Shop One", text(w, R.id.tv_shop_name));
        // Looked up from the decor view because tv_price is outside rl_shopname; a balance of
        // "250" shows as "250/-".
        assertEquals("250/-", text(a.getWindow().getDecorView(), R.id.tv_price));
        View row = ((RecyclerView) a.findViewById(R.id.rv_items)).getChildAt(0);
        assertEquals("S0", text(row, R.id.tv_student_view));
        assertEquals("K0", text(row, R.id.tv_coupon_number));
        // Waits for the image request so the click below is not raced by the pending load.
        idleUntil(() -> find("uploads/w.png") != null);
        w.performClick();
        assertEquals(ShopnameActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingAmountShowsZeroAndCardsCycleColours() {
        // An empty fragment gives "data":{}, and the missing amount must display as "0/-".
        MainActivity a = wallet("", 4);
        assertEquals("0/-", text(a.getWindow().getDecorView(), R.id.tv_price));
        RecyclerView rv = a.findViewById(R.id.rv_items);
        // Colours repeat every three cards, so position 3 returns to skyblue.
        int[] want = {R.color.skyblue, R.color.dark_pink, R.color.orange, R.color.skyblue};
        for (int i = 0; i < 4; i++) {
            // Scrolling and idling lay out the row first; findViewHolderForAdapterPosition returns
            // null for a position that has not been laid out.
            rv.scrollToPosition(i);
            idle();
            View card = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cardView);
            assertEquals("card " + i, a.getResources().getColor(want[i]), ((ColorDrawable) card.getBackground()).getColor());
        }
    }

    private Activity profile() {
        loggedIn();
        reply("shop/edit/1", "{\"success\":true,\"data\":{\"name\":\"Shop One\",\"email\":\"a@b.c\",\"bank_name\":\"SBI\"}}");
        Activity a = Robolectric.buildActivity(ShopnameActivity.class).setup().get();
        awaitRequest("shop/edit/1");
        return a;
    }

    @Test
    public void businessSectionUnlocksSavesLocksAndRefetches() throws Exception {
        Activity a = profile();
        TextView name = a.findViewById(R.id.tv_business_name_value);
        assertEquals("Shop One", name.getText().toString());
        assertEquals("SBI", text(a.getWindow().getDecorView(), R.id.et_bank_name_value));
        a.findViewById(R.id.iv_edit).performClick();
        assertTrue(name.isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_save).getVisibility());
        name.setText("New Name");
        ((TextView) a.findViewById(R.id.tv_loginnum_value)).setText("shop2");
        reply("shop/edit/1/detail", "{\"success\":true}");
        // Cleared so the awaits below match only requests made by the save.
        REQUESTS.clear();
        a.findViewById(R.id.tv_save).performClick();
        assertFalse(name.isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_edit).getVisibility());
        JSONObject body = new JSONObject(awaitRequest("shop/edit/1/detail").getBody().readUtf8());
        assertEquals("New Name", body.getString("name"));
        assertEquals("shop2", body.getString("username"));
        // Email was not edited; it must still be sent from the loaded data.
        assertEquals("a@b.c", body.getString("email"));
        // A successful save triggers a refetch, and since the reply still holds "Shop One" the
        // edited name is replaced.
        awaitRequest("shop/edit/1");
        assertEquals("Shop One", name.getText().toString());
    }

    @Test
    public void bankSaveSendsSavingAndAFailureDoesNotRefetch() throws Exception {
        Activity a = profile();
        a.findViewById(R.id.iv_edit2).performClick();
        TextView acc = a.findViewById(R.id.tv_account_number_value);
        assertTrue(acc.isEnabled());
        acc.setText("12345");
        // A 422 whose message the screen must show as a toast.
        reply("shop/edit/1/bank", 422, "{\"message\":\"Bad IFSC\"}");
        REQUESTS.clear();
        a.findViewById(R.id.tv_save2).performClick();
        assertFalse(acc.isEnabled());
        JSONObject body = new JSONObject(awaitRequest("shop/edit/1/bank").getBody().readUtf8());
        // account_type "saving" is sent although nothing was typed for it, and bank_name comes
        // from the loaded data.
        assertEquals("saving", body.getString("account_type"));
        assertEquals("12345", body.getString("account_number"));
        assertEquals("SBI", body.getString("bank_name"));
        assertEquals("Bad IFSC", ShadowToast.getTextOfLatestToast());
        // REQUESTS was cleared before the save, so no shop/edit/1 entry means the failure caused
        // no refetch.
        assertNull(find("shop/edit/1"));
    }

    @Test
    public void logoutAsksAndOnlyYesEndsTheSession() {
        Activity a = profile();
        a.findViewById(R.id.btn_logout).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?", text(d.getWindow().getDecorView(), android.R.id.message));
        // Cancelling closes the dialog, starts nothing and leaves the session in place.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(PreferenceHelper.newInstance().isLoggedIn());
        a.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PreferenceHelper.newInstance().isLoggedIn());
        assertNull(PreferenceHelper.newInstance().getUser());
    }
}
