/*
 * Shows one recipe. onCreate takes the recipe name from a viewed link's path or from an intent
 * extra, binds the views and registers a layout listener. onResume starts a loader whose result
 * either fills the page through updateUi or, when null, sends the user to the recipe's web page.
 * Each layout caches view heights and replays the scroll handler, which moves the hero, toolbar
 * and section headers and ramps their elevation as the page scrolls. The addIcons binding adapter
 * fills the grid of serving, time, syn and extra icons when the data binding receives the recipe.
 */
package com.jalmeren.features.recipes;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.BindingAdapter;
import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalmeren.ObservableScrollView;
import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.base.JalmeRenActivity;
import com.jalmeren.databinding.ActivityRecipeBinding;
import com.jalmeren.databinding.RecipeIconRowBinding;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.model.Recipe;
import com.jalmeren.model.RecipeSection;
import com.jalmeren.resources.AssetProvider;
import com.jalmeren.resources.ImageHelper;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

public class RecipeActivity extends JalmeRenActivity implements ObservableScrollView.Callbacks {
    /**
     * The EXTRA_RECIPE that contains the name of the recipe to display
     */
    public static final String EXTRA_RECIPE_NAME = "com.jalmeren.extra.RECIPE";

    private static final int LOADER_RECIPE = 1;
    /**
     * True when the two_panel resource is set; it makes headers, not ingredientsTitle, the pinned
     * header and turns off the method-title handling.
     */
    private boolean twoPanel;
    @Bind(R.id.animator)
    ViewAnimator animator;
    @Bind(R.id.hero)
    ImageView hero;
    @Bind(R.id.blurb)
    View blurb;
    @Bind(R.id.ingredientsTitle)
    View ingredientsTitle;
    @Bind(R.id.ingredientsContainer)
    ViewGroup ingredientContainer;
    @Bind(R.id.methodTitle)
    View methodTitle;
    @Bind(R.id.methodContainer)
    ViewGroup methodContainer;
    @Bind(R.id.scrollview)
    ObservableScrollView scrollView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recipe_description)
    TextView recipeDecription;
    /**
     * Optional binding: null when the current layout has no headers view, and read only when
     * twoPanel is true.
     */
    @Nullable
    @Bind(R.id.headers)
    LinearLayout headers;
    @Bind(R.id.button_video)
    Button buttonVideo;
    /**
     * Heights cached by recomputePhotoAndScrollingMetrics after each layout; they stay 0 until the
     * first layout, which the scroll math guards against.
     */
    int heroHeightPixels;
    int blurbHeightPixels;
    int ingredientsContainerHeightPixels;
    int ingredientsTitleHeightPixels;
    private ActivityRecipeBinding binding;
    String recipeName;
    /**
     * Maximum elevation for the toolbar and headers; scroll progress scales it from 0 up to this
     * value.
     */
    private float toolbarElevation;
    // Set once the landscape screen has opened scrolled past the hero; later layouts keep the scroll.
    private boolean scrolledPastHero;

    /**
     * Set by updateUi and null until the loader delivers, so getScreenName and onVideoClick depend
     * on that order.
     */
    private Recipe recipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recipe);

        twoPanel = getResources().getBoolean(R.bool.two_panel);
        toolbarElevation = getResources().getDimension(R.dimen.toolbar_elevation);

        // A viewed link carries the name in its path, e.g. "/recipes/lemon-pie.aspx" yields
        // "lemon-pie"; otherwise the name comes from the extra.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Pattern pattern = Pattern.compile("/recipes/([^/]+).aspx");

            String path = getIntent().getData().getPath();
            Matcher matcher = pattern.matcher(path);
            if (matcher.find()) {
                recipeName = matcher.group(1);
            }
        } else if (getIntent().hasExtra(EXTRA_RECIPE_NAME)) {
            recipeName = getIntent().getStringExtra(EXTRA_RECIPE_NAME);
        }

        // Without a name the activity finishes before binding, so the view fields stay null;
        // onDestroy checks scrollView for this case.
        if (recipeName == null) {
            Toast.makeText(this, "No recipe found", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            ButterKnife.bind(this);

            if (Build.MANUFACTURER.equals("Amazon")) {
                scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }

            // Alpha 255 makes the toolbar background fully opaque.
            toolbar.getBackground().setAlpha(255);
            scrollView.addCallbacks(this);


            // View heights are known only after layout, so the metrics are recomputed on every
            // global layout rather than here.
            ViewTreeObserver vto = scrollView.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(mGlobalLayoutListener);
            }

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initLoader reuses a loader that already exists for this id, so a later resume does not
        // create a new one.
        getSupportLoaderManager().initLoader(LOADER_RECIPE, null, callbacks);
    }

    /**
     * get current screen width
     *
     * @return screen width
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size.x;
    }

    @Override
    protected String getScreenName() {
        // Null until a recipe is loaded; after that, a pageName of "pie" gives "recipe-pie".
        return recipe == null ? null : String.format("recipe-%s", recipe.pageName);
    }

    final LoaderManager.LoaderCallbacks<Recipe> callbacks = new LoaderManager.LoaderCallbacks<Recipe>() {
        @Override
        public Loader<Recipe> onCreateLoader(int id, Bundle args) {
            return new RecipeLoader(RecipeActivity.this, recipeName);
        }

        @Override
        public void onLoadFinished(Loader<Recipe> loader, Recipe data) {
            // A null result ends this screen: the user gets a chooser for the recipe's web page,
            // built from the same name, and the activity finishes.
            if (data == null) {
                Toast.makeText(RecipeActivity.this, "Recipe not found, opening on website", Toast.LENGTH_SHORT).show();
                Uri recipeUri = Uri.parse(String.format("http://www.diet-club.example/recipes/%s.aspx", recipeName));
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, recipeUri);
                startActivity(Intent.createChooser(viewIntent, "Open recipe in other app"));
                finish();
            } else
                updateUi(data);
        }

        @Override
        public void onLoaderReset(Loader<Recipe> loader) {

        }
    };

    /**
     * push recipe data to the UI
     *
     * @param recipe
     */
    private void updateUi(Recipe recipe) {
        // recipe must be assigned before sendScreen, which reads getScreenName, and before the
        // binding call, whose addIcons adapter receives the same object.
        this.recipe = recipe;
        sendScreen();
        binding.setRecipe(recipe);

        ImageHelper.getInstance(this).loadHero(hero, "recipes", recipe.pageName, R.drawable.hero_placeholder);

        setTitle(recipe.title);

        recipeDecription.setText(recipe.globalIntroduction);

        // ingredients
        LayoutInflater inflater = LayoutInflater.from(this);
        // The list is cleared first so that a redelivered recipe does not append duplicate rows.
        ingredientContainer.removeAllViews();
        // One holder serves every row: each bind points text at the newly inflated row before it
        // is filled. Section rows use the same holder, so item_recipe_section must also contain
        // ingredient_text.
        IngredientViewHolder ingredientHolder = new IngredientViewHolder();

        View row;

        for (String ing : recipe.ingredients) {
            row = inflater.inflate(R.layout.item_recipe_ingredient, ingredientContainer, false);
            ButterKnife.bind(ingredientHolder, row);

            ingredientHolder.text.setText(ing);

            ingredientContainer.addView(row);
        }

        // After the top-level ingredients, each sub-section adds a title row followed by its own
        // ingredient rows.
        for (RecipeSection section : recipe.subSections) {
            row = inflater.inflate(R.layout.item_recipe_section, ingredientContainer, false);
            ButterKnife.bind(ingredientHolder, row);

            ingredientHolder.text.setText(section.getTitle());

            ingredientContainer.addView(row);

            for (String ing : section.ingredients) {
                row = inflater.inflate(R.layout.item_recipe_ingredient, ingredientContainer, false);
                ButterKnife.bind(ingredientHolder, row);

                ingredientHolder.text.setText(ing);

                ingredientContainer.addView(row);
            }


        }
        // The "Healthy Extras:" heading is added only when there is at least one extra.
        if (!recipe.healthyExtras.isEmpty()) {
            row = inflater.inflate(R.layout.item_recipe_section, ingredientContainer, false);
            ButterKnife.bind(ingredientHolder, row);

            ingredientHolder.text.setText("Healthy Extras:");

            ingredientContainer.addView(row);

            for (String extra : recipe.healthyExtras) {
                row = inflater.inflate(R.layout.item_recipe_ingredient, ingredientContainer, false);
                ButterKnife.bind(ingredientHolder, row);

                ingredientHolder.text.setText(extra);

                ingredientContainer.addView(row);
            }

        }

        methodContainer.removeAllViews();

        MethodViewHolder methodHolder = new MethodViewHolder();

        // Counter for the visible step numbers: the first step shows "1.", the second "2.".
        int i = 0;

        for (String step : recipe.method) {
            row = inflater.inflate(R.layout.item_recipe_method, methodContainer, false);
            ButterKnife.bind(methodHolder, row);

            methodHolder.index.setText(String.format("%d.", i + 1));
            ++i;
            methodHolder.text.setText(step);

            methodContainer.addView(row);
        }

        if (!TextUtils.isEmpty(recipe.tip)) {
            // The tip row is read through findViewById without a holder, since only its single
            // text view is filled.
            row = inflater.inflate(R.layout.item_recipe_tip, methodContainer, false);

            TextView text = (TextView) row.findViewById(R.id.tip_text);
            text.setText(recipe.tip);

            methodContainer.addView(row);
        }

        // Advances from the first child only once, so later updates do not move the animator past
        // the content.
        if (animator.getDisplayedChild() == 0){
            animator.showNext();
        }
        // The button is shown only for a non-empty video id, and this method never hides it again.
        if (recipe.video != null && !recipe.video.videoId.isEmpty()) {
            buttonVideo.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.button_video)
    void onVideoClick(View video) {
        // Logs the tap with the recipe name, then opens the video URL in whatever app handles
        // ACTION_VIEW.
        getAppComponent().analytics().send(new AnalyticEvent("video-recipe", null, recipeName));
        Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(recipe.video.getVideoUrl()));
        startActivity(videoIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scrollView != null) {
            ViewTreeObserver vto = scrollView.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.removeGlobalOnLayoutListener(mGlobalLayoutListener);
            }
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            recomputePhotoAndScrollingMetrics();
        }
    };

    /**
     * Caches section heights from the latest layout, then replays the scroll handler so
     * translations and elevations match the new sizes.
     */
    private void recomputePhotoAndScrollingMetrics() {
        heroHeightPixels = hero.getHeight();
        blurbHeightPixels = blurb.getHeight();
        ingredientsTitleHeightPixels = ingredientsTitle.getHeight();
        ingredientsContainerHeightPixels = ingredientContainer.getHeight();

        onScrollChanged(0, 0); // trigger scrolling logic

        // In landscape this scrolls once by twice the toolbar height. It waits until the toolbar
        // has a height, and scrolledPastHero stops it repeating on later layouts.
        if (!scrolledPastHero && toolbar.getHeight() != 0
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scrolledPastHero = true;
            scrollView.smoothScrollTo(0, toolbar.getHeight() * 2);
        }
    }

    @Override
    public void onScrollChanged(int deltaX, int deltaY) {
        // Uses the absolute scroll position and ignores the deltas, which lets
        // recomputePhotoAndScrollingMetrics call this with zeros.
        final int scrollY = scrollView.getScrollY();

        // The hero moves down by half the scroll distance, so it appears to scroll at half speed.
        hero.setTranslationY(scrollY * 0.5f);

        // The toolbar shifts by however far the scroll exceeds the hero height, e.g. hero 300 and
        // scrollY 420 give 120, so it stays at the top once the hero is gone.
        float newTop = Math.max(0, scrollY - heroHeightPixels);
        toolbar.setTranslationY(newTop);

        // Scroll the various bits
        float progress;
        progress = 1;
        // Skipped while the hero height is 0, because getProgress throws when min equals max, so
        // the elevation stays at full. With hero 300 and scrollY 150 the toolbar gets 0.5 of
        // toolbarElevation.
        if (heroHeightPixels != 0)
            progress = Math.min(Math.max(getProgress(scrollY, 0, heroHeightPixels), 0), 1);
        ViewCompat.setElevation(toolbar, toolbarElevation * progress);

        View headerContainer;
        if (twoPanel) {
            headerContainer = headers;
        } else {
            headerContainer = ingredientsTitle;
        }

        float containerOffset = scrollY;

        // we only scroll the headers if we're acutally at risk of crushing them
        if ((scrollY - heroHeightPixels - blurbHeightPixels) > ingredientsContainerHeightPixels) {
            containerOffset -= scrollY - heroHeightPixels - blurbHeightPixels - ingredientsContainerHeightPixels;
        }

        newTop = Math.max(0, containerOffset - heroHeightPixels - blurbHeightPixels);
        headerContainer.setTranslationY(newTop);
        progress = 1;
        // The guard keeps growTop below growBottom. The header's elevation ramps across the
        // title's height just before it pins, e.g. a title of 50 ramps from scrollY 350 to 400.
        if (ingredientsTitleHeightPixels > 0) {
            int growTop = heroHeightPixels + blurbHeightPixels - ingredientsTitleHeightPixels;
            int growBottom = heroHeightPixels + blurbHeightPixels;
            progress = Math.min(Math.max(getProgress(scrollY, growTop, growBottom), 0), 1);
        }

        ViewCompat.setElevation(headerContainer, toolbarElevation * progress);

        // In one-panel layout the method title pins only after scrolling past every section above
        // it. Its elevation ramps over a span the height of the ingredients title, ending at that
        // point.
        if (!twoPanel) {
            newTop = Math.max(0, scrollY - heroHeightPixels - blurbHeightPixels - ingredientsTitleHeightPixels - ingredientsContainerHeightPixels);
            methodTitle.setTranslationY(newTop);


            progress = 1;
            if (ingredientsTitleHeightPixels > 0) {
                int growTop = heroHeightPixels + blurbHeightPixels + ingredientsContainerHeightPixels - ingredientsTitleHeightPixels;
                int growBottom = heroHeightPixels + blurbHeightPixels + ingredientsContainerHeightPixels;
                progress = Math.min(Math.max(getProgress(scrollY, growTop, growBottom), 0), 1);
            }

            ViewCompat.setElevation(methodTitle, toolbarElevation * progress);
        }

    }

    /**
     * Returns the linear position of value between min and max, unclamped so that callers clamp it
     * to 0..1; e.g. 150 between 100 and 200 is 0.5. Throws when min equals max instead of dividing
     * by zero.
     */
    public static float getProgress(int value, int min, int max) {
        if (min == max) {
            throw new IllegalArgumentException("Max (" + max + ") cannot equal min (" + min + ")");
        }

        return (value - min) / (float) (max - min);
    }


    /**
     * Holder for one ingredient row or section-title row, rebound for each row.
     */
    static class IngredientViewHolder {
        @Bind(R.id.ingredient_text)
        TextView text;
    }

    static class MethodViewHolder {
        @Bind(R.id.method_index)
        TextView index;
        @Bind(R.id.method_text)
        TextView text;
    }

    /**
     * Data binding calls this when a recipe is set on the binding; a null recipe leaves the grid
     * unchanged.
     */
    @BindingAdapter("bind:icons")
    public static void addIcons(android.support.v7.widget.GridLayout layout, Recipe recipe) {
        if (recipe != null) {
            Context context = layout.getContext();
            LoginHelper loginHelper = JalmeRenApplication.get(context).getLoginHelper();

            // Clearing first matters because addRow places each cell by the current child count.
            layout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            Recipe.Icon icon;

            icon = new Recipe.Icon(context.getString(R.string.recipe_serves_label), String.valueOf(recipe.serves), R.drawable.ic_serves);
            addRow(inflater, icon, layout);

            if (!recipe.prepTime.isEmpty()) {
                icon = new Recipe.Icon(context.getString(R.string.recipe_prep_label), recipe.prepTime, R.drawable.ic_cooktime);
                addRow(inflater, icon, layout);
            }

            if (!recipe.cookTime.isEmpty()) {
                icon = new Recipe.Icon(context.getString(R.string.recipe_cook_label), recipe.cookTime, R.drawable.ic_cooktime);
                addRow(inflater, icon, layout);
            }

            if (!recipe.totalTime.isEmpty()) {
                icon = new Recipe.Icon(context.getString(R.string.recipe_total_label), recipe.totalTime, R.drawable.ic_cooktime);
                addRow(inflater, icon, layout);
            }

            // Throws NumberFormatException if extraEasy is not numeric. A value of 0 shows "Free";
            // otherwise the original text is kept, e.g. "1" gives "1 Syn" and "2.5" gives "2.5
            // Syns".
            double value = Double.parseDouble(recipe.syns.extraEasy);
            String syns = value == 0
                    ? "Free"
                    : String.format("%s %s", recipe.syns.extraEasy, value == 1 ? "Syn" : "Syns");
            icon = new Recipe.Icon(context.getString(R.string.recipe_syns_label), syns, R.drawable.ic_syns);
            addRow(inflater, icon, layout);

            // Recipe icons follow the built-in ones, and members-only icons are dropped while no
            // account is signed in.
            if (recipe.icons != null)
                for (Recipe.Icon recipeIcon : recipe.icons) {
                    //ignore members-only icons if not logged in
                    if (recipeIcon.membersOnly && loginHelper.getAccount() == null) continue;

                    addRow(inflater, recipeIcon, layout);
                }
        }
    }

    /**
     * Adds one icon cell at the next free grid position, filling each row from left to right.
     */
    private static void addRow(LayoutInflater inflater, Recipe.Icon icon, GridLayout layout) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.setGravity(Gravity.FILL_HORIZONTAL);
        params.height = GridLayout.LayoutParams.WRAP_CONTENT;
        params.width = 0;

        // The cell position comes from the current child count, e.g. with two columns the fifth
        // cell (count 4) goes to column 0, row 2.
        int column = layout.getChildCount() % layout.getColumnCount();
        // Width 0 with weight 1 makes the columns share the row width equally.
        params.columnSpec = GridLayout.spec(column, 1, 1);
        params.rowSpec = GridLayout.spec(layout.getChildCount() / layout.getColumnCount());

        RecipeIconRowBinding row = RecipeIconRowBinding.inflate(inflater, layout, false);

        row.setIcon(icon);

        // 4dp converted to pixels; column 0 gets it on the right and column 1 on the left, forming
        // a gutter between two columns.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, row.getRoot().getResources().getDisplayMetrics());

        row.getRoot().setPadding(column == 1 ? padding : 0, 0, column == 0 ? padding : 0, 0);


        // An asset image name takes precedence over a drawable id; -1 means no drawable, so the
        // icon view is left without an image.
        if (icon.image != null){
            AssetProvider assets = JalmeRenApplication.getAppComponent(layout.getContext()).assets();
            Picasso.with(layout.getContext()).load(assets.getImagePath("icons", icon.image)).into(row.iconImage);
        }
        else if (icon.imageResourceId != -1)
            Picasso.with(layout.getContext()).load(icon.imageResourceId).into(row.iconImage);

        row.getRoot().setLayoutParams(params);

        layout.addView(row.getRoot());
    }
}
