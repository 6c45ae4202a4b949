/*
 * Holds the fixed strings the app's analytics code sends. CATEGORY_, ACTION_ and LABEL_ values
 * fill the category, action and label of an AnalyticEvent, as SWAnalytics does for its social and
 * video events. The SCREEN_ strings are kebab-case identifiers, and a few of them are format
 * patterns that need a value filled in before use. SocialSite maps each social network to the
 * label sent when its link is clicked. The class holds no state or behaviour beyond these
 * constants.
 */
package com.jalmeren.analytics;

public class Analytics
{
    public static final String SCREEN_HOME = "home";
    public static final String SCREEN_ABOUT = "about";
    public static final String SCREEN_ROADMAP = "about-the-app";
    public static final String SCREEN_LOGIN = "log-in";
    public static final String SCREEN_GET_IN_TOUCH = "get-in-touch";
    public static final String SCREEN_SUCCESS_STORIES = "success-stories";
    /**
     * Pattern with one %s slot: String.format(SCREEN_SUCCESS_STORY, 42) gives "success-story-42";
     * if it is used unformatted, the literal %s goes out.
     */
    public static final String SCREEN_SUCCESS_STORY = "success-story-%s";
    /**
     * Same value as CATEGORY_FOOD_SEARCH, but the two are separate constants, so changing one
     * leaves the other as it is.
     */
    public static final String SCREEN_FOOD_SEARCH = "food-search";
    /**
     * Same value as LABEL_SEARCH_LOCATION_UK, just as the ROI screen shares
     * LABEL_SEARCH_LOCATION_ROI's value.
     */
    public static final String SCREEN_FIND_GROUP_UK = "find-a-group-uk";
    public static final String SCREEN_FIND_GROUP_ROI = "find-a-group-roi";
    public static final String SCREEN_RESTART_WEIGHT = "restart-weight";

    public static final String SCREEN_BMI = "bmi-calculator";
    public static final String SCREEN_BMI_RESULTS = "bmi-results";

    public static final String SCREEN_WEIGH_IN = "weigh-in";
    public static final String SCREEN_WEIGH_IN_RESULTS = "weigh-in-results";
    public static final String SCREEN_NEWSLETTER = "newsletter-sign-up";

    public static final String SCREEN_RECIPES = "recipes";
    public static final String SCREEN_RECIPES_VEG = "recipes-veg";
    /**
     * Pattern with one %s slot, filled the same way as SCREEN_SUCCESS_STORY.
     */
    public static final String SCREEN_RECIPE = "recipe-%s";

    public static final String SCREEN_SEVEN_DAY_MENU = "seven-day-menu-non-veg";
    public static final String SCREEN_SEVEN_DAY_MENU_VEG = "seven-day-menu-veg";
    /**
     * The %d slot takes an integer: String.format(SCREEN_SEVEN_DAY_MENU_DAY, 3) gives "day-3",
     * while a String argument makes String.format throw IllegalFormatConversionException.
     */
    public static final String SCREEN_SEVEN_DAY_MENU_DAY = "day-%d";
    public static final String SCREEN_SEVEN_DAY_OVERVIEW = "seven-day-overview-non-veg";
    public static final String SCREEN_SEVEN_DAY_OVERVIEW_VEG = "seven-day-overview-veg";

    public static final String ACTION_WEB_LOAD = "web-load";
    public static final String ACTION_GET_IN_TOUCH = "get-in-touch-app";
    /**
     * Same value as CATEGORY_GET_IN_TOUCH.
     */
    public static final String LABEL_GET_IN_TOUCH = "contact";
    public static final String ACTION_CALL = "call-consultant-app";
    public static final String ACTION_FOOD_SEARCH = "food-search-app";
    public static final String ACTION_SEARCH_LOCATION = "postcode-app";
    /**
     * Same value as CATEGORY_WEIGH_IN_HISTORY, and SCREEN_WEIGH_IN likewise matches
     * CATEGORY_WEIGH_IN.
     */
    public static final String SCREEN_PROFILE_HISTORY = "weigh-in-history";

    public static final String SCREEN_PROFILE = "my-profile";
    public static final String SCREEN_PROFILE_AWARDS = "awards";
    public static final String SCREEN_PROFILE_PROGRESS = "progress";

    public static final String ACTION_CTA_CLICK = "CTA-click";
    public static final String ACTION_HOME_CLICK = "AppHome-click";
    public static final String LABEL_BMI_CTA = "BMI-CTA";
    public static final String LABEL_RECIPE_CTA = "recipe-CTA";
    public static final String LABEL_MENU_CTA = "7-day-menu-CTA";
    public static final String LABEL_SUCCESS_CTA = "success-CTA";
    public static final String LABEL_HOME_CTA = "AppHome-CTA";

