/*
 * Holds a member's profile as the main API client's Gson converter fills it, with PascalCase JSON
 * names such as FirstName mapping to these fields, and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, with booleans stored as 0 or 1 ints. getClub10Weight returns the server's value, or
 * derives and caches one from the start weight.
 */
package com.jalmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Profile implements Parcelable {

    public String firstName;
    public String lastName;

    public int weightTypeId;
    public String weightTypeDescription;

    public String lastWeighDate;

    public Weight lastWeight;
    public Weight startWeight;
    public Weight targetWeight;
    public Weight club10Weight;
    public Weight weightLost;
    public float currentBmi;


    /**
     * Nullable code; Error.forCode maps it to a constant, or returns null for a code it does not
     * know.
     */
    public Integer profileError;

    public String latestAwardDate;
    public Weight latestAward;

    /**
     * Is the user allowed to weigh in through the app
     */
    public boolean canWeighInOnApp;

    /**
     * message to display if the user can't weigh in using the app
     */
    public String weighInDisabledMessage;

    /**
     * Is the user on the Club 10
     */
    public boolean isClub10;

    /**
     * Has the user achieved a new target weight?
     */
    public boolean isTarget;

    /**
     * Date to base the progress value from
     */
    public Date progressStartDate;

    public enum Error {
        INVALID_TOKEN(0),
        TOKEN_EXPIRED(1),
        MEMBER_NOT_FOUND(2);

        public final int code;

        Error(int code) {
            this.code = code;
        }

        /**
         * Scans the three constants in turn: for example 1 yields TOKEN_EXPIRED and 7 yields null,
         * so callers must handle null.
         */
        public static Error forCode(int code) {
            for (Error e : values()) {
                if (e.code == code) {
                    return e;
                }
            }

            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeInt(this.weightTypeId);
        dest.writeString(this.weightTypeDescription);
        dest.writeString(this.lastWeighDate);
        // club10Weight is not written, so a profile read back from a parcel has it null, and
        // getClub10Weight derives it again when startWeight is set.
        dest.writeParcelable(this.lastWeight, 0);
        dest.writeParcelable(this.startWeight, 0);
        dest.writeParcelable(this.targetWeight, 0);
        dest.writeParcelable(this.weightLost, 0);
        dest.writeFloat(this.currentBmi);
        // writeValue records a type tag, so a null profileError survives the round trip; readValue
        // below returns it as an Integer or null.
        dest.writeValue(this.profileError);
        dest.writeString(this.latestAwardDate);
        dest.writeParcelable(this.latestAward, 0);
        dest.writeInt(canWeighInOnApp ? 1 : 0);
        dest.writeString(weighInDisabledMessage);
        dest.writeInt(isClub10 ? 1 : 0);
        dest.writeInt(isTarget ? 1 : 0);
        dest.writeSerializable(progressStartDate);
    }

    public Profile() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later value.
     */
    protected Profile(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.weightTypeId = in.readInt();
        this.weightTypeDescription = in.readString();
        this.lastWeighDate = in.readString();
        this.lastWeight = in.readParcelable(Weight.class.getClassLoader());
        this.startWeight = in.readParcelable(Weight.class.getClassLoader());
        this.targetWeight = in.readParcelable(Weight.class.getClassLoader());
        this.weightLost = in.readParcelable(Weight.class.getClassLoader());
        this.currentBmi = in.readFloat();
        this.profileError = (Integer) in.readValue(Integer.class.getClassLoader());
        this.latestAwardDate = in.readString();
        this.latestAward = in.readParcelable(Weight.class.getClassLoader());
        canWeighInOnApp = in.readInt() == 1;
        weighInDisabledMessage = in.readString();
        isClub10 = in.readInt() == 1;
        isTarget = in.readInt() == 1;
        progressStartDate = (Date) in.readSerializable();
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    /**
     * @return the Club 10 weight as calculated from the profile or the club10weight as returned from the api by webservice call.
     */
    public Weight getClub10Weight() {
        // Derived only when the API gave no value and a start weight exists, otherwise null is
        // returned. The result is stored in club10Weight, so later calls return it unchanged. For
        // example, 100 kilos and 200 pounds give 90 kilos and 180 pounds; if POUNDS_PER_STONE is
        // 14, that is 12 stones plus 12 lbs.
        if(club10Weight == null && startWeight != null) {
            club10Weight = new Weight();
            club10Weight.kilos = startWeight.getKilos() * 0.9f;
            club10Weight.pounds = startWeight.getPounds() * 0.9f;
            // whole stones; the remainder goes into lbs
            club10Weight.stones = (int) (club10Weight.pounds / Weight.POUNDS_PER_STONE);
            club10Weight.lbs = club10Weight.pounds % Weight.POUNDS_PER_STONE;
        }

        return club10Weight;
    }
}
