/*
 * Robolectric tests of the settings screens as a guest, a logged-in member and an admin, each run
 * under the stub server rule. The tests drive real widgets (a seek bar, the preference list, a
 * time picker dialog and the admin's server buttons), then check stored preferences, helper
 * values, started intents and bus events. The admin test registers an Otto listener before the
 * activity is built, so the switch event is caught, and unregisters it at the end. Two helpers
 * check the toolbar's drawable state and find a view of a given class by recursive search.
 */
package com.jalmeren.features.settings;

import static com.jalmeren.Screens.idle;
import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.logIn;
import static com.jalmeren.Screens.screenshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.jalmeren.R;
import com.jalmeren.StubServerRule;
import com.jalmeren.model.JalmeRenData;
import com.jalmeren.model.WeighInHelper;
import com.jalmeren.model.events.ServerChangeEvent;
import com.squareup.otto.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import uk.co.valleno.thedistancekit.BusProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The application context supplies the preference keys from string resources and the default
     * shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void guestSettingsSurviveARestartAndSetTheCacheSize() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        PreferenceFragment settings = (PreferenceFragment) controller.get().getFragmentManager().findFragmentByTag("settings");
        // A guest gets no restart-progress row at all.
        assertNull(settings.findPreference("restart_progress"));
        // A guest's reminder rows are greyed out with their category.
        assertFalse(settings.findPreference(context.getString(R.string.pref_key_remind_me_enabled)).isEnabled());
        assertFalse(settings.findPreference(context.getString(R.string.pref_key_remind_me_time)).isEnabled());
        // A full pause-to-resume cycle; the preference checks below run on the same fragment
        // afterwards.
        controller.pause().stop().start().resume();
        idle();

        SeekBar seekBar = (SeekBar) controller.get().findViewById(R.id.seekbar);
        // setProgress alone does not call onStopTrackingTouch, so the test invokes the listener
        // itself, which is what writes the value.
        seekBar.setProgress(45);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // The fallback of 27 makes a missing key fail the check, so 45 must really have been
        // written.
        assertEquals(45, PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.pref_key_cache_size), 27));
        controller.get().findViewById(R.id.button_cache).performClick();
        assertEquals("0.0 MB used of 50 MB", settings.findPreference(context.getString(R.string.pref_key_cache_size)).getSummary().toString());
        idle();
        screenshot(controller.get().findViewById(R.id.content_frame), "settings-guest");
    }

    @Test
    public void memberSetsReminderTimeAndRestartsProgressOnTheWebsite() {
        // Logging in before building the activity is what leaves the reminder rows enabled.
        logIn("alice@member.example", "alice-pass");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentByTag("settings");
        Preference time = settings.findPreference(context.getString(R.string.pref_key_remind_me_time));
        assertTrue(time.isEnabled());

        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by identity against the Preference object, then clicked by position
            // with the position reused as the id.
            if (list.getAdapter().getItem(i) == time) {
                list.performItemClick(null, i, i);
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is found by searching the dialog's whole view tree, since the dialog layout
        // has no id the test uses.
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The time is stored as minutes since midnight: 7 * 60 + 30 = 450.
        assertEquals(7 * 60 + 30, WeighInHelper.getInstance(context).getWeighInTime());
        assertTrue(time.getSummary().toString(), time.getSummary().toString().contains("7:30"));

        // A ListView only builds rows on screen, so selecting the last row brings the restart
        // button's row into the view tree.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        activity.findViewById(R.id.button_restart_progress).performClick();
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri uri = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("login.weightclub.example", uri.getHost());
        assertEquals("online", uri.getQueryParameter("Sitename"));
        assertEquals("/my-account/restart-progress.aspx", uri.getQueryParameter("ReturnUrl"));
        // The single-use login token only has to be present; its value is not checked.
        assertFalse(uri.getQueryParameter("SingleUseLoginToken").isEmpty());
        screenshot(activity.findViewById(R.id.content_frame), "settings-member");
    }

    @Test
    public void adminSwitchesToStagingHub() {
        logIn("carol@member.example", "carol-pass");
        // Final, so the anonymous listener can add the events it receives.
        final List<Object> events = new ArrayList<>();
        Object listener = new Object() {
            // Otto finds handler methods by this annotation and the event's parameter type.
            @Subscribe
            public void onServerChange(ServerChangeEvent event) {
                events.add(event);
            }
        };
        BusProvider.getInstance().register(listener);
        AdminSettings activity = Robolectric.buildActivity(AdminSettings.class).setup().get();
        assertTrue(activity.binding.live.isChecked());

        activity.binding.staging.performClick();
        assertEquals(JalmeRenData.HUB_STAGE_URL, JalmeRenData.getUrl(context));
        // Exactly one server change event must be posted for one switch.
        assertEquals(1, events.size());
        assertTrue(staging(activity.binding.toolbar));
        screenshot(activity.binding.toolbar, "admin-staging");

        activity.binding.live.performClick();
        // Switching back restores the live address and clears the staging state on the toolbar.
        assertEquals(JalmeRenData.HUB_LIVE_URL, JalmeRenData.getUrl(context));
        assertFalse(staging(activity.binding.toolbar));
        BusProvider.getInstance().unregister(listener);
    }

    /**
     * True when the view's current drawable state includes state_staging.
     */
    private static boolean staging(View toolbar) {
        for (int state : toolbar.getDrawableState()) {
            if (state == R.attr.state_staging) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first, pre-order search returning the first view of the type, the root included, or
     * null if none is found.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
