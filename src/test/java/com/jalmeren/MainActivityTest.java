/*
 * Robolectric tests of the main screen and the login flow, run against the StubServer. Each test
 * builds activities and drives them by drawer choices, links, clicks and account changes. It then
 * waits on the main looper through Screens.idleUntil until the expected page, dialog, snackbar,
 * account or server hit appears. StubServerRule restarts the server seed and clears app statics
 * before each test; setUp adds the account authenticator and clears the client-information fields;
 * tearDown forgets dialogs. Several tests edit the server's JSON seed before start(), so the app
 * reads the changed data when it launches.
 */
package com.jalmeren;

import static com.jalmeren.ContentScreens.page;
import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalmeren.features.authentication.LoginActivity;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.features.home.HomeFragment;
import com.jalmeren.features.other.RoadmapFragment;
import com.jalmeren.features.recipes.RecipeActivity;
import com.jalmeren.features.recipes.RecipeListParentFragment;
import com.jalmeren.features.settings.SettingsActivity;
import com.jalmeren.model.ClientInformationManager;
import com.shlmlkzdh.rxsmartlock.SmartLock;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private Context context;
    private AccountManager accounts;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        accounts = AccountManager.get(context);
        // Registers the app's account type with the shadow AccountManager, so the accounts that
        // the tests and the login screen add under com.jalmeren are accepted.
        shadowOf(accounts).addAuthenticator("com.jalmeren");
        // start() waits for info to become non-null, so it must begin null in every test or the
        // wait would pass at once on a previous reply.
        ClientInformationManager.getInstance().info = null;
        ClientInformationManager.getInstance().alreadyShownAlert = false;
    }

    @After
    public void tearDown() {
        // Clears ShadowDialog's record of the latest dialog, so dialogTitle() in later code sees
        // only dialogs shown after this point.
        ShadowDialog.reset();
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A launch with no intent data; the first wait lasts until the client info is set, and the
        // extra idle runs the work queued behind that reply, such as a version dialog, before the
        // caller checks the screen.
        idleUntil(() -> ClientInformationManager.getInstance().info != null);
        Screens.idle();
        return activity;
    }

    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null both when no dialog was shown since the last reset and when the latest one is
        // no longer showing, so assertNull(dialogTitle()) means no dialog is up; otherwise it
        // reads the alertTitle view as a TextView.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    static String drawer(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.navigation_drawer);
        StringBuilder items = new StringBuilder();
        // Joins the string form of every drawer adapter item, one per line, so tests can check for
        // an entry with contains.
        for (int i = 0; i < list.getCount(); i++) {
            items.append(list.getItemAtPosition(i)).append('\n');
        }
        return items.toString();
    }

    static void choose(MainActivity activity, int title) {
        ListView list = (ListView) activity.findViewById(R.id.navigation_drawer);
        String wanted = activity.getString(title);
        // Clicks the first item whose string equals the resource text, passing a null view and the
        // position as id. It then idles so the page swap or started activity is done before
        // returning. If no item matches, for example when choosing log out while the drawer still
        // shows guest items, it throws AssertionError.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(wanted)) {
                list.performItemClick(null, i, i);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + wanted);
    }

    static String snackbar(MainActivity activity) {
        TextView text = (TextView) activity.findViewById(R.id.snackbar_text);
        // snackbar_text exists only while a Snackbar is in the view tree, so null means none is
        // shown.
        return text == null ? null : text.getText().toString();
    }

    /** Logs in through the login screen, as the authenticator opens it. */
    static LoginActivity logInOnScreen(String username, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginActivity.EXTRA_IS_ADDING_NEW_ACCOUNT, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.email)).setText(username);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        // Only starts the login; the reply comes later through the looper, so the caller must idle
        // until the screen finishes or an error dialog appears.
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void startsOnTheGuestHomeWithTheGuestDrawer() {
        // A start with no account must show the home page, no dialog, and the guest drawer: Log in
        // is present and the member-only My progress is absent.
        MainActivity activity = start();
        assertTrue(page(activity) instanceof HomeFragment);
        assertNull(dialogTitle());
        assertTrue(drawer(activity).contains("Log in"));
        assertFalse(drawer(activity).contains("My progress"));
    }

    @Test
    public void theScreenViewReachesTheCollectionUnderTheAppsId() {
        start();
        // The path embeds the app's wt_dc_dcsid resource. A hit on another path, or one without
        // the MainActivity screen-view parameters in its body, keeps the wait going until the 10 s
        // limit fails the test.
        String path = "/v1/" + context.getString(R.string.wt_dc_dcsid) + "/event.svc";
        idleUntil(() -> {
            // Scans while holding the list's monitor, so an entry added during the stream cannot
            // break the iteration.
            synchronized (StubServer.hits) {
                return StubServer.hits.stream().anyMatch(hit -> hit.path().equals(path)
                        && hit.body().contains("dcsuri=MainActivity&wt.ti=MainActivity&wt.sys=auto_activity_start"));
            }
        });
    }

    @Test
    public void logsInWithUsernameAndPassword() {
        LoginActivity login = logInOnScreen("bob@member.example", "bob-pass");
        idleUntil(login::isFinishing);
        // The first account of the app's type must carry the memberId the server gave bob (10002)
        // and a renewable token, which shows the login screen stored both.
        Account account = accounts.getAccountsByType("com.jalmeren")[0];
        assertEquals("bob@member.example", account.name);
        assertEquals("10002", accounts.getUserData(account, "memberId"));
        assertNotNull(accounts.peekAuthToken(account, "renewable"));

        // A later start reads that account, so the drawer switches to the member items; bob's
        // roles leave Admin settings out.
        MainActivity activity = start();
        assertTrue(drawer(activity).contains("My progress"));
        assertTrue(drawer(activity).contains("Log out"));
        assertFalse(drawer(activity).contains("Admin settings"));
    }

    @Test
    public void aWrongPasswordShowsTheLoginError() {
        LoginActivity login = logInOnScreen("alice@member.example", "wrong");
        // A wrong password must end in the Log in error dialog, with the screen still open and no
        // account added.
        idleUntil(() -> "Log in error".equals(dialogTitle()));
        assertFalse(login.isFinishing());
        assertEquals(0, accounts.getAccountsByType("com.jalmeren").length);
    }

    @Test
    public void eachDrawerPageOpens() {
        MainActivity activity = start();
        choose(activity, R.string.drawer_recipes);
        assertTrue(page(activity) instanceof RecipeListParentFragment);
        choose(activity, R.string.drawer_about);
        assertTrue(page(activity) instanceof RoadmapFragment);
        choose(activity, R.string.drawer_settings);
        // Settings is an activity, not a container page, so this step checks the next started
        // intent instead of page(activity).
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        choose(activity, R.string.drawer_home);
        assertTrue(page(activity) instanceof HomeFragment);
    }

    @Test
    public void aDeepLinkOpensItsPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jalmeren:///recipes"));
        // No idle follows setup here, so the link must already have put its page in the container
        // by the time setup returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertTrue(page(activity) instanceof RecipeListParentFragment);

        // A web URL to a recipe page opens RecipeActivity instead of swapping a fragment.
        activity.handleUrl("http://www.diet-club.example/recipes/chicken-curry.aspx");
        assertEquals(RecipeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownDeepLinkIsRefused() {
        // The test passes only if setup() throws IllegalArgumentException for a jalmeren link with
        // no matching page.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("jalmeren:///nowhere"))).setup();
    }

    @Test
    public void aPageLinkThatNoAppOpensIsIgnored() {
        MainActivity activity = start();
        WebViewFragment page = new WebViewFragment();
        page.fileName = "about.html";
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commitNow();
        // With checkActivities(true), Robolectric throws from startActivity when no activity
        // resolves the intent, as a device would; without it, every intent is simply recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The call must return true and not throw, so the page's web client absorbs the missing
        // mail app instead of crashing.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "mailto:someone@example.com"));
    }

    @Test
    public void aLinkThatNoAppOpensIsIgnored() {
        MainActivity activity = start();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Same rule for links handled by the activity itself: with no mail app, handleUrl must
        // return true and not throw.
        assertTrue(activity.handleUrl("mailto:someone@example.com"));
    }

    @Test
    public void theVersionCheckAsksForTheUpdateTheServerNames() {
        JsonObject client = StubServer.clients.get(0);
        // Each step edits the same client entry in place and starts a new screen. MinimumVersion
        // 2.0.0 gives new_app_available. MinimumVersion 1.0.0 with RecommendedVersion 2.0.0 gives
        // update_required. Both at 1.0.0 with CurrentVersion 1.1.0 gives update_available.
        client.addProperty("MinimumVersion", "2.0.0");
        start();
        assertEquals(context.getString(R.string.new_app_available), dialogTitle());

        // Resetting between steps makes dialogTitle() read the dialog of the next start, not the
        // one already checked.
        ShadowDialog.reset();
        client.addProperty("MinimumVersion", "1.0.0");
        client.addProperty("RecommendedVersion", "2.0.0");
        start();
        assertEquals(context.getString(R.string.update_required), dialogTitle());

        ShadowDialog.reset();
        client.addProperty("RecommendedVersion", "1.0.0");
        client.addProperty("CurrentVersion", "1.1.0");
        start();
        assertEquals(context.getString(R.string.update_available), dialogTitle());
    }

    @Test
    public void updatedContentOffersARefresh() {
        // Edits the first recipe's Title in the seed before launch; the app must answer the
        // changed data with the updated_content snackbar.
        JsonArray recipes = StubServer.hub.get("recipes.json").getAsJsonArray();
        recipes.get(0).getAsJsonObject().addProperty("Title", "A new title");
        MainActivity activity = start();
        idleUntil(() -> snackbar(activity) != null);
        assertEquals(context.getString(R.string.updated_content), snackbar(activity));
    }

    @Test
    public void aDataErrorIsShownToAdminsWithAReport() {
        Screens.logIn("carol@member.example", "carol-pass");
        JsonObject panel = StubServer.hub.get("home.json").getAsJsonArray().get(0).getAsJsonObject();
        // Points the first home panel at a recipe path the server does not have, which must raise
        // the data_error snackbar for carol.
        panel.addProperty("Destination", "/recipes/no-such-recipe.aspx");
        MainActivity activity = start();
        idleUntil(() -> context.getString(R.string.data_error).equals(snackbar(activity)));
        // The snackbar's action starts a chooser whose wrapped EXTRA_INTENT is the report email,
        // sent as ACTION_SENDTO.
        activity.findViewById(R.id.snackbar_action).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
    }

    @Test
    public void smartLockSignsInWithTheStoredCredential() {
        JalmeRenApplication app = JalmeRenApplication.get(context);
        // Stores bob's credential before launch; start() must then read it and sign in, which
        // shows as exactly one account of the app's type.
        app.getLoginHelper().getSmartLock().storeCredential(
                new Credential.Builder("bob@member.example").setPassword("bob-pass").build()).subscribe();
        start();
        idleUntil(() -> accounts.getAccountsByType("com.jalmeren").length == 1);
    }

    @Test
    public void aLoginIsOfferedToSmartLockAndTheSaveIsShown() {
        MainActivity activity = start();
        idleUntil(() -> JalmeRenApplication.get(context).isGoogleMapsAvailable());
        LoginActivity login = logInOnScreen("bob@member.example", "bob-pass");
        idleUntil(login::isFinishing);
        // After the login screen finishes, the main screen still open behind it must show
        // smartlock_stored.
        idleUntil(() -> context.getString(R.string.smartlock_stored).equals(snackbar(activity)));
        LoginHelper loginHelper = JalmeRenApplication.get(context).getLoginHelper();
        AtomicReference<Credential> stored = new AtomicReference<>();
        // Reads back through the same SmartLock the helper uses; the credential can arrive later,
        // so the AtomicReference is polled until set.
        loginHelper.getSmartLock().retrieveCredential().subscribe(stored::set);
        idleUntil(() -> stored.get() != null);
        assertEquals("bob-pass", stored.get().getPassword());
        assertTrue(loginHelper.smartLockEnabled());
    }

    @Test
    public void aSmartLockSaveThatFailsOffersRetryOrCancel() throws Exception {
        start();
        idleUntil(() -> JalmeRenApplication.get(context).isGoogleMapsAvailable());
        // A store whose preferences cannot be opened fails with a plain exception, not a status.
        Field smartLock = LoginHelper.class.getDeclaredField("smartLock");
        smartLock.setAccessible(true);
        // The wrapper returns null for any preferences name, so the SmartLock built on it cannot
        // open its store; the helper's field is reached by reflection to put it in place.
        smartLock.set(JalmeRenApplication.get(context).getLoginHelper(), new SmartLock.Builder(new ContextWrapper(context) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return null;
            }
        }).build());
        LoginActivity login = logInOnScreen("bob@member.example", "bob-pass");
        idleUntil(() -> context.getString(R.string.login_smartlock_title).equals(dialogTitle()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Choosing the negative button in the SmartLock error dialog must still let the login
        // screen finish.
        idleUntil(login::isFinishing);
    }

    @Test
    public void theLoginIsCheckedAgainOnResume() {
        Screens.logIn("alice@member.example", "alice-pass");
        Account account = accounts.getAccountsByType("com.jalmeren")[0];
        SharedPreferences prefs = context.getSharedPreferences(LoginHelper.PREFS_LOGIN, Context.MODE_PRIVATE);
        // A last-login date of 0 makes the check due; with a valid token, the start must write a
        // new date above 0.
        prefs.edit().putLong(LoginHelper.PREF_LAST_LOGIN_DATE, 0).commit();
        start();
        idleUntil(() -> prefs.getLong(LoginHelper.PREF_LAST_LOGIN_DATE, 0) > 0);

        // With the token set to expired-token and the date cleared again, the next start's check
        // must remove the account.
        accounts.setAuthToken(account, "renewable", "expired-token");
        prefs.edit().putLong(LoginHelper.PREF_LAST_LOGIN_DATE, 0).commit();
        start();
        idleUntil(() -> accounts.getAccountsByType("com.jalmeren").length == 0);
    }

    /** Opens the main screen and leaves it before the server answers the version check. */
    static ActivityController<MainActivity> leaveBeforeTheVersionReply() {
        // Holds the StubServer class monitor through setup, pause, stop and state save, so any
        // server code synchronized on that monitor waits until the screen is stopped and its state
        // saved.
        synchronized (StubServer.class) {
            return Robolectric.buildActivity(MainActivity.class).setup().pause().stop().saveInstanceState(new Bundle());
        }
    }

    @Test
    public void aScreenLeftBeforeTheVersionReplyNoLongerFollowsAccountChanges() {
        // No assertion of its own: the test fails only if the late reply or the login that follows
        // throws, or if a wait times out.
        leaveBeforeTheVersionReply();
        idleUntil(() -> ClientInformationManager.getInstance().info != null);
        Screens.logIn("bob@member.example", "bob-pass");
    }

    @Test
    public void aMemberLeavingBeforeTheVersionReplyIsLeftAlone() {
        // Same late reply, but with a member already signed in before the screen opens and leaves.
        Screens.logIn("alice@member.example", "alice-pass");
        leaveBeforeTheVersionReply();
        idleUntil(() -> ClientInformationManager.getInstance().info != null);
    }

    @Test
    public void loggingOutReturnsToTheGuestHome() {
        Screens.logIn("alice@member.example", "alice-pass");
        MainActivity activity = start();
        // Moving to recipes first shows that log out returns to the home page from another page.
        choose(activity, R.string.drawer_recipes);
        choose(activity, R.string.drawer_log_out);
        // Log out completes through the looper, so the guest drawer is awaited rather than
        // assumed.
        idleUntil(() -> drawer(activity).contains("Log in"));
        assertEquals(0, accounts.getAccountsByType("com.jalmeren").length);
        assertTrue(page(activity) instanceof HomeFragment);
    }

    @Test
    public void theHomeFollowsLogOutAndLogIn() {
        Screens.logIn("alice@member.example", "alice-pass");
        MainActivity activity = start();
        // home_container is looked up once. The waits below expect that same view to stay in place
        // while its text goes from Alice's greeting, to the guest content, to Bob's.
        View home = activity.findViewById(R.id.home_container);
        idleUntil(() -> text(home).contains("Hi Alice,"));
        choose(activity, R.string.drawer_log_out);
        idleUntil(() -> text(home).contains("Inspiring stories") && !text(home).contains("Hi Alice,"));

        // This login goes through AccountManager outside the screen, yet the open home page must
        // still follow it.
        Screens.logIn("bob@member.example", "bob-pass");
        idleUntil(() -> text(home).contains("Hi Bob,") && text(home).contains("Veggie night"));
    }
}
