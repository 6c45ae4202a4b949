/*
 * Reads the app's content as JSON from a hub. A file synced into the app's files under json wins
 * over the copy bundled in assets, and read() parses either one through the shared gson. That Gson
 * picks the home item subclass from each object's Type, and for every ParsedObject it records
 * missing @JsonRequired fields in parseErrors instead of failing. getClient builds a Retrofit
 * client for the hub URL stored in default shared preferences. invalidate deletes the synced files
 * and can reset that URL. The list readers return empty lists on unreadable files, and the
 * single-item readers return null.
 */
package com.jalmeren.model;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.resources.ImageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * The content hub: JSON files fetched from getUrl and kept under getDataPath/json, with the
 * copies bundled in assets/json behind them.
 */
public class JalmeRenData {

    public static final String HUB_LIVE_URL = "http://app.weightclub-media.example/live";
    public static final String HUB_STAGE_URL = "http://app.weightclub.example/stage";
    /**
     * Preference key that holds the hub base URL. getUrl, isStaging and invalidate all go through
     * it.
     */
    private static final String PREFS_FIELD_URL = "url";

    /**
     * These file names are used under the hub's /json path, in the json folder on disk and in
     * assets/json.
     */
    private static final String FILE_HOME = "home.json";
    private static final String FILE_HOME_GUEST = "homeguest.json";
    private static final String FILE_RECIPES = "recipes.json";
    private static final String FILE_SUCCESS_STORIES = "successstories.json";
    private static final String FILE_APP_VERSIONS = "appversions.json";
    private static final String FILE_MENUS = "sevendaymenu.json";
    private static final String FILE_MENUS_VEGETARIAN = "sevendaymenuvegetarian.json";

