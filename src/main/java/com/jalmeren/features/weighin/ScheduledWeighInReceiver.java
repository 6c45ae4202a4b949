package com.jalmeren.features.weighin;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.R;
import com.jalmeren.features.settings.TimePreference;
import com.jalmeren.model.WeighIn;
import com.jalmeren.model.WeighInHelper;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Schedules a weekly weigh-in reminder as a chain of one-off alarms, re-checking with the server
 * each time before notifying.
 */
public class ScheduledWeighInReceiver extends BroadcastReceiver {

	private static final String ACTION_WEIGH_IN_REMINDER = "uk.co.jalmeren.action.WEIGH_IN";

	/**
	 * Builds the single PendingIntent used for both setting and cancelling the alarm, so cancel()
	 * matches whatever was set earlier.
	 */
	public static class Helper {
		final AlarmManager mAlarmManager;
		final Context mContext;
		final PendingIntent mAlarmIntent;

		public Helper(Context context) {
			mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			mContext = context;

			Intent intent = new Intent(context, ScheduledWeighInReceiver.class);
			intent.setAction(ACTION_WEIGH_IN_REMINDER);
			// Request code 0 and no flags mean every Helper resolves to the same PendingIntent,
			// which is what lets cancel() find an alarm set by another instance.
			mAlarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		}

		private void scheduleAlarm(int daySelection, int hour, int minute) {
			// Clears any alarm already pending so a changed day or time replaces the old one
			// rather than adding a second.
			mAlarmManager.cancel(mAlarmIntent);

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Setting DAY_OF_WEEK moves within the current week, so the result can be earlier than
			// now; the loop below corrects that.
			calendar.set(Calendar.DAY_OF_WEEK, daySelection);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			// If the time has already passed, add 1 week to schedule it next week (otherwise it will fire immediately)
			while (calendar.getTimeInMillis() < System.currentTimeMillis()) {
				calendar.add(Calendar.WEEK_OF_YEAR, 1);
			}

			Log.d("WeighInReceiver", String.format("alarm scheduled for %s", calendar.getTime().toString()));

			// Schedule a one-off alarm; the next one is scheduled when this one fires
			mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mAlarmIntent);

			// Enable boot receiver so the alarm will persist after rebooting
			setManifestReceiverEnabled(true, new ComponentName(mContext, OnBootReceiver.class));
		}

		/**
		 * Safe to call when no alarm exists; cancelling an unknown PendingIntent does nothing.
		 */
		public void disableAlarm() {
			if (mAlarmManager != null) {
				mAlarmManager.cancel(mAlarmIntent);
			}

			// Disable boot receiver as it is not required any more
			setManifestReceiverEnabled(false, new ComponentName(mContext, OnBootReceiver.class));
		}

		/**
		 * DONT_KILL_APP keeps the running process alive while the receiver's enabled state
		 * changes.
		 */
		private void setManifestReceiverEnabled(boolean enabled, ComponentName receiver) {
			final PackageManager pm = mContext.getPackageManager();

			int newState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

			pm.setComponentEnabledSetting(receiver, newState, PackageManager.DONT_KILL_APP);
		}

		/**
		 * Either schedules from the saved day and time or, when reminders are off, cancels the
		 * alarm and the boot receiver.
		 */
		public void scheduleAlarmFromPreferences() {
			WeighInHelper helper = WeighInHelper.getInstance(mContext);

			if (helper.isWeighInEnabled()) {
				// Get the set hour and minute for the alarm from the time preference
				int weighInTime = helper.getWeighInTime();
				// The preference packs hours and minutes into one int, which TimePreference
				// splits.
				int hour = TimePreference.getHours(weighInTime);
				int minute = TimePreference.getMinutes(weighInTime);
				// The day is passed straight to Calendar.DAY_OF_WEEK, so it must use Calendar's
				// numbering (SUNDAY = 1 to SATURDAY = 7).
				int day = helper.getWeighInDay();

				scheduleAlarm(day, hour, minute);

				// getShortWeekdays() is indexed by the same Calendar day constants, with index 0
				// empty.
				String dayName = DateFormatSymbols.getInstance(Locale.UK).getShortWeekdays()[helper.getWeighInDay()];
				Log.d("WeighInReceiver", String.format(Locale.US, "DEBUG: weigh-in alarm set for %d:%02d on %s", hour, minute, dayName));
			} else {
				disableAlarm();
			}

		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("WeighInReceiver", String.format("Received intent: %s", intent.getAction()));
		// Switching on a null action throws, so this relies on the alarm intent always carrying
		// its action.
		switch (intent.getAction()) {
			case ACTION_WEIGH_IN_REMINDER:
				checkStateAndShowNotification(context, goAsync());

				// Schedule the next week's alarm
				new Helper(context).scheduleAlarmFromPreferences();
				break;
		}
	}

