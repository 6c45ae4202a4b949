/*
 * Formats one row of the weigh-in history: the current weight followed by the change since the
 * start weight in a muted colour, a week label, and a short date. The type value selects the unit
 * used by the Weight formatting and conversion methods.
 */
package com.jalmeren.features.profile;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.jalmeren.R;
import com.jalmeren.model.WeighInWeek;
import com.jalmeren.model.Weight;

import java.text.DateFormat;

public class WeighInRowViewModel extends BaseObservable
{
    final WeighInWeek weighInWeek;
    final Weight startWeight;
    final int type;
    final int weightSecondaryColor;
    public boolean latest;

    /**
     * Shared by every row and fixed to the default locale's short date style when the class loads.
     */
    static final DateFormat DATE_FORMATTER = DateFormat.getDateInstance(DateFormat.SHORT);

    public WeighInRowViewModel(WeighInWeek weighInWeek, Weight startWeight, int type, Context context)
    {
        this.weighInWeek = weighInWeek;
        this.startWeight = startWeight;
        this.type = type;
        this.weightSecondaryColor = context.getResources().getColor(R.color.black20);
    }

    @Bindable
    public SpannableString getLabel()
    {
        // The change is current minus start, so a gain is positive; the week must carry a weight
        // log.
        float diff = weighInWeek.getWeightLog().getWeightAsFloat(type) - startWeight.getFloat(type);

        String change = Weight.formatFloatAsWeight(diff, type);
        String current = Weight.formatFloatAsWeight(weighInWeek.getWeightLog().getWeightAsFloat(type), type);

        // Week 1 or below has no change shown, and so no "+", since it is the starting weigh-in.
        String string = String.format("%s %s%s", current, (diff > 0 && weighInWeek.getWeekNumber() > 1 ? "+" : ""), weighInWeek.getWeekNumber() <= 1 ? "" : change);

        // The span runs from the end of the current weight to the end of the string, muting the
        // space, any "+" and the change; for week 1 only the trailing space is covered.
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(weightSecondaryColor), current.length(), string.length(),  Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Bindable
    public Spannable getWeekNumber()
    {
        // The shown number is one less than the stored week number, so week 3 reads "Week 2", and
        // "Week\n" is shrunk to 60% size.
        Spannable s = new SpannableString(String.format("Week\n%d", weighInWeek.getWeekNumber() - 1));
        s.setSpan(new RelativeSizeSpan(0.6f), 0, "Week\n".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    @Bindable
    public String getDate()
    {
        return DATE_FORMATTER.format(weighInWeek.getWeekDate());
    }

    public WeighInWeek getWeighInWeek()
    {
        return weighInWeek;
    }
}
