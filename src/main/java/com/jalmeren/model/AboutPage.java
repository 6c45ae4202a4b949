/*
 * Parcelable model for an about page: a name, a title, a hero image and its AboutElement entries.
 * The entries are parcelled recursively through AboutElement's own writer and CREATOR.
 */
package com.jalmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AboutPage implements Parcelable {
    public String pageName;
    public String title;
    public String heroImage;
    public AboutElement[] elements;

    public AboutPage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order title, heroImage, pageName differs from the field order. It must stay
        // identical to the read order in the Parcel constructor, or strings land in the wrong
        // fields.
        dest.writeString(this.title);
        dest.writeString(this.heroImage);
        dest.writeString(this.pageName);
        dest.writeTypedArray(this.elements, flags);
    }

    private AboutPage(Parcel in) {
        this.title = in.readString();
        this.heroImage = in.readString();
        this.pageName = in.readString();
        this.elements = in.createTypedArray(AboutElement.CREATOR);
    }

    public static final Parcelable.Creator<AboutPage> CREATOR = new Parcelable.Creator<AboutPage>() {
        @Override
        public AboutPage createFromParcel(Parcel source) {
            return new AboutPage(source);
        }

        @Override
        public AboutPage[] newArray(int size) {
            return new AboutPage[size];
        }
    };
}
