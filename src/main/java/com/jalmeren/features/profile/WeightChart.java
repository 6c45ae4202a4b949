/*
 * Sets up an MPAndroidChart LineChart to plot weekly weigh-ins against two horizontal reference
 * lines: the target weight and a line at 90% of the start weight. The Builder collects options:
 * setupChart styles the axes and gestures, profile and weightLogs supply the data, and
 * setValuesSelectable creates the point-label formatter. build then draws the limit lines and the
 * data before returning a WeightChart. setValuesSelectable keeps whatever profile is set at that
 * moment, so profile has to be called first, and build needs both profile and weightLogs. The
 * returned WeightChart keeps the chart, both limit lines and the formatter, so callers can toggle
 * the lines and move the labelled point later.
 */
package com.jalmeren.features.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jalmeren.R;
import com.jalmeren.model.Profile;
import com.jalmeren.model.WeighInWeek;
import com.jalmeren.model.Weight;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import uk.co.valleno.thedistancekit.fonts.FontCache;

public class WeightChart {

    private final LineChart lineChart;
    private final LimitLine club10Line;
    private final LimitLine targetLine;
    /**
     * Null when values were not made selectable, and setSelection then does nothing.
     */
    private final WeightValueFormatter formatter;

    private WeightChart(LineChart lineChart, LimitLine targetLine, LimitLine club10Line, WeightValueFormatter formatter) {
        this.lineChart = lineChart;
        this.targetLine = targetLine;
        this.club10Line = club10Line;
        this.formatter = formatter;
    }

    public static Builder with(LineChart chart) {
        return new Builder(chart);
    }

    /**
     * Shows or hides the target line and redraws. It returns this so it can be chained with
     * club10Enabled.
     */
    WeightChart targetEnabled(boolean enabled) {
        targetLine.setEnabled(enabled);
        lineChart.invalidate();
        return this;
    }

    WeightChart club10Enabled(boolean enabled) {
        club10Line.setEnabled(enabled);
        lineChart.invalidate();
        return this;
    }

    /**
     * Labels only the point whose x index equals selection. The initial value -1 matches no index,
     * so no label is shown until this is called.
     */
    void setSelection(int selection) {
        if(formatter!=null) {
            formatter.selected = selection;
            lineChart.invalidate();
        }
    }

    /**
     * Point-label formatter that returns the formatted weight for the selected x index and an
     * empty string for every other point, so unselected points draw no value text.
     */
    private static class WeightValueFormatter implements ValueFormatter {
        final Profile profile;
        int selected = -1;

        private WeightValueFormatter(Profile profile) {
            this.profile = profile;
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // The profile is read only when the index matches. The formatter that drawData builds
            // with a null profile keeps selected at -1, so it never dereferences that profile.
            return entry.getXIndex() == selected ? Weight.formatFloatAsWeight(value, profile.weightTypeId) : "";
        }
    }

    public static class Builder {
        static final float CHART_FONT_SIZE = 12f;
        /**
         * Milliseconds in seven days (7 × 24 × 3600 × 1000). It turns differences between dates
         * into week counts.
         */
        private static final long MILIS_PER_WEEK = 604800000;
        private final LineChart lineChart;
        private final Context context;
        private List<WeighInWeek> weightLogs;
        private Profile profile;
        private WeightValueFormatter valueFormatter;
        private LimitLine targetLine;
        private LimitLine club10Line;
        /**
         * Recorded by setupChart. drawData resets zoom and scroll on the first draw only when this
         * is true.
         */
        private boolean interactive;

        private Builder(LineChart chart) {
            this.lineChart = chart;
            this.context = chart.getContext();
        }


        /**
         * Captures the current profile, so profile(...) must be called before this. Passing false
         * clears any earlier formatter, which leaves the points unlabelled.
         */
        public Builder setValuesSelectable(boolean selectable) {
            valueFormatter = selectable ? new WeightValueFormatter(profile) : null;
            return this;
        }

