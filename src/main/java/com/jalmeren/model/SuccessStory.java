/*
 * Holds one success story as mapped from JSON, with pageName and title marked required, an HTML
 * body and an optional video. It parcels itself as a single JSON string through the shared
 * JalmeRenData Gson, and CREATOR parses that string back, so both directions depend on the same
 * Gson setup.
 */
package com.jalmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A success story from successstories.json. Parcelled as its JSON.
 */
public class SuccessStory extends ParsedObject implements Parcelable {

    @JalmeRenData.JsonRequired
    public String pageName;

    @JalmeRenData.JsonRequired
    public String title;

    public String shortIntro;
    public String globalIntroduction;
    /**
     * HTML.
     */
    public String body;
    public Video video;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JalmeRenData.gson.toJson(this));
    }

    public static final Creator<SuccessStory> CREATOR = new Creator<SuccessStory>() {
        public SuccessStory createFromParcel(Parcel source) {
            return JalmeRenData.gson.fromJson(source.readString(), SuccessStory.class);
        }

        public SuccessStory[] newArray(int size) {
            return new SuccessStory[size];
        }
    };
}
