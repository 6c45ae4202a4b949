/*
 * Robolectric tests that the app's SWAnalytics hands screens, events and the user id to a Google
 * Analytics tracker, stops once send_usage is off, and labels the user type after each login. The
 * tests reach the tracker by reflection through two tracker fields and read its recorded hits,
 * keyed by the &-prefixed hit parameters.
 */
package com.jalmeren.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.Tracker;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.injection.ApiModule;
import com.jalmeren.injection.ApiModule_ProvideAnalyticsFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import uk.co.valleno.components.analytics.Analytics;
import uk.co.valleno.components.analytics.model.AnalyticEvent;
import uk.co.valleno.components.analytics.model.ScreenEvent;

@RunWith(RobolectricTestRunner.class)
public class SWAnalyticsTest {

    private JalmeRenApplication app;

    @Before
    public void setUp() {
        app = (JalmeRenApplication) RuntimeEnvironment.getApplication();
    }

    /** The Google Analytics tracker behind the analytics, or null while none was made. */
    static Tracker gaTracker(SWAnalytics analytics) throws Exception {
        // The first field is Analytics' tracker, an SWAnalyticsTracker; the second is the Google
        // Analytics Tracker inside it. Null comes only from that inner field, because reading an
        // instance field of a null object would throw.
        Field field = Analytics.class.getDeclaredField("tracker");
        field.setAccessible(true);
        Object tracker = field.get(analytics);
        field = SWAnalyticsTracker.class.getDeclaredField("tracker");
        field.setAccessible(true);
        return (Tracker) field.get(tracker);
    }

    static Map<String, String> lastHit(SWAnalytics analytics) throws Exception {
        List<Map<String, String>> hits = gaTracker(analytics).getHits();
        // The newest hit; if none were recorded, the get throws.
        return hits.get(hits.size() - 1);
    }

    @Test
    public void screenAndEventReachTrackerUntilSendUsageIsOff() throws Exception {
        // setUserId comes after the two sends and records no hit of its own: exactly two hits
        // exist, and &uid is read from the tracker's own fields.
        SWAnalytics analytics = JalmeRenApplication.getAppComponent(app).analytics();
        analytics.send(new ScreenEvent("home"));
        analytics.send(new AnalyticEvent("group-search", "CTA-click", "BMI-CTA"));
        analytics.setUserId("M1001");

        Tracker tracker = gaTracker(analytics);
        List<Map<String, String>> hits = tracker.getHits();
        assertEquals(2, hits.size());
        // &t is the hit type and &cd the screen name; the event hit carries category, action and
        // label as &ec, &ea and &el.
        assertEquals("screenview", hits.get(0).get("&t"));
        assertEquals("home", hits.get(0).get("&cd"));
        assertEquals("event", hits.get(1).get("&t"));
        assertEquals("group-search", hits.get(1).get("&ec"));
        assertEquals("CTA-click", hits.get(1).get("&ea"));
        assertEquals("BMI-CTA", hits.get(1).get("&el"));
        assertEquals("M1001", tracker.get("&uid"));

        // Turning "send_usage" off in the settings stops the sends.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("send_usage", false).commit();
        // setEnabled is handed the stored value; the hit count staying at 2 shows that both later
        // sends were dropped.
        analytics.setEnabled(prefs.getBoolean("send_usage", true));
        analytics.send(new ScreenEvent("about"));
        analytics.send(new AnalyticEvent("settings-changed", "cache-cleared", null));
        assertEquals(2, tracker.getHits().size());

        // Analytics built while it is off (the next start) track nothing.
        SWAnalytics next = ApiModule_ProvideAnalyticsFactory.create(new ApiModule(), () -> app).get();
        next.send(new ScreenEvent("home"));
        next.send(new AnalyticEvent("group-search", "CTA-click", "BMI-CTA"));
        assertNull(gaTracker(next));
    }

    @Test
    public void userTypeFollowsSecondLogin() throws Exception {
        SWAnalytics analytics = JalmeRenApplication.getAppComponent(app).analytics();
        LoginHelper loginHelper = app.getLoginHelper();
        AccountManager accounts = AccountManager.get(app);
        // Runs start-up work queued on the looper before invalidate; with no account, the next
        // hit's &cd3 user type is Guest.
        shadowOf(Looper.getMainLooper()).idle();
        analytics.invalidate();
        analytics.send(new AnalyticEvent("profile", "profile-app", null));
        assertEquals("Guest", lastHit(analytics).get("&cd3"));

        // First login, as a member; the account change invalidates the analytics session.
        Account member = new Account("member@example.com", "com.jalmeren");
        // rolesToSet is filled before the account is added, so the account change applies role 1,
        // which the next hit reports as Member.
        loginHelper.rolesToSet = new ArrayList<>(Collections.singletonList(1));
        accounts.addAccountExplicitly(member, "secret", null);
        // Lets the account listener run before the next send, so the hit sees the new user type.
        shadowOf(Looper.getMainLooper()).idle();
        analytics.send(new AnalyticEvent("profile", "profile-app", null));
        assertEquals("Member", lastHit(analytics).get("&cd3"));

        // Log out, then a second login as a consultant.
        accounts.removeAccountExplicitly(member);
        shadowOf(Looper.getMainLooper()).idle();
        // After log out, role 10 must give Consultant: the second login replaces the earlier
        // Member label instead of keeping it.
        loginHelper.rolesToSet = new ArrayList<>(Collections.singletonList(10));
        accounts.addAccountExplicitly(new Account("consultant@example.com", "com.jalmeren"), "secret", null);
        shadowOf(Looper.getMainLooper()).idle();
        analytics.send(new AnalyticEvent("profile", "profile-app", null));
        assertEquals("Consultant", lastHit(analytics).get("&cd3"));
    }
}
