/*
 * Base activity that gives the app's screens their shared behaviour. onCreate fetches the asset
 * provider, default preferences and login helper, then installs a cloned layout inflater whose
 * factory builds views through SWFont; getLayoutInflater and getSystemService hand that inflater
 * out. Between onStart and onStop, an Otto subscriber reacts to server changes, permission
 * requests and migration states. onResume re-verifies the login, whose callbacks may show dialogs
 * or prompt a new login, and repaints the toolbar's staging look. handleUrl turns a link into an
 * in-app fragment or an external activity.
 */
package com.jalmeren.base;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmeren.R;
import com.jalmeren.SWFont;
import com.jalmeren.SWToolbar;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.features.authentication.LoginResponseDialogFragment;
import com.jalmeren.features.home.Navigation;
import com.jalmeren.features.migration.ForceMigrationActivity;
import com.jalmeren.features.migration.MigrationCompleteActivity;
import com.jalmeren.features.migration.MigrationInProgressActivity;
import com.jalmeren.features.migration.MigrationOpenActivity;
import com.jalmeren.features.migration.MigrationRegistrationActivity;
import com.jalmeren.features.other.NewsletterFragment;
import com.jalmeren.features.recipes.RecipeListParentFragment;
import com.jalmeren.features.sevendaymenu.SevenDayMenuFragment;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.Login;
import com.jalmeren.model.events.MigrationStatusUpdateEvent;
import com.jalmeren.model.events.PermissionRequestEvent;
import com.jalmeren.model.events.PermissionResultEvent;
import com.jalmeren.model.events.ServerChangeEvent;
import com.jalmeren.resources.AssetProvider;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.valleno.thedistancekit.BusProvider;
import uk.co.valleno.thedistancekit.Version;
import uk.co.valleno.thedistancekit.fonts.FontCache;
import uk.co.valleno.thedistancekit.fonts.FontSpan;

public abstract class JalmeRenActivity extends BaseActivity implements LoginResponseDialogFragment.OnLoginResponseDialogFinishedListener
{
    /**
     * Key in the default preferences; while it is absent or false,
     * showNewsletterDialogIfAppropriate may still show the newsletter prompt.
     */
    public static final String PREFS_NEWSLETTER_SIGNUP_SEEN = "news_letter_seen";
    /**
     * Fallback for the "url" preference, so a device with nothing stored counts as live rather
     * than staging.
     */
    private static final String HUB_LIVE_URL = "http://app.weightclub-media.example/live";
    private static final String HUB_STAGE_URL = "http://app.weightclub.example/stage";

