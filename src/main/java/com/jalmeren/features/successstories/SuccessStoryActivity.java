/*
 * Shows one story on its own screen, taking the name from an intent extra or, for a VIEW intent,
 * from the link path. On a two-pane screen, unless opened by a link, it hands the name back as
 * RESULT_OK and finishes at once so the list screen shows it in its pane. Otherwise it sets up the
 * toolbar and adds a SuccessStoryFragment.
 */
package com.jalmeren.features.successstories;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.base.JalmeRenActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuccessStoryActivity extends JalmeRenActivity {

    @Override
    protected String getScreenName() {
        return null;
    }

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private String story;
    private SuccessStoryFragment fragment;
    private boolean layoutOverride;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            // Opened from a link: take the story name from the URL path
            Pattern pattern = Pattern.compile("/success-stories/([^/]+).aspx");

            String path = getIntent().getData().getPath();

            // E.g. the path "/success-stories/some-story.aspx" gives group 1 "some-story"; with no
            // match story stays null.
            Matcher matcher = pattern.matcher(path);

            if (matcher.find()) {
                story = matcher.group(1);
            }

            // A linked story stays here even on two-pane screens, since no list screen is waiting
            // for a result.
            layoutOverride = true;
        } else {
            story = getIntent().getStringExtra(SuccessStoryFragment.EXTRA_STORY);
        }

        if (!layoutOverride && getResources().getBoolean(R.bool.two_panel)) {
            Intent intent = getIntent();
            intent.putExtra(SuccessStoryFragment.EXTRA_STORY, story);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            setContentView(R.layout.activity_dummy_main);
            ButterKnife.bind(this);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            setTitle("Success Story");

            // Only on first creation; afterwards the fragment manager restores the fragment.
            if (savedInstanceState == null) {
                fragment = SuccessStoryFragment.newInstance(story);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, fragment)
                        .commit();
            }
        }
    }
}
