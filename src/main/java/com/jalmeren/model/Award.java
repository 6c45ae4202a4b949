/*
 * Award for a weight milestone, club-10 or target, with label text, certificate image addresses
 * and parcel round-trips. value, type and unitType drive all of these, while resourceId and
 * message are only carried along. The unit constants come from the Weight class.
 */
package com.jalmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Award implements Parcelable {

    public enum Type {
        Weight,
        Club10,
        Target
    }

    public Float value;
    public Type type;
    public int resourceId;
    public String message;
    public int unitType;

    public Award(float value, Type type) {
        this.value = value;
        this.type = type;
    }

    /**
     * Whole values drop the decimal part, so 10.0 gives 10 and 10.5 stays 10.5. Only Weight awards
     * put this number and the unit path into the address; the other types use fixed images. A null
     * type throws when switched on.
     */
    public String getCertificateUrl() {
        int integral = value.intValue();
        String formatted = integral == value.floatValue() ? String.valueOf(integral) : String.valueOf(value);
        String res = null;
        switch (type) {
            case Weight:
                res = "http://images.member-portal.example/my-awards/certificate/" + pathForUnitType(unitType) + "/" + formatted + ".jpg";
                break;
            case Club10:
                res = "http://images.member-portal.example/my-awards/certificate/club10.jpg";
                break;
            case Target:
                res = "http://images.member-portal.example/my-awards/certificate/target.jpg";
                break;
        }
        return res;
    }

    /**
     * Any unitType other than Weight's POUNDS or KILOS maps to stones.
     */
    private String pathForUnitType(int unitType) {
        String res;
        switch (unitType) {
            case Weight.POUNDS:
                res = "pounds";
                break;
            case Weight.KILOS:
                res = "kilos";
                break;
            default:
                res = "stones";
        }
        return res;
    }

    public String getLabel() {
        String res;
        switch (type) {
            case Weight:
                res = getWeightString();
                break;
            case Club10:
                res = "club-10";
                break;
            case Target:
                res = "target";
                break;
            default:
                res = getWeightString();
        }
        return res;
    }

    /**
     * Pounds and kilos print without decimals when whole and with one decimal otherwise, in the
     * default locale: 12.0 kilos gives 12kg, 12.5 gives 12.5kg. Otherwise value is read as stones.
     * The whole part gives the stones, and the pounds are value × POUNDS_PER_STONE, truncated,
     * minus 14 per whole stone. So 2.5 gives 2 stones, and the pounds are that truncated product
     * less 28.
     */
    private String getWeightString() {
        String res;
        switch (unitType) {
            case Weight.POUNDS:
                if (value.floatValue() == value.longValue()) {
                    res = String.format("%dlbs", value.longValue());
                } else {
                    res = String.format("%.1flbs", value);
                }
                break;
            case Weight.KILOS:
                if (value.floatValue() == value.longValue()) {
                    res = String.format("%dkg", value.longValue());
                } else {
                    res = String.format("%.1fkg", value);
                }
                break;
            default:
                int totalPounds = (int) (value * Weight.POUNDS_PER_STONE);
                int stones = value.intValue();
                int pounds = totalPounds - 14 * stones;
                res = String.format("%dst %dlbs", stones, pounds);
                break;
        }
        return res;
    }

    /**
     * Equality uses value, unitType and type only, as hashCode does, so awards that differ in
     * resourceId or message compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Award) {
            Award other = (Award) obj;
            // Null value or type throws here.
            return value.equals(other.value) && unitType == other.unitType && type.equals(other.type);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (value.hashCode() * 31 + unitType) * 31 + type.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // value is unboxed here, so it must be non-null before parcelling.
        dest.writeFloat(this.value);
        dest.writeInt(this.resourceId);
        dest.writeString(this.message);
        // The enum goes over as its ordinal, with -1 for null, so reordering the Type constants
        // changes what the stored ints mean.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.unitType);
    }

    private Award(Parcel in) {
        this.value = in.readFloat();
        this.resourceId = in.readInt();
        this.message = in.readString();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.unitType = in.readInt();
    }

    public static final Parcelable.Creator<Award> CREATOR = new Parcelable.Creator<Award>() {
        @Override
        public Award createFromParcel(Parcel source) {
            return new Award(source);
        }

        @Override
        public Award[] newArray(int size) {
            return new Award[size];
        }
    };

    @Override
    public String toString() {
        String res;
        switch (type) {
            case Club10:
                res = "Club10";
                break;
            case Target:
                res = "Target";
                break;
            case Weight:
                res = getWeightString();
                break;
            default:
                res = super.toString();
        }

        return res;
    }
}
