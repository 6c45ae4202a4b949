/*
 * Robolectric tests showing that the collector's cookie store persists cookies across instances.
 * Each test adds cookies to one store, then builds fresh stores for the same application and
 * checks what they read back. Expired cookies are dropped when a new store is created.
 */
package com.calnenix.mobile.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WTPersistentCookieStoreTest {

    /**
     * Every cookie in these tests is stored under this one URI.
     */
    private static final URI OPTIMIZE = URI.create("http://ots.optimize.com");

    /** A cookie as WTOptStore.saveCookies makes it. */
    static WTPersistentCookieStore.SerializableCookie cookie(WTPersistentCookieStore store, String name, String value, long expire) {
        // SerializableCookie is an inner class, so it is created through an existing store
        // instance.
        WTPersistentCookieStore.SerializableCookie cookie = store.new SerializableCookie(new HttpCookie(name, value));
        cookie.setDomain("ots.optimize.com");
        cookie.setDiscard(false);
        cookie.setPath("/login-button");
        // The expiry is an absolute time in milliseconds, compared with the current time.
        cookie.setExpire(expire);
        return cookie;
    }

    @Test
    public void cookieIsKeptAcrossNewInstance() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        WTPersistentCookieStore store = new WTPersistentCookieStore(app);
        // Expired a minute ago; the two cookies added next expire an hour from now.
        store.add(OPTIMIZE, cookie(store, "_wt.old", "gone", now - 60000));
        store.add(OPTIMIZE, cookie(store, "_wt.visitor", "v-1001", now + 3600000));
        store.add(OPTIMIZE, cookie(store, "_wt.session", "s-1", now + 3600000));

        // A fresh store has to read the cookies back from persistent storage rather than from the
        // first store's memory.
        List<WTPersistentCookieStore.SerializableCookie> cookies = new WTPersistentCookieStore(app).get(OPTIMIZE);

        // The expired cookie is gone, and the other two come back in the order they were added,
        // path included.
        assertEquals(2, cookies.size());
        assertEquals("_wt.visitor", cookies.get(0).getName());
        assertEquals("v-1001", cookies.get(0).getValue());
        assertEquals("/login-button", cookies.get(0).getPath());
        assertEquals("_wt.session", cookies.get(1).getName());
    }

    @Test
    public void removeAllClearsUriWhoseCookiesExpired() {
        Application app = RuntimeEnvironment.getApplication();
        WTPersistentCookieStore store = new WTPersistentCookieStore(app);
        store.add(OPTIMIZE, cookie(store, "_wt.old", "gone", System.currentTimeMillis() - 60000));
        // The next start drops the expired cookie and its URI's name list.
        new WTPersistentCookieStore(app);

        // removeAll is expected to report true even though the expired cookie was already dropped.
        assertTrue(new WTPersistentCookieStore(app).removeAll());
        // Afterwards no URI remains in the store.
        assertTrue(new WTPersistentCookieStore(app).getURIs().isEmpty());
    }
}
