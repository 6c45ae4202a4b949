/*
 * Admin screen that switches the app between the staging and live server URLs with a radio group.
 * onCreate reads the stored URL from the default shared preferences, treating an unset value as
 * live, checks the matching button and only then attaches the listener. Each later change of
 * selection writes the new URL, invalidates cached data and posts a ServerChangeEvent on the bus.
 */
package com.jalmeren.features.settings;

import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.SWToolbar;
import com.jalmeren.base.JalmeRenActivity;
import com.jalmeren.databinding.ActivityAdminBinding;
import com.jalmeren.model.JalmeRenData;
import com.jalmeren.model.events.ServerChangeEvent;

import uk.co.valleno.thedistancekit.BusProvider;

public class AdminSettings extends JalmeRenActivity {

    public static final String PREFS_FIELD_URL = "url";

    @Bind(R.id.toolbar)
    SWToolbar toolbar;

    ActivityAdminBinding binding;

    SharedPreferences preferences;

    // Stores the chosen server URL, then drops cached data and notifies listeners
    private RadioGroup.OnCheckedChangeListener serverChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.staging:
                    preferences.edit().putString(PREFS_FIELD_URL, JalmeRenData.HUB_STAGE_URL).apply();
                    break;
                // Any checked id other than staging selects the live URL, including -1, which a
                // RadioGroup reports when its check is cleared.
                default:
                    preferences.edit().putString(PREFS_FIELD_URL, JalmeRenData.HUB_LIVE_URL).apply();
                    break;
            }

            // This runs after apply(), which updates the in-memory preferences at once, so
            // anything that reads the URL from this point on gets the new value.
            JalmeRenData.invalidate(AdminSettings.this, false);
            BusProvider.getInstance().post(new ServerChangeEvent());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_admin);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getTitle());

        boolean staging = preferences.getString(PREFS_FIELD_URL, JalmeRenData.HUB_LIVE_URL)
                .equals(JalmeRenData.HUB_STAGE_URL);

        binding.staging.setChecked(staging);
        binding.live.setChecked(!staging);

        // The listener is attached after the initial setChecked calls. Restoring the stored state
        // therefore does not rewrite the preference, invalidate data or post an event.
        binding.server.setOnCheckedChangeListener(serverChangeListener);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

}