	/**
	 * Performs an API call to check the weigh-in state, and shows a notification if the user is able to weigh-in.
	 * The receiver's broadcast, kept open with goAsync, is finished once the check is done.
	 */
	public static void checkStateAndShowNotification(final Context context, final PendingResult pending) {
		Log.d("WeighInReceiver", String.format("Attempting weigh-in check"));

		// Check that we can indeed weigh-in every time the alarm fires
		final WeighInHelper helper = WeighInHelper.getInstance(context);
		// Without a member the check calls nothing back, so the broadcast ends here.
		if (JalmeRenApplication.get(context).getLoginHelper().getAccount() == null) {
			pending.finish();
			return;
		}
		// The result arrives asynchronously, after onReceive has returned.
		helper.refresh(new Callback<WeighIn.NextWeighInDateResult>() {
			@Override
			public void success(WeighIn.NextWeighInDateResult result, Response response) {
				Log.d("WeighInReceiver", String.format("Checked and state is %s", helper.canWeighIn()));

				if (helper.canWeighIn()) {
					// Show the notification
					showNotification(context);
				}

				// Disable network change listener
				new Helper(context).setManifestReceiverEnabled(false, new ComponentName(context, OnNetworkChangeReceiver.class));
				pending.finish();
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				// Download failed, set network change receiver to check again once we have a connection
				Log.d("WeighInReceiver", String.format("Weigh-in check failed, setting network state change listener"));
				// Enables the connectivity receiver so the check is retried on the next network
				// change, possibly several times until one succeeds.
				new Helper(context).setManifestReceiverEnabled(true, new ComponentName(context, OnNetworkChangeReceiver.class));
				pending.finish();
			}
		});

	}

	public static void showNotification(Context context) {
		Intent intent = new Intent(context, WeighInActivity.class);
		intent.putExtra(WeighInActivity.EXTRA_SOURCE, "launch");
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
		// request code.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.ic_notification)
						.setContentTitle(context.getString(R.string.weigh_in_notification_title))
						.setContentText(context.getString(R.string.weigh_in_notification_body))
						.setAutoCancel(true)
						.setPriority(Notification.PRIORITY_HIGH)
						.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
						.setContentIntent(pendingIntent);

		// Visibility and category are guarded to the API levels where the framework uses them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mBuilder.setCategory("reminder");
		}

		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id means a newer reminder replaces an unread one instead of stacking.
		mNotificationManager.notify(R.id.notification_weigh_in, mBuilder.build());
	}

	/**
	 * A broadcast receiver that responds to the android.intent.action.BOOT_COMPLETED intent.
	 * The alarms stored in the system will not persist through a device reboot, so this will ensure they are restored.
	 */
	public static class OnBootReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case Intent.ACTION_BOOT_COMPLETED:
					new Helper(context).scheduleAlarmFromPreferences();
					break;
			}
		}
	}

	/**
	 * A broadcast receiver that is triggered when the network connection changes.
	 * It is enabled only after a failed weigh-in check, and re-runs the check once the network changes.
	 * It is disabled again after a successful check.
	 */
	public static class OnNetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case ConnectivityManager.CONNECTIVITY_ACTION:
					Log.d("WeighInReceiver", String.format("Network state changed, re-checking weigh-in"));
					ScheduledWeighInReceiver.checkStateAndShowNotification(context, goAsync());
					break;
			}
		}
	}
}
