/*
 * Tests the awards grid on the profile's awards tab, the certificate it opens and that
 * certificate's share intent, and the award chosen for a loss between half stones. ProfileTest's
 * openProfile and child are used to reach the tab's fragment inside the profile container.
 * Members.logIn signs a seeded member in first. AwardsHelper is checked directly as well as
 * through the grid.
 */
package com.jalmeren.features.profile;

import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.screenshot;
import static com.jalmeren.Screens.text;
import static com.jalmeren.features.profile.ProfileTest.child;
import static com.jalmeren.features.profile.ProfileTest.openProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.jalmeren.CertificateFragment;
import com.jalmeren.MainActivity;
import com.jalmeren.R;
import com.jalmeren.StubServerRule;
import com.jalmeren.features.weighin.Members;
import com.jalmeren.model.Award;
import com.jalmeren.model.AwardsHelper;
import com.jalmeren.model.Profile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AwardsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void awardsGridOpensACertificateToShare() {
        // Logging in before the profile opens lets the awards tab load this member's awards.
        Members.logIn("alice@member.example", "alice-pass");
        MainActivity activity = openProfile(ProfileParentFragment.PAGE_AWARDS).get();
        // The item count must be more than 1 because position 0 is a text header, so a count of 1
        // means no awards yet.
        idleUntil(() -> child(activity, ProfileAwardsFragment.class) != null && child(activity, ProfileAwardsFragment.class).getView() != null
                && ((RecyclerView) child(activity, ProfileAwardsFragment.class).getView()).getAdapter().getItemCount() > 1);
        RecyclerView grid = (RecyclerView) child(activity, ProfileAwardsFragment.class).getView();
        // 56 lbs lost gives weight awards every half stone down from 4 st, and Club 10.
        assertEquals(9 + 1, grid.getAdapter().getItemCount());
        assertTrue(AwardsHelper.getInstance(activity).getAwards().stream().anyMatch(a -> a.type == Award.Type.Club10));
        // Award images load asynchronously, so the test waits until the first award's ImageView
        // has a drawable.
        idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null
                && ((ImageView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.award_image)).getDrawable() != null);
        assertEquals(activity.getString(R.string.awards_detail) + "\n", text(grid.findViewHolderForAdapterPosition(0).itemView));
        screenshot(grid, "awards");

        // Position 1 is the first award after the header. The share text asserted below ends in
        // stones/4.jpg, so that award is the 4 st one.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleUntil(() -> certificate(activity) != null && certificate(activity).getView() != null);
        screenshot(certificate(activity).getView(), "award-certificate");
        certificate(activity).getView().findViewById(R.id.certificate_share).performClick();
        // The next started activity is the chooser. The send intent it wraps is stored under
        // Intent.EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/my-awards/certificate/stones/4.jpg"));
    }

    @Test
    public void aLossBetweenHalfStonesGivesHalfStoneAwards() {
        Profile profile = Members.logIn("alice@member.example", "alice-pass");
        // 3 lbs is less than the 7 lbs of half a stone. The first award's certificate must still
        // be the 4 st one.
        profile.latestAward.lbs = 3f;
        AwardsHelper awards = AwardsHelper.getInstance(RuntimeEnvironment.getApplication());
        // The profile is set directly on the helper, so no screen is needed for this check.
        awards.setProfile(profile);
        String url = awards.getAwards().get(0).getCertificateUrl();
        assertTrue(url, url.endsWith("/my-awards/certificate/stones/4.jpg"));
    }

    /**
     * Looks through the activity's own fragments, not the profile's child fragments. Returns null
     * until a CertificateFragment is added.
     */
    private static Fragment certificate(MainActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CertificateFragment).findFirst().orElse(null);
    }
}