    public static final String CATEGORY_VIDEO_PROMO = "video-promotion";
    public static final String CATEGORY_VIDEO_RECIPE = "video-recipe";
    public static final String CATEGORY_VIDEO_SUCCESS = "video-success";
    public static final String CATEGORY_SETTINGS_CHANGED = "settings-changed";
    public static final String ACTION_USE_HD_IMAGES = "use-hd-images";
    public static final String ACTION_DOWNLOAD_HD_WIFI_ONLY = "download-hd-wifi-only";
    public static final String LABEL_ENABLE_HOME = "enable-profile-summary";
    public static final String LABEL_DISABLE_HOME = "disable-profile-summary";
    public static final String LABEL_HOME_TOGGLE_SHOW = "toggle-show";
    public static final String LABEL_HOME_TOGGLE_HIDE = "toggle-hide";

    /**
     * SWAnalytics.sendSocialEvent pairs this category with ACTION_SOCIAL_CLICK, using the site's
     * siteName as the label.
     */
    public static final String CATEGORY_SOCIAL = "social-media";
    public static final String ACTION_SOCIAL_CLICK = "sw-social-link";

    public static final String CATEGORY_FOOD_SEARCH = "food-search";

    public static final String LABEL_MY_LOCATION = "use-my-location";
    public static final String LABEL_SEARCH_LOCATION_UK = "find-a-group-uk";
    public static final String LABEL_SEARCH_LOCATION_ROI = "find-a-group-roi";
    public static final String ACTION_GROUP_DETAIL = "group-detail";
    public static final String ACTION_MY_LOCATION = "geolocation-app";
    public static final String ACTION_MAP_SEARCH = "map-focus";
    public static final String ACTION_MAP_DIRECTIONS = "directions-in-map";
    public static final String LABEL_MAP_SEARCH = "search-here";
    public static final String LABEL_MAP = "";

    /**
     * Fixed action of every SWAnalytics.VideoEvent, whatever category it carries.
     */
    public static final String ACTION_VIDEO = "play-in-app";

    public static final String CATEGORY_ABOUT_SW = "about-sw";
    public static final String ACTION_PROFILE_HOMEPAGE = "profile-homepage";
    public static final String ACTION_PROGRESS_EXTRA = "view-chart-online";
    public static final String ACTION_CACHE_UPDATED = "cache-updated";
    public static final String ACTION_CACHE_CLEARED = "cache-cleared";

    public static final String ACTION_VIEW_ROADMAP = "view-roadmap";
    public static final String ACTION_TELL_FRIEND = "tell-a-friend-app";
    public static final String ACTION_NEWSLETTER = "sign-up-app";
    public static final String ACTION_SHARE_AWARD = "my-awards-app";

    public static final String CATEGORY_NEWSLETTER = "newsletter";
    public static final String ACTION_CONFIRM = "confirm";
    public static final String LABEL_NEWSLETTER = "sw-uk-nmn";

    public static final String ACTION_SUBMIT = "submit";
    public static final String LABEL_RATE = "rate-and-review";

    public static final String ACTION_LAUNCH = "launch";

    public static final String CATEGORY_GROUP_SEARCH = "group-search";

    public static final String CATEGORY_GET_IN_TOUCH = "contact";

    public static final String CATEGORY_CHANGELOG = "changelog";

    public static final String CATEGORY_SHARING = "sharing";
    public static final String ACTION_SHARE_GROUP = "sw-group-share";

    public static final String CATEGORY_PROFILE = "profile";
    public static final String ACTION_PROFILE = "profile-app";

    public static final String CATEGORY_WEIGHT_LOSS_PLANNER = "web-weight-loss-planner";

    /**
     * Generic verbs with no category of their own; the caller supplies the category alongside
     * them.
     */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_EDIT = "edit";

    public static final String CATEGORY_WEIGH_IN_HISTORY = "weigh-in-history";
    public static final String CATEGORY_WEIGH_IN = "weigh-in";

    /**
     * Each constant carries the lowercase label that sendSocialEvent sends for its network; the
     * enum constant's own name is not what goes out.
     */
    public enum SocialSite
    {
        Facebook("facebook"), Twitter("twitter"), Instagram("instagram"), YouTube("youtube"), Pinterest("pinterest");

        public String siteName;

        SocialSite(String site)
        {
            siteName = site;
        }
    }


}
