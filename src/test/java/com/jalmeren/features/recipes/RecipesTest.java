/*
 * Robolectric tests of the recipes feature, each run under the stub server rule: the two-tab grid
 * inside the main activity, a recipe screen opened from a web link, and names that match no
 * recipe. Each test opens a screen, waits with idleUntil for loading to settle, then checks text,
 * view counts and the intents the screen starts. The grid helper searches the page's child
 * fragments for the tab whose justVegetarian argument matches, so the grid tests rely on the page
 * holding its tabs as child fragments with views.
 */
package com.jalmeren.features.recipes;

import static com.jalmeren.ContentScreens.click;
import static com.jalmeren.ContentScreens.item;
import static com.jalmeren.ContentScreens.open;
import static com.jalmeren.ContentScreens.page;
import static com.jalmeren.Screens.idleFor;
import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.screenshot;
import static com.jalmeren.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.ViewAnimator;

import com.jalmeren.MainActivity;
import com.jalmeren.R;
import com.jalmeren.StubServerRule;
import com.jalmeren.features.groups.FindGroupParentFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Recipes: the tabbed grid with the guest card, the recipe screen from a link, unknown recipes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecipesTest {

    /**
     * JUnit requires a rule field to be public; the rule is applied around every test in the
     * class.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void gridListsAllThenVegetarianRecipesWithTheGuestCardAfterThem() {
        MainActivity activity = open("jalmeren:///recipes");
        // The pager is looked up once, before any tab switch, and is only used later to move to
        // the vegetarian tab.
        ViewPager pager = (ViewPager) page(activity).getView().findViewById(R.id.pager);
        RecyclerView all = grid(activity, false);
        idleUntil(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 5);
        // Four recipes fill positions 0 to 3; the last item, position 4, must have view type 0,
        // the card placed after them.
        assertEquals(0, all.getAdapter().getItemViewType(4));
        assertTrue(text(item(all, 0)).startsWith("Chicken tikka masala\nA creamy curry"));
        screenshot(all, "recipes-grid");
        // grid() waits until the vegetarian fragment has a view, so switching tabs first is what
        // makes that search succeed.
        pager.setCurrentItem(1);
        RecyclerView veg = grid(activity, true);
        idleUntil(() -> veg.getAdapter() != null && veg.getAdapter().getItemCount() == 3);
        assertTrue(text(item(veg, 0)).startsWith("Vegetable lasagne"));
        item(veg, 0).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after this click.
        assertEquals("vegetable-lasagne", shadowOf(activity).getNextStartedActivity().getStringExtra(RecipeActivity.EXTRA_RECIPE_NAME));
        // Position 2 is the last of the three items; clicking it changes the main activity's page
        // instead of starting an activity.
        item(veg, 2).performClick();
        idleUntil(() -> page(activity) instanceof FindGroupParentFragment);
    }

    @Test
    public void gridIsShownAgainOnReturnFromAnotherPage() {
        MainActivity activity = open("jalmeren:///recipes");
        RecyclerView all = grid(activity, false);
        idleUntil(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 5);
        item(all, 4).performClick();
        idleUntil(() -> page(activity) instanceof FindGroupParentFragment);
        // The pop runs synchronously, so the recipes page is back before grid() searches its
        // children again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The grid is looked up afresh rather than reusing the earlier reference, and it must
        // again reach five items.
        RecyclerView again = grid(activity, false);
        idleUntil(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 5);
    }

    @Test
    public void recipeLinkShowsTheRecipeAndItsVideo() {
        // The intent carries no recipe-name extra, only a web link, so the recipe has to be picked
        // from the link's path.
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.diet-club.example/recipes/chicken-tikka-masala.aspx"))).setup().get();
        // The animator's second child holds the recipe; every assertion below reads views inside
        // it.
        idleUntil(() -> ((ViewAnimator) activity.findViewById(R.id.animator)).getDisplayedChild() == 1);
        assertEquals("Chicken tikka masala\n", text(activity.findViewById(R.id.title_text)));
        String ingredients = text(activity.findViewById(R.id.ingredientsContainer));
        // Passing the text as the message shows the actual ingredients if the check fails.
        assertTrue(ingredients, ingredients.startsWith("4 skinless chicken breasts, diced\n") && ingredients.endsWith("For the rice\n300g basmati rice\n1 tsp turmeric\n"));
        String method = text(activity.findViewById(R.id.methodContainer));
        assertTrue(method, method.startsWith("1.\nSpray a pan") && method.contains("4.\nTake off") && method.endsWith("Make it the day before: the flavours get even better.\n"));
        // Serves, prep, cook, total, syns and the public icon; the members-only icon is left out for a guest.
        ViewGroup icons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.blurb)).getChildAt(1);
        assertEquals(6, icons.getChildCount());
        assertTrue(text(icons), text(icons).startsWith("Serves\n4\nPrep time\n15 mins\n") && text(icons).endsWith("Syns per serving\nFree\nFreezable\nYes\n"));
        screenshot(activity.findViewById(R.id.animator), "recipe");
        click(activity.findViewById(R.id.button_video));
        // The video button starts an activity whose data is the video's web address.
        assertEquals("https://www.youtube.com/watch?v=tikka123", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeRecipeOpensPastTheHeroThenKeepsTheScrollOfTheUser() {
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.diet-club.example/recipes/chicken-tikka-masala.aspx"))).setup().get();
        idleUntil(() -> ((ViewAnimator) activity.findViewById(R.id.animator)).getDisplayedChild() == 1);
        ScrollView scroll = (ScrollView) activity.findViewById(R.id.scrollview);
        idleFor(500);
        // Drawing runs the scroll view's smooth scrolls.
        screenshot(scroll, "recipe-land");
        // On opening, the screen is scrolled down by twice the toolbar height.
        assertEquals(2 * activity.findViewById(R.id.toolbar).getHeight(), scroll.getScrollY());
        // The user's scroll to 300 is followed by a fresh layout pass, and that offset must still
        // hold afterwards.
        scroll.scrollTo(0, 300);
        scroll.requestLayout();
        idleFor(500);
        // Drawing again runs any pending smooth scroll before the offset is checked.
        screenshot(scroll, "recipe-land");
        assertEquals(300, scroll.getScrollY());
    }

    @Test
    public void unknownRecipeGoesToTheWebsiteAndALinkWithoutOneCloses() {
        // Here the name comes from the extra rather than a link; the website address is built from
        // it, "no-such-dish" giving .../recipes/no-such-dish.aspx.
        RecipeActivity unknown = Robolectric.buildActivity(RecipeActivity.class,
                new Intent().putExtra(RecipeActivity.EXTRA_RECIPE_NAME, "no-such-dish")).setup().get();
        idleUntil(unknown::isFinishing);
        assertEquals("Recipe not found, opening on website", ShadowToast.getTextOfLatestToast());
        // The chooser wraps the view intent under EXTRA_INTENT, which is where the website address
        // is read from.
        Intent chooser = shadowOf(unknown).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://www.diet-club.example/recipes/no-such-dish.aspx",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        RecipeActivity noName = Robolectric.buildActivity(RecipeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.diet-club.example/recipes/"))).create().get();
        assertTrue(noName.isFinishing());
        assertEquals("No recipe found", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Scans every child fragment with a view; if several match, the last one wins. Each such
     * fragment must carry arguments, since getArguments() is read without a null check.
     */
    private static RecyclerView grid(MainActivity activity, boolean vegetarian) {
        // A one-element array lets the lambda store its result, which a local variable cannot do.
        final RecyclerView[] grid = new RecyclerView[1];
        idleUntil(() -> {
            for (android.support.v4.app.Fragment f : page(activity).getChildFragmentManager().getFragments()) {
                if (f.getView() != null && f.getArguments().getBoolean("justVegetarian") == vegetarian) grid[0] = ((RecipeGridFragment) f).recyclerView;
            }
            return grid[0] != null;
        });
        return grid[0];
    }
}