        public Builder setupChart(boolean interactive) {
            this.interactive = interactive;
            lineChart.setDragEnabled(interactive);
            lineChart.setScaleEnabled(interactive);
            lineChart.setPinchZoom(interactive);
            lineChart.setDoubleTapToZoomEnabled(interactive);
            // The right axis stays in the layout but shows nothing: this formatter blanks every
            // label, and its grid lines are turned off below.
            lineChart.getAxisRight().setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float v, YAxis yAxis) {
                    return "";
                }
            });

            lineChart.getAxisRight().setDrawGridLines(false);
            lineChart.setAutoScaleMinMaxEnabled(true);


            lineChart.setDescription(null);
            lineChart.getLegend().setEnabled(false);
            lineChart.setDrawGridBackground(false);
            lineChart.setExtraRightOffset(24);
            lineChart.setExtraBottomOffset(8);
            lineChart.setExtraLeftOffset(-4);

            final XAxis xAxis = lineChart.getXAxis();
            final YAxis yAxis = lineChart.getAxisLeft();
            final Typeface chartFont = FontCache.getInstance(context).get(this.context.getResources().getString(R.string.FontRegular));
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(chartFont);
            yAxis.setTypeface(chartFont);
            // Lets the left axis start away from zero, so drawData can fit the range to the
            // weights and reference lines.
            yAxis.setStartAtZero(false);
            xAxis.setYOffset(16);
            yAxis.setXOffset(8);
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setTextSize(CHART_FONT_SIZE);
            yAxis.setTextSize(CHART_FONT_SIZE);

            final int textColor = ContextCompat.getColor(context, R.color.black87);
            xAxis.setTextColor(textColor);
            yAxis.setTextColor(textColor);

            return this;
        }

        public Builder weightLogs(final List<WeighInWeek> weightLogs) {
            // Keeps only weeks whose weight log is non-null, so drawData can read each entry's
            // weight without checking. The chain runs synchronously on the given list, and
            // toBlocking().first() returns the filtered list, which is empty if nothing remains.
            this.weightLogs = Observable.just(weightLogs).flatMapIterable(new Func1<List<WeighInWeek>, Iterable<WeighInWeek>>() {
                @Override
                public Iterable<WeighInWeek> call(List<WeighInWeek> weeks) {
                    return weeks;
                }
            }).filter(new Func1<WeighInWeek, Boolean>() {
                @Override
                public Boolean call(WeighInWeek weighInWeek) {
                    return weighInWeek.getWeightLog() != null;
                }
            }).toList().toBlocking().first();
            return this;
        }

        public Builder profile(Profile profile) {
            this.profile = profile;
            return this;
        }

        /**
         * Both steps read profile and weightLogs, so both must be set before build. Drawing the
         * limit lines first puts them on the axis before drawData sets the data and animates or
         * redraws.
         */
        public WeightChart build() {
            drawLines();
            drawData();
            return new WeightChart(lineChart, targetLine, club10Line, this.valueFormatter);
        }

        private void drawLines() {

            //club 10 marks a 10 percent loss from the start weight
            float club10Value = (profile.startWeight.getFloat(profile.weightTypeId)) * .9f;
            float targetValue = (profile.targetWeight.getFloat(profile.weightTypeId));

            final YAxis yAxis = lineChart.getAxisLeft();

            // Another build through the same builder would add a second copy of each line, so any
            // line left on the axis from an earlier build is removed first.
            if (targetLine != null) {
                yAxis.removeLimitLine(targetLine);
                targetLine = null;
            }
            targetLine = new LimitLine(targetValue);
            targetLine.setLineColor(ContextCompat.getColor(context, R.color.chart_target));
            targetLine.setLineWidth(1f);
            yAxis.addLimitLine(targetLine);

            if (club10Line != null) {
                yAxis.removeLimitLine(club10Line);
                club10Line = null;
            }
            club10Line = new LimitLine(club10Value);
            club10Line.setLineColor(ContextCompat.getColor(context, R.color.chart_club10));
            club10Line.setLineWidth(1f);
            yAxis.addLimitLine(club10Line);

            final int weightType = profile.weightTypeId;

            // The unit id is copied into a final local so the axis formatter uses the unit from
            // build time.
            yAxis.setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float v, YAxis yAxis) {
                    return Weight.formatFloatAsWeight(v, weightType);
                }
            });


        }

        private void drawData() {

            // The chart has no data only on its first build. This chooses animation for a fresh
            // chart and a plain redraw when the data is replaced.
            boolean animate = lineChart.getData() == null;

            // The axis range starts from the span between the target and the 90% line so both
            // reference lines stay in view, and the loop below widens it to cover every plotted
            // weight. For example, target 70 and start 80 give 72 and 70.
            float highestValue = Math.max(profile.targetWeight.getFloat(profile.weightTypeId), profile.startWeight.getFloat(profile.weightTypeId) * .9f);
            float lowestValue = Math.min(profile.targetWeight.getFloat(profile.weightTypeId), profile.startWeight.getFloat(profile.weightTypeId) * .9f);

            final int weightTypeId = profile.weightTypeId;

            final LineData data = new LineData();

            // One more x slot than the weeks the logs span, so the x labels run from the week
            // before the oldest log up to the most recent week.
            int weeks = weightLogs.size()+1;

            final ArrayList<Entry> yVals = new ArrayList<>(weeks);

            final DateFormat df = DateFormat.getDateInstance();

            Date mostRecentDate = null;
            Date oldestDate = null;

            final Calendar cal = Calendar.getInstance();

            // Finds the newest and oldest week dates while skipping null weeks. The newest-date
            // test also takes a null date while nothing is set yet, and a later non-null date then
            // replaces it.
            for(WeighInWeek wh:weightLogs) {
                if(wh != null && (mostRecentDate == null || (wh.getWeekDate() !=null && wh.getWeekDate().after(mostRecentDate)))){
                    mostRecentDate = wh.getWeekDate();
                }
                if(wh != null && wh.getWeekDate() != null && (oldestDate == null || wh.getWeekDate().before(oldestDate))){
                    oldestDate = wh.getWeekDate();
                }
            }

            if(mostRecentDate != null) {
                cal.setTime(mostRecentDate);
                // Replaces the list-size count with the rounded week span plus 2 slots. For
                // example, a newest log 4 weeks after the oldest gives 6 slots.
                weeks = Math.round((mostRecentDate.getTime() - oldestDate.getTime()) / (float) MILIS_PER_WEEK) + 2;
            }

            // subtract number of weeks to get the start
            cal.add(Calendar.WEEK_OF_YEAR, -(weeks));

            // epoch is the newest date minus weeks weeks. The label loop moves forward one week
            // before each label, so slot i is labelled epoch plus i+1 weeks, and the last slot
            // falls on the newest date.
            final long epoch = cal.getTimeInMillis();

            for (int i = 0; i < weeks; i++) {
                cal.add(Calendar.WEEK_OF_MONTH, 1);
                data.addXValue(df.format(cal.getTime()));
            }

            float val;
            for (WeighInWeek entry : this.weightLogs) {
                // The minus 1 matches the label loop: a log k weeks after epoch goes in slot k-1,
                // the slot that carries its date. With 6 slots, the newest log is 6 weeks after
                // epoch and lands in slot 5, and the oldest lands in slot 1.
                int numberOfWeeksElapsed = Math.round((entry.getWeekDate().getTime() - epoch) / (float) MILIS_PER_WEEK) - 1;
                val = entry.getWeightLog().getWeightAsFloat(weightTypeId);
                yVals.add(new Entry(val, numberOfWeeksElapsed));
                highestValue = val > highestValue?val:highestValue;
                lowestValue = val < lowestValue?val:lowestValue;
            }

            LineDataSet set1;

            set1 = new LineDataSet(yVals, "Weight");
            set1.setLineWidth(2.5f);
            set1.setCircleRadius(4.5f);
            set1.setDrawHighlightIndicators(false);
            int textColor = ContextCompat.getColor(context, R.color.chart_line);
            set1.setValueTextSize(CHART_FONT_SIZE);
            set1.setValueTextColor(textColor);
            set1.setColor(ContextCompat.getColor(context, R.color.chart_line));
            set1.setCircleColorHole(ContextCompat.getColor(context, R.color.chart_line));
            set1.setCircleColor(ContextCompat.getColor(context, R.color.chart_line));

            data.addDataSet(set1);

            // A non-selectable chart still gets a formatter whose selection stays -1, so none of
            // its points show value text.
            set1.setValueFormatter(valueFormatter == null ? new WeightValueFormatter(null) : valueFormatter);

            final YAxis yAxis = lineChart.getAxisLeft();
            // Adds a 20% margin below the lowest value and above the highest. A range of 70 to 82
            // gives an axis from 56 to 98.4.
            yAxis.setAxisMinValue(lowestValue * .8f);
            yAxis.setAxisMaxValue(highestValue * 1.2f);
            lineChart.setDescription(null);
            lineChart.setData(data);

            //reset zoom and scroll when first initialized
            if(animate && interactive) {
                int zoomWeeks = 12;
                // The zoom factor uses integer division, so logs spanning fewer than 12 weeks give a
                // factor of 0, and 24 weeks give 2x.
                lineChart.zoom(((weeks - 1) / zoomWeeks), 1, weeks - 1 - (zoomWeeks / 2f), lowestValue * .8f);
                // Puts the left edge of the view 12 slots before the last slot, which keeps the
                // most recent weeks on screen after the zoom.
                lineChart.moveViewToX(weeks - 1 - zoomWeeks);
            }

            if(animate) {
                // A 400 ms animation along the x axis, used only for the first draw.
                lineChart.animateX(400);
            } else {
                lineChart.invalidate();
            }
        }
    }
}
