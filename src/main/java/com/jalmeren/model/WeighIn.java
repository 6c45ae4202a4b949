/*
 * Groups the data types of member weigh-in calls. They cover a unit enum whose numeric ids go over
 * the wire, and a weight that can be given in stones and pounds, pounds or kilograms and converted
 * between them. The rest are the reply types for a weigh-in, its pre-check and the next due date.
 * The weight and two of the reply types are parcelled field by field by hand, so each
 * writeToParcel must stay in step with its reader.
 */
package com.jalmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Weigh-in requests and replies of the member API.
 */
public class WeighIn {

    /**
     * Kilograms-to-pounds factor, used both ways by getWeightAsFloat: kilos times it gives pounds,
     * pounds divided by it gives kilos.
     */
    private static final float POUNDS_PER_KILO = 2.20462f;

    public enum WeightType {
        /**
         * The key, not the ordinal, is what weightTypeId stores and getWeightAsFloat compares, so
         * changing a key changes what the API receives.
         */
        STONES(1),
        POUNDS(2),
        KILOS(3);

        private final int key;

        WeightType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        /**
         * Sent as the WeightTypeId query value, so it is the id as text.
         */
        public String getLabel() {
            return String.valueOf(key);
        }
    }

    /**
     * A weight as sent to the API. For STONES pounds holds the lbs left over after the stones; for
     * POUNDS it holds the total.
     */
    public static class ApiWeight implements Parcelable {
        /**
         * Holds one of the three WeightType keys; the other fields only mean something for the
         * unit it names.
         */
        public int weightTypeId;
        public int stones;
        /**
         * Boxed so a unit that does not apply stays null: fromKilos leaves pounds null, and
         * fromStones and fromPounds leave kilos null.
         */
        public Float pounds;
        public Float kilos;
        public Date date;

        public ApiWeight() {
        }

        /**
         * pounds is the remainder after whole stones, so 11 st 3 lb is fromStones(11, 3), not a
         * total in pounds.
         */
        public static ApiWeight fromStones(int stones, float pounds) {
            ApiWeight weight = new ApiWeight();
            weight.weightTypeId = WeightType.STONES.getKey();
            weight.stones = stones;
            weight.pounds = pounds;
            return weight;
        }

        public static ApiWeight fromPounds(float pounds) {
            ApiWeight weight = new ApiWeight();
            weight.weightTypeId = WeightType.POUNDS.getKey();
            weight.pounds = pounds;
            return weight;
        }

        public static ApiWeight fromKilos(float kilos) {
            ApiWeight weight = new ApiWeight();
            weight.weightTypeId = WeightType.KILOS.getKey();
            weight.kilos = kilos;
            return weight;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        /**
         * Total pounds for STONES and POUNDS, kilograms for KILOS, converting when this weight was
         * given in the other unit.
         */
        public float getWeightAsFloat(int type) {
            // Any weight not given in kilograms is first reduced to total pounds, and only
            // converted if kilograms were asked for.
            float lbs;
            if (weightTypeId == WeightType.KILOS.getKey()) {
                // A missing value counts as zero instead of throwing on unboxing.
                float kg = kilos == null ? 0 : kilos;
                if (type == WeightType.KILOS.getKey()) {
                    return kg;
                }
                lbs = kg * POUNDS_PER_KILO;
            } else {
                lbs = (pounds == null ? 0 : pounds);
                if (weightTypeId == WeightType.STONES.getKey()) {
                    // STONES adds the whole stones back, as pounds, to the leftover; POUNDS
                    // already holds the total.
                    lbs += stones * Weight.POUNDS_PER_STONE;
                }
            }
            // Example: 10 kg asked as POUNDS gives 10 * 2.20462 = 22.0462; 22.0462 lbs asked as
            // KILOS gives 10. Any type other than the KILOS key, STONES included, returns pounds.
            return type == WeightType.KILOS.getKey() ? lbs / POUNDS_PER_KILO : lbs;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "type %d: %d st, %s lbs, %s kg, %s", weightTypeId, stones, pounds, kilos, date);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(weightTypeId);
            dest.writeInt(stones);
            // writeValue tags each boxed value, so a null pounds, kilos or date survives and
            // readValue restores it; the date goes as epoch milliseconds.
            dest.writeValue(pounds);
            dest.writeValue(kilos);
            dest.writeValue(date == null ? null : date.getTime());
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them; any change to one side
         * must be made to the other.
         */
        protected ApiWeight(Parcel in) {
            weightTypeId = in.readInt();
            stones = in.readInt();
            pounds = (Float) in.readValue(Float.class.getClassLoader());
            kilos = (Float) in.readValue(Float.class.getClassLoader());
            Long time = (Long) in.readValue(Long.class.getClassLoader());
            date = time == null ? null : new Date(time);
        }

        public static final Creator<ApiWeight> CREATOR = new Creator<ApiWeight>() {
            public ApiWeight createFromParcel(Parcel source) {
                return new ApiWeight(source);
            }

            public ApiWeight[] newArray(int size) {
                return new ApiWeight[size];
            }
        };
    }

    public static class Result implements Parcelable {
        public int id;
        public String resultMessage;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // CREATOR reads id and then the message, matching this order.
            dest.writeInt(id);
            dest.writeString(resultMessage);
        }

        public static final Creator<Result> CREATOR = new Creator<Result>() {
            public Result createFromParcel(Parcel source) {
                Result result = new Result();
                result.id = source.readInt();
                result.resultMessage = source.readString();
                return result;
            }

            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }

    public static class PreCheckResult implements Parcelable {
        public String resultMessage;
        public boolean proceed;
        /**
         * Also names the weigh-in image section shown with the result.
         */
        public String weightChangeType;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(resultMessage);
            // proceed goes as 1 or 0, and the reader treats only 1 as true.
            dest.writeInt(proceed ? 1 : 0);
            dest.writeString(weightChangeType);
        }

        public static final Creator<PreCheckResult> CREATOR = new Creator<PreCheckResult>() {
            public PreCheckResult createFromParcel(Parcel source) {
                PreCheckResult result = new PreCheckResult();
                result.resultMessage = source.readString();
                result.proceed = source.readInt() == 1;
                result.weightChangeType = source.readString();
                return result;
            }

            public PreCheckResult[] newArray(int size) {
                return new PreCheckResult[size];
            }
        };
    }

    public static class NextWeighInDateResult {
        public Date nextWeighInDate;
        public boolean isDueToWeighIn;

        /**
         * The Calendar DAY_OF_WEEK of the next weigh-in (SUNDAY = 1), or 0 without a date.
         */
        public int getWeighInDayId() {
            if (nextWeighInDate == null) {
                return 0;
            }
            // Calendar.getInstance uses the device's default time zone, so the result is the local
            // weekday of that instant; a Wednesday gives Calendar.WEDNESDAY, which is 4.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nextWeighInDate);
            return calendar.get(Calendar.DAY_OF_WEEK);
        }
    }
}
