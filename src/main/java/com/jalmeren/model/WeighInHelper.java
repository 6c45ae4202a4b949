package com.jalmeren.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.R;
import com.jalmeren.features.profile.WeighInHistoryFragment;
import com.jalmeren.features.weighin.ScheduledWeighInReceiver;
import com.jalmeren.features.weighin.WeighInActivity;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Weigh-in state kept in the "weigh_in" prefs: whether the member is due, the weigh-in day, and
 * whether the profile allows weighing in on the app at all.
 */
public class WeighInHelper {

    /**
     * This is a separate file from the default prefs, which hold the reminder switch and time.
     */
    private static final String PREFS_WEIGH_IN = "weigh_in";
    private static final String PREFS_FIELD_CAN_WEIGH_IN = "can_weigh_in";
    private static final String PREFS_FIELD_WEIGH_IN_DAY = "weigh_in_day";
    private static final String PREFS_FIELD_ENABLED_ON_APP = "can_weigh_in_on_app";
    /**
     * 19:00, packed as hours * 60 + minutes like TimePreference.
     */
    private static final int DEFAULT_WEIGH_IN_TIME = 19 * 60;

    private static WeighInHelper sInstance;

    private final Context context;
    private final SharedPreferences prefs;

    private WeighInHelper(Context context) {
        // Only the application context is held, so the singleton does not keep an activity alive.
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences(PREFS_WEIGH_IN, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context builds the instance; later contexts are ignored.
     */
    public static WeighInHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WeighInHelper(context);
        }
        return sInstance;
    }

    public enum Source {
        PROFILE;

        @Override
        public String toString() {
            // PROFILE gives "profile". Locale.US keeps the lowercasing independent of the device
            // locale.
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * WeighInActivity sends the launch event for the source it is given. An activity gets its
     * result under WeighInHistoryFragment.REQUEST_WEIGH_IN, so the profile pages reload.
     */
    public static void weighIn(Context context, Source source) {
        Intent intent = new Intent(context, WeighInActivity.class);
        intent.putExtra(WeighInActivity.EXTRA_SOURCE, source.toString());
        // Only an activity can receive the result, so other contexts just start the screen.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, WeighInHistoryFragment.REQUEST_WEIGH_IN);
        } else {
            context.startActivity(intent);
        }
    }

    public boolean canWeighIn() {
        // This is false until refresh has stored a due flag, and whenever the profile disables app
        // weigh-ins.
        return prefs.getBoolean(PREFS_FIELD_CAN_WEIGH_IN, false) && !isGloballyDisabled();
    }

    public boolean isGloballyDisabled() {
        // The default is true, so app weigh-ins count as enabled before any profile has been
        // stored.
        return !prefs.getBoolean(PREFS_FIELD_ENABLED_ON_APP, true);
    }

    /**
     * Stores whether the profile allows weighing in on the app, then fetches the due state and
     * weigh-in day and sets the reminder for that day.
     */
    public void updateFromProfile(Profile profile) {
        // Stored before the fetch, so isGloballyDisabled follows the profile even if the fetch
        // fails.
        prefs.edit().putBoolean(PREFS_FIELD_ENABLED_ON_APP, profile.canWeighInOnApp).apply();
        refresh(new Callback<WeighIn.NextWeighInDateResult>() {
            @Override
            public void success(WeighIn.NextWeighInDateResult result, Response response) {
                // The alarm is rescheduled only on success. A failure leaves any earlier alarm as
                // it was.
                new ScheduledWeighInReceiver.Helper(context).scheduleAlarmFromPreferences();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    public boolean isWeighInEnabled() {
        // The reminder counts as on unless the setting was turned off, but never without a
        // logged-in account.
        return JalmeRenApplication.get(context).getLoginHelper().getAccount() != null
                && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_remind_me_enabled), true);
    }

    public int getWeighInTime() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.pref_key_remind_me_time), DEFAULT_WEIGH_IN_TIME);
    }

    public int getWeighInDay() {
        // 0 means no day is known, matching getWeighInDayId without a date.
        return prefs.getInt(PREFS_FIELD_WEIGH_IN_DAY, 0);
    }

    /**
     * Fetches the next weigh-in date and stores the due flag and day; the callback may be null.
     * Nothing is called back when no member is logged in.
     */
    public void refresh(final Callback<WeighIn.NextWeighInDateResult> callback) {
        // The fetch runs on the io scheduler, and results and the callback come on the main
        // thread.
        ApiManager.getInstance(context).getNextWeighIn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<WeighIn.NextWeighInDateResult>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Errors that are not Retrofit's are wrapped, so the callback always
                            // gets a RetrofitError.
                            callback.failure(e instanceof RetrofitError ? (RetrofitError) e : RetrofitError.unexpectedError(null, e));
                        }
                    }

                    @Override
                    public void onNext(ApiResponse<WeighIn.NextWeighInDateResult> result) {
                        // The due flag and the day are stored in one edit, before the callback
                        // runs.
                        prefs.edit()
                                .putBoolean(PREFS_FIELD_CAN_WEIGH_IN, result.body.isDueToWeighIn)
                                .putInt(PREFS_FIELD_WEIGH_IN_DAY, result.body.getWeighInDayId())
                                .apply();
                        if (callback != null) {
                            callback.success(result.body, result.response);
                        }
                    }
                });
    }
}
