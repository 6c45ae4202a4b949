/*
 * Robolectric tests of the seven-day menu, run under the stub server rule. In portrait, the week
 * list opens a separate detail activity for the chosen day, and a configuration change hands the
 * day back as a result. In landscape, the week and the detail pane share one page. The helpers
 * search child fragment managers recursively for a fragment with a view, and pick the day page the
 * detail pager currently shows.
 */
package com.jalmeren.features.sevendaymenu;

import static com.jalmeren.ContentScreens.item;
import static com.jalmeren.ContentScreens.open;
import static com.jalmeren.ContentScreens.page;
import static com.jalmeren.Screens.idleFor;
import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.screenshot;
import static com.jalmeren.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalmeren.MainActivity;
import com.jalmeren.R;
import com.jalmeren.StubServerRule;
import com.jalmeren.events.SevenDayPageChangedEvent;
import com.jalmeren.features.recipes.RecipeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import uk.co.valleno.thedistancekit.BusProvider;

/** 7-day menu: the week with its tabs, a day in the detail screen, and the two-panel page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SevenDayMenuTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void weekOpensADayWhoseRecipeButtonsOpenRecipesAndRotatingHandsTheDayBack() {
        MainActivity main = open("jalmeren:///seven-day-menu");
        // In portrait the page hides its detail pane.
        assertEquals(View.GONE, page(main).getView().findViewById(R.id.detail_container).getVisibility());
        // Passing false matches fragments whose vegetarian argument is false or absent.
        SevenDayMenuWeekFragment week = find(page(main).getChildFragmentManager(), SevenDayMenuWeekFragment.class, false);
        idleUntil(() -> week.adapter != null);
        // Seven days and the guest card after day 4; with no day chosen the list stays where it is.
        assertEquals(8, week.adapter.getItemCount());
        assertEquals(0, week.adapter.getItemViewType(4));
        LinearLayoutManager layout = (LinearLayoutManager) week.recyclerView.getLayoutManager();
        item(week.recyclerView, 6);
        int first = layout.findFirstVisibleItemPosition();
        // The event is posted straight to the shared bus; half a second of idling lets any scroll
        // it starts finish before the comparison.
        BusProvider.getInstance().post(new SevenDayPageChangedEvent(false, -1, true));
        idleFor(500);
        assertEquals(first, layout.findFirstVisibleItemPosition());
        // Positions before the card at 4 map straight to days, so position 2 is Day 3.
        assertTrue(text(item(week.recyclerView, 2)).contains("Day 3\nBurger night\nBreakfast: "));
        screenshot(week.getView(), "seven-day-week");

        item(week.recyclerView, 2).performClick();
        // The day is opened for a result; its intent is then handed unchanged to the detail
        // activity.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(3, open.getIntExtra("com.jalmeren.extra.DAY_OF_WEEK", 0));
        ActivityController<SevenDayMenuDetailActivity> controller = Robolectric.buildActivity(SevenDayMenuDetailActivity.class, open).setup();
        SevenDayMenuDetailActivity detail = controller.get();
        SevenDayMenuDetailFragment days = (SevenDayMenuDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.content);
        // The pager index is zero-based, so Day 3 is page 2.
        idleUntil(() -> days.viewPager.getCurrentItem() == 2 && dayView(days) != null);
        // The tabs show in the portrait detail screen; the two-panel test expects them hidden.
        assertEquals(View.VISIBLE, days.tabs.getVisibility());
        RecyclerView day = (RecyclerView) dayView(days).findViewById(R.id.recyclerView);
        assertTrue(text(item(day, 0)).startsWith("Day 3\n"));
        assertTrue(text(item(day, 3)).startsWith("Dinner\n"));
        screenshot(day, "seven-day-day");
        View button = item(day, 3).findViewById(R.id.menu_recipebutton);
        // trim() drops the line break text() adds after the button label.
        assertEquals("Spicy bean burgers", text(button).trim());
        button.performClick();
        Intent recipe = shadowOf(detail).getNextStartedActivity();
        assertEquals(RecipeActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals("spicy-bean-burgers", recipe.getStringExtra(RecipeActivity.EXTRA_RECIPE_NAME));

        // "+land" adds the qualifier to the current ones; the rotation makes the detail screen
        // finish and return day 3.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(3, shadowOf(detail).getResultIntent().getIntExtra("com.jalmeren.extra.DAY_OF_WEEK", 0));
    }

    @Test
    @Config(qualifiers = "land")
    public void twoPanelShowsTheChosenDayBesideTheWeek() {
        MainActivity main = open("jalmeren:///seven-day-menu");
        FragmentManager children = page(main).getChildFragmentManager();
        // In landscape the same page shows its detail pane beside the week.
        assertEquals(View.VISIBLE, page(main).getView().findViewById(R.id.detail_container).getVisibility());
        SevenDayMenuDetailFragment days = (SevenDayMenuDetailFragment) children.findFragmentById(R.id.detail);
        SevenDayMenuWeekFragment week = find(children, SevenDayMenuWeekFragment.class, false);
        // Waits for both the week's adapter and all seven day pages.
        idleUntil(() -> week.adapter != null && days.viewPager.getAdapter().getCount() == 7);
        assertEquals(View.GONE, days.tabs.getVisibility());
        // Position 3 comes before the card at 4, so it is Day 4 and pager page 3.
        item(week.recyclerView, 3).performClick();
        idleUntil(() -> days.viewPager.getCurrentItem() == 3);
        assertTrue(item(week.recyclerView, 3).isSelected());
        assertFalse(item(week.recyclerView, 0).isSelected());
        // The text check runs only once the visible page exists.
        idleUntil(() -> dayView(days) != null && text(dayView(days)).contains("Day 4\n"));
        idleFor(500);
        screenshot(page(main).getView(), "seven-day-two-panel");
    }

    /** The fragment of a type (and diet) anywhere under a fragment manager, once it has a view. */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type, boolean vegetarian) {
        // A one-element array lets the lambda store its result; the assignment inside the
        // condition keeps the latest search.
        final Fragment[] found = new Fragment[1];
        idleUntil(() -> (found[0] = search(fm, type, vegetarian)) != null);
        return type.cast(found[0]);
    }

    /**
     * Depth-first over the manager's fragments and each one's children, skipping null entries. A
     * fragment of the type with a view must carry arguments, since getArguments() is read without
     * a check.
     */
    private static Fragment search(FragmentManager fm, Class<?> type, boolean vegetarian) {
        for (Fragment f : fm.getFragments()) {
            if (f == null) continue;
            if (type.isInstance(f) && f.getView() != null && f.getArguments().getBoolean("vegetarian") == vegetarian) return f;
            Fragment inner = search(f.getChildFragmentManager(), type, vegetarian);
            if (inner != null) return inner;
        }
        return null;
    }

    private static View dayView(SevenDayMenuDetailFragment days) {
        for (Fragment f : days.getChildFragmentManager().getFragments()) {
            // A pager keeps neighbouring pages alive too; the user-visible hint picks the page
            // actually on screen.
            if (f instanceof SevenDayMenuDayFragment && f.getView() != null && f.getUserVisibleHint()) return f.getView();
        }
        return null;
    }
}
