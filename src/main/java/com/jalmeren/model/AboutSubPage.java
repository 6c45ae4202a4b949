/*
 * Parcelable model for an about sub-page with a title, body, hero image and colour string. Gson
 * fills the colour from the JSON key Colour, and getColor turns it into an Android colour int on
 * each call.
 */
package com.jalmeren.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AboutSubPage implements Parcelable {

    @SerializedName("Colour")
    public String colorString;

    public String title;
    public String body;
    public String heroImage;

    /**
     * Color.parseColor accepts forms such as #RRGGBB or a known colour name. It throws
     * IllegalArgumentException for anything it does not recognise, so a bad value fails here
     * rather than when the JSON is read.
     */
    public int getColor() {
        return Color.parseColor(this.colorString);
    }

    public AboutSubPage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order title, heroImage, body, colorString must match the Parcel constructor.
        dest.writeString(this.title);
        dest.writeString(this.heroImage);
        dest.writeString(this.body);
        dest.writeString(this.colorString);
    }

    private AboutSubPage(Parcel in) {
        this.title = in.readString();
        this.heroImage = in.readString();
        this.body = in.readString();
        this.colorString = in.readString();
    }

    public static final Parcelable.Creator<AboutSubPage> CREATOR = new Parcelable.Creator<AboutSubPage>() {
        @Override
        public AboutSubPage createFromParcel(Parcel source) {
            return new AboutSubPage(source);
        }

        @Override
        public AboutSubPage[] newArray(int size) {
            return new AboutSubPage[size];
        }
    };
}
