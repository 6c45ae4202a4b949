/*
 * Turns a link into what the app should show. getFragmentFromUrl gives a page for the main
 * screen's content area. getCallToActionIntent picks an activity, and it reuses getFragmentFromUrl
 * to test whether a link is a main-screen page. Both first reduce the link to its path through
 * path(), so the scheme and host of a link never change the outcome. The string constants are the
 * links that the navigation drawer builds its entries from.
 */
package com.jalmeren.features.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.jalmeren.MainActivity;
import com.jalmeren.features.bmi.BmiFragment;
import com.jalmeren.features.foodsearch.FoodSearchFragment;
import com.jalmeren.features.groups.FindGroupParentFragment;
import com.jalmeren.features.other.NewsletterFragment;
import com.jalmeren.features.other.RoadmapFragment;
import com.jalmeren.features.profile.ProfileParentFragment;
import com.jalmeren.features.recipes.RecipeActivity;
import com.jalmeren.features.recipes.RecipeListParentFragment;
import com.jalmeren.features.settings.AdminSettings;
import com.jalmeren.features.settings.SettingsActivity;
import com.jalmeren.features.sevendaymenu.SevenDayMenuFragment;
import com.jalmeren.features.successstories.SuccessStoriesFragment;
import com.jalmeren.features.weighin.WeighInActivity;
import com.jalmeren.model.Video;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps the app's links to its pages. Only the path counts, since the same page is linked from
 * several hosts: jalmeren:///recipes and http://www.example/recipes are the same page.
 */
public class Navigation {

    public static final String HOME = "jalmeren:///home";
    public static final String PROFILE = "jalmeren:///profile";
    public static final String RECIPES = "jalmeren:///recipes";
    public static final String SEVEN_DAY_MENU = "jalmeren:///seven-day-menu";
    public static final String SUCCESS_STORIES = "jalmeren:///success-stories";
    public static final String FIND_A_GROUP = "jalmeren:///joining-a-group";
    public static final String BMI = "jalmeren:///bmi";
    public static final String FOOD_SEARCH = "jalmeren:///food-search";
    public static final String NEWSLETTER = "jalmeren:///newsletter";
    public static final String ABOUT = "jalmeren:///roadmap";
    public static final String WEIGHT_LOSS_PLANNER = "jalmeren:///weight-loss-planner";
    public static final String WEIGH_IN = "jalmeren:///weigh-in";
    public static final String SETTINGS = "jalmeren:///settings";
    public static final String ADMIN = "jalmeren:///admin";

    /**
     * Group 1 is the story's page name: /success-stories/my-story.aspx gives my-story. The class
     * [^/]+ stops at a slash, so a deeper path such as /success-stories/a/b.aspx does not match.
     */
    private static final Pattern SUCCESS_STORY = Pattern.compile("/success-stories/([^/]+)\\.aspx");
    private static final Pattern RECIPE = Pattern.compile("/recipes/([^/]+)\\.aspx");

    /**
     * The page a link opens inside the main screen, or null when the link is not such a page.
     */
    public static Fragment getFragmentFromUrl(Uri url) {
        // Story links are tested before the switch because the switch matches only whole fixed
        // paths. A bare /success-stories falls through to the list case, which passes a null page
        // name.
        String path = path(url);
        Matcher story = SUCCESS_STORY.matcher(path);
        if (story.matches()) {
            return SuccessStoriesFragment.newInstance(story.group(1));
        }
        switch (path) {
            case "/home":
                return HomeFragment.newInstance();
            case "/profile":
                return ProfileParentFragment.newInstance();
            case "/recipes":
                return new RecipeListParentFragment();
            case "/seven-day-menu":
                return SevenDayMenuFragment.newInstance(false, 1);
            case "/success-stories":
                return SuccessStoriesFragment.newInstance(null);
            case "/joining-a-group":
                return FindGroupParentFragment.newInstance();
            case "/bmi":
                return BmiFragment.newInstance();
            case "/food-search":
                return FoodSearchFragment.newInstance();
            case "/newsletter":
                return NewsletterFragment.newInstance(false);
            case "/roadmap":
                return RoadmapFragment.newInstance();
            default:
                return null;
        }
    }

    /**
     * The screen a call to action opens: a recipe, one of the app's own screens, the main screen
     * for the weight-loss planner and for pages, or the browser for anything else.
     */
    public static Intent getCallToActionIntent(Uri url, Context context) {
        // Order matters: recipe links first, then the three activity paths, then the planner, then
        // any main-screen page. A path is claimed by the first rule that fits, and only paths that
        // none of them know reach the last line.
        String path = path(url);
        if (RECIPE.matcher(path).matches()) {
            // The full link, not just the path, is passed as the intent's data.
            return new Intent(Intent.ACTION_VIEW, url, context, RecipeActivity.class);
        }
        // This switch on a String has no default, so any other path leaves it and goes on to the
        // checks below.
        switch (path) {
            case "/weigh-in":
                return new Intent(context, WeighInActivity.class);
            case "/settings":
                return new Intent(context, SettingsActivity.class);
            case "/admin":
                return new Intent(context, AdminSettings.class);
        }
        if (path.equals("/weight-loss-planner")) {
            // The planner is opened by the main screen already running, in onNewIntent.
            return new Intent(Intent.ACTION_VIEW, url, context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // getFragmentFromUrl is called here only to test the path, and its fragment is dropped.
        // The intent carries the link as its data so that MainActivity receives it.
        if (getFragmentFromUrl(url) != null) {
            return new Intent(Intent.ACTION_VIEW, url, context, MainActivity.class);
        }
        // Anything else goes to whatever app handles ACTION_VIEW for the link, for example a
        // browser. This includes unknown paths on the app's own scheme.
        return new Intent(Intent.ACTION_VIEW, url);
    }

    public static Intent getYoutubeIntent(Context context, Video video) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(video.getVideoUrl()));
    }

    /**
     * Normalizes the path so the switches can compare exact strings. A null or empty path becomes
     * "/", and one trailing slash is dropped unless the path is just "/". Examples: /recipes/
     * becomes /recipes, / stays /, and /a// becomes /a/ because only one slash is removed.
     */
    private static String path(Uri url) {
        String path = url.getPath();
        if (path == null || path.isEmpty()) {
            return "/";
        }
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
