/*
 * Hosts a screen with a single fragment container. It sets up the toolbar and navigation drawer,
 * chooses the first fragment from a view intent's URL or falls back to the home fragment, and
 * swaps fragments in as drawer items are picked. Each resume fetches version information.
 * handleClientInformation may show an update dialog and, unless the client is obsolete or an
 * update is recommended, calls performLogin. performLogin compares the stored account with the
 * login helper's current one, fires onLogIn or onLogOut when they differ, and starts a sync. When
 * no account exists and smart lock is enabled, a headless login fragment tagged "login" retrieves
 * credentials, and resolution results return through onActivityResult.
 */
package com.jalmeren;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.shlmlkzdh.rxsmartlock.exception.StatusException;
import com.jalmeren.base.JalmeRenActivity;
import com.jalmeren.events.SevenDayPageChangedEvent;
import com.jalmeren.events.SmartLockEvent;
import com.jalmeren.features.authentication.LoginFragment;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.features.authentication.JalmeRenAuthenticator;
import com.jalmeren.features.home.HomeFragment;
import com.jalmeren.features.home.Navigation;
import com.jalmeren.features.home.NavigationDrawerFragment;
import com.jalmeren.features.wlp.WeightLossPlannerHelper;
import com.jalmeren.features.wlp.WeightLossPlannerLauncherFragment;
import com.jalmeren.model.ApiClient;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.ClientInformation;
import com.jalmeren.model.ClientInformationManager;
import com.jalmeren.model.events.ClientInfoEvent;
import com.jalmeren.model.events.DataErrorEvent;
import com.jalmeren.model.events.DataUpdateEvent;
import com.jalmeren.model.events.RefreshEvent;
import com.jalmeren.model.events.ServerChangeEvent;
import com.squareup.otto.Subscribe;

import io.fabric.sdk.android.Fabric;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

import uk.co.valleno.thedistancekit.BusProvider;
import uk.co.valleno.thedistancekit.Version;
import uk.co.valleno.thedistancekit.VersionString;
import uk.co.valleno.thedistancekit.fonts.FontSpan;

/**
 * Implements four callback interfaces so the drawer, authenticator, base activity and login
 * fragment can report back to this activity. The account field holds the last known login state,
 * which performLogin compares against.
 */
public class MainActivity extends JalmeRenActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, JalmeRenAuthenticator.OnAccountChangeListener, JalmeRenActivity.MainCallbacks, LoginFragment.LoginListener {

    // Bind Views
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * This is the anchor for every snackbar shown here. ButterKnife.bind fills it in onCreate, so
     * it is null before that call.
     */
    @Bind(R.id.coordinator)
    CoordinatorLayout coordinator;

