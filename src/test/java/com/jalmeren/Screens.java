/*
 * Shared test helpers. They log a member in directly against the StubServer, run Robolectric's
 * main looper until a condition holds, gather visible text, and save a screenshot. logIn calls
 * ApiManager and then writes the account, its user data, its token and the last-login time the way
 * the other tests expect. Each wait goes through idleUntil, which advances the looper in 50 ms
 * steps with short real sleeps between them, so replies from other threads can arrive.
 */
package com.jalmeren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.Login;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Test helpers: a signed-in member on the stand-in server, waiting on the main looper, screen text
 * and screenshots.
 */
public class Screens {

    /** Logs in on the stand-in server and adds the account as the login screen would. */
    public static Login.Response logIn(String username, String password) {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicReference<Login.Response> login = new AtomicReference<>();
        // The callback runs on the looper during idleUntil; failure rethrows the RetrofitError
        // there, so a failed login surfaces at once instead of as a timeout.
        ApiManager.getInstance(context).attemptLogin(username, password, new Callback<Login.Response>() {
            @Override
            public void success(Login.Response response, Response r) {
                login.set(response);
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        idleUntil(() -> login.get() != null);
        AccountManager accounts = AccountManager.get(context);
        shadowOf(accounts).addAuthenticator("com.jalmeren");
        Account account = new Account(username, "com.jalmeren");
        Bundle data = new Bundle();
        // The memberId and the JSON of the role list go into the account's user data under
        // memberId and rol, and the token is stored under the renewable type.
        data.putString("memberId", login.get().memberId);
        data.putString("rol", new Gson().toJson(login.get().roles));
        accounts.addAccountExplicitly(account, null, data);
        accounts.setAuthToken(account, "renewable", login.get().authenticationToken);
        // Writes the current time as last login; theLoginIsCheckedAgainOnResume writes 0 instead,
        // to make the start-up check run.
        context.getSharedPreferences(LoginHelper.PREFS_LOGIN, Context.MODE_PRIVATE).edit()
                .putLong(LoginHelper.PREF_LAST_LOGIN_DATE, System.currentTimeMillis()).commit();
        // Lets listeners of the account change run before the caller goes on.
        idle();
        return login.get();
    }

    public static void idle() {
        // Runs only the tasks already due on the main looper without moving its clock; delayed
        // tasks and replies still in flight need idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a while in real time, for replies that should change nothing. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition depends only on the clock, so this always runs the full time.
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Runs the main looper until the condition holds (10 s at most), then asserts it. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass advances the looper clock 50 ms, running the tasks due in it, then sleeps
            // 10 ms of real time. Under the 10 s real-time limit that is at most about 1000
            // passes.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a success on the last pass still counts; on timeout
        // the assertion fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The text of the visible text views under view, one per line. */
    public static String text(View view) {
        // A view that is not visible gives no text for itself or anything under it; a TextView
        // ends the walk with its own text.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Draws the window holding view to target/<name>.png. */
    public static void screenshot(View view, String name) {
        View root = view.getRootView();
        // Math.max(..., 1) keeps a view not yet laid out, with width or height 0, from making
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; otherwise opening the stream fails and the
        // IOException becomes an AssertionError.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