    /**
     * Hub JSON uses PascalCase like the API. Home items are panels or banners by their "Type", and
     * every ParsedObject gets its missing @JsonRequired fields listed in parseErrors.
     */
    public static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .registerTypeAdapter(HomePageItem.class, new JsonDeserializer<HomePageItem>() {
                @Override
                public HomePageItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    // The match is exact and case-sensitive. A missing Type, or a value such as
                    // Banner, gives a panel.
                    JsonElement type = json.getAsJsonObject().get("Type");
                    boolean banner = type != null && "banner".equals(type.getAsString());
                    // Deserializing as a concrete subclass does not come back here, because
                    // registerTypeAdapter binds this deserializer to HomePageItem alone.
                    return context.deserialize(json, banner ? HomePageBanner.class : HomePagePanel.class);
                }
            })
            .registerTypeAdapterFactory(new TypeAdapterFactory() {
                @Override
                public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                    // Returning null tells Gson that this factory does not handle the type, so
                    // every other type keeps its normal adapter.
                    if (!ParsedObject.class.isAssignableFrom(type.getRawType())) {
                        return null;
                    }
                    // getDelegateAdapter skips this factory, so the wrapped adapter is the one
                    // Gson would otherwise use and reading does not recurse into this wrapper.
                    final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
                    return new TypeAdapter<T>() {
                        @Override
                        public void write(JsonWriter out, T value) throws IOException {
                            delegate.write(out, value);
                        }

                        @Override
                        public T read(JsonReader in) throws IOException {
                            T value = delegate.read(in);
                            // A JSON null reads as null and is not checked.
                            if (value != null) {
                                checkRequired((ParsedObject) value);
                            }
                            return value;
                        }
                    };
                }
            })
            .create();

    /**
     * Walks from the runtime class up to ParsedObject, not including it, so required fields at
     * every subclass level are checked. parseErrors is replaced on each read. An error names the
     * class that declares the field, not the runtime class: a class X declaring a missing required
     * field name gives X.name with MISSING_FIELD.
     */
    private static void checkRequired(ParsedObject object) {
        object.parseErrors = new ArrayList<>();
        for (Class<?> c = object.getClass(); c != ParsedObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(JsonRequired.class)) {
                    field.setAccessible(true);
                    try {
                        // Only null counts as missing. Field.get boxes primitive fields, so they
                        // are never reported.
                        if (field.get(object) == null) {
                            object.parseErrors.add(new JalmeRenError(c.getSimpleName() + "." + field.getName(), JalmeRenError.ErrorType.MISSING_FIELD));
                        }
                    } catch (IllegalAccessException e) {
                        // setAccessible(true) runs before get, and any IllegalAccessException is
                        // rethrown unchecked.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    public interface JalmeRenDataClient {
        /**
         * The file name is placed after /json/ on the hub's base URL.
         */
        @GET("/json/{file}")
        JsonElement getJsonFile(@Path("file") String fileName) throws RetrofitError;
    }

    /**
     * Built on each call, so a change of hub URL takes effect at once.
     */
    public static JalmeRenDataClient getClient(Context context) {
        // The shared gson converts responses, so the hub's parsing rules also apply here. Errors
        // go through JalmeRenApi.ERROR_HANDLER, as in JalmeRenAuth.
        return new RestAdapter.Builder()
                .setEndpoint(getUrl(context))
                .setConverter(new GsonConverter(gson))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new OkClient(JalmeRenApplication.getAppComponent(context).okHttpClient()))
                .setErrorHandler(JalmeRenApi.ERROR_HANDLER)
                .build()
                .create(JalmeRenDataClient.class);
    }

    public static String getUrl(Context context) {
        // With no stored value, the live hub is used.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_FIELD_URL, HUB_LIVE_URL);
    }

    public static boolean isStaging(Context context) {
        // Staging is reported only when the stored URL equals the stage URL exactly. Any other
        // value counts as not staging.
        return HUB_STAGE_URL.equals(getUrl(context));
    }

    public static String getDataPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The synced copy of a hub file, else the bundled one, else null.
     */
    public static JsonElement getCachedJson(Context context, String fileName) {
        File local = new File(getDataPath(context) + "/json", fileName);
        try {
            // A synced file hides the bundled one completely. If the synced file fails to parse,
            // null is returned and assets are not tried. A missing asset throws IOException, which
            // also gives null.
            return parse(local.exists() ? new FileInputStream(local) : context.getAssets().open("json/" + fileName));
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    private static JsonElement parse(InputStream stream) throws IOException {
        // The reader is closed in finally, which also closes the stream, even when parsing throws.
        Reader reader = new InputStreamReader(stream, "UTF-8");
        try {
            return JsonParser.parseReader(reader);
        } finally {
            reader.close();
        }
    }

    private static <T> T read(Context context, String fileName, Type type) {
        JsonElement json = getCachedJson(context, fileName);
        // A null element means that no file could be read, so the typed result is null too.
        return json == null ? null : gson.<T>fromJson(json, type);
    }

    /**
     * Never null: an unreadable file gives an empty list.
     */
    public static List<HomePageItem> getHomePage(Context context, boolean member) {
        // member chooses the member home file or the guest one.
        List<HomePageItem> items = read(context, member ? FILE_HOME : FILE_HOME_GUEST, new TypeToken<ArrayList<HomePageItem>>(){}.getType());
        return items == null ? new ArrayList<HomePageItem>() : items;
    }

    public static ArrayList<Recipe> getRecipes(Context context, boolean justVegetarian) {
        // A fresh list is returned even when reading fails. With justVegetarian, only recipes
        // whose vegetarian flag is set are kept.
        ArrayList<Recipe> recipes = read(context, FILE_RECIPES, new TypeToken<ArrayList<Recipe>>(){}.getType());
        ArrayList<Recipe> result = new ArrayList<>();
        if (recipes != null) {
            for (Recipe recipe : recipes) {
                if (!justVegetarian || recipe.vegetarian) {
                    result.add(recipe);
                }
            }
        }
        return result;
    }

    public static Recipe getRecipe(Context context, String pageName) {
        // Each lookup reparses the whole recipes file, and the first recipe with that pageName
        // wins. pageName must not be null, because equals is called on it.
        for (Recipe recipe : getRecipes(context, false)) {
            if (pageName.equals(recipe.pageName)) {
                return recipe;
            }
        }
        return null;
    }

    public static ArrayList<SuccessStory> getSuccessStories(Context context) {
        ArrayList<SuccessStory> stories = read(context, FILE_SUCCESS_STORIES, new TypeToken<ArrayList<SuccessStory>>(){}.getType());
        // Gives an empty list rather than null when the file cannot be read.
        return stories == null ? new ArrayList<SuccessStory>() : stories;
    }

    public static SuccessStory getSuccessStory(Context context, String pageName) {
        // Same linear search as getRecipe: the first match wins, and a null pageName throws
        // NullPointerException.
        for (SuccessStory story : getSuccessStories(context)) {
            if (pageName.equals(story.pageName)) {
                return story;
            }
        }
        return null;
    }

    public static AppVersions getAppVersions(Context context) {
        // May return null, because unlike the list readers there is no empty default.
        return read(context, FILE_APP_VERSIONS, AppVersions.class);
    }

    /**
     * Menus are not synced: they come from the bundled assets only. Each entry's recipe names
     * are resolved against the current recipes; unknown names are left out.
     */
    public static ArrayList<SwMenu> getMenus(Context context, boolean vegetarian) {
        ArrayList<SwMenu> menus;
        try {
            // Reads assets directly and skips getCachedJson. A read or parse failure gives an
            // empty list.
            menus = gson.fromJson(parse(context.getAssets().open("json/" + (vegetarian ? FILE_MENUS_VEGETARIAN : FILE_MENUS))),
                    new TypeToken<ArrayList<SwMenu>>(){}.getType());
        } catch (IOException | JsonParseException e) {
            return new ArrayList<>();
        }
        // Recipes come through read, so synced recipes are used when present even though the menus
        // are bundled.
        List<Recipe> recipes = getRecipes(context, false);
        // Each entry gets a fresh recipeObjects list, so a repeat call does not duplicate recipes.
        // A name that matches several recipes adds each of them, and a name with no recipe adds
        // nothing.
        for (SwMenu menu : menus) {
            for (SwMenu.Entry entry : menu.body) {
                entry.recipeObjects = new ArrayList<>();
                if (entry.recipes != null) {
                    for (String name : entry.recipes) {
                        for (Recipe recipe : recipes) {
                            if (recipe.pageName.equals(name)) {
                                entry.recipeObjects.add(recipe);
                            }
                        }
                    }
                }
            }
        }
        return menus;
    }

    /**
     * Drops the synced files, so the bundled content is used until the next sync. With
     * resetServer the hub URL goes back to the live one (admin rights lost).
     */
    public static void invalidate(Context context, boolean resetServer) {
        // listFiles returns null when the json folder does not exist, and then there is nothing to
        // delete.
        File[] files = new File(getDataPath(context) + "/json").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        if (resetServer) {
            // apply writes to disk in the background, but getUrl sees the new value at once from
            // the in-memory preferences.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREFS_FIELD_URL, HUB_LIVE_URL).apply();
        }
        // Cached images are invalidated too, whether or not the server is reset.
        ImageHelper.getInstance(context).invalidate();
    }

    /**
     * Data binding calls this for views that set imageUrl without a placeholder.
     */
    @BindingAdapter("bind:imageUrl")
    public static void setImageUrl(ImageView view, String path) {
        setImageUrl(view, path, null);
    }

    @BindingAdapter({"bind:imageUrl", "bind:placeholder"})
    public static void setImageUrl(ImageView view, String path, Drawable placeholder) {
        // A null path leaves the view untouched, so any image it showed before stays.
        if (path != null) {
            ImageHelper.getInstance(view.getContext()).loadImage(view, path, true, placeholder);
        }
    }

    /**
     * Marks a field of a ParsedObject that must be present in the JSON.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface JsonRequired {
    }

    /**
     * One problem found in hub content: the item affected and the kind of problem.
     */
    public static class JalmeRenError {

        public enum ErrorType {
            /**
             * A home link to a recipe or story that does not exist.
             */
            COMPATIBILITY,
            /**
             * A @JsonRequired field absent from the JSON.
             */
            MISSING_FIELD
        }

        public final String item;
        public final ErrorType type;

        public JalmeRenError(String item, ErrorType type) {
            this.item = item;
            this.type = type;
        }

        @Override
        public String toString() {
            // Example: a missing field name on class X prints as MISSING_FIELD: X.name.
            return type + ": " + item;
        }
    }

    public static class DataException extends Exception {
        public DataException(List<JalmeRenError> errors) {
            // The message has each error's toString on its own line.
            super(TextUtils.join("\n", errors));
        }
    }
}
