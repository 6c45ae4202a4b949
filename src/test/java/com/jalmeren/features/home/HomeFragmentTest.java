/*
 * Checks the home screen that MainActivity shows to a guest and to a logged-in member, and that
 * its cards open the right screens. home() starts MainActivity and waits until the home
 * container's text contains a given string, because the panels load asynchronously. tap() finds a
 * card by its text, clicks it and idles, so callers can check what it opened.
 */
package com.jalmeren.features.home;

import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jalmeren.ContentScreens;
import com.jalmeren.MainActivity;
import com.jalmeren.R;
import com.jalmeren.Screens;
import com.jalmeren.StubServerRule;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.features.recipes.RecipeActivity;
import com.jalmeren.features.successstories.SuccessStoriesFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static View home(String expected) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls the container's combined text, so the wait ends as soon as the expected panel has
        // loaded.
        idleUntil(() -> text(activity.findViewById(R.id.home_container)).contains(expected));
        return activity.findViewById(R.id.home_container);
    }

    @Test
    public void theGuestHomeShowsTheGuestPanels() {
        View home = home("Inspiring stories");
        String text = text(home);
        // A guest sees the recipe panel, but neither the member-only panel nor the personal
        // greeting.
        assertTrue(text, text.contains("Family favourite") && !text.contains("Veggie night") && !text.contains("Hi "));
        Screens.screenshot(home, "home-guest");
    }

    @Test
    public void theMemberHomeShowsTheMemberHeaderAndPanels() {
        Screens.logIn("alice@member.example", "alice-pass");
        Context context = RuntimeEnvironment.getApplication();
        // Turns on the weight panel before MainActivity starts; commit() writes at once, so the
        // home screen reads the new value.
        context.getSharedPreferences(LoginHelper.PREFS_LOGIN, Context.MODE_PRIVATE).edit()
                .putBoolean(LoginHelper.PREF_SHOW_WEIGHT_ON_HOME_SCREEN, true).commit();
        View home = home("Hi Alice,");
        // The weight panel loads after the greeting, so wait for it separately.
        idleUntil(() -> text(home).contains("Weight lost"));
        String text = text(home);
        assertTrue(text, text.contains("Veggie night") && text.contains("Target"));
        // A member does not see the stories panel.
        assertFalse(text, text.contains("Inspiring stories"));
        Screens.screenshot(home, "home-member");
    }

    /** Clicks the home card showing title. */
    private static void tap(View home, String title) {
        ViewGroup list = (ViewGroup) home;
        // Starts at index 1, so the container's first child is never clicked; if no later child
        // holds title, the loop ends and the test fails.
        for (int i = 1; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
                // Lets the click's navigation finish before the caller checks it.
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no card " + title);
    }

    @Test
    public void aRecipeCardOpensItsRecipeAndAStoryCardItsPage() {
        View home = home("Family favourite");
        MainActivity activity = (MainActivity) home.getContext();
        tap(home, "Family favourite");
        Intent recipe = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeActivity.class.getName(), recipe.getComponent().getClassName());
        // The recipe card passes its recipe's page path as the intent data.
        assertEquals("/recipes/chicken-tikka-masala.aspx", recipe.getData().getPath());

        tap(home, "Inspiring stories");
        // The stories card swaps the success stories page into this activity instead of starting
        // another one.
        assertTrue(ContentScreens.page(activity) instanceof SuccessStoriesFragment);
    }
}
