/*
 * Tests content synchronisation against the local server from StubServerRule. Each test edits
 * StubServer.hub, starts a sync through ApiManager, and then checks two things: the one event
 * posted on the bus, and which JSON files end up under the app's data path. The Events subscriber
 * is registered on the bus before each test and unregistered after it. awaitEvent pumps the main
 * Looper until an event arrives.
 */
package com.jalmeren.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalmeren.StubServerRule;
import com.jalmeren.model.events.DataErrorEvent;
import com.jalmeren.model.events.DataUpdateEvent;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import stubserver.StubServer;
import uk.co.valleno.thedistancekit.BusProvider;

@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private Context context;
    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final Events events = new Events();

    /**
     * Both event types go into one list, so a single count can check that exactly one event of
     * either kind was posted.
     */
    public static class Events {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onUpdate(DataUpdateEvent event) {
            received.add(event);
        }

        @Subscribe
        public void onError(DataErrorEvent event) {
            received.add(event);
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registering before the sync starts means no event can be missed. tearDown unregisters
        // the same object, so later tests do not deliver into this instance.
        BusProvider.getInstance().register(events);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(events);
    }

    /**
     * Polls for up to 10 seconds, checking every 10 ms, and stops as soon as anything arrives. If
     * nothing comes, the assertion fails with a count of 0. Two events arriving in the same round
     * also fail it.
     */
    private Object awaitEvent() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (events.received.isEmpty() && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main Looper, so that work posted to the main thread
            // runs while this thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, events.received.size());
        return events.received.get(0);
    }

    private File local(String name) {
        return new File(JalmeRenData.getDataPath(context) + "/json", name);
    }

    /**
     * The deep copy gives the new entry every field of a real recipe, and leaves recipe 0
     * unchanged when its PageName and Title are overwritten. The hub array is edited in place, so
     * the next fetch of recipes.json includes the extra entry.
     */
    private static void addRecipe(String pageName, String title) {
        JsonArray recipes = StubServer.hub.get("recipes.json").getAsJsonArray();
        JsonObject recipe = recipes.get(0).deepCopy().getAsJsonObject();
        recipe.addProperty("PageName", pageName);
        recipe.addProperty("Title", title);
        recipes.add(recipe);
    }

    @Test
    public void aChangedFileIsWrittenAndAnnounced() throws InterruptedException {
        addRecipe("new-recipe", "New recipe");

        new ApiManager(context).synchronize();

        assertTrue(awaitEvent() instanceof DataUpdateEvent);
        assertTrue(local("recipes.json").exists());
        // The bundled home files match the hub's, so they are not rewritten.
        assertFalse(local("home.json").exists());
        assertEquals("New recipe", JalmeRenData.getRecipe(context, "new-recipe").title);
    }

    @Test
    public void aHomeLinkToAMissingRecipeIsReportedAndNothingIsWritten() throws InterruptedException {
        addRecipe("new-recipe", "New recipe");
        // The copied panel keeps its other fields and only its Destination is changed, to a recipe
        // page that appears nowhere in recipes.json.
        JsonArray home = StubServer.hub.get("home.json").getAsJsonArray();
        JsonObject panel = home.get(1).deepCopy().getAsJsonObject();
        panel.addProperty("Destination", "/recipes/no-such-recipe.aspx");
        home.add(panel);

        new ApiManager(context).synchronize();

        Object event = awaitEvent();
        assertTrue(event instanceof DataErrorEvent);
        assertTrue(((DataErrorEvent) event).message.contains("/recipes/no-such-recipe.aspx"));
        // Neither file is written, not even recipes.json, which would be valid on its own. So the
        // links are checked across all files before any file is written.
        assertFalse(local("recipes.json").exists());
        assertFalse(local("home.json").exists());
        assertNull(JalmeRenData.getRecipe(context, "new-recipe"));
    }

    @Test
    public void anUnreachableHubLeavesTheBundledContentInUse() throws Exception {
        // Port 0 picks a free port. Once the socket is closed, nothing listens at that address, so
        // the connection attempt fails at the network level.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String closed = "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort();
        socket.close();
        // Saved so that the finally block can put the server address back for the other tests.
        String running = System.getProperty(ServerSetting.PROPERTY);
        System.setProperty(ServerSetting.PROPERTY, closed);
        try {
            // Calls refreshData directly, and expects the RetrofitError to propagate to the
            // caller.
            new ApiManager(context).refreshData(false);
            fail("the hub answered");
        } catch (RetrofitError expected) {
            assertEquals(RetrofitError.Kind.NETWORK, expected.getKind());
        } finally {
            System.setProperty(ServerSetting.PROPERTY, running);
        }

        assertFalse(local("recipes.json").exists());
        // These counts come from the bundled files. Each boolean argument is called both ways,
        // because the two values give different counts.
        assertEquals(4, JalmeRenData.getRecipes(context, false).size());
        assertEquals(2, JalmeRenData.getRecipes(context, true).size());
        assertEquals(4, JalmeRenData.getHomePage(context, true).size());
        assertEquals(3, JalmeRenData.getHomePage(context, false).size());
        assertEquals(3, JalmeRenData.getSuccessStories(context).size());
        assertEquals(7, JalmeRenData.getMenus(context, true).size());
    }
}
