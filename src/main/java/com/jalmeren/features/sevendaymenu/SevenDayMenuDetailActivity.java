/*
 * Hosts the seven-day menu detail fragment for one diet under a toolbar titled after that diet. On
 * first creation it reads the starting day and diet from the intent extras. After that it tracks
 * the current day from page-change bus events that match its diet. On a configuration change into
 * the two-panel layout it returns the day and diet as its result and finishes; otherwise it posts
 * an InvalidateHeaderEvent so day fragments re-measure their hero images.
 */
package com.jalmeren.features.sevendaymenu;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.base.JalmeRenActivity;
import com.jalmeren.events.InvalidateHeaderEvent;
import com.jalmeren.events.SevenDayPageChangedEvent;
import com.squareup.otto.Subscribe;

import uk.co.valleno.thedistancekit.BusProvider;

public class SevenDayMenuDetailActivity extends JalmeRenActivity {

    private SevenDayMenuDetailFragment fragment;
    @Bind(R.id.toolbar) Toolbar toolbar;

    private int day;
    private boolean vegetarian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy_main);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        vegetarian = getIntent().getBooleanExtra("com.jalmeren.extra.VEGETARIAN", false);
        setTitle(vegetarian ? "Vegetarian menu" : "Non-vegetarian menu");

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation. The day defaults to 1 when the extra is absent.
        if (savedInstanceState == null) {
            //start loading fragment
            day = getIntent().getIntExtra("com.jalmeren.extra.DAY_OF_WEEK", 1);
            fragment = SevenDayMenuDetailFragment.newInstance(day, vegetarian);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }

    @Subscribe
    public void onPageChangedEvent(SevenDayPageChangedEvent event) {
        // Events for the other diet are ignored, so day only follows this activity's menu.
        if (event.vegetarian == vegetarian)
            day = event.day;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Hands the latest tracked day and the diet back through the result intent, then closes
        // this activity.
        if (getResources().getBoolean(R.bool.two_panel)) {
            Intent i = getIntent();
            i.putExtra("com.jalmeren.extra.DAY_OF_WEEK", day);
            i.putExtra("com.jalmeren.extra.VEGETARIAN", vegetarian);
            setResult(RESULT_OK, i);
            finish();
        } else {
            BusProvider.getInstance().post(new InvalidateHeaderEvent());
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }
}
