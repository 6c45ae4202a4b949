/*
 * Checks the migration screens: which screen each migration state opens when a status event is
 * posted on the bus, and how the member home reacts to the state the stub server reports. It also
 * checks the buttons on the registration, invite, forced migration, global-login and in-progress
 * screens. Member state is set directly on StubServer's member record. cacheProfile fetches the
 * profile through ApiManager first for screens that greet the member by name, and classOf turns a
 * started intent back into its activity class for comparison.
 */
package com.jalmeren.features.migration;

import static com.jalmeren.Screens.idle;
import static com.jalmeren.Screens.idleFor;
import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.logIn;
import static com.jalmeren.Screens.screenshot;
import static com.jalmeren.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.jalmeren.MainActivity;
import com.jalmeren.R;
import com.jalmeren.StubServerRule;
import com.jalmeren.features.authentication.LoginActivity;
import com.jalmeren.features.settings.SettingsActivity;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.Profile;
import com.jalmeren.model.events.MigrationStatusUpdateEvent;
import com.jalmeren.model.events.RefreshEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.RetrofitError;
import retrofit.client.Response;
import stubserver.StubServer;
import uk.co.valleno.thedistancekit.BusProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MigrationTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The application context, used for the API manager, the package manager and the account
     * manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachMigrationStateOpensItsScreen() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // One entry per state in declaration order, indexed by ordinal; null means that state
        // starts no screen.
        Class<?>[] screens = {MigrationRegistrationActivity.class, MigrationInProgressActivity.class, MigrationCompleteActivity.class,
                null, MigrationOpenActivity.class, null, ForceMigrationActivity.class};
        for (MigrationStates state : MigrationStates.values()) {
            // The started intent is read right after the post with no idling, so the screen must
            // be started during the post itself.
            BusProvider.getInstance().post(new MigrationStatusUpdateEvent(state));
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The state's name is the failure message, so a mismatch names the state that failed.
            assertEquals(state.name(), screens[state.ordinal()], started == null ? null : classOf(started));
        }
    }

    @Test
    public void theMemberHomeOpensTheScreenForTheServersStateOncePerStart() {
        logIn("alice@member.example", "alice-pass");
        // The server reports INVITED by its ordinal, and on start the member home opens the
        // invitation screen for it.
        StubServer.member("alice@member.example").migrationStatus = MigrationStates.INVITED.ordinal();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The status is fetched after start, so wait until an intent has been started.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MigrationOpenActivity.class, classOf(shadowOf(activity).getNextStartedActivity()));

        // A changed state and a refresh must not open a second screen while this activity lives.
        StubServer.member("alice@member.example").forcedToMigrate = true;
        BusProvider.getInstance().post(new RefreshEvent());
        // Waits half a second for any late start before checking that none happened.
        idleFor(500);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void memberRegistersInterest() {
        logIn("alice@member.example", "alice-pass");
        // Fetches the profile first, so the greeting is already filled in when the activity is set
        // up.
        cacheProfile();
        MigrationRegistrationActivity activity = Robolectric.buildActivity(MigrationRegistrationActivity.class).setup().get();
        assertTrue(text(activity.scrollContainer).startsWith("Hi Alice,"));
        activity.findViewById(R.id.readMoreButton).performClick();
        idle();
        screenshot(activity.scrollContainer, "migration-registration");

        activity.findViewById(R.id.signUpButton).performClick();
        // Sign-up is done once the thank-you text exists, and by then the server records
        // REGISTERED_INTEREST.
        idleUntil(() -> activity.findViewById(R.id.thankYouText) != null);
        assertEquals(MigrationStates.REGISTERED_INTEREST.ordinal(), StubServer.member("alice@member.example").migrationStatus);
        idle();
        // Registering starts no other screen; only the close button ends this one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.closeButton).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inviteLinkOpensInTheBrowser() {
        logIn("alice@member.example", "alice-pass");
        cacheProfile();
        Intent invite = new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.appservice.example/invite?memberid=10001"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the invite link, so the package manager reports something that
        // can open it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(invite, browser);

        Activity open = Robolectric.buildActivity(MigrationOpenActivity.class).setup().get();
        screenshot(open.findViewById(R.id.scrollContainer), "migration-open");
        open.findViewById(R.id.letsGoButton).performClick();
        idleUntil(() -> shadowOf(open).peekNextStartedActivity() != null);
        // Let's go opens the invite link itself.
        assertEquals(invite.getData(), shadowOf(open).getNextStartedActivity().getData());

        Activity force = Robolectric.buildActivity(ForceMigrationActivity.class).setup().get();
        screenshot(force.findViewById(R.id.scrollContainer), "migration-force");
        force.onBackPressed();
        // Back does not finish the forced migration screen.
        assertFalse(force.isFinishing());
        force.findViewById(R.id.moveNowButton).performClick();
        idleUntil(() -> shadowOf(force).peekNextStartedActivity() != null);
        // Move now opens the same invite link.
        assertEquals(invite.getData(), shadowOf(force).getNextStartedActivity().getData());
    }

    @Test
    public void globalAccountLoginShowsMigratedScreenThatLeadsToTheMemberApp() {
        // Gives the account manager an authenticator for the com.jalmeren account type before the
        // login runs.
        shadowOf(android.accounts.AccountManager.get(context)).addAuthenticator("com.jalmeren");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("alice@member.example");
        ((EditText) login.findViewById(R.id.password)).setText("alice-pass");
        login.findViewById(R.id.login_button).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = shadowOf(login).getNextStartedActivity();
        // Logging in with this member opens the migrated-login screen.
        assertEquals(MigrationGlobalLoginDetectedActivity.class.getName(), classOf(started).getName());

        Activity migrated = Robolectric.buildActivity(MigrationGlobalLoginDetectedActivity.class, started).setup().get();
        assertTrue(text(migrated.findViewById(R.id.scrollContainer)).contains("Go to the new website"));
        screenshot(migrated.findViewById(R.id.scrollContainer), "migration-global-login");
        migrated.findViewById(R.id.memberAppButton).performClick();
        // The member-app button opens a link whose id query parameter names the members app.
        assertEquals("com.jalmeren.members", shadowOf(migrated).getNextStartedActivity().getData().getQueryParameter("id"));

        Activity progress = Robolectric.buildActivity(MigrationInProgressActivity.class).setup().get();
        screenshot(progress.findViewById(R.id.scrollContainer), "migration-in-progress");
        // The in-progress screen's button opens the same kind of link.
        progress.findViewById(R.id.memberAppButton).performClick();
        assertEquals("com.jalmeren.members", shadowOf(progress).getNextStartedActivity().getData().getQueryParameter("id"));
    }

    private void cacheProfile() {
        // Holds the profile delivered to the callback, so the wait below can see it.
        final AtomicReference<Profile> profile = new AtomicReference<>();
        ApiManager.getInstance(context).getProfile(new ApiManager.CallBackWithAuth<Profile>() {
            @Override
            public void success(Profile p, Response response) {
                profile.set(p);
            }

            @Override
            public void failure(RetrofitError error) {
                // Each failure callback throws, so a failed fetch fails the test with that error
                // instead of leaving it waiting.
                throw error;
            }

            @Override
            public void onAuthException(Exception error) {
                throw new AssertionError(error);
            }

            @Override
            public void onTokenExpired(Intent intent) {
                throw new AssertionError(intent);
            }
        }, true);
        // Waits until success has stored the profile.
        idleUntil(() -> profile.get() != null);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Loads the class named by the intent's component; a name that does not load fails the
            // test as an AssertionError.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
