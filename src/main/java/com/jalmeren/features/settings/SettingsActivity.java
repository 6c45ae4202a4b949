/*
 * Hosts a preference fragment for general settings under a toolbar, and gives the activity a
 * custom layout inflater. onCreate adds the fragment only on first creation; otherwise it finds
 * the restored fragment by its "settings" tag. It then builds a cloned inflater whose factory
 * creates each view through SWFont and wires the cache button to the fragment's onClearCache.
 * getLayoutInflater and getSystemService return that inflater once it exists. While started, the
 * fragment listens for preference changes: it keeps the cache-size and reminder summaries current,
 * reschedules the reminder alarm and reports changes to analytics.
 */
package com.jalmeren.features.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.annotation.NonNull;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.SWFont;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.base.JalmeRenActivity;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.features.weighin.ScheduledWeighInReceiver;
import com.jalmeren.model.WeighInHelper;
import com.jalmeren.resources.ImageHelper;

import java.util.Calendar;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

public class SettingsActivity extends JalmeRenActivity {

    private GeneralPreferenceFragment fragment;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    private LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getTitle());

        // A new fragment is added only on first creation. After recreation, the framework restores
        // the old fragment, and this branch just re-acquires the reference that the cache button's
        // click listener needs.
        if (savedInstanceState == null) {
            fragment = new GeneralPreferenceFragment();
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "settings").commit();
        } else {
            // Get a reference to the existing fragment
            fragment = (GeneralPreferenceFragment) getFragmentManager().findFragmentByTag("settings");
        }

        // The inflater is built after setContentView, so the activity's own layout is inflated
        // without this factory. Only views inflated later through getLayoutInflater or the layout
        // inflater service get SWFont and the button setup. Cloning leaves the default inflater
        // itself unchanged.
        mLayoutInflater = LayoutInflater.from(this).cloneInContext(this);
        LayoutInflaterCompat.setFactory(mLayoutInflater, new LayoutInflaterFactory() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // If SWFont returns null, setupButton ignores it and null is returned, so the
                // inflater falls back to its normal view creation and no click listener is
                // attached.
                View view = SWFont.createViewWithFont(context, name, attrs);
                setupButton(view);
                return view;
            }
        });
    }

    @Override
    @NonNull
    public LayoutInflater getLayoutInflater() {
        // mLayoutInflater is null until the end of onCreate, so callers before then get the
        // default inflater.
        return mLayoutInflater != null ? mLayoutInflater : super.getLayoutInflater();
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        // Only the layout inflater service is redirected; every other service name goes to the
        // normal lookup.
        if (name.equals(LAYOUT_INFLATER_SERVICE) && mLayoutInflater != null)
            return mLayoutInflater;
        return super.getSystemService(name);
    }

    // Set up any button-specific stuff
    private void setupButton(View view) {
        if (view == null)
            return;

        // Only a view with the button_cache id gets a listener. The fragment field is read at
        // click time, so a click while it is still null does nothing.
        if (view.getId() == R.id.button_cache) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment != null) {
                        fragment.onClearCache();
                    }
                }
            });
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    /**
     * This fragment shows general preferences only.
     */
    public static class GeneralPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * -1 marks the cache size as not yet measured. setCacheSummary measures it once and then
         * reuses it until onClearCache sets it back to -1.
         */
        private float currentSize = -1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.pref_general);

            // If HD images are unavailable, remove the settings
            if (!ImageHelper.getInstance(getActivity()).isHDCapable()) {
                PreferenceCategory category = (PreferenceCategory) findPreference(getString(R.string.pref_key_images));
                category.removePreference(findPreference(getString(R.string.pref_key_images_hd_wifi)));
                category.removePreference(findPreference(getString(R.string.pref_key_images_hd)));
            }
        }

        void onClearCache() {
            currentSize = -1;   // Reset the stored size so it is measured again
            ImageHelper.getInstance(getActivity()).clearCache();
            // The summary is refreshed after clearCache, so the new measurement reports the
            // emptied cache.
            setCacheSummary();

            JalmeRenApplication.getAppComponent(getActivity()).analytics().send(new AnalyticEvent("settings-changed", "cache-cleared", null));
        }

        @Override
        public void onStart() {
            super.onStart();
            // Registered here and unregistered in onStop, so preference changes are handled only
            // while the fragment is started.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

            // Weigh-in and progress options need a logged-in account
            LoginHelper loginHelper = JalmeRenApplication.get(getActivity()).getLoginHelper();
            boolean isLoggedIn = loginHelper.getAccount() != null;

            PreferenceCategory weighInCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_weighin));
            weighInCategory.setEnabled(isLoggedIn);

            // The restart category is found by literal keys and removed, not disabled, for
            // logged-out users. Once removed, it stays gone for this fragment even if the user
            // logs in later, and the null check skips it on later starts. The weigh-in category,
            // by contrast, is re-enabled or disabled on every start.
            PreferenceScreen screen = (PreferenceScreen) findPreference("preference_screen");
            PreferenceCategory restartCategory = (PreferenceCategory) findPreference("restart_progress");
            if (!isLoggedIn && restartCategory != null) {
                screen.removePreference(restartCategory);
            }

            // Both summaries are rebuilt on every start, since their values may have changed while
            // the fragment was stopped.
            setCacheSummary();
            setWeighInSummary();
        }

        @Override
        public void onStop() {
            super.onStop();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

            // Empty the current cache of images
            ImageHelper.getInstance(getActivity()).invalidate();
        }

        @Override
        public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, String key) {
            // This first chain only sends analytics for the two HD toggles, each defaulting to
            // true when unset. The second chain is checked independently and handles the usage,
            // cache-size and reminder keys.
            if (key.equals(getString(R.string.pref_key_images_hd))) {
                // Changed whether to use HD images or not
                boolean value = sharedPreferences.getBoolean(getString(R.string.pref_key_images_hd), true);
                JalmeRenApplication.getAppComponent(getActivity()).analytics().send(new AnalyticEvent("settings-changed", "use-hd-images", value ? "Yes" : "No"));

            } else if (key.equals(getString(R.string.pref_key_images_hd_wifi))) {
                // Changed whether to download HD images only over WiFi or not
                boolean value = sharedPreferences.getBoolean(getString(R.string.pref_key_images_hd_wifi), true);
                JalmeRenApplication.getAppComponent(getActivity()).analytics().send(new AnalyticEvent("settings-changed", "download-hd-wifi-only", value ? "Yes" : "No"));

            }

            if (key.equals("send_usage")) {
                // Turns analytics itself on or off, defaulting to enabled when no value is stored.
                JalmeRenApplication.getAppComponent(getActivity()).analytics().setEnabled(sharedPreferences.getBoolean(key, true));
            } else if (key.equals(getString(R.string.pref_key_cache_size))) {
                setCacheSummary();

                // 27 is the fallback when no cache size is stored. Analytics receives the stored
                // value as it is, while the summary shows that value plus 5.
                int cacheSize = sharedPreferences.getInt(getString(R.string.pref_key_cache_size), 27);
                JalmeRenApplication.getAppComponent(getActivity()).analytics().send(new AnalyticEvent("settings-changed", "cache-updated", String.valueOf(cacheSize)));
            } else if (key.equals(getString(R.string.pref_key_remind_me_enabled)) || key.equals(getString(R.string.pref_key_remind_me_time))) {
                // A change to either reminder key reschedules the alarm from the stored
                // preferences and refreshes the time summary.
                new ScheduledWeighInReceiver.Helper(getActivity()).scheduleAlarmFromPreferences();
                setWeighInSummary();
            }
        }

        /**
         * The summary is formatted from the measured current size and the stored cache size plus
         * 5. For example, with nothing stored it passes 32 (27 + 5).
         */
        private void setCacheSummary() {
            if (currentSize == -1)
                currentSize = ImageHelper.getInstance(getActivity()).getCurrentCacheSize();

            int cacheSize = getPreferenceManager().getSharedPreferences().getInt(getString(R.string.pref_key_cache_size), 27) + 5;
            findPreference(getString(R.string.pref_key_cache_size)).setSummary(
                    getString(R.string.pref_description_cache_size, currentSize, cacheSize)
            );
        }

        private void setWeighInSummary() {
            SharedPreferences prefs = getPreferenceManager().getSharedPreferences();

            Preference timePref = findPreference(getString(R.string.pref_key_remind_me_time));

            // Reminders default to enabled. When they are off, the time preference is only
            // disabled and keeps whatever summary it had before.
            if (prefs.getBoolean(getString(R.string.pref_key_remind_me_enabled), true)) {
                int remindMeTime = WeighInHelper.getInstance(getActivity()).getWeighInTime();

                // Get a date to build the time format from
                Calendar cal = Calendar.getInstance();
                // clear() leaves a fixed date with every time field at zero. Only the hour and
                // minute set below matter, because the result is formatted as a time alone.
                cal.clear();

                // The weigh-in time is a single int that TimePreference splits into hour and
                // minute.
                int hour = TimePreference.getHours(remindMeTime);
                int minute = TimePreference.getMinutes(remindMeTime);

                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);

                timePref.setEnabled(true);
                // DateFormat.getTimeFormat follows the device's 12- or 24-hour setting, so the
                // summary matches the user's clock style.
                String timeString = DateFormat.getTimeFormat(getActivity()).format(cal.getTime());
                timePref.setSummary(
                        getString(R.string.pref_description_remind_me_time, timeString)
                );
            } else {
                timePref.setEnabled(false);
            }
        }
    }
}
