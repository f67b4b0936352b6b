/*
 * Robolectric tests of AuthApi against an in-process BackendStub on a free port. Every case resets
 * the static state first. HttpClient runs requests one at a time in call order, so flush, which
 * queues one more request and waits for it, proves that everything sent before it has been
 * answered. Result turns each listener call into a queued answer that the test thread awaits.
 */
package com.android.sdklibrary.api;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;
import com.android.sdklibrary.model.ResultListener;
import com.android.sdklibrary.model.UserSession;
import com.android.sdklibrary.presenter.util.ApiConstants;
import com.android.sdklibrary.presenter.util.AppState;
import com.android.sdklibrary.presenter.util.ServiceCodes;
import com.android.sdklibrary.presenter.util.UserStore;

@RunWith(RobolectricTestRunner.class)
public class AuthApiTest {

    /**
     * The Robolectric application, which also supplies the SharedPreferences read in the sign-in
     * test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStub stub;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back for BASE_URL.
        stub = new BackendStub(0);
        ApiConstants.BASE_URL = "http://localhost:" + stub.port() + "/";
        // supplierCode, session and records are static and outlive a test case, so they are reset
        // here to keep cases apart.
        AppState.supplierCode = "SUP";
        AppState.session = new UserSession();
        AuthApi.records.clear();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void testEncryptReturnsTheServersValue() throws Exception {
        // The stub links each encrypt it issues to "supplierCode/partnerCustNo", so "SUP/C1" shows
        // that the client sent AppState.supplierCode with the custNo.
        assertEquals("SUP/C1", stub.encrypts.get(encrypt("C1")));
    }

    @Test
    public void signInFillsSessionSavesUserAndSendsRecords() throws Exception {
        // A successful sign-in is answered with an object holding a code field.
        JSONObject status = (JSONObject) signIn("C2").await();
        assertEquals(ApiConstants.SUCCESS_CODE, status.getString("code"));
        UserSession session = AppState.session;
        // Compared against the stub's map, not a fixed id, because the stub numbers users in the
        // order it first sees them.
        assertEquals(stub.userIds.get("SUP/C2"), session.getUserId());
        assertEquals(session.getUserId(), stub.sessions.get(session.getToken()));
        assertTrue(session.getTimestamp() > 0);
        assertEquals("6222", session.getBankCard());
        // The monitor and event uploads started by the sign-in are queued ahead of flush's
        // request, so they have reached the stub by now.
        flush();
        JSONObject record = stub.monitorRecords.get(0);
        assertEquals(ServiceCodes.AUTH_SUCCESS, record.getString("sceneType"));
        assertEquals(session.getToken(), record.getString("token"));
        assertEquals(session.getUserId(), stub.events.get(0).getString("userId"));
        // Empty because upload's callback removed the sent records on the worker thread before
        // flush's request could start.
        assertTrue(AuthApi.records.isEmpty());
        SharedPreferences saved = context.getSharedPreferences(UserStore.FILE, Context.MODE_PRIVATE);
        assertEquals(session.getToken(), saved.getString("token", null));
        assertEquals("a@b.c", saved.getString("email", null));
    }

    @Test
    public void logoutEndsTheServersSession() throws Exception {
        signIn("C3").await();
        String token = AppState.session.getToken();
        Result result = new Result();
        AuthApi.logout(context, result);
        assertTrue(result.await() instanceof JSONObject);
        assertFalse(stub.sessions.containsKey(token));
        // After logout, appKey is kept and userId is "", rather than null.
        assertEquals("SUP", AppState.session.getAppKey());
        assertEquals("", AppState.session.getUserId());
    }

    @Test
    public void monitorRecordCarriesTheSessionFields() throws Exception {
        AppState.session.setUserId("U7");
        AppState.session.setToken("T7");
        // A null listener is accepted; flush below is what waits for the record to arrive.
        AuthApi.uploadMonitorInfo(context, "PAY", "CHECKOUT", "OK", "done", null);
        flush();
        JSONObject record = stub.monitorRecords.get(0);
        assertEquals("PAY", record.getString("eventType"));
        assertEquals("U7", record.getString("userId"));
        assertEquals("T7", record.getString("token"));
    }

    @Test
    public void pageRecordReachesTheServer() throws Exception {
        AuthApi.insertInformRecord(context, "https://partner.test/pay");
        flush();
        assertEquals("https://partner.test/pay", stub.pageRecords.get(0).getString("curUrl"));
    }

    @Test
    public void signInRefusedOrUnanswered() throws Exception {
        Result refused = new Result();
        // "forged" was never issued by the stub, which answers 4002; the listener then gets
        // "code:message".
        AuthApi.partnerCustAuth(context, "SUP", "forged", "C4", null, null, null, null, null, refused);
        assertEquals("4002:encrypt not issued for appKey SUP", refused.await());
        flush();
        assertEquals(ServiceCodes.AUTH_FAILURE, stub.monitorRecords.get(0).getString("sceneType"));
        // A refused sign-in leaves the fresh session's userId null.
        assertNull(AppState.session.getUserId());

        // A port is bound and then closed at once, so nothing listens on it, the connection fails,
        // and the listener gets "network issue".
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiConstants.BASE_URL = "http://localhost:" + closed.getLocalPort() + "/";
        }
        Result unanswered = new Result();
        AuthApi.partnerCustAuth(context, "SUP", "forged", "C4", null, null, null, null, null, unanswered);
        assertEquals("network issue", unanswered.await());
    }

    @Test
    public void logoutWithNobodySignedInIsRefused() throws Exception {
        Result result = new Result();
        AuthApi.logout(context, result);
        // This text appears nowhere in the stub's replies.
        assertEquals("logout uid is null", result.await());
    }

    @Test
    public void nothingIsSentWhileSupplierCodeIsEmpty() throws Exception {
        AppState.supplierCode = "";
        AuthApi.uploadMonitorInfo(context, "PAY", null, null, null, null);
        AuthApi.insertInformRecord(context, "https://partner.test/pay");
        // Requests go out in call order, so the refused encrypt below comes after anything sent.
        assertEquals("getTestEncrpyt 4001:supplierCode and partnerCustNo are required", flush());
        assertTrue(stub.monitorRecords.isEmpty());
        assertTrue(stub.pageRecords.isEmpty());
    }

    /**
     * Returns the encrypt field of the successful reply, that is, the value the stub issued for
     * this customer.
     */
    private String encrypt(String custNo) throws Exception {
        Result result = new Result();
        AuthApi.getTestEncrpyt(context, custNo, result);
        return ((JSONObject) result.await()).getString("encrypt");
    }

    /**
     * Returns the Result without waiting, so each caller decides whether to await the sign-in.
     */
    private Result signIn(String custNo) throws Exception {
        Result result = new Result();
        AuthApi.partnerCustAuth(context, "SUP", encrypt(custNo), custNo, "13800000000", "a@b.c", "ID9", "Ann", "6222", result);
        return result;
    }

    /** Waits until every request made before it has been answered. */
    private Object flush() throws Exception {
        Result result = new Result();
        // The custNo "flush" only gives the queued request something to send.
        AuthApi.getTestEncrpyt(context, "flush", result);
        return result.await();
    }

    /** Collects what a listener is told; the example uses it too. */
    public static class Result implements ResultListener {
        /**
         * Unbounded, and await takes the oldest answer, so one Result can serve several calls in
         * order, as the example does.
         */
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

        @Override
        public void onSuccess(JSONObject result) {
            answers.add(result);
        }

        @Override
        public void onError(String message) {
            answers.add(message);
        }

        public Object await() throws InterruptedException {
            // Waits at most 20 seconds; a missing answer fails the test with "no answer" instead
            // of hanging.
            Object answer = answers.poll(20, TimeUnit.SECONDS);
            assertNotNull("no answer", answer);
            return answer;
        }
    }
}