    /**
     * Request code passed to startResolutionForResult. onActivityResult matches on it to either
     * continue or abandon the smart lock retrieval.
     */
    private static final int RC_RETRIEVE = 44;
    /**
     * Tag of the view-less login fragment used for smart lock sign-in. loginWithSmartLock adds the
     * fragment only when none exists, and both onNext and loginFinished look it up by this tag.
     */
    private static final String TAG_LOGIN = "login";
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private CharSequence mTitle;
    private LoginHelper loginHelper;
    /**
     * Last known signed-in account, or null when logged out. It is saved across recreation and
     * compared in performLogin to detect a change.
     */
    private Account account;
    /**
     * Back-stack name used for fragments pushed from the drawer or the planner launcher. Popping
     * it inclusively returns to the root fragment, which was committed without a back-stack entry.
     */
    public static final String BACKSTACK_TOP = "top";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting stays on unless the send_crashes preference is false; a missing
        // preference counts as true.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("send_crashes", true)) {
            Fabric.with(this, new Crashlytics());
        }

        // load a pervious instance
        if (savedInstanceState != null) {
            // Restoring the account here means performLogin, after recreation, does not mistake
            // the existing login for a new one and fire onLogIn again.
            account = savedInstanceState.getParcelable("account");
        }

        loginHelper = JalmeRenApplication.get(this).getLoginHelper();
        // set the content view
        setContentView(R.layout.activity_main);
        // Must come after setContentView, because binding looks up the toolbar and coordinator in
        // the inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        // The drawer fragment is declared in the layout, so it already exists at this point. setUp
        // then wires it to the drawer_layout view.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Keeps the activity's initial title for restoreActionBar until a page reports its own
        // title through onPageAttached.
        mTitle = getTitle();

        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
        setTitle(getString(R.string.app_name));

        // if no previous instance of the activity then show the home fragment
        if (savedInstanceState == null) {
            // This block runs only on first creation. After recreation the fragment manager
            // restores the container's fragment itself, and replacing it here would discard that
            // state.
            Fragment initialFragment = null;
            // A view intent must map to a known fragment. An unmapped URL path ends onCreate with
            // an IllegalArgumentException instead of showing the home screen.
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                Uri url = getIntent().getData();
                initialFragment = Navigation.getFragmentFromUrl(url);
                if (initialFragment == null) {
                    throw new IllegalArgumentException(String.format("URL not handled %s", url.getPath()));
                }
            }
            if (initialFragment == null) {
                initialFragment = HomeFragment.newInstance();
            }
            FragmentManager fragmentManager = getSupportFragmentManager();

            // Committed without addToBackStack and tagged with its simple class name. This keeps
            // it as the root below any BACKSTACK_TOP entries and lets the drawer find an existing
            // HomeFragment by that tag.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, initialFragment, initialFragment.getClass().getSimpleName())
                    .commit();
        }

        // Try to load the usercredentials.
        if(loginHelper.getAccount() == null && loginHelper.smartLockEnabled()) {
            // Retrieval is attempted only when no account is signed in, smart lock is enabled, and
            // the Google availability check emits true.
            JalmeRenApplication.get(this).isGoogle().subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean available) {
                    if(available)
                        loginWithSmartLock(null);
                }
            });
        }
    }

    /**
     * Null means the version request failed, and login then proceeds with no version check.
     * Otherwise the info is stored and exactly one of four branches runs: obsolete, update
     * recommended, newer version available, or plain login.
     */
    private void handleClientInformation(ApiClient clientInformation) {
        if(clientInformation == null) {
            performLogin();
        }
        else {
            final ClientInformation info = clientInformation.getData();
            // Stored in the shared singleton before any branch runs, so it is set even when a
            // blocking dialog stops the flow.
            ClientInformationManager.getInstance().info = info;

            // First, is this version of the client application obsolete?
            if (info.getIsObsolete()) {
                // This dialog cannot be cancelled and offers only a download button. performLogin
                // is never called on this path, so no login or sync happens; coming back from the
                // store resumes the activity and runs the check again.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setCancelable(false);
                alert.setTitle(R.string.new_app_available);
                alert.setMessage(R.string.version_unsupported);
                alert.setPositiveButton(R.string.download_new_app,

                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                AppStoreUtils.launchStoreFromUrl(MainActivity.this, Uri.parse("https://play.google.com/store/apps/details?id=" + info.getStoreIdForUpdate()));
                            }
                        });

                alert.show();
            }
            // If it is supported, is an update recommended?
            else if (info.getIsSupported() && info.getIsUpdateRecommended()) {
                // This path also skips performLogin. The dialog reappears on every resume for as
                // long as the server keeps recommending an update.
                final AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setCancelable(false);
                alert.setTitle(R.string.update_required);
                alert.setMessage(getString(R.string.made_some_changes, info.getCurrentVersion()));
                alert.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppStoreUtils.launchStoreFromUrl(MainActivity.this, Uri.parse("https://play.google.com/store/apps/details?id=" + info.getStoreIdForUpdate()));
                    }
                });

                alert.show();
            }
            // Is this an update?
            else if (info.getIsSupported()
                    &&
                    (
                            new VersionString(info.getCurrentVersion()).compareTo(new VersionString(Version.getAppVersion(this).replace("-STAGING", ""))) > 0)
                    && (!info.getIsUpdateRecommended())) {
                // Reached when VersionString ranks the server's current version above the running
                // one. A local "2.0.5-STAGING" is compared as "2.0.5" because the suffix is
                // stripped first. Login goes ahead before the optional dialog is shown.
                performLogin();
                BusProvider.getInstance().post(new ClientInfoEvent());

                // Only show alert once for this session
                ClientInformationManager manager = ClientInformationManager.getInstance();
                // The flag lives on the shared manager rather than the activity, so later resumes
                // and recreations skip the dialog for as long as that manager instance lives.
                if (!manager.alreadyShownAlert) {
                    manager.alreadyShownAlert = true;

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setCancelable(false);
                    alert.setTitle(R.string.update_available);
                    alert.setMessage(getString(R.string.weve_updated, info.getCurrentVersion()));
                    alert.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AppStoreUtils.launchStoreFromUrl(MainActivity.this, Uri.parse("https://play.google.com/store/apps/details?id=" + info.getStoreIdForUpdate()));
                        }
                    });
                    alert.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alert.show();
                }
            } else {
                // Covers every remaining non-obsolete case, such as an up-to-date client, and
                // simply logs in.
                performLogin();
            }
        }
    }

    /**
     * onLogIn or onLogOut fires only when logged-in state differs from the last known account. The
     * listener is re-added here because onPause removes it. Sync runs on every call, except when a
     * late reply finds the screen paused: the next resume asks again.
     */
    private void performLogin() {
        // Version replies arrive asynchronously and can land after onPause. Returning here also
        // stops the account listener from being re-added while the screen is paused.
        if (isPaused()) {
            return;
        }
        // Example: a saved account exists but the helper now returns null. wasLoggedIn is true and
        // isLoggedIn is false, so onLogOut fires.
        boolean wasLoggedIn = account != null;

        account = loginHelper.getAccount();

        boolean isLoggedIn = account != null;

        if(wasLoggedIn != isLoggedIn) {
            if (isLoggedIn) {
                onLogIn(account);
            }
            else {
                onLogOut();
            }
        }

        // now we've done the main login bits, listen for account changes
        loginHelper.addAccountChangeListener(this);

        // trigger the api stuff again
        ApiManager.getInstance(MainActivity.this).synchronize();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri url = intent.getData();
        if (url != null) {
            // For intents delivered to an existing instance, only the weight-loss-planner path is
            // acted on. Other URLs and intents without data are ignored.
            if (url.getPath().equals("/weight-loss-planner")) {
                showWeightLossPlanner();
            }
        }
    }

    private void showWeightLossPlanner() {
        boolean interimScreenHidden = JalmeRenApplication.get(this).getLoginHelper().isWlpInterimScreenHidden();

        // When the helper reports the interim screen as hidden, the planner opens directly.
        // Otherwise the launcher fragment is pushed under BACKSTACK_TOP, so back returns to the
        // previous content.
        if (interimScreenHidden) {
            WeightLossPlannerHelper weightLossPlannerHelper = new WeightLossPlannerHelper(this);
            weightLossPlannerHelper.launchWlp();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, WeightLossPlannerLauncherFragment.newInstance(), null).addToBackStack(BACKSTACK_TOP).commit();
        }
    }

    /**
     * Null data starts a fresh retrieval. A non-null intent is the resolution result from
     * onActivityResult and yields the credential chosen there. In both cases the tagged login
     * fragment must exist first, because onNext looks it up to sign in.
     */
    private void loginWithSmartLock(Intent data) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_LOGIN);
        if (fragment == null) {
            fragment = LoginFragment.newInstance(true, null);
            ((LoginFragment)fragment).storeCredentials = false;
            getSupportFragmentManager().beginTransaction().add(fragment, TAG_LOGIN).commit();
        }

        // if we don't have an intent build one
        Observable<Credential> observable;
        if(data == null) {
            observable = loginHelper.getSmartLock().retrieveCredential();
        }
        else {
            observable = loginHelper.getSmartLock().retrieveCredentialFromIntent(data);
        }

        observable.subscribe(new Subscriber<Credential>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only a StatusException is examined; any other error ends the retrieval with
                // nothing shown.
                if(e instanceof StatusException) { // if we got a status exception
                    Status status = ((StatusException)e).getStatus();
                    // if sign-in is required we should do nothing
                    // otherwise resolve it if we have a resolution
                    if (status.getStatusCode() != CommonStatusCodes.SIGN_IN_REQUIRED) {
                        if (status.hasResolution()) {
                            try {
                                // The outcome of the resolution comes back through
                                // onActivityResult under RC_RETRIEVE. RESULT_OK re-enters
                                // loginWithSmartLock with the returned data; any other result
                                // removes the login fragment.
                                status.startResolutionForResult(MainActivity.this, RC_RETRIEVE);
                            } catch (IntentSender.SendIntentException errorDuringResolution) {

                            }
                        }
                    }
                }
            }

            @Override
            public void onNext(Credential credential) { // do the login
                LoginFragment fragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag(TAG_LOGIN);
                // Passes the retrieved id and password to the fragment added at the start of this
                // method, which performs the sign-in.
                fragment.doLogin(credential.getId(), credential.getPassword());
            }
        });
    }

    @Override
    public void loginFinished(LoginFragment fragment) {
        // Null arrives when no tagged login fragment is found, for example a resolution that
        // returns after the fragment was already removed.
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    @Subscribe
    public void onServerChanged(ServerChangeEvent event) {
        // a server has been chosen so sync and shizzle
        ApiManager.getInstance(MainActivity.this).synchronize();
    }

    @Subscribe
    public void onDataUpdated(DataUpdateEvent event) {
        // The snackbar is indefinite, so it stays until dismissed or until the update action is
        // tapped. Tapping it posts a RefreshEvent for subscribers to reload.
        Snackbar snackbar = Snackbar.make(coordinator, R.string.updated_content, Snackbar.LENGTH_INDEFINITE).setAction(R.string.button_update, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new RefreshEvent());
            }
        });

        TextView text = ((TextView)snackbar.getView().findViewById(R.id.snackbar_text));
        text.setTextColor(getResources().getColor(android.R.color.white));
        // Allows up to five lines, so a long message is not cut short.
        text.setMaxLines(5);
        snackbar.show();
    }

    @Subscribe
    public void onDataError(final DataErrorEvent event) {
        // Only admins see data errors; for other users the event is dropped.
        if (loginHelper.isAdmin()) {
            Snackbar snackbar = Snackbar.make(coordinator, R.string.data_error, Snackbar.LENGTH_INDEFINITE).setAction(R.string.button_report, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorReport(event);
                }
            });

            TextView text = ((TextView) snackbar.getView().findViewById(R.id.snackbar_text));
            text.setTextColor(getResources().getColor(android.R.color.white));
            snackbar.show();
        }
    }

    private void errorReport(DataErrorEvent event) {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The event's
        // message becomes the email body.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_error_report)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Slimming World Update Error Report");
        emailIntent.putExtra(Intent.EXTRA_TEXT, event.message);
        startActivity(Intent.createChooser(emailIntent, "Send Error Report"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved only while logged in. A missing key restores as null, which is the logged-out
        // state.
        if (account != null) {
            outState.putParcelable("account", account);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the version check, and the login and sync after it, repeat each
        // time the screen comes back. This also re-adds the listener that onPause removed. A
        // failed request is passed on as null so login still happens.
        ApiManager.getInstance(this).getVersionInformation(new Callback<ApiClient>() {
            @Override
            public void success(ApiClient clientInformation, Response response) {
                handleClientInformation(clientInformation);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                handleClientInformation(null);
            }
        });
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the add in performLogin. Account changes made while paused are picked up by
        // the next resume's check.
        loginHelper.removeAccountChangeListener(this);
    }

    @Override
    public void onNavigationDrawerItemSelected(NavigationDrawerFragment.DrawerItem item) {
        // update the main content by replacing fragments
        if (isPaused() || isActivityUnavailable()) return;

        // A URL with no fragment is treated as a call to action and started as an activity if
        // Navigation supplies an intent. In that case the back stack is left untouched.
        Fragment fragment = Navigation.getFragmentFromUrl(item.url);
        if (fragment == null) {
            Intent intent = Navigation.getCallToActionIntent(item.url, this);
            if (intent != null) {
                startActivity(intent);
            }
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Clears everything pushed under BACKSTACK_TOP first, so drawer picks never pile up: at
        // most one pushed fragment sits above the root.
        fragmentManager.popBackStack(BACKSTACK_TOP, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Home is never pushed, because the pop above already reveals the root. Home is only
        // committed again when no fragment carries its tag, for example when a deep link made
        // another fragment the root.
        if(fragment.getClass().equals(HomeFragment.class)) {
            if(fragmentManager.findFragmentByTag(fragment.getClass().getSimpleName()) == null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragment, fragment.getClass().getSimpleName())
                        .commit();
            }
        } else {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack(BACKSTACK_TOP)
                    .commit();
        }

        showNewsletterDialogIfAppropriate(fragment);
    }

    @Override
    public void onPageAttached(String title) {
        // Stored so restoreActionBar can reapply the title in the FontGoudyRegular font the next
        // time the options menu is built.
        mTitle = title;
        setTitle(title);
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        SpannableString spannableString = new SpannableString(mTitle);
        // The span covers the whole title, from index 0 to its length.
        spannableString.setSpan(new FontSpan(this, getResources().getString(R.string.FontGoudyRegular)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTitle(spannableString);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, before any fragment or activity navigation happens.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLogIn(Account account) {
        // Logging in drops any pushed screens back to the root and closes the drawer. The account
        // parameter is not used here.
        getSupportFragmentManager().popBackStack(BACKSTACK_TOP, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mNavigationDrawerFragment.closeDrawer();
    }

    @Override
    public void onLogOut() {
        // Cleared here as well as in performLogin, because the authenticator can call this method
        // directly as the account change listener.
        account = null;
        getSupportFragmentManager().popBackStack(BACKSTACK_TOP, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mNavigationDrawerFragment.closeDrawer();
    }

    @Subscribe
    public void onSmartLockEvent(SmartLockEvent event) {
        // Show the snackbar
        Snackbar snackbar = Snackbar.make(coordinator, R.string.smartlock_stored, Snackbar.LENGTH_SHORT);
        TextView text = ((TextView)snackbar.getView().findViewById(R.id.snackbar_text));
        text.setTextColor(getResources().getColor(android.R.color.white));
        snackbar.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the fragment currently in the container before the activity
        // handles it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        // Continues or abandons the smart lock resolution started in loginWithSmartLock, matched
        // by its request code.
        if (requestCode == RC_RETRIEVE) {
            if (resultCode == Activity.RESULT_OK) {
                loginWithSmartLock(data);
            } else {
                loginFinished((LoginFragment)getSupportFragmentManager().findFragmentByTag(TAG_LOGIN));
            }
        }

        // We might have come back with meal planner calendar settings.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("com.jalmeren.extra.VEGETARIAN") &&
                        data.hasExtra("com.jalmeren.extra.DAY_OF_WEEK")) {
                    // Posts on this thread's looper after 400 ms. The extras are read inside the
                    // runnable; both were checked above, so the defaults of false and 1 are never
                    // used.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Fire this seven days calendar event
                            BusProvider.getInstance().post(new SevenDayPageChangedEvent(
                                    data.getBooleanExtra("com.jalmeren.extra.VEGETARIAN", false),
                                    data.getIntExtra("com.jalmeren.extra.DAY_OF_WEEK", 1),
                                    false
                            ));
                        }
                    }, 400);
                }
            }
        }
    }
}
