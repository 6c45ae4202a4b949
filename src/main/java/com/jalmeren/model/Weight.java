/*
 * Holds a weight as nullable fields per unit system (whole stones plus leftover lbs, pounds,
 * kilos) and turns it into a float or a display string. getFloat picks the fields for a unit code,
 * reading unset fields as zero; formatFloatAsWeight renders such a float; and toString(int) chains
 * the two. Nothing here converts between units, so each unit reads only its own fields.
 */
package com.jalmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class Weight implements Parcelable {

    /**
     * Units of measurement
     */
    public static final int STONES = 1;
    public static final int POUNDS = 2;
    public static final int KILOS = 3;

    /**
     * Has no value list and only source retention, so nothing checks the argument; codes other
     * than STONES, POUNDS or KILOS reach the default branches below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WeightType {
    }

    /**
     * Conversion rates
     */
    public static final float POUNDS_PER_STONE = 14f;


    public Integer stones;
    public Float lbs;
    public Float pounds;
    public Float kilos;

    public Weight () {
    }

    public Integer getStones() {
        return stones == null ? 0 : stones;
    }

    public Float getLbs () {
        return lbs == null ? 0 : lbs;
    }

    public Float getPounds () {
        return pounds == null ? 0 : pounds;
    }

    public Float getKilos () {
        return kilos == null ? 0 : kilos;
    }

    /**
     * Returns the weight in the specified units
     *
     * @param unitType The units of measurement type
     * @return This weight in the target units
     */
    public float getFloat (@WeightType int unitType) {
        float value;

        switch (unitType) {
            case STONES:
                // The stones result is in pounds: 10 stones and 3.5 lbs give 10 × 14 + 3.5 =
                // 143.5.
                value = getStones() * POUNDS_PER_STONE + getLbs();
                break;
            case POUNDS:
                value = getPounds();
                break;
            case KILOS:
                value = getKilos();
                break;
            default:
                throw new IllegalStateException();
        }

        return value;
    }

    /**
     * Formats a float as a weight
     *
     * @param weight   The weight value
     * @param units    Units of measurement
     * @return String representation
     */
    public static String formatFloatAsWeight (float weight, @Weight.WeightType int units) {
        String format, rem;
        switch (units) {
            case STONES:
                // Expects total pounds: 143.5 gives 10 stone with 3.5 lb left.
                final int stone = (int) (weight / POUNDS_PER_STONE);
                final float lb = weight - stone * POUNDS_PER_STONE;
                // Any fraction, not only a half, is shown as ½, so 143.5 gives "10 st 3½ lbs".
                rem = (lb != (int) lb) ? "½" : "";
                // A zero whole part with a fraction drops the 0: 140.5 gives "10 st ½ lbs".
                return ((int) lb == 0 && rem.equals("½"))
                        ? String.format(Locale.US, "%d st %s lbs", stone, rem)
                        : String.format(Locale.US, "%d st %d%s lbs", stone, (int) lb, rem);
            case POUNDS:
                rem = (weight != (int) weight) ? "½" : "";
                // The int cast truncates toward zero and would lose the sign of -0.5, so this
                // branch writes it out as "-½ lbs"; 0.5 gives "½ lbs".
                return ((int) weight == 0 && rem.equals("½"))
                        ? String.format(Locale.US, "%s%s lbs", weight < 0 ? "-" : "", rem)
                        : String.format(Locale.US, "%d%s lbs", (int) weight, rem);
            case KILOS:
                // Whole values show no decimals: 72 gives "72 kg" and 72.4 gives "72.4 kg".
                format = (weight != (int) weight) ? "%.1f kg" : "%.0f kg";
                return String.format(Locale.US, format, weight);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Returns a string representation of this weight using the specified units
     * NOTE: If using float weight, use {@see #formatFloatAsWeight(float, int)}
     *
     * @param units Unit of measurement
     * @return String representation
     */
    public String toString (@Weight.WeightType int units) {
        // Both calls get the same unit; for STONES the formatter splits the pounds total from
        // getFloat back into stones.
        return formatFloatAsWeight(getFloat(units), units);
    }

    public int describeContents () {
        return 0;
    }

    /**
     * Written in the order the Parcel constructor reads them back; writeValue also records nulls,
     * so unset fields stay unset.
     */
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeValue(this.stones);
        dest.writeValue(this.lbs);
        dest.writeValue(this.pounds);
        dest.writeValue(this.kilos);
    }

    private Weight (Parcel in) {
        this.stones = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lbs = (Float) in.readValue(Float.class.getClassLoader());
        this.pounds = (Float) in.readValue(Float.class.getClassLoader());
        this.kilos = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Parcelable.Creator<Weight> CREATOR = new Parcelable.Creator<Weight>() {
        public Weight createFromParcel (Parcel source) {
            return new Weight(source);
        }

        public Weight[] newArray (int size) {
            return new Weight[size];
        }
    };
}
