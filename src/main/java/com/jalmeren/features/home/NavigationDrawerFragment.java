/*
 * Shows the drawer menu as a list of DrawerItems and handles taps on it. onCreateView takes the
 * host activity as NavigationDrawerCallbacks and inflates the list. setUp must then be called with
 * the drawer layout, since drawerLayout is set only there and closeDrawer depends on it. While
 * started, the fragment listens for log in and log out, and refresh rebuilds the items from the
 * current account and admin role. A tap closes the drawer and then either passes the item to the
 * host or starts a log in or log out.
 */
package com.jalmeren.features.home;

import android.accounts.Account;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.R;
import com.jalmeren.base.BaseFragment;
import com.jalmeren.features.authentication.JalmeRenAuthenticator;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.model.events.RolesChangedEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * The app's menu: the pages a guest or a member may open (admin settings for admins), and log in
 * or log out. A chosen page goes to the host's NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends BaseFragment implements JalmeRenAuthenticator.OnAccountChangeListener {

    private DrawerLayout drawerLayout;
    private View fragmentContainerView;
    private ListView list;
    private NavigationDrawerCallbacks callbacks;
    private LoginHelper loginHelper;
    /**
     * Backs the list adapter, and a list position is an index into it. refresh clears it and
     * installs a new adapter together.
     */
    private final ArrayList<DrawerItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This cast needs the host activity to implement NavigationDrawerCallbacks, or it throws
        // ClassCastException.
        callbacks = (NavigationDrawerCallbacks) getActivity();
        loginHelper = JalmeRenApplication.get(getActivity()).getLoginHelper();
        list = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto items because the adapter set in refresh is built
                // over this same list.
                selectItem(items.get(position));
            }
        });
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered only between onStart and onStop. Calling refresh right after
        // registering picks up any log in or out that happened while the fragment was stopped.
        loginHelper.addAccountChangeListener(this);
        refresh();
    }

    @Override
    public void onStop() {
        loginHelper.removeAccountChangeListener(this);
        super.onStop();
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        // fragmentId must be the id of this fragment's container in the activity layout, because
        // isDrawerOpen asks the drawer about that view.
        fragmentContainerView = getActivity().findViewById(fragmentId);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // getSupportActionBar returns null when the activity has no support action bar, and this
        // call then throws.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toggle's icon match the drawer's current open or closed state.
        toggle.syncState();
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp, while drawerLayout is still null.
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    public void closeDrawer() {
        // Closes the start-side drawer. setUp must have run first, because drawerLayout is null
        // until then.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void selectItem(DrawerItem item) {
        closeDrawer();
        // A null url marks the last entry. Whether it logs in or logs out is decided by the
        // account at tap time, not by the title it shows.
        if (item.url != null) {
            callbacks.onNavigationDrawerItemSelected(item);
        } else if (loginHelper.getAccount() == null) {
            loginHelper.logIn(getActivity(), null);
        } else {
            loginHelper.logOut(null);
        }
    }

    /**
     * Builds the menu for the current login state and roles.
     */
    private void refresh() {
        // The order of add calls is the menu order. A guest gets home, recipes, seven-day menu,
        // success stories, find a group, BMI, food search, newsletter, settings, about and log in.
        // A member also gets profile and weigh-in after home, and the weight-loss planner takes
        // the newsletter's place.
        boolean loggedIn = loginHelper.getAccount() != null;
        items.clear();
        add(R.string.drawer_home, Navigation.HOME);
        if (loggedIn) {
            add(R.string.drawer_profile, Navigation.PROFILE);
            add(R.string.drawer_weigh_in, Navigation.WEIGH_IN);
        }
        add(R.string.drawer_recipes, Navigation.RECIPES);
        add(R.string.drawer_seven_day_menu, Navigation.SEVEN_DAY_MENU);
        add(R.string.drawer_success_stories, Navigation.SUCCESS_STORIES);
        add(R.string.drawer_find_a_group, Navigation.FIND_A_GROUP);
        add(R.string.drawer_bmi, Navigation.BMI);
        add(R.string.drawer_food_search, Navigation.FOOD_SEARCH);
        if (loggedIn) {
            add(R.string.drawer_weight_loss_planner, Navigation.WEIGHT_LOSS_PLANNER);
        } else {
            add(R.string.drawer_newsletter, Navigation.NEWSLETTER);
        }
        add(R.string.drawer_settings, Navigation.SETTINGS);
        // The admin entry depends only on isAdmin, which is checked apart from the login state.
        if (loginHelper.isAdmin()) {
            add(R.string.drawer_admin, Navigation.ADMIN);
        }
        add(R.string.drawer_about, Navigation.ABOUT);
        items.add(new DrawerItem(getString(loggedIn ? R.string.drawer_log_out : R.string.drawer_log_in), null));
        // A new adapter is built on each refresh. ArrayAdapter shows each item's toString, which
        // is its title.
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
    }

    private void add(int title, String url) {
        // Each entry stores the parsed link, and the host receives it through
        // onNavigationDrawerItemSelected.
        items.add(new DrawerItem(getString(title), Uri.parse(url)));
    }

    /**
     * Otto calls this on a RolesChangedEvent while the fragment is registered on the bus. The menu
     * is then rebuilt, so the admin entry follows isAdmin.
     */
    @Subscribe
    public void onRolesChanged(RolesChangedEvent event) {
        refresh();
    }

    @Override
    public void onLogIn(Account account) {
        refresh();
    }

    @Override
    public void onLogOut() {
        refresh();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * Implemented by the host activity. It receives only entries that have a url, never the log-in
     * or log-out entry.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(DrawerItem item);
    }

    /**
     * One menu entry; a null url stands for log in or log out.
     */
    public static class DrawerItem {
        public final String title;
        public final Uri url;

        public DrawerItem(String title, Uri url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
