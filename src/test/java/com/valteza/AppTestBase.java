/*
 * Gives each Robolectric test an in-process HTTP server and fresh app state. The static block
 * starts the server once per JVM and publishes its URL before any test runs. resetApp clears the
 * replies, the request log and the cached PreferenceHelper. Tests register replies by path and
 * pump the main looper with idleUntil or awaitRequest while the server thread answers.
 */
package com.valteza;

import android.os.Looper;

import com.valteza.data.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against one MockWebServer on 127.0.0.1, which the base.url
 * setting points BuildConfig.BASE_URL at. Replies are set per path; every request is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final MockWebServer SERVER = new MockWebServer();
    private static final Map<String, MockResponse> REPLIES = new ConcurrentHashMap<>();
    protected static final List<RecordedRequest> REQUESTS = new CopyOnWriteArrayList<>();

    static {
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any unregistered path gets a 404 with an empty JSON object.
                MockResponse reply = REPLIES.get(pathOf(request));
                REQUESTS.add(request);
                return reply != null ? reply : new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        try {
            // Port 0 lets the system pick a free port; the actual URL is read back below.
            SERVER.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("base.url", SERVER.url("/api/").toString());
    }

    @Before
    public void resetApp() throws Exception {
        REPLIES.clear();
        REQUESTS.clear();
        // Nulling the private INSTANCE field drops the cached PreferenceHelper, so a test does not
        // inherit the previous test's instance.
        Field instance = PreferenceHelper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Lets replies still in flight reach their screens before the next test starts. */
    @After
    public void settle() {
        // Waits until 300 ms pass with no new request, restarting the window whenever one arrives.
        // For example, a request at 250 ms stretches the wait to at least 550 ms.
        long quietSince = System.currentTimeMillis();
        int seen = REQUESTS.size();
        while (System.currentTimeMillis() - quietSince < 300) {
            shadowOf(Looper.getMainLooper()).idle();
            if (REQUESTS.size() != seen) {
                seen = REQUESTS.size();
                quietSince = System.currentTimeMillis();
            }
            sleep();
        }
    }

    /** The path below /api/ without the query, e.g. "login/shop". */
    protected static String pathOf(RecordedRequest request) {
        // Drops the five characters of "/api/", so "/api/coupon/view/3" becomes "coupon/view/3".
        return request.getRequestUrl().encodedPath().substring("/api/".length());
    }

    protected static void reply(String path, int code, String json) {
        REPLIES.put(path, new MockResponse().setResponseCode(code).setBody(json));
    }

    /** A reply that reaches the app only two seconds after its request. */
    protected static void replyLate(String path, int code, String json) {
        // Delaying the headers holds the whole reply back for two seconds.
        REPLIES.put(path, new MockResponse().setResponseCode(code).setBody(json).setHeadersDelay(2, java.util.concurrent.TimeUnit.SECONDS));
    }

    protected static void reply(String path, String json) {
        reply(path, 200, json);
    }

    /**
     * Stores the token "tok", user id 1 and a matching saved user named "Shop One".
     */
    protected static void loggedIn() {
        PreferenceHelper.newInstance().setIsLoggedIn(true);
        PreferenceHelper.newInstance().setAuthToken("tok");
        PreferenceHelper.newInstance().setUserId(1);
        PreferenceHelper.newInstance().saveUser(new com.google.gson.Gson().fromJson(
                "{\"success\":true,\"data\":{\"id\":1,\"accessToken\":\"tok\",\"name\":\"Shop One\"}}",
                com.valteza.model.response.LoginResponse.class));
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    protected static void idleUntil(Condition condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            sleep();
        }
        fail("condition not met in time");
    }

    /** Waits for the request to the path and lets its reply reach the main thread. */
    protected static RecordedRequest awaitRequest(final String path) {
        idleUntil(() -> find(path) != null);
        // About 20 rounds of 10 ms give the reply time to arrive and its callback time to run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        return find(path);
    }

    protected static RecordedRequest find(String path) {
        for (RecordedRequest request : REQUESTS) {
            // Returns the first match, so when a path is requested twice only the earliest request
            // is found.
            if (pathOf(request).equals(path)) return request;
        }
        return null;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected interface Condition {
        boolean holds();
    }
}
