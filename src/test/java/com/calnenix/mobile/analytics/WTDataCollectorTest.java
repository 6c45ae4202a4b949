/*
 * Robolectric tests for the data collector, which sends hits to a stub HTTP server. setUp points
 * the collector's base URL at the running stub server and sets a test dcsid. After that, each test
 * either drives the app or calls the collector, and checks the requests the server recorded. hits
 * parses each recorded POST body as a query string and filters by a predicate. awaitHit polls hits
 * until a match shows up, because sends happen on other threads.
 */
package com.calnenix.mobile.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalmeren.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WTDataCollectorTest {

    /**
     * Rule that manages the stub server for each test; setUp reads its base URL from
     * StubServerRule.start().
     */
    @Rule
    public StubServerRule serverRule = new StubServerRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WTDataCollector.setApplication(app);
        // The /v1/ base and the "dcs-test" id set here are combined into the
        // /v1/dcs-test/event.svc path expected below.
        WTDataCollector.getInstance().setConfigSetting("wt_dc_url", StubServerRule.start() + "/v1/");
        WTDataCollector.getInstance().setConfigSetting("wt_dc_dcsid", "dcs-test");
    }

    /**
     * Hit parameters are read from the request body as URL-encoded key=value pairs.
     */
    static WTCoreKeyValuePairs params(StubServer.Hit hit) {
        WTCoreKeyValuePairs params = new WTCoreKeyValuePairs();
        params.addQueryString(hit.body());
        return params;
    }

    static List<StubServer.Hit> hits(Predicate<WTCoreKeyValuePairs> match) {
        List<StubServer.Hit> found = new ArrayList<StubServer.Hit>();
        // Iterates under the list's own lock, because hits can be recorded while the test is
        // polling.
        synchronized (StubServer.hits) {
            for (StubServer.Hit hit : StubServer.hits) {
                if (match.test(params(hit))) {
                    found.add(hit);
                }
            }
        }
        return found;
    }

    static StubServer.Hit awaitHit(Predicate<WTCoreKeyValuePairs> match) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds and returns the first recorded hit that matches.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            List<StubServer.Hit> found = hits(match);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        // fail throws an AssertionError, so the return below is never reached.
        fail("no such request reached the server");
        return null;
    }

    @Test
    public void activityStartIsReceivedAsEvent() throws Exception {
        // Taking an activity through its setup lifecycle is expected to make the collector send an
        // automatic activity-start event.
        Robolectric.buildActivity(Activity.class).setup();

        // dcsuri "Activity" is the simple name of the activity class built above.
        StubServer.Hit hit = awaitHit(p -> "auto_activity_start".equals(p.get("wt.sys")) && "Activity".equals(p.get("dcsuri")));
        assertEquals("POST", hit.method());
        assertEquals("/v1/dcs-test/event.svc", hit.path());
        WTCoreKeyValuePairs params = params(hit);
        assertEquals("Activity", params.get("dcsuri"));
        assertEquals("yes", params.get("wt.co"));
        // The SDK version is expected to be reported as "3.2.2".
        assertEquals("3.2.2", params.get("wt.sdk_v"));
        assertNotNull(params.get("wt.vtid"));
    }

    @Test
    public void storedReferrerIsSentOnce() throws Exception {
        String referrer = "utm_source=club&utm_medium=leaflet";
        // Imitates the install-referrer broadcast that stores the referrer.
        new WTReferrerReceiver().onReceive(app,
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));

        // The check started by setApplication finds the stored referrer and sends it.
        StubServer.Hit hit = awaitHit(p -> "referrer".equals(p.get("wt.sys")));
        WTCoreKeyValuePairs params = params(hit);
        assertEquals("/CampaignReferrer", params.get("dcsuri"));
        assertEquals("club", params.get("utm_source"));
        assertEquals(referrer, params.get("dcsref"));

        // A later check, as at the next launch, does not send it again.
        WTCoreKvpStore store = new WTCoreKvpStore("WTReferrerStore", app);
        // Waits up to 5 seconds for the store to record the referrer as sent, so the second check
        // runs after the first has finished.
        for (long end = System.currentTimeMillis() + 5000; !referrer.equals(store.get("lastReferrerSent"))
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The second check is expected to return the stored referrer.
        assertEquals(referrer, new WTTaskReferrerCheck(WTDataCollector.getInstance()).call());
        // Gives any second send half a second to reach the server before the hits are counted.
        Thread.sleep(500);
        assertEquals(1, hits(p -> "referrer".equals(p.get("wt.sys"))).size());
    }

    @Test
    public void sessionInfoIsAppendedToUrlsWithAndWithoutAQuery() {
        WTDataCollector wtdc = WTDataCollector.getInstance();
        // Each URL must gain this visitor pair, and its trailing "&" shows that more session pairs
        // follow.
        String visitor = "wt.vtid=" + wtdc.getSession().getVisitorId() + "&";
        // With no query in the URL, "?" is inserted before the session info; with a query, "&" is
        // used.
        assertTrue(wtdc.appendSessionInfoToUrl("http://club.example/offer").startsWith("http://club.example/offer?" + visitor));
        assertTrue(wtdc.appendSessionInfoToUrl("http://club.example/offer?week=2").startsWith("http://club.example/offer?week=2&" + visitor));
    }

    @Test
    public void remoteConfigUrlFollowsNewBase() {
        WTConfig config = WTDataCollector.getInstance().getConfig();
        // Called once before the base changes, so the check below also proves the URL is not kept
        // from an earlier call.
        config.getRcsUrl("3.2.2", "os=android");
        WTDataCollector.getInstance().setConfigSetting("wt_rcs_url", "http://rcs.club.example/v1/");

        // Expected form: the new base, then the dcsid, then the version, then "?" and the query.
        assertEquals("http://rcs.club.example/v1/dcs-test/3.2.2?os=android", config.getRcsUrl("3.2.2", "os=android").toString());
    }
}
