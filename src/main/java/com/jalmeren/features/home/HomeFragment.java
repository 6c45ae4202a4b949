/*
 * Builds the home page, choosing the member or guest items by whether an account is logged in,
 * with a header from the cached profile above them. loadContent rebuilds the items under the
 * header. For members it also refreshes the profile and, once per process, checks the migration
 * state. It runs when the view is created, on log in and log out through the LoginHelper listener,
 * and on refresh, client-info and roles bus events; profile updates redraw only the header. After
 * an app update the page also shows a changelog dialog, and a link chosen there is opened.
 */
package com.jalmeren.features.home;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.R;
import com.jalmeren.base.JalmeRenMainFragment;
import com.jalmeren.databinding.FragmentHomeBinding;
import com.jalmeren.databinding.HomeMemberHeaderBinding;
import com.jalmeren.databinding.ItemHomeBannerBinding;
import com.jalmeren.databinding.ItemHomePanelBinding;
import com.jalmeren.features.authentication.JalmeRenAuthenticator;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.features.migration.MigrationStates;
import com.jalmeren.features.other.ChangelogFragment;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.AppVersions;
import com.jalmeren.model.AwardsHelper;
import com.jalmeren.model.ForceMigration;
import com.jalmeren.model.HomePageBanner;
import com.jalmeren.model.HomePageItem;
import com.jalmeren.model.HomePagePanel;
import com.jalmeren.model.JalmeRenData;
import com.jalmeren.model.MigrationState;
import com.jalmeren.model.Profile;
import com.jalmeren.model.events.ClientInfoEvent;
import com.jalmeren.model.events.MigrationStatusUpdateEvent;
import com.jalmeren.model.events.ProfileLoadedEvent;
import com.jalmeren.model.events.RefreshEvent;
import com.jalmeren.model.events.RolesChangedEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import uk.co.valleno.thedistancekit.BusProvider;
import uk.co.valleno.thedistancekit.Version;

/**
 * The home page: home.json for members (under a header from the cached profile) or
 * homeguest.json for guests; a tap on a panel or banner opens its destination.
 */
public class HomeFragment extends JalmeRenMainFragment implements JalmeRenAuthenticator.OnAccountChangeListener {

    /**
     * Holds the version last seen on this device; it is read and written in onActivityCreated.
     */
    private static final String PREF_LAST_APP_VERSION = "lastAppVersion";
    private static final int REQUEST_CHANGELOG = 1;
    /** The member's migration state is asked once per process, not on every refresh. */
    private static boolean migrationChecked;

