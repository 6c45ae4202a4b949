/*
 * Tests how ApiManager gets and keeps client bearer tokens: one is fetched before the first call
 * and reused while it is valid, replaced after it expires, kept apart for the legacy food API, and
 * a single-use token fails when there is no account. Results come back through into(), which
 * stores either the body or the RetrofitError in an AtomicReference, and await pumps the main
 * looper until every reference is set. Tokens and their expiry are read from the PREFS_AUTH
 * preferences.
 */
package com.jalmeren.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.jalmeren.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClientTokenTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private SharedPreferences auth;
    private ApiManager apiManager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        auth = context.getSharedPreferences(JalmeRenApi.PREFS_AUTH, Context.MODE_PRIVATE);
        // Each test gets its own ApiManager, built directly.
        apiManager = new ApiManager(context);
    }

    /**
     * Polls for up to 10 s: idles the main looper so queued callbacks run, returns once every
     * reference is non-null, and otherwise sleeps 10 ms and tries again; throws AssertionError
     * when time runs out.
     */
    static void await(AtomicReference<?>... results) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (AtomicReference<?> result : results) {
                done &= result.get() != null;
            }
            if (done) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer");
    }

    /**
     * Success and failure both write to the same reference, so callers tell a body from a
     * RetrofitError with instanceof.
     */
    static <T> Callback<T> into(final AtomicReference<Object> result) {
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                result.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                result.set(error);
            }
        };
    }

    private void searchGroups() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        apiManager.getGroups("SE1 1AA", ClientTokenTest.<List<Group>>into(result));
        await(result);
        // The message shows the stored value, so a RetrofitError in place of the list is printed
        // when the check fails.
        assertTrue(String.valueOf(result.get()), result.get() instanceof List);
    }

    private String token() {
        return auth.getString(JalmeRenApi.PREFS_FIELD_BEARER, null);
    }

    @Test
    public void fetchesATokenBeforeTheFirstCallAndReusesIt() throws InterruptedException {
        searchGroups();
        String token = token();
        assertNotNull(token);
        // The stored expiry is in epoch milliseconds and must lie in the future right after the
        // fetch.
        assertTrue(auth.getLong(JalmeRenApi.PREFS_FIELD_EXPIRY, 0) > System.currentTimeMillis());

        searchGroups();
        assertEquals(token, token());
    }

    @Test
    public void fetchesANewTokenOnceTheOldOneHasExpired() throws InterruptedException {
        // Sleeping 2.1 s below is meant to outlast this short token lifetime, so the next call has
        // to fetch a new token.
        StubServer.setTokenLifetime(2);
        searchGroups();
        String token = token();

        Thread.sleep(2100);
        searchGroups();
        assertNotNull(token());
        assertNotEquals(token, token());
    }

    @Test
    public void theLegacyApiHasATokenOfItsOwn() throws InterruptedException {
        AtomicReference<Object> free = new AtomicReference<>(), syns = new AtomicReference<>();
        // getFoods answers through two callbacks, one for each list, and await waits for both.
        apiManager.getFoods("chicken", ClientTokenTest.<List<Product>>into(free), ClientTokenTest.<List<Product>>into(syns));
        await(free, syns);
        assertTrue(String.valueOf(free.get()), free.get() instanceof List);
        assertTrue(String.valueOf(syns.get()), syns.get() instanceof List);

        String legacy = auth.getString(JalmeRenApi.PREFS_FIELD_BEARER_LEGACY, null);
        assertNotNull(legacy);
        searchGroups();
        // The main bearer token must differ from the one stored for the legacy API.
        assertNotEquals(legacy, token());
    }

    @Test
    public void aSingleUseTokenWithNoAccountFails() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        apiManager.getSingleUseToken(ClientTokenTest.<Login.SingleUseToken>into(result));
        await(result);
        // No member logged in during this test, so the request should fail with a RetrofitError.
        assertTrue(String.valueOf(result.get()), result.get() instanceof RetrofitError);
    }
}
