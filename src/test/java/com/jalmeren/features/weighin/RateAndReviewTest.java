/*
 * Tests when the app asks for a store review: after weigh-ins in two weeks in a row, and on a
 * third visit within twelve hours. Each test logs in a seed member, seeds the review preferences
 * so the app is one step short of asking, does that step, and then looks for a showing dialog
 * whose message is "Write a review". The positive button is expected to open the store page
 * through a market URI.
 */
package com.jalmeren.features.weighin;

import static com.jalmeren.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.jalmeren.MainActivity;
import com.jalmeren.Screens;
import com.jalmeren.StubServerRule;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.MyLifecycleHandler;
import com.jalmeren.model.WeighIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RateAndReviewTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences review = context.getSharedPreferences(WeighInActivity.PREFS_REVIEW, Context.MODE_PRIVATE);

    /**
     * True only when the latest dialog is showing and its message is exactly "Write a review"; a
     * dismissed dialog or one with other text does not count.
     */
    private static boolean asked() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && "Write a review".equals(String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText()));
    }

    /**
     * Submits 11 st 1 lb for the logged-in member and returns the id the server assigned; an id of
     * 0 means no answer yet, so idleUntil waits for a non-zero id.
     */
    private int weighIn() {
        final int[] done = {0};
        ApiManager.getInstance(context).submitWeight(WeighIn.ApiWeight.fromStones(11, 1f), new Callback<WeighIn.Result>() {
            @Override
            public void success(WeighIn.Result result, Response response) {
                done[0] = result.id;
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        idleUntil(() -> done[0] != 0);
        return done[0];
    }

    @Test
    public void weighingInTwoWeeksInARowAsksForAReviewOnce() {
        Members.logIn("alice@member.example", "alice-pass");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        // Stores a last weigh-in two weeks back (for example week 18 when this is week 20), so
        // this weigh-in does not follow it and no review should be asked.
        review.edit().putInt(ApiManager.PREF_WEIGHTED1, week - 2).commit();
        int id = weighIn();
        assertFalse(asked());
        // The weigh-in should have replaced the stored week with the current one.
        assertEquals(week, review.getInt(ApiManager.PREF_WEIGHTED1, -1));

        // The same weigh-in again, now with one in the week before.
        final boolean[] deleted = {false};
        // Deleting the first weigh-in lets the same weight be submitted again this week.
        ApiManager.getInstance(context).deleteWeight(id, new Callback<Void>() {
            @Override
            public void success(Void v, Response response) {
                deleted[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        idleUntil(() -> deleted[0]);
        // A last weigh-in in the previous week makes the next one consecutive, so it should raise
        // the review dialog and set FEEDBACK_ASKED.
        review.edit().putInt(ApiManager.PREF_WEIGHTED1, week - 1).commit();
        weighIn();
        assertTrue(asked());
        assertTrue(review.getBoolean(WeighInActivity.FEEDBACK_ASKED, false));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Intent market;
        // Started activities without a data URI are skipped; the first one that has data is
        // expected to be the store link.
        do {
            market = shadowOf(activity).getNextStartedActivity();
        } while (market != null && market.getData() == null);
        assertEquals("market://details?id=com.jalmeren", market.getDataString());
    }

    @Test
    public void thirdVisitWithinTwelveHoursAsksForAReview() {
        Members.logIn("alice@member.example", "alice-pass");
        long now = System.currentTimeMillis();
        // First use one hour ago (3,600,000 ms) and second use half an hour ago (1,800,000 ms) put
        // both earlier visits inside twelve hours, so starting MainActivity should count as the
        // third.
        review.edit().putLong(MyLifecycleHandler.TIME_1USE, now - 3600000).putLong(MyLifecycleHandler.TIME_2USE, now - 1800000).commit();
        // Sets the isAppLeaved flag in the lifecycle handler's preferences before the activity
        // starts.
        context.getSharedPreferences(MyLifecycleHandler.PREF, 0).edit().putBoolean("isAppLeaved", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(RateAndReviewTest::asked);
    }
}
