/*
 * Checks how ApiClient builds requests and reads answers, using an in-process JDK HttpServer. The
 * server records the form fields of each request and replies with whatever the answer field holds.
 * Each test sets answer, makes the call, idles the main looper, and then asserts on the seen log
 * and on received. The tests cover the fields ApiClient adds to every request, the code/msg/data
 * answer mapped to onNext or onError, and code -1 for transport and parse failures.
 */
package com.gartelio.merchant.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.gartelio.merchant.activity.main.presenterimpl.WalletPresenterImpl;
import com.gartelio.merchant.base.ResponseHttpCallback;
import com.gartelio.merchant.manager.UserInfoManager;
import com.gartelio.merchant.server.Merchants;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * ApiClient against a server on the port of AppConstants.API_BASE_URL; the io scheduler runs in place, so each
 * answer waits on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private HttpServer server;
    /**
     * Request fields by name. A later request overwrites fields with the same name, and fields it
     * doesn't send keep their earlier values.
     */
    private final Map<String, String> received = new HashMap<>();
    /**
     * Body of the next reply. It must be set before any request reaches the server.
     */
    private String answer;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        UserInfoManager.setUserInfo(null);
        // Bound fresh in each test on the port ApiClient's base URL uses. A backlog of 0 lets the
        // system choose the default.
        server = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
        server.createContext("/", exchange -> {
            // Parses the url-encoded form body. A field without '=' is stored with an empty value.
            for (String pair : Okio.buffer(Okio.source(exchange.getRequestBody())).readUtf8().split("&")) {
                String[] kv = pair.split("=", 2);
                received.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            byte[] body = answer.getBytes("UTF-8");
            // The length sent is the UTF-8 byte count of the body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops with no delay so the port is free for the next test's setUp.
        server.stop(0);
        RxJavaHooks.reset();
    }

    @Test
    public void signsSortedNonEmptyFieldsAndSendsTokenAsUserIdDashToken() throws Exception {
        // ApiClient joins the user_info id and the token as 42-abc, and sends the stored "English"
        // language as "en".
        SharedPrefs.getInstance().putString("token", "abc");
        SharedPrefs.getInstance().putString("user_info", "{\"id\":\"42\"}");
        SharedPrefs.getInstance().putString("language", "English");
        answer = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"n\":1}}";
        Map<String, Object> params = new HashMap<>();
        params.put("a", "x");
        ApiClient.getInstance().postJson("user/check", params, recorder());
        shadowOf(getMainLooper()).idle();

        assertEquals("[next ok {\"n\":1}]", seen.toString());
        assertEquals("42-abc", received.get("token"));
        assertEquals("en", received.get("language"));
        assertEquals("6", received.get("appType"));
        // Only the form of the signature is checked here: 32 lowercase hex digits.
        assertTrue(received.get("sign").matches("[0-9a-f]{32}"));
        // buildQueryString is private, so it is reached through reflection.
        Method query = ApiClient.class.getDeclaredMethod("buildQueryString", Map.class);
        query.setAccessible(true);
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("token", "42-abc");
        fields.put("c", "");
        fields.put("b", 2);
        fields.put("d", null);
        fields.put("a", "x");
        // Worked example: the empty c and the null d are dropped, and the rest are sorted by key
        // into a=x&b=2&token=42-abc. The LinkedHashMap's insertion order has no effect on the
        // result.
        assertEquals("a=x&b=2&token=42-abc", query.invoke(ApiClient.getInstance(), fields));
    }

    @Test
    public void codeZeroGivesTypedDataAndAnotherCodeItsMessage() {
        // No sign-in happens in this test, so no token is sent.
        WalletPresenterImpl presenter = new WalletPresenterImpl(Merchants.walletView(seen));
        answer = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"wallet\":\"12.50\"}}";
        presenter.loadWallet();
        shadowOf(getMainLooper()).idle();
        // A non-zero code without data: the presenter passes msg to the view's showServerMessage.
        answer = "{\"code\":3,\"msg\":\"refused\"}";
        presenter.loadWallet();
        shadowOf(getMainLooper()).idle();
        // The same answer sent through postJson arrives as onError with code 3 and its msg.
        ApiClient.getInstance().postJson("user/check", new HashMap<String, Object>(), recorder());
        shadowOf(getMainLooper()).idle();

        assertEquals("[wallet 12.50, server refused, error 3 refused]", seen.toString());
        assertNull(received.get("token"));
    }

    @Test
    public void transportErrorGivesMinusOne() {
        // With the server stopped, the connection fails inside each call.
        server.stop(0);
        new WalletPresenterImpl(Merchants.walletView(seen)).loadWallet();
        ApiClient.getInstance().postJson("user/check", new HashMap<String, Object>(), recorder());
        // One idle delivers both failures, one to each callback.
        shadowOf(getMainLooper()).idle();

        assertEquals(2, seen.size());
        assertTrue(seen.get(0), seen.get(0).startsWith("requestError "));
        assertTrue(seen.get(1), seen.get(1).startsWith("error -1 "));
    }

    @Test
    public void anAnswerOutsideTheEnvelopeGivesMinusOne() {
        // A non-JSON body and a JSON body without msg or data both fall outside the expected
        // answer form, and both come back as code -1.
        answer = "<html>busy</html>";
        ApiClient.getInstance().postJson("user/check", new HashMap<String, Object>(), recorder());
        shadowOf(getMainLooper()).idle();
        answer = "{\"code\":0}";
        ApiClient.getInstance().postJson("user/check", new HashMap<String, Object>(), recorder());
        shadowOf(getMainLooper()).idle();

        assertEquals(2, seen.size());
        assertTrue(seen.get(0), seen.get(0).startsWith("error -1 "));
        assertTrue(seen.get(1), seen.get(1).startsWith("error -1 "));
    }

    private ResponseHttpCallback recorder() {
        return new ResponseHttpCallback() {
            @Override
            public void onNext(String msg, String data) {
                seen.add("next " + msg + " " + data);
            }

            @Override
            public void onError(int code, String msg) {
                seen.add("error " + code + " " + msg);
            }
        };
    }
}
