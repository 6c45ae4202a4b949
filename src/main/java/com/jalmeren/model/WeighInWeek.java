/*
 * Models one week of the weigh-in history and the weight recorded in it, both as Parcelables so
 * they can be written to and rebuilt from a Parcel. WeighInWeek writes its week number, then its
 * date as a nullable epoch-millisecond Long, then its WeightLog as a nested Parcelable, and its
 * Parcel constructor reads them back in exactly that order. WeightLog extends WeighIn.ApiWeight:
 * the superclass writes and reads its own fields first, then WeightLog adds its server id and its
 * own week date.
 */
package com.jalmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One week of the weigh-in history; weightLog is null when the member did not weigh in that week.
 */
public class WeighInWeek implements Parcelable {
    int weekNumber;
    Date weekDate;
    WeightLog weightLog;

    public WeighInWeek() {
    }

    public int getWeekNumber() {
        return weekNumber;
    }

    public Date getWeekDate() {
        return weekDate;
    }

    public WeightLog getWeightLog() {
        return weightLog;
    }

    /**
     * Passing null marks the week as having no weigh-in.
     */
    public void setWeightLog(WeightLog weightLog) {
        this.weightLog = weightLog;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(weekNumber);
        // writeValue boxes the millis as a Long so a null date survives the round trip; writeLong
        // could not carry null.
        dest.writeValue(weekDate == null ? null : weekDate.getTime());
        // writeParcelable records the class name before the contents, so a null log is allowed and
        // is read back as null.
        dest.writeParcelable(weightLog, flags);
    }

    protected WeighInWeek(Parcel in) {
        weekNumber = in.readInt();
        // Must read in the same order as writeToParcel: int, then the boxed date, then the log.
        Long time = (Long) in.readValue(Long.class.getClassLoader());
        weekDate = time == null ? null : new Date(time);
        // WeightLog's class loader is used to find the CREATOR for the class name that
        // writeParcelable recorded.
        weightLog = in.readParcelable(WeightLog.class.getClassLoader());
    }

    public static final Creator<WeighInWeek> CREATOR = new Creator<WeighInWeek>() {
        public WeighInWeek createFromParcel(Parcel source) {
            return new WeighInWeek(source);
        }

        public WeighInWeek[] newArray(int size) {
            return new WeighInWeek[size];
        }
    };

    /**
     * A recorded weigh-in, identified by its id on the server.
     */
    public static class WeightLog extends WeighIn.ApiWeight {
        int id;
        /**
         * Separate from the enclosing WeighInWeek's weekDate; each is written and read on its own.
         */
        Date weekDate;

        public WeightLog() {
        }

        public int getId() {
            return id;
        }

        public Date getWeekDate() {
            return weekDate;
        }

        /**
         * Takes over the values of an edited weight, keeping this log's id and dates.
         */
        public void update(WeighIn.ApiWeight weight) {
            // Copies the four inherited weight fields one by one; any other field of ApiWeight is
            // left as it was.
            weightTypeId = weight.weightTypeId;
            stones = weight.stones;
            pounds = weight.pounds;
            kilos = weight.kilos;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The superclass fields go first; the constructor below calls super(in) first, so the
            // two orders must stay in step.
            super.writeToParcel(dest, flags);
            dest.writeInt(id);
            dest.writeValue(weekDate == null ? null : weekDate.getTime());
        }

        protected WeightLog(Parcel in) {
            super(in);
            id = in.readInt();
            Long time = (Long) in.readValue(Long.class.getClassLoader());
            weekDate = time == null ? null : new Date(time);
        }

        /**
         * Its own CREATOR means readParcelable builds a WeightLog, including id and weekDate, and
         * not a plain ApiWeight.
         */
        public static final Creator<WeightLog> CREATOR = new Creator<WeightLog>() {
            public WeightLog createFromParcel(Parcel source) {
                return new WeightLog(source);
            }

            public WeightLog[] newArray(int size) {
                return new WeightLog[size];
            }
        };
    }
}
