/*
 * Tests the weekly weigh-in reminder: an alarm set for the member's weigh-in day at 19:00, the
 * notification it posts and what tapping it opens, setting the alarm again after a reboot, and a
 * retry after a network failure. Alarms, notifications and receiver states are read through
 * Robolectric shadows and the package manager, and an alarm is fired by sending its PendingIntent
 * directly.
 */
package com.jalmeren.features.weighin;

import static com.jalmeren.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.jalmeren.StubServerRule;
import com.jalmeren.model.ServerSetting;
import com.jalmeren.model.WeighInHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.ServerSocket;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the scheduled alarm that is due soonest; the tests expect the reminder to be the
     * only one.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private int notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    /**
     * Only the explicit ENABLED state counts; a receiver left at its DEFAULT state reads as not
     * enabled.
     */
    private boolean enabled(Class<?> receiver) {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, receiver))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    @Test
    public void weeklyAlarmNotifiesOnTheWeighInDayAndOpensTheWeighIn() throws Exception {
        Members.logIn("alice@member.example", "alice-pass");
        WeighInHelper helper = WeighInHelper.getInstance(context);
        // Refreshing loads the member's weigh-in day; 0 means it has not arrived yet, hence the
        // wait.
        helper.refresh(null);
        idleUntil(() -> helper.getWeighInDay() != 0);
        new ScheduledWeighInReceiver.Helper(context).scheduleAlarmFromPreferences();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm().triggerAtTime);
        assertEquals(helper.getWeighInDay(), at.get(Calendar.DAY_OF_WEEK));
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        // The alarm must fall on that day of the week, at 19:00, and in the future.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        // The boot receiver is enabled once an alarm is set, so the reminder can survive a reboot.
        assertTrue(enabled(ScheduledWeighInReceiver.OnBootReceiver.class));

        // Sending the alarm's PendingIntent runs what the alarm would run, without waiting for its
        // time.
        alarm().operation.send();
        idleUntil(() -> notifications() == 1);
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Time to weigh in", shadowOf(notification).getContentTitle().toString());
        // The saved intent is what a tap on the notification would start: WeighInActivity, with
        // "launch" as its source.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WeighInActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("launch", open.getStringExtra(WeighInActivity.EXTRA_SOURCE));

        // After a reboot the alarm is set again.
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm().operation);
        new ScheduledWeighInReceiver.OnBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(at.getTimeInMillis(), alarm().triggerAtTime);
    }

    @Test
    public void aLogInSetsTheReminderForTheMembersWeighInDay() {
        // Logging in alone, with no call to scheduleAlarmFromPreferences, should already set the
        // reminder.
        Members.logIn("carol@member.example", "carol-pass");
        WeighInHelper helper = WeighInHelper.getInstance(context);
        idleUntil(() -> helper.getWeighInDay() != 0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm().triggerAtTime);
        assertEquals(helper.getWeighInDay(), at.get(Calendar.DAY_OF_WEEK));
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void checkThatFailsOfflineIsRetriedWhenTheNetworkChanges() throws Exception {
        Members.logIn("alice@member.example", "alice-pass");
        String server = System.getProperty(ServerSetting.PROPERTY);
        // Port 0 gets a free port, and closing the socket leaves nothing listening, so the server
        // property points at an address that refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        // The check fails offline, so it should post nothing and enable the network-change
        // receiver to try again later.
        new ScheduledWeighInReceiver.Helper(context).mAlarmIntent.send();
        idleUntil(() -> enabled(ScheduledWeighInReceiver.OnNetworkChangeReceiver.class));
        assertEquals(0, notifications());

        // Restoring the server and broadcasting a connectivity change should rerun the check, post
        // the notification and disable the receiver again.
        System.setProperty(ServerSetting.PROPERTY, server);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> notifications() == 1 && !enabled(ScheduledWeighInReceiver.OnNetworkChangeReceiver.class));
    }
}
