package com.jalmeren.model;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a bundled 7-day menu. image is a path prefix for its hero.jpg and thumb.jpg.
 * Parcelled as its JSON.
 */
public class SwMenu implements Parcelable {
    public int dayOfWeek;
    public String title;
    public String image;
    public String time;
    public List<Entry> body = new ArrayList<>();

    /**
     * One line per meal: its title in bold, then the plain text of its body.
     */
    public CharSequence generateOverview() {
        // For example, Breakfast with <p>Eggs</p>, then Lunch, gives "Breakfast: Eggs\nLunch: …".
        // Only each title and its ": " are bold.
        SpannableStringBuilder overview = new SpannableStringBuilder();
        for (Entry entry : body) {
            if (overview.length() > 0) {
                overview.append('\n');
            }
            int start = overview.length();
            overview.append(entry.title).append(": ");
            // EXCLUSIVE_EXCLUSIVE keeps the bold from spreading onto the body appended next.
            overview.setSpan(new StyleSpan(Typeface.BOLD), start, overview.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Markup is dropped. trim removes the line breaks fromHtml leaves around paragraphs;
            // breaks inside the text remain.
            overview.append(Html.fromHtml(entry.body).toString().trim());
        }
        return overview;
    }

    /**
     * A meal. recipes holds recipe page names; JalmeRenData.getMenus fills recipeObjects from them.
     */
    public static class Entry {
        public String title;
        public String body;
        public List<String> recipes;
        /**
         * Being a plain field, it goes into the parcel's JSON along with recipes.
         */
        public List<Recipe> recipeObjects;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JalmeRenData.gson.toJson(this));
    }

    public static final Creator<SwMenu> CREATOR = new Creator<SwMenu>() {
        public SwMenu createFromParcel(Parcel source) {
            return JalmeRenData.gson.fromJson(source.readString(), SwMenu.class);
        }

        public SwMenu[] newArray(int size) {
            return new SwMenu[size];
        }
    };
}
