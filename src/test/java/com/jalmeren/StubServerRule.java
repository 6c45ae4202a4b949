package com.jalmeren;

import com.jalmeren.model.ServerSetting;

import org.junit.rules.ExternalResource;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

import stubserver.StubServer;
import uk.co.valleno.thedistancekit.BusProvider;

/**
 * Starts the stand-in server once per JVM on a free loopback port, points the app at it through
 * the jalmeren.server property, and puts its state back to the seed before each test.
 */
public class StubServerRule extends ExternalResource {

    /** Starts the server if needed and sets the property; returns the server's base URL. */
    public static String start() throws IOException {
        // Only starts the server when none runs yet (see class comment), so calling this before
        // every test keeps one server for the JVM.
        String url = StubServer.start();
        // Set again before every test because tests point this property at a dead loopback port
        // and do not always put it back.
        System.setProperty(ServerSetting.PROPERTY, url);
        return url;
    }

    @Override
    protected void before() throws Exception {
        start();
        // Puts the server's data back to the seed so that one test's changes never reach the next.
        StubServer.reset();
        resetAppState();
    }

    /**
     * Robolectric gives each test a new application but keeps the app's static singletons, which
     * would hold the last test's context, tokens, bus subscribers and a click still being debounced: drop them, as a new process
     * would.
     */
    static void resetAppState() throws Exception {
        // Each row is a class name followed by one or more of its static fields. Boolean fields go
        // back to false and all others to null; any other primitive type would make Field.set
        // throw.
        String[][] singletons = {
                {"com.jalmeren.model.ApiManager", "sInstance"},
                {"com.jalmeren.model.JalmeRenApi", "mClientInstance", "mLegacyClientInstance", "mGlobalClientInstance"},
                {"com.jalmeren.model.JalmeRenAuth", "mInstance"},
                {"com.jalmeren.model.JalmeRenNewsLetter", "mInstance"},
                {"com.jalmeren.model.WeighInHelper", "sInstance"},
                {"com.jalmeren.model.AwardsHelper", "mInstance"},
                {"com.jalmeren.model.ClientInformationManager", "sInstance"},
                {"com.jalmeren.resources.ImageHelper", "mInstance"},
                {"com.jalmeren.JalmeRenTagHandler", "mInstance"},
                {"com.jalmeren.analytics.SWAnalytics", "sUserType"},
                {"uk.co.valleno.thedistancekit.fonts.FontCache", "instance"},
                {"com.jalmeren.features.home.HomeFragment", "migrationChecked"}};
        for (String[] singleton : singletons) {
            for (int i = 1; i < singleton.length; i++) {
                // A renamed or removed class or field fails here with a reflective exception, so
                // the list must follow the app's code.
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[i]);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? false : null);
            }
        }
        // Re-armed here because a test can end right after a click, before the looper task that
        // would re-enable clicks has run.
        enableClicks();
        // Otto keeps its subscribers in this private map. Clearing it on the shared BusProvider
        // bus drops subscribers left by earlier tests' screens.
        Field handlers = Bus.class.getDeclaredField("handlersByType");
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(BusProvider.getInstance())).clear();
    }

    /** Re-arms ButterKnife's debounced clicks, which a task posted to the main looper would do. */
    static void enableClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // Turned into an unchecked error so that the method can be called without a throws
            // clause and a broken field name still fails the test.
            throw new AssertionError(e);
        }
    }
}
