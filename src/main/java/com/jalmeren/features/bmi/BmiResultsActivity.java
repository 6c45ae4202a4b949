/*
 * Shows the BMI passed in EXTRA_BMI, picks one of four heading and detail strings by range, and
 * returns RESULT_OK to its caller when the find-group button is tapped.
 */
package com.jalmeren.features.bmi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalmeren.R;
import com.jalmeren.base.JalmeRenActivity;

/**
 * Activity presenting a user's BMI.
 * The range is detected automatically, and the matching heading and detail are shown.
 * If it's a cause for concern the find a group button will appear.
 */
public class BmiResultsActivity extends JalmeRenActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.bmi_result) TextView resultText;
    @Bind(R.id.bmi_heading) TextView headingText;
    @Bind(R.id.bmi_detail) TextView detailText;
    @Bind(R.id.find_group) Button findGroupButton;

    public static final String EXTRA_BMI = "com.jalmeren.app.extras.BMI";

    private double bmi;

    @Override protected String getScreenName() {
        return "bmi-results";
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bmi_results);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getTitle());

        // A missing extra gives 0, which falls in range 0. The first threshold the BMI is below
        // picks the index: below 18.5 is 0, below 25 is 1, below 30 is 2, and anything else is 3.
        // For example, 22.86 gives 1 and 32 gives 3. Both string arrays therefore need at least
        // four entries.
        this.bmi = getIntent().getDoubleExtra(EXTRA_BMI, 0d);
        int bmiRange = 3;
        double[] ranges = { 18.5, 25, 30 };
        for (int i = 0; i < ranges.length; i++) {
            if (this.bmi < ranges[i]) {
                bmiRange = i;
                break;
            }
        }

        String[] heading = getResources().getStringArray(R.array.bmi_heading);
        String[] detail = getResources().getStringArray(R.array.bmi_detail);

        resultText.setText(String.format("%.1f", bmi));
        headingText.setText(heading[bmiRange]);
        detailText.setText(detail[bmiRange]);

        // The button is made visible only from 25 up, which covers ranges 2 and 3.
        if (bmi >= 25d) {
            findGroupButton.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.find_group)
    void onFindGroupClick() {
        // The launching intent is passed back as the result data with RESULT_OK, which
        // BmiFragment's onActivityResult checks for.
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        finish();
    }
}
