package com.calnenix.mobile.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import com.jalmeren.StubServerRule;
import com.jalmeren.model.ServerSetting;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = OptimizeTestApplication.class)
public class WTOptimizeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before any application of this class is made, since getWTConfig reads it when the
        // application is made.
        OptimizeTestApplication.server = StubServerRule.start();
        StubServer.reset();
    }

    @After
    public void tearDown() {
        // Each test builds a new application; ending the old one keeps its work from reaching the
        // next test.
        RuntimeEnvironment.getApplication().onTerminate();
    }

    /** The ready factor of that identifier, waiting up to 10 s for the poll or its downloads. */
    static WTOptFactor awaitFactor(String identifier) throws InterruptedException {
        WTOptFactor factor = null;
        for (long end = System.currentTimeMillis() + 10000; factor == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // Under Robolectric, tasks posted to the main looper run only when it is idled, so it
            // is drained on each pass.
            shadowOf(Looper.getMainLooper()).idle();
            factor = WTOptimizeManager.sharedManager().getStore().optimizeFactorForIdentifier(identifier);
        }
        // Null when nothing became ready within 10 s; callers assert on that.
        return factor;
    }

    /** Stores one factor as a poll answer holding it would. */
    static void storeFactor(String identifier, String json) {
        // The timeout is an hour from now in ms (3600000), so the stored test has not expired when
        // it is read.
        String test = "{\"body\":{\"testAlias\":\"" + identifier + "\",\"timeout\":" + (System.currentTimeMillis() + 3600000)
                + ",\"factors\":{\"" + identifier + "\":" + json + "}}}";
        WTOptimizeManager.sharedManager().getStore().storeProjectWithData(test.getBytes(), 1, "form");
    }

    static AttributeSet identifier(String identifier) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.wtIdentifier, identifier).build();
    }

    @Test
    public void pollStylesButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WTOptimizeManager manager = WTOptimizeManager.sharedManager();
        // Waits for the poll made at start-up for the login location.
        assertNotNull("no factor stored from the poll", awaitFactor("loginButton"));

        WTOptButton button = new WTOptButton(app, identifier("loginButton"));

        assertEquals("Join today", button.getText().toString());
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        assertEquals(Gravity.CENTER, button.getGravity());
        // Layer 0 of the background holds the fill colour.
        GradientDrawable background = (GradientDrawable) ((LayerDrawable) button.getBackground()).getDrawable(0);
        assertEquals(Color.parseColor("#336699"), background.getColor().getDefaultColor());
        // The poll's persisted cookie is kept for the next poll.
        assertEquals("v-1001", ((Map<?, ?>) manager.getStore().activeCookieDictionary().get("_wt.visitor")).get("value"));
    }

    @Test
    public void slowPollIsNotOverlapped() throws Exception {
        assertNotNull(awaitFactor("loginButton"));
        List<Socket> polls = Collections.synchronizedList(new ArrayList<Socket>());
        String server = System.getProperty(ServerSetting.PROPERTY);
        // Port 0 lets the system pick a free port. This socket accepts connections but never
        // answers, so a poll stays open.
        try (ServerSocket silent = new ServerSocket(0)) {
            new Thread(() -> {
                try {
                    while (true) {
                        polls.add(silent.accept());
                    }
                } catch (IOException e) {
                }
            }).start();
            // Requests go to the jalmeren.server address: here one that never answers.
            System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            WTDataCollector wtdc = WTDataCollector.getInstance();
            // A 50 ms interval gives about 20 chances to poll during the 1 s sleep. One connection
            // means no poll started while the first was open.
            wtdc.setConfigSetting("wt_opt_poll_interval_millis", "50");
            wtdc.setConfigSetting("wt_opt_project_locations", "slow");
            Thread.sleep(1000);

            assertEquals(1, polls.size());
            // The accept thread may still add to the list, so it is walked under its lock.
            synchronized (polls) {
                for (Socket poll : polls) {
                    poll.close();
                }
            }
        } finally {
            // Restored even when an assertion fails, because other tests read the same system
            // property.
            System.setProperty(ServerSetting.PROPERTY, server);
        }
    }

    @Test
    public void buttonImageFactorBecomesReady() throws Exception {
        // The image URL points at the test server, so the factor is ready only after that
        // download.
        storeFactor("joinButton", "{\"buttonImage\":{\"normal\":{\"name\":\"" + OptimizeTestApplication.server + "/imageshd/join.png\"}}}");

        assertNotNull("the factor's image never downloaded", awaitFactor("joinButton"));
    }

    @Test
    public void buttonShowsAttributedText() {
        storeFactor("joinButton", "{\"buttonText\":{\"normal\":\"Join today\"},\"buttonBaseAttributes\":{\"normal\":{\"color\":\"#FF0000\"}}}");

        WTOptButton button = new WTOptButton(RuntimeEnvironment.getApplication(), identifier("joinButton"));

        // Wrapped in a SpannableString so spans can be read whatever type getText returns.
        ForegroundColorSpan[] spans = new SpannableString(button.getText()).getSpans(0, button.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.RED, spans[0].getForegroundColor());
    }

    @Test
    public void editTextAppliesAttributedFont() {
        storeFactor("weighIn", "{\"text\":\"Weigh in\",\"baseAttributes\":{\"font\":{\"fontName\":\"serif\"}}}");

        WTOptEditText edit = new WTOptEditText(RuntimeEnvironment.getApplication(), identifier("weighIn"));

        TextPaint paint = new TextPaint();
        // Applying every metric span to a fresh paint shows the typeface the text would be drawn
        // with.
        for (MetricAffectingSpan span : edit.getText().getSpans(0, edit.length(), MetricAffectingSpan.class)) {
            span.updateDrawState(paint);
        }
        assertEquals(Typeface.SERIF, paint.getTypeface());
    }

    @Test
    public void editTextSkipsRangeStartingPastText() {
        // from 20 lies past the 8 characters of "Weigh in", so the range must be skipped without
        // an exception and the text left whole.
        storeFactor("weighIn", "{\"text\":\"Weigh in\",\"baseAttributes\":{},\"attributes\":[{\"from\":20,\"to\":30,\"color\":\"#FF0000\"}]}");

        WTOptEditText edit = new WTOptEditText(RuntimeEnvironment.getApplication(), identifier("weighIn"));

        assertEquals("Weigh in", edit.getText().toString());
    }

    @Test
    public void cancelledWaitForFactorsDoesNotComplete() {
        // An array so the value can change after the anonymous class has captured it.
        final boolean[] ready = {false};
        WTOptFactor factor = new WTOptFactor() {
            @Override
            protected boolean isReady() {
                return ready[0];
            }
        };
        WTOptTest test = new WTOptTest();
        test._factors.add(factor);
        List<List<WTOptTest>> completed = new ArrayList<List<WTOptTest>>();
        WTOptTaskWaitForFactorDownloads task = new WTOptTaskWaitForFactorDownloads();
        task._tests = Collections.singletonList(test);
        task._downloadCompletion = (tests, error) -> completed.add(tests);
        // The factor is not ready at run, so a completion could only come from a later change.
        task.run();
        task.cancelTask();

        ready[0] = true;
        // The change that would end the wait comes after cancelTask; completed staying empty shows
        // it was ignored.
        factor.notifyConfigChange(factor);
        assertTrue(completed.isEmpty());
    }
}
