/*
 * The final migration screen. onCreate sets its layout, binds the views, applies fonts loaded by
 * the parent and shows the go-to-new text with an underline.
 */
package com.jalmeren.features.migration;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeren.R;

public class MigrationCompleteActivity extends NotCloseableMigrationActivity {
    @Bind(R.id.readyText)
    TextView readyText;
    @Bind(R.id.memberAppButton)
    Button memberAppButton;
    @Bind(R.id.goToNewText)
    TextView goToNewText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration_complete);
        ButterKnife.bind(this);

        readyText.setTypeface(swScript);
        goToNewText.setTypeface(roboto);
        memberAppButton.setTypeface(roboto);

        // Handle underline on go to site text
        String goToWebsiteCopy = getResources().getString(R.string.go_to_new);
        // The span runs from index 0 to the string's length, so every character is underlined; for
        // a 12-character string it covers [0, 12). SPAN_EXCLUSIVE_EXCLUSIVE means text later
        // inserted at either end would not be underlined.
        SpannableString spannable = new SpannableString(goToWebsiteCopy);
        spannable.setSpan(new UnderlineSpan(), 0,
                goToWebsiteCopy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        goToNewText.setText(spannable);
    }
}
