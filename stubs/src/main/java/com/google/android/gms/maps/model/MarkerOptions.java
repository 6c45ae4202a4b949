// Stand-in for Google Play services maps MarkerOptions (not served by any registry here): position, title, snippet, icon; Parcelable.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keeps only position, title, snippet and icon, whereas the Play services MarkerOptions also
 * carries anchor, alpha, rotation, draggable and visibility settings.
 */
public final class MarkerOptions implements Parcelable {
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(position.latitude);
        dest.writeDouble(position.longitude);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeInt(icon == null ? -1 : icon.resourceId);
        dest.writeParcelable(icon == null ? null : icon.bitmap, flags);
    }

    public static final Creator<MarkerOptions> CREATOR = new Creator<MarkerOptions>() {
        @Override
        public MarkerOptions createFromParcel(Parcel in) {
            MarkerOptions options = new MarkerOptions().position(new LatLng(in.readDouble(), in.readDouble()))
                    .title(in.readString()).snippet(in.readString());
            int resourceId = in.readInt();
            Bitmap bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            return resourceId == -1 ? options : options.icon(new BitmapDescriptor(resourceId, bitmap));
        }

        @Override
        public MarkerOptions[] newArray(int size) {
            return new MarkerOptions[size];
        }
    };
}
