package com.calnenix.mobile.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;

import com.jalmeren.StubServerRule;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = OptimizeTestApplication.class)
public class WTOptimizeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        OptimizeTestApplication.server = StubServerRule.start();
        StubServer.reset();
    }

    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().onTerminate();
    }

    @Test
    public void pollStylesButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WTOptimizeManager manager = WTOptimizeManager.sharedManager();
        WTOptFactor factor = null;
        for (long end = System.currentTimeMillis() + 10000; factor == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            factor = manager.getStore().optimizeFactorForIdentifier("loginButton");
        }
        assertNotNull("no factor stored from the poll", factor);

        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.wtIdentifier, "loginButton").build();
        WTOptButton button = new WTOptButton(app, attrs);

        assertEquals("Join today", button.getText().toString());
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        assertEquals(Gravity.CENTER, button.getGravity());
        GradientDrawable background = (GradientDrawable) ((LayerDrawable) button.getBackground()).getDrawable(0);
        assertEquals(Color.parseColor("#336699"), background.getColor().getDefaultColor());
        // The poll's persisted cookie is kept for the next poll.
        assertEquals("v-1001", ((Map<?, ?>) manager.getStore().activeCookieDictionary().get("_wt.visitor")).get("value"));
    }
}
