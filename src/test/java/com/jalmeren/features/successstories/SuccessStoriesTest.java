/*
 * Robolectric tests of success stories, run under the stub server rule: the grid opening a story
 * screen and its video, story links that are found or unknown, and the landscape two-panel page.
 * Stories opened from the grid or from a link are built as separate activities from the intent the
 * page starts, or from a web address built by link(). The last test pads the stub story list to 22
 * and writes it to the app's files directory before opening the page, so the grid holds two cards
 * among the stories.
 */
package com.jalmeren.features.successstories;

import static com.jalmeren.ContentScreens.click;
import static com.jalmeren.ContentScreens.item;
import static com.jalmeren.ContentScreens.open;
import static com.jalmeren.ContentScreens.page;
import static com.jalmeren.ContentScreens.tap;
import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.screenshot;
import static com.jalmeren.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalmeren.MainActivity;
import com.jalmeren.R;
import com.jalmeren.StubServerRule;
import com.jalmeren.features.groups.FindGroupParentFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import stubserver.StubServer;

/** Success stories: the grid opening a story and its video, story links, and the two-panel page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuccessStoriesTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void gridOpensTheStoryWhoseHeroPlaysItsVideo() {
        MainActivity main = open("jalmeren:///success-stories");
        // The grid (embedded with <fragment>) takes that tag's id.
        RecyclerView grid = (RecyclerView) page(main).getView().findViewById(R.id.fragment_master);
        // Three stories, then the guest card.
        idleUntil(() -> grid.getAdapter().getItemCount() == 4);
        // Position 3, after the three stories, has view type 0.
        assertEquals(0, grid.getAdapter().getItemViewType(3));
        assertEquals("Jane lost 5 stone\nJane found her confidence again.\n", text(item(grid, 0)));
        screenshot(grid, "success-stories");
        item(grid, 0).findViewById(R.id.card).performClick();
        // The card starts the story for a result; that same intent builds the story activity.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SuccessStoryActivity activity = Robolectric.buildActivity(SuccessStoryActivity.class, intent).setup().get();
        View story = activity.findViewById(R.id.scrollView);
        // The title is wrapped in typographic quotes on the story screen but not in the grid.
        idleUntil(() -> story != null && text(story).startsWith("“Jane lost 5 stone”\nJane found her confidence again.\n"));
        assertTrue(text(story).contains("The weekly group kept me going"));
        screenshot(story, "success-story");
        // A play badge shows on the hero, which starts the video when clicked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hero_play).getVisibility());
        click(activity.findViewById(R.id.hero_container));
        assertEquals("https://www.youtube.com/watch?v=jane789", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storyLinkOpensInTheAppAndAnUnknownOneGoesToTheWebsite() {
        SuccessStoryActivity known = link("mark-lost-4-stone");
        idleUntil(() -> text(known.findViewById(R.id.title)).equals("“Mark lost 4 stone”\n"));
        SuccessStoryActivity unknown = link("nobody");
        // The toast is awaited rather than asserted, since the failed lookup completes
        // asynchronously.
        idleUntil(() -> "Story not found, opening on website".equals(ShadowToast.getTextOfLatestToast()));
        Intent chooser = shadowOf(unknown).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://www.example-club.example/success-stories/nobody.aspx",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void heroOfAStoryNotFoundOpensNothing() {
        SuccessStoryActivity unknown = link("nobody");
        // Waiting on getNextStartedActivity also takes the chooser intent, so only activities
        // started by the tap remain.
        idleUntil(() -> shadowOf(unknown).getNextStartedActivity() != null);
        tap(unknown.findViewById(R.id.hero_container));
        // Null means tapping the hero of a missing story started nothing.
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "land")
    public void twoPanelPageBackFromAnotherPageSizesTheStoryNotItsPane() {
        MainActivity main = open("jalmeren:///success-stories");
        RecyclerView grid = (RecyclerView) page(main).getView().findViewById(R.id.fragment_master);
        idleUntil(() -> grid.getAdapter().getItemCount() == 4);
        // Position 3 is the card after the three stories; clicking it moves the page to the group
        // finder.
        item(grid, 3).findViewById(R.id.card).performClick();
        idleUntil(() -> page(main) instanceof FindGroupParentFragment);
        main.getSupportFragmentManager().popBackStackImmediate();
        // Waits until the returned page has been laid out, so the pane sizes are real.
        idleUntil(() -> page(main).getView().findViewById(R.id.container).getWidth() > 0);
        // The story pane keeps MATCH_PARENT as its width after the return.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page(main).getView().findViewById(R.id.detail).getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = "land")
    public void twoPanelLinkSelectsTheStoryPastBothGuestCardsAndShowsItBeside() throws Exception {
        // 22 stories: guest cards at 8 and 20, so story 19 sits at position 21.
        JsonArray stories = StubServer.hub.get("successstories.json").getAsJsonArray();
        for (int i = stories.size(); i < 22; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("PageName", "story-" + i);
            s.addProperty("Title", "Story " + i);
            s.addProperty("ShortIntro", "Intro " + i);
            s.addProperty("Body", "<p>Body " + i + "</p>");
            stories.add(s);
        }
        Context context = RuntimeEnvironment.getApplication();
        // FileWriter does not create missing folders, so the json folder is made first.
        new File(context.getFilesDir(), "json").mkdirs();
        // Try-with-resources closes and flushes the file before the page opens.
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "json/successstories.json"))) {
            out.write(stories.toString());
        }
        MainActivity main = open("jalmeren:///success-stories/story-19.aspx");
        View page = page(main).getView();
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.fragment_master);
        // 24 items is 22 stories plus two cards; the detail pane must also show story 19.
        idleUntil(() -> grid.getAdapter().getItemCount() == 24 && text(page.findViewById(R.id.detail)).startsWith("“Story 19”"));
        // Stories 0 to 7 sit at positions 0 to 7 and stories 8 to 18 at 9 to 19, which leaves
        // position 21 for story 19.
        View selected = item(grid, 21);
        idleUntil(() -> selected.findViewById(R.id.card) != null && selected.findViewById(R.id.card).isSelected());
        assertEquals("Story 19\nIntro 19\n", text(selected));
        assertEquals(0, grid.getAdapter().getItemViewType(20));
        screenshot(page, "success-stories-two-panel");
    }

    private static SuccessStoryActivity link(String name) {
        // The name becomes the page name in the website address, "nobody" giving
        // .../success-stories/nobody.aspx.
        return Robolectric.buildActivity(SuccessStoryActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.example-club.example/success-stories/" + name + ".aspx"))).setup().get();
    }
}