    private FragmentHomeBinding binding;
    private LoginHelper loginHelper;
    private SharedPreferences prefs;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.app_name);
        loginHelper = JalmeRenApplication.get(getActivity()).getLoginHelper();
        // These are the login preferences shared with LoginHelper. They hold both the last version
        // seen and the show-weight switch.
        prefs = getActivity().getSharedPreferences(LoginHelper.PREFS_LOGIN, Context.MODE_PRIVATE);
    }

    /** Shows the changes since the last version seen, once it is added (it is not yet in onCreate). */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String lastSeen = prefs.getString(PREF_LAST_APP_VERSION, null);
        String current = Version.getAppVersion(getActivity());
        // On first run lastSeen is null, so no changelog is shown and only the current version is
        // stored.
        if (lastSeen != null && !lastSeen.equals(current)) {
            // The releases between the two versions come from getReleasesBetween; an empty list
            // shows no dialog.
            ArrayList<AppVersions.Release> changes = JalmeRenData.getAppVersions(getActivity()).getReleasesBetween(lastSeen, current);
            if (!changes.isEmpty()) {
                ChangelogFragment changelog = ChangelogFragment.newInstance(changes);
                // Targeting this fragment routes the dialog's result back to onActivityResult
                // under REQUEST_CHANGELOG.
                changelog.setTargetFragment(this, REQUEST_CHANGELOG);
                showDialogFragment(changelog);
            }
        }
        // The current version is stored every time, so each upgrade shows its changelog at most
        // once.
        prefs.edit().putString(PREF_LAST_APP_VERSION, current).apply();
    }

    /** MainActivity hands every result to this fragment, so only the changelog's is taken. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The changelog answers with a URL in the intent's data; without one, nothing opens.
        if (requestCode == REQUEST_CHANGELOG && resultCode == Activity.RESULT_OK && data != null) {
            handleUrl(data.getDataString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        // A new view starts with no items, so the content is built each time the view is created.
        loadContent();
        loginHelper.addAccountChangeListener(this);
        return binding.getRoot();
    }

    /** Follows log in and log out while the page is shown, and while it waits behind another screen. */
    @Override
    public void onDestroyView() {
        loginHelper.removeAccountChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onLogIn(Account account) {
        loadContent();
    }

    @Override
    public void onLogOut() {
        loadContent();
    }

    @Override
    protected String getScreenName() {
        return "home";
    }

    private void loadContent() {
        // Whether an account is present picks the member or guest items and decides the profile
        // and migration steps below.
        boolean member = loginHelper.getAccount() != null;
        showMemberHeader();
        // Removing from index 1 drops the previous items so repeated loads do not stack; with only
        // the header present, the count passed is 0.
        LinearLayout list = binding.homeContainer;
        // Child 0 is the member header; the items follow it.
        list.removeViews(1, list.getChildCount() - 1);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final HomePageItem item : JalmeRenData.getHomePage(getActivity(), member)) {
            View view;
            // Anything that is not a banner is cast to a panel, so the home data is expected to
            // hold only these two types.
            if (item instanceof HomePageBanner) {
                // Inflating with attach set to true adds each item to the list in data order.
                ItemHomeBannerBinding banner = ItemHomeBannerBinding.inflate(inflater, list, true);
                banner.setBanner((HomePageBanner) item);
                view = banner.getRoot();
            } else {
                ItemHomePanelBinding panel = ItemHomePanelBinding.inflate(inflater, list, true);
                panel.setPanel((HomePagePanel) item);
                view = panel.getRoot();
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri destination = Uri.parse(item.getDestination());
                    // A destination with no in-app fragment is started as an outside intent. One
                    // that maps to a fragment is opened in the app through handleUrl.
                    if (Navigation.getFragmentFromUrl(destination) == null) {
                        startActivity(Navigation.getCallToActionIntent(destination, getActivity()));
                    } else {
                        handleUrl(item.getDestination());
                    }
                    // The analytic event is optional and is sent after navigation has started.
                    if (item.getAnalyticEvent() != null) {
                        getAppComponent().analytics().send(item.getAnalyticEvent());
                    }
                }
            });
        }
        if (member) {
            // The profile is fetched on every load. The static flag limits the migration check to
            // the first member load of the process, even across new fragment instances.
            loadProfile();
            if (!migrationChecked) {
                migrationChecked = true;
                checkMigration();
            }
        }
    }

    /** Posts the member's migration state; JalmeRenActivity opens the screen for it. */
    private void checkMigration() {
        // The member id is read from the account's user data; both requests below use it.
        final String memberId = AccountManager.get(getActivity()).getUserData(loginHelper.getAccount(), "memberId");
        final ApiManager api = ApiManager.getInstance(getActivity());
        api.isForcedToMigrate(memberId, new Callback<ForceMigration>() {
            @Override
            public void success(ForceMigration force, Response response) {
                // A forced migration is posted at once, and the ordinary status is not requested.
                if (force.isForcedToMigrate) {
                    BusProvider.getInstance().post(new MigrationStatusUpdateEvent(MigrationStates.FORCE_MIGRATION));
                    return;
                }
                api.getMigrationStatus(memberId, new Callback<MigrationState>() {
                    @Override
                    public void success(MigrationState state, Response response) {
                        // The status number is used as the ordinal of MigrationStates.
                        BusProvider.getInstance().post(new MigrationStatusUpdateEvent(MigrationStates.values()[state.migrationStatus]));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
            }

            // A failed request posts nothing, so no migration screen opens and the home page shows
            // no error.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void showMemberHeader() {
        final HomeMemberHeaderBinding header = binding.memberHeader;
        // The cached profile is read only when an account exists; with no account or no cached
        // profile, the header is hidden.
        Profile profile = loginHelper.getAccount() == null ? null : ApiManager.getInstance(getActivity()).getProfile();
        header.getRoot().setVisibility(profile == null ? View.GONE : View.VISIBLE);
        header.setMember(profile);
        // The weight block follows the show-weight preference, which is off unless it has been
        // set.
        header.profileDetail.getRoot().setVisibility(prefs.getBoolean(LoginHelper.PREF_SHOW_WEIGHT_ON_HOME_SCREEN, false) ? View.VISIBLE : View.GONE);
        if (profile != null) {
            // The award image arrives later. On failure it is set to null rather than left showing
            // an earlier award.
            AwardsHelper.getInstance(getActivity()).getLatestAwardPath(new AwardsHelper.AwardCallback() {
                @Override
                public void onAward(String URI) {
                    header.profileDetail.setAwardImage(URI);
                }

                @Override
                public void onFailure() {
                    header.profileDetail.setAwardImage(null);
                }
            });
        }
    }

    /**
     * The fresh profile reaches the header through ProfileLoadedEvent; the awards are rebuilt
     * from it here.
     */
    private void loadProfile() {
        ApiManager.getInstance(getActivity()).getProfile(new ApiManager.CallBackWithAuth<Profile>() {
            @Override
            public void success(Profile profile, Response response) {
                // A reply that arrives after the fragment has left its activity is dropped.
                if (getActivity() != null) {
                    AwardsHelper.getInstance(getActivity()).setProfile(profile);
                    showMemberHeader();
                }
            }

            // Failures, auth errors and expired tokens are all ignored here, and the header keeps
            // the cached profile.
            @Override
            public void failure(RetrofitError error) {
            }

            @Override
            public void onAuthException(Exception error) {
            }

            @Override
            public void onTokenExpired(Intent intent) {
            }
        }, true);
    }

    /**
     * Refresh, client-info and roles events all rebuild the whole page, while a loaded profile
     * redraws only the header.
     */
    @Subscribe
    public void onRefresh(RefreshEvent event) {
        loadContent();
    }

    @Subscribe
    public void onProfileLoaded(ProfileLoadedEvent event) {
        showMemberHeader();
    }

    @Subscribe
    public void onClientInfo(ClientInfoEvent event) {
        loadContent();
    }

    @Subscribe
    public void onRolesChanged(RolesChangedEvent event) {
        loadContent();
    }
}
