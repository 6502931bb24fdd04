/*
 * Sends the wallet request once per canned server reply and checks which callback fires and with
 * what message, then repeats the call with no active network. call() turns the fired callback into
 * a string and waits until one has fired.
 */
package com.valteza;

import android.content.Context;
import android.net.ConnectivityManager;

import com.valteza.model.response.GetWalletAmountResponse;
import com.valteza.network.RemoteCallback;
import com.valteza.network.WebAPIManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ServerErrorsTest extends AppTestBase {

    private static final String DEFAULT = "Sorry we are unable to reach server at this time.";

    private static String call() {
        // A one-element array lets the anonymous callback write a result that the enclosing method
        // can return.
        final String[] out = {null};
        WebAPIManager.getInstance().getWalletDetail(new RemoteCallback<GetWalletAmountResponse>() {
            public void onSuccess(GetWalletAmountResponse r) { out[0] = "ok"; }
            public void onFailed(Throwable t) { out[0] = "failed:" + t.getMessage(); }
            public void onLogout(GetWalletAmountResponse r) { out[0] = "logout"; }
            public void onInternetFailed() { out[0] = "internet"; }
        });
        // Blocks until any of the four callbacks has written; if none fires, nothing is ever
        // written.
        idleUntil(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void everyCallRoutesSuccessFlagErrorBodiesAndNoNetwork() {
        // Rows are status, body and expected result. A 200 with success false fails with its
        // message. Error bodies use message, then msg if message is empty, then detail, and
        // otherwise the default text, which also covers non-JSON such as "<html>".
        String[][] cases = {
                {"200", "{\"success\":true,\"message\":\"m\"}", "ok"},
                {"200", "{\"success\":false,\"message\":\"Not yours\"}", "failed:Not yours"},
                {"401", "{\"message\":\"A\",\"msg\":\"B\",\"detail\":\"C\"}", "failed:A"},
                {"404", "{\"message\":\"\",\"msg\":\"B\",\"detail\":\"C\"}", "failed:B"},
                {"500", "{\"detail\":\"C\"}", "failed:C"},
                {"503", "{}", "failed:" + DEFAULT},
                {"502", "<html>", "failed:" + DEFAULT}};
        for (String[] c : cases) {
            reply("shop/wallet", Integer.parseInt(c[0]), c[1]);
            assertEquals(c[0] + " " + c[1], c[2], call());
        }
        // Cleared so the emptiness check below covers only the offline call.
        REQUESTS.clear();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the call must report onInternetFailed without sending any
        // request.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("internet", call());
        assertTrue(REQUESTS.isEmpty());
    }
}
