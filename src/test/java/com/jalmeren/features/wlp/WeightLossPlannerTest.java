/*
 * Tests opening the weight loss planner from its deep link in MainActivity: an interim launcher
 * screen, an outside login page opened with a single-use token, the "don't show again" choice, and
 * nothing opened when no token can be got. The PLANNER intent goes to an activity that is already
 * running through controller.newIntent. Started activities are read through the activity's shadow
 * and cleared before each action, so only what that action starts is checked.
 */
package com.jalmeren.features.wlp;

import static com.jalmeren.Screens.idleFor;
import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.logIn;
import static com.jalmeren.Screens.screenshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.MainActivity;
import com.jalmeren.R;
import com.jalmeren.StubServerRule;
import com.jalmeren.features.home.Navigation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeightLossPlannerTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * A view intent for the planner link, delivered as a new intent to the running activity.
     */
    private static final Intent PLANNER = new Intent(Intent.ACTION_VIEW, Uri.parse(Navigation.WEIGHT_LOSS_PLANNER));

    @Test
    public void launcherOpensThePlannerSignedInAndCanBeSkippedAfterwards() {
        logIn("alice@member.example", "alice-pass");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        controller.newIntent(PLANNER);
        idleUntil(() -> activity.findViewById(R.id.wlp_launch) != null);
        screenshot(activity.findViewById(R.id.container), "wlp-launcher");
        ((CheckBox) activity.findViewById(R.id.wlp_dont_show_again)).setChecked(true);
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.wlp_launch).performClick();
        assertPlannerOpened(activity);
        assertTrue(JalmeRenApplication.get(activity).getLoginHelper().isWlpInterimScreenHidden());

        // With the launcher popped off the back stack, the same link should open the planner
        // straight away, with no launcher view.
        activity.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(activity).clearNextStartedActivities();
        controller.newIntent(PLANNER);
        assertPlannerOpened(activity);
        assertNull(activity.findViewById(R.id.wlp_launch));
    }

    @Test
    public void failedSingleUseTokenOpensNothing() {
        logIn("alice@member.example", "alice-pass");
        // Stores another renewable token for alice's account; after the click and 2 s of idling,
        // nothing should have started and the activity should still be open.
        AccountManager.get(org.robolectric.RuntimeEnvironment.getApplication())
                .setAuthToken(new Account("alice@member.example", "com.jalmeren"), "renewable", "unknown-token");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.newIntent(PLANNER);
        idleUntil(() -> controller.get().findViewById(R.id.wlp_launch) != null);
        shadowOf(controller.get()).clearNextStartedActivities();
        controller.get().findViewById(R.id.wlp_launch).performClick();
        idleFor(2000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());
    }

    /**
     * Waits until a started activity carries a URI on the planner login host, then checks its
     * query: Sitename "wlp", ReturnUrl "/" and a non-empty SingleUseLoginToken. peek leaves the
     * intent in place, and getNextStartedActivity then takes it.
     */
    private static void assertPlannerOpened(MainActivity activity) {
        idleUntil(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getData() != null && "login.planner-portal.example".equals(next.getData().getHost());
        });
        Uri uri = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("wlp", uri.getQueryParameter("Sitename"));
        assertEquals("/", uri.getQueryParameter("ReturnUrl"));
        assertFalse(uri.getQueryParameter("SingleUseLoginToken").isEmpty());
    }
}
