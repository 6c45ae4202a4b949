/*
 * Parcelable model for one entry on an about page, holding text fields, a destination link, nested
 * sub-pages and an analytics event. writeToParcel and the private Parcel constructor must handle
 * their fields in the same order. Sub-pages are read back through AboutSubPage.CREATOR.
 */
package com.jalmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

public class AboutElement implements Parcelable {
    public String type;
    public String title;
    public String body;
    public String destinationURL;

    public AboutSubPage[] pages;

    public AnalyticEvent analyticEvent;

    public AboutElement() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.body);
        dest.writeString(this.destinationURL);
        // writeTypedArray records the array length, or a null marker, ahead of the elements, and
        // createTypedArray in the constructor reads that back.
        dest.writeTypedArray(this.pages, flags);
    }

    private AboutElement(Parcel in) {
        this.type = in.readString();
        this.title = in.readString();
        this.body = in.readString();
        this.destinationURL = in.readString();
        this.pages = in.createTypedArray(AboutSubPage.CREATOR);
    }

    public static final Parcelable.Creator<AboutElement> CREATOR = new Parcelable.Creator<AboutElement>() {
        @Override
        public AboutElement createFromParcel(Parcel source) {
            return new AboutElement(source);
        }

        @Override
        public AboutElement[] newArray(int size) {
            return new AboutElement[size];
        }
    };
}