    protected AssetProvider assetProvider;
    protected LoginHelper loginHelper;
    /**
     * Last computed staging flag. It is refreshed only when the layout has a toolbar, yet it is
     * still read for the status bar colour when no toolbar is found.
     */
    private boolean staging;
    private SharedPreferences preferences;
    /**
     * Null until onCreate runs; in that window the overrides below fall back to the platform
     * inflater.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Only one listener is held: setting another replaces it, and null restores default back
     * handling.
     */
    private OnBackPressedListener onBackPressedListener;

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener)
    {
        this.onBackPressedListener = onBackPressedListener;
    }

    public interface OnBackPressedListener
    {
        /**
         * Return true to consume the back press; false lets the activity's default handling run.
         */
        boolean onBackPressed();
    }

    /**
     * Kept as a separate object so Otto registers only these three handlers. Registration spans
     * onStart to onStop, so events posted while the activity is stopped reach none of them.
     */
    Object baseSubscriptions = new Object() {
        @Subscribe
        public void onServerChange(ServerChangeEvent event)
        {
            invalidateToolbar();
        }

        @Subscribe
        public void onPermissionRequest(PermissionRequestEvent event)
        {
            // The result comes back through onRequestPermissionsResult, which reposts it as a
            // PermissionResultEvent with the same code.
            ActivityCompat.requestPermissions(JalmeRenActivity.this, event.permissions, event.code);
        }

        @Subscribe
        public void onMigrationStatusChange(MigrationStatusUpdateEvent event)
        {
            Intent intent = null;

            // States not named here leave intent null, and nothing is started.
            switch (event.state)
            {
                case NOT_STARTED:
                    intent = new Intent(JalmeRenActivity.this, MigrationRegistrationActivity.class);
                    break;
                case INVITED:
                    intent = new Intent(JalmeRenActivity.this, MigrationOpenActivity.class);
                    break;
                case FORCE_MIGRATION:
                    intent = new Intent(JalmeRenActivity.this, ForceMigrationActivity.class);
                    break;
                case MIGRATING:
                    intent = new Intent(JalmeRenActivity.this, MigrationInProgressActivity.class);
                    break;
                case MIGRATED:
                    intent = new Intent(JalmeRenActivity.this, MigrationCompleteActivity.class);
                    break;
            }

            if (intent != null)
            {
                // With SINGLE_TOP, a repeated status event while that migration activity is
                // already on top reuses it instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        assetProvider = (JalmeRenApplication.get(this)).getAssetProvider();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        loginHelper = JalmeRenApplication.get(this).getLoginHelper();

        // A private clone, so the font factory applies only to views inflated through this
        // activity's inflater and not to the one it was cloned from.
        mLayoutInflater = LayoutInflater.from(this).cloneInContext(this);
        LayoutInflaterCompat.setFactory(mLayoutInflater, new LayoutInflaterFactory()
        {
            @Override
            public View onCreateView(View view, String name, Context context, AttributeSet attributeSet)
            {
                return SWFont.createViewWithFont(context, name, attributeSet);
            }
        });
    }

    @Override
    @NonNull
    public LayoutInflater getLayoutInflater()
    {
        // Before onCreate has built the clone, callers get the platform inflater without the font
        // factory.
        return mLayoutInflater == null ? super.getLayoutInflater() : mLayoutInflater;
    }

    @Override
    public Object getSystemService(@NonNull String name)
    {
        // LayoutInflater.from(context) asks for this service, so code that inflates with this
        // activity as its context also gets the font-aware clone.
        if (name.equals(Context.LAYOUT_INFLATER_SERVICE) && mLayoutInflater != null)
        {
            return mLayoutInflater;
        }
        else
        {
            return super.getSystemService(name);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rebroadcast so the subscriber that posted the matching PermissionRequestEvent can pick
        // out its result by request code.
        getBus().post(new PermissionResultEvent(requestCode, permissions, grantResults));
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar)
    {
        super.setSupportActionBar(toolbar);

        // A newly set toolbar starts without the staging look, so the look is reapplied at once.
        invalidateToolbar();
    }

    private void invalidateToolbar()
    {
        if (findViewById(R.id.toolbar) != null)
        {
            // Staging needs both an admin login and a stored URL exactly equal to the stage URL.
            // For example, an admin with no "url" preference gets the live default and stays
            // non-staging.
            staging = loginHelper.isAdmin() && preferences.getString("url", HUB_LIVE_URL).contentEquals(HUB_STAGE_URL);

            // Assumes any view with this id is an SWToolbar; a view of another type here throws
            // ClassCastException.
            SWToolbar toolbar = (SWToolbar) findViewById(R.id.toolbar);
            toolbar.setStaging(staging);
        }

        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep their
        // default status bar.
        if (Version.isLollipop())
        {
            getWindow().setStatusBarColor(getResources().getColor(staging ? R.color.status_staging : R.color.sw_primarydark));
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Must stay paired with the unregister in onStop, because Otto throws when asked to
        // unregister an object it does not hold.
        BusProvider.getInstance().register(baseSubscriptions);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        BusProvider.getInstance().unregister(baseSubscriptions);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every resume, and its callbacks can arrive after the activity has gone, hence
        // their isActivityUnavailable checks.
        loginHelper.verifyLogin(loginVerificationCallback);

        // Also picks up an admin or server-URL change made while another screen was in front.
        invalidateToolbar();
    }

    @Override
    public void setTitle(CharSequence charSequence)
    {
        // Hack to allow us to set toolbar styling where possible (and still fall back to default behaviours elsewhere)
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // With the app toolbar, the title goes into its title_text view and the action bar's own
        // title is cleared so it isn't drawn twice. Both branches need setSupportActionBar to have
        // run, or getSupportActionBar returns null.
        if (toolbar != null)
        {
            getSupportActionBar().setTitle(null);
            TextView titleText = (TextView) toolbar.findViewById(R.id.title_text);
            titleText.setText(charSequence);
            toolbar.requestLayout();
            toolbar.invalidate();
        }
        else
        {
            // Without that toolbar, the whole title is wrapped in a Goudy font span; an empty
            // title yields a zero-length span.
            SpannableString text = new SpannableString(charSequence);
            text.setSpan(new FontSpan(FontCache.getInstance(this).get(getResources().getString(R.string.FontGoudyRegular))), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(text);
        }
    }

    @Override
    public void onLoginResponseDialogFinished()
    {
    }

    private LoginHelper.OnLoginVerified loginVerificationCallback = new LoginHelper.OnLoginVerified()
    {
        @Override
        public void loginSuccessful(Login.Response response)
        {
            isActivityUnavailable();

            // A warning dialog appears only when a response exists and the activity can still show
            // one. newInstance may return null, which is checked before show.
            if (response != null && !isActivityUnavailable())
            {
                LoginResponseDialogFragment warningDialog = LoginResponseDialogFragment.newInstance(response);
                if (warningDialog != null && !isActivityUnavailable())
                {
                    warningDialog.show(getSupportFragmentManager(), null);
                }
            }
        }

        @Override
        public void loginGracePeriod()
        {
        }

        @Override
        public void loginExpired(Login.Response response)
        {
            if (!isActivityUnavailable())
            {
                // While paused, nothing is shown; the next onResume calls verifyLogin again, so an
                // expired login is reported then.
                if (isPaused())
                    return;

                // With no response, a plain alert offers to log in again through loginCallback;
                // otherwise the response's own dialog is shown.
                if (response == null)
                {
                    new AlertDialog.Builder(JalmeRenActivity.this)
                            .setTitle("Log in error")
                            .setMessage("Your login has expired.  Please log back in")
                            .setPositiveButton("Log in", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    loginHelper.logIn(JalmeRenActivity.this, loginCallback);
                                }
                            })
                            .setNegativeButton("Dismiss", null)
                            .show();
                }
                else
                {
                    LoginResponseDialogFragment warningDialog = LoginResponseDialogFragment.newInstance(response);
                    if (warningDialog != null)
                    {
                        warningDialog.show(getSupportFragmentManager(), null);
                    }
                }
            }
        }

        @Override
        public void notLoggedIn()
        {
            // do nothing
        }
    };

    private final AccountManagerCallback<Bundle> loginCallback = new AccountManagerCallback<Bundle>()
    {
        @Override
        public void run(AccountManagerFuture<Bundle> future)
        {
            // Results that arrive for an unavailable activity are dropped without a toast.
            if (!isActivityUnavailable())
            {
                try
                {
                    // getResult throws for a cancelled, failed or rejected login. Success returns
                    // right after its toast, so the failure toast below is reached only through
                    // one of the three catches.
                    future.getResult();
                    Toast.makeText(JalmeRenActivity.this, "You are now logged in", Toast.LENGTH_SHORT).show();
                    return;
                }
                catch (OperationCanceledException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (AuthenticatorException e)
                {
                    e.printStackTrace();
                }

                Toast.makeText(JalmeRenActivity.this, "Login failed", Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * Shows the newsletter prompt only for a recipe list or the seven-day menu, only if the seen
     * flag is unset, and only when loginHelper has no account. For example, opening a recipe list
     * with an account present shows nothing.
     */
    public void showNewsletterDialogIfAppropriate(final Fragment fragment)
    {
        if ( (fragment instanceof RecipeListParentFragment || fragment instanceof SevenDayMenuFragment)
                && !PreferenceManager.getDefaultSharedPreferences(JalmeRenActivity.this).getBoolean(PREFS_NEWSLETTER_SIGNUP_SEEN, false)
                && loginHelper.getAccount() == null )
        {
            // new Handler() binds to the calling thread's looper, so this must be called on a
            // thread that has one. The prompt follows 400 ms later, and runOnUiThread ensures it
            // is shown on the UI thread.
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The cast below requires both qualifying fragment types to be
                            // JalmeRenBaseFragment subclasses; otherwise a ClassCastException
                            // follows.
                            final NewsletterFragment newsletterFragment = NewsletterFragment.newInstance(true);
                            newsletterFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                            ((JalmeRenBaseFragment) fragment).showDialogFragment(newsletterFragment);
                        }
                    });
                }
            }, 400);
        }
    }

    /**
     * Returns true in every case, even when the activity is unavailable or no app can open the
     * link, so callers can't tell whether anything opened.
     */
    public boolean handleUrl(String uriString)
    {
        if (!isActivityUnavailable())
        {
            Uri uri = Uri.parse(uriString);

            Fragment fragmentFromUrl = Navigation.getFragmentFromUrl(uri);

            // open in browser if uri was not a part of the app
            if (fragmentFromUrl == null)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Among the activities that can view this URI, one from this app is preferred: a
                // match pins the intent to that component, and otherwise the system resolves it as
                // usual.
                List<ResolveInfo> candidates = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                String packageName = this.getApplication().getPackageName();

                for (ResolveInfo resolveInfo : candidates)
                {
                    if (packageName.equals(resolveInfo.activityInfo.applicationInfo.packageName))
                    {
                        intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                        break;
                    }
                }

                // A link that nothing at all can handle is ignored.
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                }
            }
            else
            {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                // Replaces the container's content and adds the change to the back stack under
                // "top", so Back returns to the previous fragment; the newsletter check then runs
                // for the new fragment.
                fragmentManager.beginTransaction().replace(R.id.container, fragmentFromUrl)
                        .addToBackStack("top")
                        .commit();

                showNewsletterDialogIfAppropriate(fragmentFromUrl);
            }
        }

        // we've handled the url
        return true;
    }

    public interface MainCallbacks
    {
        void onPageAttached(String pageId);
    }

    @Override
    public void onBackPressed()
    {
        // The listener gets first refusal; the activity handles Back itself only when there is no
        // listener or it returns false.
        if (onBackPressedListener == null || !onBackPressedListener.onBackPressed())
        {
            super.onBackPressed();
        }
    }

    /**
     * The public void method(View) signature is the one android:onClick requires; the token
     * request is asynchronous and completes in callback.
     */
    public void openWebRestartMyProgress(View view)
    {
        ApiManager.getInstance(this).getSingleUseToken(callback);
    }

    private Callback<Login.SingleUseToken> callback = new Callback<Login.SingleUseToken>()
    {
        @Override
        public void success(Login.SingleUseToken singleUseToken, Response response)
        {
            // Builds an https login link carrying both token values, the site name and a fixed
            // return path, then opens it in a custom tab tinted with the primary colour.
            Uri uri = new Uri.Builder()
                    .scheme("https").authority("login.weightclub.example")
                    .path("/login/loginbysingleusetoken")
                    .appendQueryParameter("AuthenticationToken", singleUseToken.authenticationToken)
                    .appendQueryParameter("SingleUseLoginToken", singleUseToken.singleUseLoginToken)
                    .appendQueryParameter("Sitename", getSitename())
                    .appendQueryParameter("ReturnUrl", "/my-account/restart-progress.aspx")
                    .build();
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(JalmeRenActivity.this, R.color.sw_primary));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(JalmeRenActivity.this, uri);
        }

        @Override
        public void failure(RetrofitError error)
        {

        }
    };

    private String getSitename()
    {
        ArrayList<Integer> roles = loginHelper.getRoles();
        // ONLINE is checked before GROUP, so a login holding both codes gets the online site name,
        // and one with neither gets an empty parameter. Unlike userType in SWAnalytics, the roles
        // are not null-checked here, so getRoles must return a list.
        return roles.contains(Login.Role.ONLINE.code) ? getString(R.string.online_sitename) : roles.contains(Login.Role.GROUP.code) ? getString(R.string.group_sitename) : "";
    }
}
