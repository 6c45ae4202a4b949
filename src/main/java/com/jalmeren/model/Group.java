/*
 * Holds one group's details (codes, name, address lines, consultant, times and day, phone,
 * coordinates and extra text) as public fields, builds display text and map links from them, and
 * passes itself between Android components as a Parcelable. getAddress builds a short one-line
 * address. generateLocationUrl and generateDirectionsUrl join the address lines into a map query,
 * and the directions version also URL-encodes it. writeToParcel and the private Parcel constructor
 * must visit the fields in the same order.
 */
package com.jalmeren.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.commons.lang.WordUtils;

import uk.co.valleno.thedistancekit.text.StringUtils;

public class Group implements Parcelable {

    public String groupCode;

    public String groupName;

    //Information for center
    public String address1;

    public String address2;

    public String address3;

    public String town;

    public String county;

    public String postcode;

    public String consultantCode;

    public String consultantFirstname;
    public String times;
    public String day;
    public String openingSoon;

    public String telephone;

    /**
     * Gson fills these two floats from the JSON keys Lat and Long rather than from the field
     * names.
     */
    @SerializedName("Lat")
    public float latitude;

    @SerializedName("Long")
    public float longitude;

    public String extraInfo;

    public String bankHolidayInfo;

    public String shareUrl;


    /**
     * Starts from address2, so address1 and county never appear. Each later non-null part goes
     * through StringUtils.comma before it is appended, and the town also passes through
     * WordUtils.capitalizeFully. Null parts are skipped.
     */
    public String getAddress() {

        StringBuilder addressBuilder = new StringBuilder(40);

        if (address2 != null) {
            addressBuilder.append(address2);
        }

        if (address3 != null) {
            StringUtils.comma(addressBuilder);
            addressBuilder.append(address3);
        }

        if (town != null) {
            StringUtils.comma(addressBuilder);
            addressBuilder.append(WordUtils.capitalizeFully(town, new char[]{}));
        }

        // A postcode reading "eire" in any letter case, with or without surrounding spaces, is
        // left out. Any other value is appended, even a blank one.
        if (postcode != null && !postcode.trim().toLowerCase().equals("eire")) {
            StringUtils.comma(addressBuilder);
            addressBuilder.append(postcode);
        }
        return addressBuilder.toString();
    }

    /**
     * Joins every non-null, non-empty field from address1 to postcode with ", ". The result is one
     * query parameter, and a center parameter holds latitude,longitude; for example 51.5 and -0.1
     * give "51.5,-0.1".
     */
    public Uri generateLocationUrl() {

        StringBuilder address = new StringBuilder();

        for (String addr : new String[]{address1, address2, address3, town, county, postcode}) {
            if (addr != null && !addr.isEmpty()) {
                if (address.length() > 0) {
                    address.append(", ");
                }
                address.append(addr);
            }
        }

        return new Uri.Builder()
                .scheme("")
                .authority("0,0")
                .appendQueryParameter("", address.toString())
                .appendQueryParameter("center", latitude + "," + longitude)
                .build();

    }

    public Uri generateDirectionsUrl() {

        StringBuilder address = new StringBuilder();

        // Same joining as generateLocationUrl, but address3 is left out and the town is passed
        // through WordUtils.capitalizeFully first.
        for (String addr : new String[]{address1, address2, town == null ? null : WordUtils.capitalizeFully(town, new char[]{}), county, postcode}) {
            if (addr != null && !addr.isEmpty()) {
                if (address.length() > 0) {
                    address.append(", ");
                }
                address.append(addr);
            }
        }

        String param;

        // A coordinate of exactly 0 on either axis counts as unknown, so only the address text is
        // sent. Otherwise the parameter comes from String.format with both coordinates and the
        // address as arguments.
        if (latitude == 0 || longitude == 0) {
            param = address.toString();
        } else {
            param = String.format(Locale.ENGLISH, "", latitude, longitude, address.toString());
        }

        try {
            // UTF-8 encoding makes the commas and spaces of the address fit inside the query. If
            // encoding throws, param keeps its unencoded value because the assignment never
            // happens.
            param = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // swallow exception, theoretically should never happen
        }

        // The encoded text becomes the daddr query of a Google Maps link.
        return Uri.parse(String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%s", param));
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the private Parcel constructor. If a field
        // is added or moved in only one of the two places, every later field is read into the
        // wrong slot.
        dest.writeString(this.groupCode);
        dest.writeString(this.groupName);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.address3);
        dest.writeString(this.town);
        dest.writeString(this.county);
        dest.writeString(this.postcode);
        dest.writeString(this.consultantCode);
        dest.writeString(this.consultantFirstname);
        dest.writeString(this.times);
        dest.writeString(this.day);
        dest.writeString(this.openingSoon);
        dest.writeString(this.telephone);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        dest.writeString(this.extraInfo);
        dest.writeString(this.bankHolidayInfo);
        dest.writeString(this.shareUrl);
    }

    public Group() {
    }

    private Group(Parcel in) {
        this.groupCode = in.readString();
        this.groupName = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.address3 = in.readString();
        this.town = in.readString();
        this.county = in.readString();
        this.postcode = in.readString();
        this.consultantCode = in.readString();
        this.consultantFirstname = in.readString();
        this.times = in.readString();
        this.day = in.readString();
        this.openingSoon = in.readString();
        this.telephone = in.readString();
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        this.extraInfo = in.readString();
        this.bankHolidayInfo = in.readString();
        this.shareUrl = in.readString();
    }

    /**
     * Android looks up this static field to rebuild Groups. createFromParcel hands the parcel to
     * the private constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
