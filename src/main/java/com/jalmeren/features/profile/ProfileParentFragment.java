/*
 * Hosts the profile screen as a three-tab pager (details, weigh-in history, awards) and fetches
 * the member's profile for the child pages. The pager adapter puts each instantiated child that
 * implements ProfileLoadedCallback into loadedCallbacks and takes it out when the page is
 * destroyed. loadProfile runs on every resume, stores the fetched profile in the profile field and
 * pushes it to that list. When the view is rebuilt, a profile already held is replayed to the
 * registered children. The fragment also adds a settings menu entry, reports the visible tab to
 * analytics and forwards activity results to its children.
 */
package com.jalmeren.features.profile;

import android.accounts.Account;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.base.JalmeRenMainFragment;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.features.settings.SettingsActivity;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.AwardsHelper;
import com.jalmeren.model.Profile;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileParentFragment extends JalmeRenMainFragment {

    /**
     * Tab positions; getItem, getPageTitle and the analytics labels in sendScreen must follow this
     * order, and getCount relies on there being exactly three.
     */
    public static final int PAGE_DETAILS = 0;
    public static final int PAGE_HISTORIC_WEIGHT = 1;
    public static final int PAGE_AWARDS = 2;

    /**
     * Bundle key for the tab to open first; it is read only when the view is created without saved
     * state.
     */
    private static final String ARG_PAGE = "com.jalmeren.args.PAGE";
    @Bind(R.id.pager)
    ViewPager viewPager;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip tabs;
    /**
     * Last profile fetched successfully; null until the first success, and kept unchanged when a
     * later reload fails.
     */
    private Profile profile;

    private FragmentTypePagerAdapter mFragmentTypePagerAdapter;

    /**
     * Sets no arguments, so onCreateView never calls setCurrentItem and the pager starts on
     * PAGE_DETAILS.
     */
    public static ProfileParentFragment newInstance() {
        return new ProfileParentFragment();
    }

    /**
     * Expects one of the PAGE_ constants; for example, PAGE_AWARDS selects the third tab when the
     * view is first created.
     */
    public static ProfileParentFragment newInstance(int page) {
        ProfileParentFragment fragment = new ProfileParentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches only when an account is signed in; with no account nothing happens and the children
     * are never notified.
     */
    private void loadProfile() {
        Account account = loginHelper.getAccount();
        if (account != null) {
            ApiManager.getInstance(getActivity()).getProfile(new ApiManager.CallBackWithAuth<Profile>() {

                @Override
                public void onTokenExpired(final Intent intent) {
                    // Checked as in failure: the fragment may be detached by the time the token
                    // expires.
                    if (getActivity() != null) {
                        getActivity().startActivity(intent);
                    }
                }

                // Authentication errors are ignored here, so no dialog is shown and the children
                // are not notified.
                @Override
                public void onAuthException(final Exception e) {
                }

                @Override
                public void success(final Profile data, final Response response) {
                    // Cached before the children are told, so onCreateView can replay it if the
                    // view is rebuilt later.
                    ProfileParentFragment.this.profile = data;
                    AwardsHelper.getInstance(getActivity()).setProfile(data);
                    for (ProfileLoadedCallback fragment : loadedCallbacks) {
                        fragment.onProfileLoaded(data);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // Once the fragment is detached, both the dialog and the child notification
                    // are skipped, because the dialog needs an activity.
                    if (getActivity() != null) {
                        String errorMessage = retrofitError.getMessage();
                        // Only this one generic message is swapped for a connectivity message; any
                        // other error text is shown as it is.
                        if ("Sorry, something's gone wrong. Please try again.".equals(retrofitError.getMessage())) {
                            errorMessage = "Sorry, we can’t access your profile information right now because there’s no internet connection. Please check your connection and try again.";
                        }

                        new AlertDialog.Builder(getActivity())
                                .setTitle("Error")
                                .setMessage(errorMessage)
                                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Retry repeats the whole fetch, so another failure opens
                                        // another dialog.
                                        loadProfile();
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .show();

                        // Children are still called after a failure, with the previous profile, or
                        // with null if none has loaded yet, so they must handle null.
                        for (ProfileLoadedCallback fragment : loadedCallbacks) {
                            fragment.onProfileLoaded(profile);
                        }
                    }
                }
            }, false);
        }
    }

    /**
     * The children the pager currently holds that want the profile; FragmentTypePagerAdapter adds
     * and removes them.
     */
    private ArrayList<ProfileLoadedCallback> loadedCallbacks = new ArrayList<>();
    private LoginHelper loginHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

        title = "My profile";

        // Must be set here because loadProfile, which first runs from onResume after onCreate,
        // reads it.
        loginHelper = JalmeRenApplication.get(getActivity()).getLoginHelper();
    }

    @Override
    protected String getScreenName() {
        return "my-profile";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generic_parentpager, container, false);
        ButterKnife.bind(this, view);

        mFragmentTypePagerAdapter = new FragmentTypePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mFragmentTypePagerAdapter);
        // With three pages, a limit of two keeps every tab alive whichever one is selected, so all
        // registered children get each profile.
        viewPager.setOffscreenPageLimit(2); // 2 Fragments
        tabs.setViewPager(viewPager);

        // Replays a profile already held to children registered by this point when the view is
        // rebuilt.
        if (profile != null && !loadedCallbacks.isEmpty()) {
            for (ProfileLoadedCallback loadedCallback : loadedCallbacks) {
                loadedCallback.onProfileLoaded(profile);
            }
        }

        // Runs only on a fresh start, so after a restore the pager keeps its saved tab; a missing
        // ARG_PAGE falls back to 0, the details tab.
        if (savedInstanceState == null && getArguments() != null) {
            viewPager.setCurrentItem(getArguments().getInt(ARG_PAGE, 0));
        }

        ViewCompat.setElevation(tabs, getResources().getDimension(R.dimen.toolbar_elevation));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen fetches the profile again and
        // notifies the children again.
        loadProfile();
    }

    @Override
    protected void sendScreen() {
        super.sendScreen();

        // Send the current page to analytics
        if (pageChangeListener == null) {
            // Registered only once; the three labels are matched to pages by position, so
            // reordering the tabs means reordering them too.
            viewPager.addOnPageChangeListener(pageChangeListener = new JalmeRenBaseFragment.PageChangeListener(getActivity(), "progress", "weigh-in-history", "awards"));

            // Also forcefully send the current page
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        }
    }

    /**
     * Creates tab fragments by position and tracks which of them implement ProfileLoadedCallback.
     */
    public class FragmentTypePagerAdapter extends FragmentStatePagerAdapter {

        public FragmentTypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            switch (position) {
                case PAGE_DETAILS:
                    return ProfileDetailsFragment.newInstance();
                case PAGE_HISTORIC_WEIGHT:
                    return WeighInHistoryFragment.newInstance();
                case PAGE_AWARDS:
                    return ProfileAwardsFragment.newInstance();
                default:
                    // Positions outside 0 to 2 are a programming error; getCount keeps the pager
                    // within these three.
                    throw new IllegalStateException();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The super call either returns the fragment it already holds for this position or
            // creates one through getItem; either result is registered if it wants the profile.
            Object o = super.instantiateItem(container, position);
            if (o instanceof ProfileLoadedCallback) {
                loadedCallbacks.add((ProfileLoadedCallback) o);
            }
            return o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Unregisters the page so a destroyed fragment gets no further profile callbacks.
            if (object instanceof ProfileLoadedCallback && loadedCallbacks.contains(object)) {
                loadedCallbacks.remove(object);
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // Stays null for an unknown position, which the check below turns into an exception.
            String title = null;
            switch (position) {
                case PAGE_DETAILS:
                    title = getString(R.string.profile_details);
                    break;
                case PAGE_HISTORIC_WEIGHT:
                    title = getString(R.string.profile_weigh_in_history);
                    break;
                case PAGE_AWARDS:
                    title = getString(R.string.profile_awards);
                    break;
            }
            if (title == null) {
                throw new IllegalArgumentException("Unrecognised page");
            }
            return title;
        }
    }

    public interface ProfileLoadedCallback {
        void onProfileLoaded(Profile profile);
    }

    // Supporting options menu dropdown
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_profile, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Makes the settings item visible each time the menu is prepared.
        menu.findItem(R.id.action_settings).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean invoked = false;
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Returns true after opening settings so the item counts as handled; other items
                // go to the parent class.
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                invoked = true;
                break;
            default:
                invoked = super.onOptionsItemSelected(item);
                break;
        }
        return invoked;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every result on to each child fragment; getFragments may return null, and its
        // list may hold null slots.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
