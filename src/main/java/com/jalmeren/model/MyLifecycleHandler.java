/*
 * Counts activity starts and stops across the app to tell when it goes to the background, and
 * remembers the last resumed activity. When stops catch up with starts, onActivityStopped sets a
 * left-app flag in the LockerPref file. The next onActivityStarted clears that flag and, unless a
 * "feedback" flag is stored or no account is present, feeds the visit to threeInTwelve and
 * threeConsecutiveDays. Those methods keep their state in the "rate&review" file and call
 * WeighInActivity.rateAndReview once their pattern of visits is met.
 */
package com.jalmeren.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.features.weighin.WeighInActivity;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Tracks app visibility to decide when to prompt for rate and review.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Name of the preferences file that holds only the left-app flag; the rate-and-review state
     * lives in a separate "rate&review" file.
     */
    public static final String PREF = "LockerPref";
    private static final String IS_APP_LEAVED = "isAppLeaved";
    /**
     * Key names in the "rate&review" file. onActivityStarted passes the TIME keys to threeInTwelve
     * and the YEAR, MONTH and DAY keys to threeConsecutiveDays.
     */
    public static final String TIME_1USE = "time1";
    public static final String TIME_2USE = "time2";
    public static final String YEAR_1USE = "year1";
    public static final String MONTH_1USE = "month1";
    public static final String DAY_1USE = "day1";
    public static final String YEAR_2USE = "year2";
    public static final String MONTH_2USE = "month2";
    public static final String DAY_2USE = "day2";
    /**
     * Static counters shared by every instance and never reset. The app counts as visible while
     * starts outnumber stops, so 5 starts and 4 stops still mean one started activity.
     */
    public static int started = 0;
    private static int stopped = 0;
    /**
     * Weak, so the last resumed activity can still be garbage collected. It is replaced on every
     * resume and is not cleared on pause.
     */
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    /**
     * Gives null before any resume, or once the referenced activity has been collected.
     */
    public static Activity getResumedActivity() {
        return resumed.get();
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The counter goes up before the flag is read, so isApplicationVisible is already true for
        // the rest of this call.
        started++;

        SharedPreferences pref = activity.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        // Only onActivityStopped sets this flag, when the app leaves view, so the checks below run
        // once per return to the foreground rather than on every activity start.
        boolean isAppLeaved = pref.getBoolean(IS_APP_LEAVED, false);

        SharedPreferences prefs = activity.getSharedPreferences("rate&review", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        if (isAppLeaved) {
            SharedPreferences.Editor editor = pref.edit();
            // Cleared at once so a further activity start in the same session does not repeat the
            // checks.
            editor.putBoolean(IS_APP_LEAVED, false);
            editor.apply();

            // Both checks are skipped once "feedback" is stored as true or while getAccount
            // returns null. The flag is read anew before each check.
            if (!prefs.getBoolean("feedback", false) && JalmeRenApplication.get(activity).getLoginHelper().getAccount() != null)
                threeInTwelve(activity, TIME_1USE, TIME_2USE);

            if (!prefs.getBoolean("feedback", false) && JalmeRenApplication.get(activity).getLoginHelper().getAccount() != null) {
                threeConsecutiveDays(activity, YEAR_1USE, MONTH_1USE, DAY_1USE, YEAR_2USE, MONTH_2USE, DAY_2USE);
            }

        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopped++;
        // After stopped++, equal counts mean no activity remains started, so the app is marked as
        // left. Moving between two activities does not set the flag, because the new activity's
        // start is counted before the old one's stop.
        if (!isApplicationVisible()) {
            SharedPreferences pref = activity.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(IS_APP_LEAVED, true);
            editor.apply();
        }
    }

    /**
     * Compares only the two static counters; it does not tell which activity is on screen.
     */
    public static boolean isApplicationVisible() {
        return started > stopped;
    }

    /*Three in 12 hours*/
    public static void threeInTwelve(Context context, String TIME_1USE, String TIME_2USE) {

        // Keeps at most two start times in milliseconds under the given keys, with -1 meaning
        // unset. A third start within 12 hours of the first stored time triggers the prompt.
        // Trace: starts at 0 h, 5 h and 11 h store 0 h, then 5 h, then prompt. Starts at 0 h, 5 h
        // and 13 h instead leave 5 h and 13 h stored.
        SharedPreferences prefs = context.getSharedPreferences("rate&review", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        Calendar c = Calendar.getInstance();
        long currentMsc = c.getTimeInMillis();

        long msc1 = prefs.getLong(TIME_1USE, -1);
        long msc2 = prefs.getLong(TIME_2USE, -1);

        if (msc1 == -1) {
            msc1 = currentMsc;
            edit.putLong(TIME_1USE, msc1);
            edit.apply();
        } else {
            if (msc2 == -1) {
                long diffFirstTime = currentMsc - msc1;
                long diffFirstTimeSec = diffFirstTime / 1000;
                // 43200 seconds is 12 hours. A second start later than that replaces the first
                // time instead of becoming the second.
                if (diffFirstTimeSec < 43200) {
                    msc2 = currentMsc;
                    edit.putLong(TIME_2USE, msc2);
                    edit.apply();
                } else {
                    msc1 = currentMsc;
                    edit.putLong(TIME_1USE, msc1);
                    edit.apply();
                }
            } else {
                long diffStillTIme = currentMsc - msc1;
                long diffStillTimeSec = diffStillTIme / 1000;
                // Prompting leaves both stored times as they are. Otherwise the window slides: the
                // second time becomes the first and now becomes the second.
                if (diffStillTimeSec < 43200) {
                    WeighInActivity.rateAndReview(context);
                } else {
                    msc1 = msc2;
                    edit.putLong(TIME_1USE, msc1);
                    msc2 = currentMsc;
                    edit.putLong(TIME_2USE, msc2);
                    edit.apply();
                }
            }
        }
    }

    /*Three days in consecutive*/
    public static void threeConsecutiveDays(Context context, String YEAR_1USE, String MONTH_1USE, String DAY_1USE, String YEAR_2USE, String MONTH_2USE, String DAY_2USE) {

        // Stores up to two dates as year, month and day-of-month ints, with -1 meaning unset, and
        // prompts on a start exactly two days after the first date. Dates are matched only within
        // the same year and month, so a run crossing a month end starts over. Trace: starts on the
        // 10th, 11th and 12th store the 10th, then the 11th, then prompt on the 12th.
        SharedPreferences prefs = context.getSharedPreferences("rate&review", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        Calendar c = Calendar.getInstance();

        int yearCurrent = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero; since it is stored and compared the same way, that does
        // not affect the checks.
        int monthCurrent = c.get(Calendar.MONTH);
        int dayCurrent = c.get(Calendar.DAY_OF_MONTH);

        int year1 = prefs.getInt(YEAR_1USE, -1);
        int month1 = prefs.getInt(MONTH_1USE, -1);
        int day1 = prefs.getInt(DAY_1USE, -1);
        int year2 = prefs.getInt(YEAR_2USE, -1);
        int month2 = prefs.getInt(MONTH_2USE, -1);
        int day2 = prefs.getInt(DAY_2USE, -1);

        if (year1 == -1) {
            year1 = yearCurrent;
            edit.putInt(YEAR_1USE, year1);
            month1 = monthCurrent;
            edit.putInt(MONTH_1USE, month1);
            day1 = dayCurrent;
            edit.putInt(DAY_1USE, day1);
            edit.apply();
        } else {
            if (year2 == -1) {
                // Only the day right after the first date becomes the second date. Any other day,
                // including the first date again, restarts the run with today as the first date.
                if (yearCurrent == year1 && monthCurrent == month1 && dayCurrent == day1 + 1) {
                    //one day is continuously found
                    year2 = yearCurrent;
                    edit.putInt(YEAR_2USE, year2);
                    month2 = monthCurrent;
                    edit.putInt(MONTH_2USE, month2);
                    day2 = dayCurrent;
                    edit.putInt(DAY_2USE, day2);
                    edit.apply();
                } else {
                    year1 = yearCurrent;
                    edit.putInt(YEAR_1USE, year1);
                    month1 = monthCurrent;
                    edit.putInt(MONTH_1USE, month1);
                    day1 = dayCurrent;
                    edit.putInt(DAY_1USE, day1);
                    edit.apply();
                }
            } else {
                // With two dates stored, only first date plus two prompts. Any other new day
                // shifts the pair: the 10th and 11th followed by a start on the 14th leave the
                // 11th and 14th stored.
                if (yearCurrent == year1 && monthCurrent == month1 && dayCurrent == day1 + 2) {
                    //two days is continuously found
                    WeighInActivity.rateAndReview(context);
                } else if (yearCurrent != year2 || monthCurrent != month2 || dayCurrent != day2) {
                    // a second visit on the latest day keeps the days as they are
                    year1 = year2;
                    edit.putInt(YEAR_1USE, year1);
                    month1 = month2;
                    edit.putInt(MONTH_1USE, month1);
                    day1 = day2;
                    edit.putInt(DAY_1USE, day1);
                    year2 = yearCurrent;
                    edit.putInt(YEAR_2USE, year2);
                    month2 = monthCurrent;
                    edit.putInt(MONTH_2USE, month2);
                    day2 = dayCurrent;
                    edit.putInt(DAY_2USE, day2);
                    edit.apply();
                }
            }
        }
    }

    /*Three daily*/
    public static void threeDaily(Context context, String YEAR_1SEARCH, String MONTH_1SEARCH, String DAY_1SEARCH, String YEAR_2SEARCH, String MONTH_2SEARCH, String DAY_2SEARCH) {

        // Uses the same two-slot storage as threeConsecutiveDays, but each check asks for the same
        // date as the first slot, not the next day. Three calls on one date therefore prompt on
        // the third. A call on another date restarts from today when one slot is filled, and
        // shifts the pair when both are.
        SharedPreferences prefs = context.getSharedPreferences("rate&review", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        Calendar c = Calendar.getInstance();

        int yearCurrent = c.get(Calendar.YEAR);
        int monthCurrent = c.get(Calendar.MONTH);
        int dayCurrent = c.get(Calendar.DAY_OF_MONTH);

        int year1 = prefs.getInt(YEAR_1SEARCH, -1);
        int month1 = prefs.getInt(MONTH_1SEARCH, -1);
        int day1 = prefs.getInt(DAY_1SEARCH, -1);
        int year2 = prefs.getInt(YEAR_2SEARCH, -1);
        int month2 = prefs.getInt(MONTH_2SEARCH, -1);
        int day2 = prefs.getInt(DAY_2SEARCH, -1);

        if (year1 == -1) {
            year1 = yearCurrent;
            edit.putInt(YEAR_1SEARCH, year1);
            month1 = monthCurrent;
            edit.putInt(MONTH_1SEARCH, month1);
            day1 = dayCurrent;
            edit.putInt(DAY_1SEARCH, day1);
            edit.apply();
        } else {
            if (year2 == -1) {
                if (yearCurrent == year1 && monthCurrent == month1 && dayCurrent == day1) {
                    //one time on each day
                    year2 = yearCurrent;
                    edit.putInt(YEAR_2SEARCH, year2);
                    month2 = monthCurrent;
                    edit.putInt(MONTH_2SEARCH, month2);
                    day2 = dayCurrent;
                    edit.putInt(DAY_2SEARCH, day2);
                    edit.apply();
                } else {
                    year1 = yearCurrent;
                    edit.putInt(YEAR_1SEARCH, year1);
                    month1 = monthCurrent;
                    edit.putInt(MONTH_1SEARCH, month1);
                    day1 = dayCurrent;
                    edit.putInt(DAY_1SEARCH, day1);
                    edit.apply();
                }
            } else {
                if (yearCurrent == year1 && monthCurrent == month1 && dayCurrent == day1) {
                    //two time's on each day are found
                    WeighInActivity.rateAndReview(context);
                } else {
                    year1 = year2;
                    edit.putInt(YEAR_1SEARCH, year1);
                    month1 = month2;
                    edit.putInt(MONTH_1SEARCH, month1);
                    day1 = day2;
                    edit.putInt(DAY_1SEARCH, day1);
                    year2 = yearCurrent;
                    edit.putInt(YEAR_2SEARCH, year2);
                    month2 = monthCurrent;
                    edit.putInt(MONTH_2SEARCH, month2);
                    day2 = dayCurrent;
                    edit.putInt(DAY_2SEARCH, day2);
                    edit.apply();
                }
            }
        }
    }
}
