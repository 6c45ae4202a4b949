/*
 * Backs a row for a week that has no weigh-in. It shows the week's date and number and, through
 * setLatest, decides whether the row should prompt for a weigh-in.
 */
package com.jalmeren.features.profile;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.jalmeren.model.WeighInWeek;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

public class WeighInGapViewModel extends BaseObservable {
    /**
     * Date of the next allowed weigh-in; it may be null, which turns prompting off.
     */
    final Date weighInDate;
    /**
     * Set only by setLatest; it stays false until then, so the label reads Not yet set.
     */
    public boolean shouldWeighIn;
    public boolean isLatest;
    public final WeighInWeek week;

    public WeighInGapViewModel(WeighInWeek week, Date weighInDate) {
        this.weighInDate = weighInDate;
        this.week = week;
    }

    public void setLatest(boolean latest) {
        isLatest = latest;

        // Current time, read on each call; the result reflects the moment setLatest ran and is not
        // recomputed later.
        Date date = Calendar.getInstance().getTime();
        // Prompts only for the latest row whose week falls on or before weighInDate, and only once
        // today has reached weighInDate; without a weighInDate it never prompts.
        shouldWeighIn = isLatest && weighInDate != null && (DateUtils.isSameDay(week.getWeekDate(), weighInDate) || week.getWeekDate().before(weighInDate));
        shouldWeighIn = shouldWeighIn && (DateUtils.isSameDay(date, weighInDate) || date.after(weighInDate));
    }

    @Bindable
    public String getLabel() {
        return shouldWeighIn ? "Weigh in" : "Not yet set";
    }

    @Bindable
    public String getDate() {
        return WeighInRowViewModel.DATE_FORMATTER.format(week.getWeekDate());
    }

    @Bindable
    public Spannable getWeekNumber() {
        // Shows one less than the week's number; for example, week number 3 gives Week with 2 on
        // the next line.
        Spannable s = new SpannableString(String.format("Week\n%d", week.getWeekNumber() - 1));
        // Characters 0 to 5 cover Week and the line break, which are drawn at 60 percent size.
        s.setSpan(new RelativeSizeSpan(0.6f), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
