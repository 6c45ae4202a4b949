/*
 * Holds one recipe as Gson maps it from JSON, with pageName, title and syns marked by
 * JalmeRenData.JsonRequired, and builds the intent that opens its screen. Parcelling writes the
 * whole object as one JSON string through the shared JalmeRenData Gson, and CREATOR parses that
 * string back with the same instance, so any field that Gson maps survives the trip.
 */
package com.jalmeren.model;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalmeren.features.recipes.RecipeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A recipe from recipes.json. Parcelled as its JSON.
 */
public class Recipe extends ParsedObject implements Parcelable {

    @JalmeRenData.JsonRequired
    public String pageName;

    @JalmeRenData.JsonRequired
    public String title;

    public String shortIntro;
    public String globalIntroduction;
    public String serves;
    /**
     * The three time strings start empty rather than null, and the lists below start empty, so a
     * key left out of the JSON keeps that default.
     */
    public String prepTime = "";
    public String cookTime = "";
    public String totalTime = "";
    public List<String> ingredients = new ArrayList<>();
    public List<RecipeSection> subSections = new ArrayList<>();
    public List<String> healthyExtras = new ArrayList<>();
    public List<String> method = new ArrayList<>();
    public String tip;

    @JalmeRenData.JsonRequired
    public Syns syns;

    public Video video;
    /**
     * Unlike the other lists this has no initializer, so it stays null when the JSON has no icons.
     */
    public List<Icon> icons;
    public boolean vegetarian;

    public Intent generateViewIntent(Context context) {
        Intent intent = new Intent(context, RecipeActivity.class);
        // Only the page name goes into the extra; the receiving activity gets the name, not this
        // object or its parcelled form.
        intent.putExtra(RecipeActivity.EXTRA_RECIPE_NAME, pageName);
        return intent;
    }

    public static class Syns {
        /**
         * A number as text, e.g. "4.5".
         */
        public String extraEasy;
    }

    /**
     * A labelled row of the recipe's details. The image is an asset under images/icons/; without
     * one, imageResourceId names a drawable, or is -1 for none.
     */
    public static class Icon {
        public String label;
        public String detail;
        public String image;
        public int imageResourceId = -1;
        public boolean membersOnly;
        public boolean showInList;

        public Icon() {
        }

        /**
         * For rows built in code: no image asset is set, so the given drawable id is what the row
         * carries.
         */
        public Icon(String label, String detail, int imageResourceId) {
            this.label = label;
            this.detail = detail;
            this.imageResourceId = imageResourceId;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are ignored, and the recipe becomes a single JSON string, so CREATOR must read
        // exactly one string back with the same Gson.
        dest.writeString(JalmeRenData.gson.toJson(this));
    }

    public static final Creator<Recipe> CREATOR = new Creator<Recipe>() {
        public Recipe createFromParcel(Parcel source) {
            return JalmeRenData.gson.fromJson(source.readString(), Recipe.class);
        }

        public Recipe[] newArray(int size) {
            return new Recipe[size];
        }
    };
}
