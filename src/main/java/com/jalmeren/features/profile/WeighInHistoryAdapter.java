/*
 * Builds the weigh-in history list for a RecyclerView, newest week first, where each week is
 * either a weight row or a gap row, grouped under month headers, with an optional loading row at
 * the end. add(List) sorts incoming weeks newest first and moves cursorWeek back one week for each
 * accepted row, inserting a month header whenever the cursor's month text changes. reset() rewinds
 * the cursor to a Monday derived from today and the presenter's next weigh-in weekday, and empties
 * the rows. The single-week add, replace and remove calls only touch a row already present,
 * matched by week number. Row types are recomputed from row data on every bind, and row clicks go
 * out through Callbacks.
 */
package com.jalmeren.features.profile;

import android.databinding.DataBindingUtil;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalmeren.R;
import com.jalmeren.databinding.ItemWeightBinding;
import com.jalmeren.databinding.ItemWeightGapBinding;
import com.jalmeren.databinding.ItemWeightHeaderBinding;
import com.jalmeren.model.WeighInWeek;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class WeighInHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * View type codes; each row's type is derived from its data by WeightOrHeaderOrGap.getType,
   * except TYPE_LOADER, which is the one extra position just past the last row.
   */
  private static final int TYPE_WEIGHT = 0;
  private static final int TYPE_HEADER = 1;
  private static final int TYPE_GAP = 2;
  private static final int TYPE_LOADER = 3;

  private final Callbacks callbacks;
  /**
   * Week that add(List) will place next; reset sets it, and it moves back one week after each row
   * is added.
   */
  private final Calendar cursorWeek;
  private final WeightHistoryPresenter presenter;

  /**
   * Day of week (Calendar.SUNDAY is 1) of the presenter's next weigh-in date, or -1 when there is
   * none; while it is -1, add(List) calls reset first.
   */
  private int weighInDay = -1;
  private final DateFormat DATE_FORMAT = new SimpleDateFormat("MMMM yyyy", Locale.US);
  private ArrayList<WeightOrHeaderOrGap> rows = new ArrayList<>(50);
  /**
   * Month text of the last header added, so add(List) emits a header only when the cursor's month
   * differs; reset clears it.
   */
  private String previousMonth = null;
  /**
   * Whether the trailing loader row is counted; only showLoading changes it.
   */
  private boolean hasMore = false;

  public WeighInHistoryAdapter(WeightHistoryPresenter presenter, Callbacks callbacks) {
    this.callbacks = callbacks;
    this.cursorWeek = Calendar.getInstance();
    this.presenter = presenter;

    reset();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final RecyclerView.ViewHolder holder;
    switch (viewType) {
      case TYPE_WEIGHT:
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weight, parent, false);
        holder = new WeightViewHolder(view);
        break;
      case TYPE_HEADER:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weight_header, parent, false);
        holder = new WeightHeaderViewHolder(view);
        break;
      case TYPE_GAP:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weight_gap, parent, false);
        holder = new GapViewHolder(view);
        break;
      case TYPE_LOADER:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loader, parent, false);
        holder = new WeightLoaderViewHolder(view);
        break;
      default:
        throw new IllegalArgumentException("unrecognised type");
    }
    return holder;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Position rows.size() exists only when hasMore adds the loader row, and the loader layout has
    // nothing to bind.
    if (position == rows.size()) {
      //Noop; dealt with by loader view
    } else {
      WeightOrHeaderOrGap row = rows.get(position);

      switch (getItemViewType(position)) {
        case TYPE_WEIGHT:
          WeightViewHolder weightHolder = (WeightViewHolder) holder;
          WeighInRowViewModel rowViewModel = new WeighInRowViewModel(row.weighInWeek,
                  presenter.profile.startWeight,
                  presenter.profile.weightTypeId,
                  weightHolder.binding.getRoot()
                          .getContext());
          // After a reset, add(List) always places a month header first at position 0, so position
          // 1 is the newest week.
          rowViewModel.latest = position == 1;
          weightHolder.binding.setViewModel(rowViewModel);
          // The divider is hidden above a month header; for the last row, position + 1 equals
          // rows.size() and reports TYPE_LOADER, so the divider stays visible and no index goes
          // out of range.
          weightHolder.binding.divider.setVisibility(getItemViewType(position + 1) == TYPE_HEADER ? View.GONE : View.VISIBLE);
          break;

        case TYPE_HEADER:
          WeightHeaderViewHolder headerHolder = (WeightHeaderViewHolder) holder;
          headerHolder.binding.setTitle(row.header);
          break;

        case TYPE_GAP:
          GapViewHolder gapHolder = (GapViewHolder) holder;
          // When the presenter has no next weigh-in date, the gap model receives null.
          final WeighInGapViewModel model = new WeighInGapViewModel(row.weighInWeek, presenter.nextWeighInDate == null ? null : presenter.nextWeighInDate.nextWeighInDate);
          model.setLatest(position == 1);
          gapHolder.binding.setViewModel(model);
          gapHolder.binding.divider.setVisibility(getItemViewType(position + 1) == TYPE_HEADER ? View.GONE : View.VISIBLE);
          break;
      }
    }
  }

  @Override public int getItemViewType(int position) {
    return position == rows.size() ? TYPE_LOADER : rows.get(position).getType();
  }

  @Override public int getItemCount() {
    // Nothing shows until the presenter has a profile, since weight rows read its start weight and
    // weight type; the loader adds one position.
    return presenter.profile == null ? 0 : rows.size() + (hasMore ? 1 : 0);
  }

  /**
   * weighInDay is read only here, so this must run again before the presenter's next weigh-in date
   * affects the list.
   */
  void reset() {
    cursorWeek.setTimeInMillis(System.currentTimeMillis());
    final int day = cursorWeek.get(Calendar.DAY_OF_WEEK);

    if (presenter.nextWeighInDate == null) {
      weighInDay = -1;
    } else {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(presenter.nextWeighInDate.nextWeighInDate);
      weighInDay = calendar.get(Calendar.DAY_OF_WEEK);
    }

    // Both branches land on a Monday. The else branch, 2 - day, goes to the Monday of the
    // Sunday-started week: Wednesday (4) goes back 2 days, and Sunday (1) goes forward 1. If today
    // is before the weigh-in weekday, -5 - day goes 7 days further back: Thursday (5) with a
    // Saturday (7) weigh-in goes back 10 days. With weighInDay -1 the first branch never applies.
    if (day < weighInDay) {
      cursorWeek.add(Calendar.DAY_OF_WEEK, -5 - day);
    } else {
      cursorWeek.add(Calendar.DAY_OF_WEEK, 2 - day);
    }

    // hasMore is left unchanged, so a loader row shown before reset stays counted.
    rows.clear();
    previousMonth = null;
    notifyDataSetChanged();
  }

  /**
   * Puts a new copy of a week already in the list into its row, matched by week number; only the
   * first match changes, and a week not in the list is ignored, not inserted.
   */
  public void add(WeighInWeek week) {
    for (int i = 0; i < rows.size(); i++) {
      WeightOrHeaderOrGap row = rows.get(i);
      if (row.weighInWeek != null && row.weighInWeek.getWeekNumber() == week.getWeekNumber()) {
        row.weighInWeek = week;
        notifyItemChanged(i);
        break;
      }
    }
  }

  public void add(List<WeighInWeek> weeks) {
    // reset also clears every row and sends notifyDataSetChanged, so in this case earlier rows are
    // dropped before this batch is appended.
    if (weighInDay == -1) {
      //No weigh-in dates? Can't run w/o that...
      reset();
    }

    // Sorts the caller's own list in place, newest week date first, so the cursor only ever moves
    // backwards.
    Collections.sort(weeks, new Comparator<WeighInWeek>() {
      @Override public int compare(WeighInWeek lhs, WeighInWeek rhs) {
        return rhs.getWeekDate().compareTo(lhs.getWeekDate());
      }
    });

    int itemsAdded = 0;
    Calendar thisWeightWeek = Calendar.getInstance();
    for (WeighInWeek w : weeks) {
      thisWeightWeek.setTime(w.getWeekDate());
      // Accepts a week only if it is not later than the cursor, comparing week-based year first
      // and then WEEK_OF_YEAR. For example, with the cursor in week 10 and weeks 11, 10 and 9
      // given, 11 is skipped, 10 and 9 are added, and the cursor ends on week 8. An accepted week
      // is added however far it is from the cursor, and the cursor still moves back exactly one
      // week.
      if (weekYear(cursorWeek) > weekYear(thisWeightWeek) || weekYear(cursorWeek) == weekYear(thisWeightWeek) && cursorWeek.get(Calendar.WEEK_OF_YEAR) >= thisWeightWeek.get(Calendar.WEEK_OF_YEAR)) {
        //Add a month header if the month changed... then the row
        String formattedDate = DATE_FORMAT.format(cursorWeek.getTime());
        // The header text comes from the cursor's date, not from w's own date.
        if (!formattedDate.equals(previousMonth)) {
          rows.add(new WeightOrHeaderOrGap(null, formattedDate));
          itemsAdded++;
          previousMonth = formattedDate;
        }

        rows.add(new WeightOrHeaderOrGap(w, null));
        itemsAdded++;

        cursorWeek.add(Calendar.WEEK_OF_YEAR, -1);
      }
    }

    // New rows always go at the end, so the inserted range is the last itemsAdded positions; if no
    // week was accepted, the range is empty.
    notifyItemRangeInserted(rows.size() - itemsAdded, itemsAdded);
  }

  /**
   * The year that the calendar's WEEK_OF_YEAR counts in: a late December day in week 1 belongs to
   * the next year, an early January day in the last week to the previous one.
   */
  private static int weekYear(Calendar calendar) {
    int week = calendar.get(Calendar.WEEK_OF_YEAR);
    int month = calendar.get(Calendar.MONTH);
    // For example, YEAR Y with MONTH December and WEEK_OF_YEAR 1 gives Y + 1; YEAR Y with MONTH
    // January and WEEK_OF_YEAR 52 gives Y - 1; every other combination returns YEAR unchanged.
    return calendar.get(Calendar.YEAR) + (week == 1 && month == Calendar.DECEMBER ? 1 : week > 50 && month == Calendar.JANUARY ? -1 : 0);
  }

  void showLoading(boolean show) {
    // Notifies only on an actual change; the loader sits at position rows.size(), just after the
    // last row.
    if (show != hasMore) {
      hasMore = show;
      if (hasMore) {
        notifyItemInserted(rows.size());
      } else {
        notifyItemRemoved(rows.size());
      }
    }
  }

  /**
   * Clears the weight log on the week object already stored in the matching row, not on the
   * argument, so that row rebinds as a gap row after notifyItemChanged.
   */
  public void remove(WeighInWeek week) {
    for (int i = 0; i < rows.size(); i++) {
      WeightOrHeaderOrGap row = rows.get(i);
      if (row.weighInWeek != null && row.weighInWeek.getWeekNumber() == week.getWeekNumber()) {
        row.weighInWeek.setWeightLog(null);
        notifyItemChanged(i);
        break;
      }
    }
  }

  /**
   * Matches the same way as add(WeighInWeek): the first row with an equal week number gets the new
   * object, and an unknown week is ignored.
   */
  public void replace(WeighInWeek week) {
    for (int i = 0; i < rows.size(); i++) {
      WeightOrHeaderOrGap row = rows.get(i);
      if (row.weighInWeek != null && row.weighInWeek.getWeekNumber() == week.getWeekNumber()) {
        row.weighInWeek = week;
        notifyItemChanged(i);
        break;
      }
    }
  }

  /**
   * One list row: a header when header is set; otherwise a week, shown as a weight row when it has
   * a weight log and as a gap row when it does not.
   */
  private static class WeightOrHeaderOrGap implements Parcelable {
    String header;
    WeighInWeek weighInWeek;

    WeightOrHeaderOrGap(WeighInWeek weighInWeek, String header) {
      this.weighInWeek = weighInWeek;
      this.header = header;
    }

    public int getType() {
      // The weight log is checked before the header, and a row with neither a week nor a header
      // falls through to TYPE_GAP.
      return weighInWeek != null && weighInWeek.getWeightLog() != null ? TYPE_WEIGHT : (header != null ? TYPE_HEADER : TYPE_GAP);
    }

    @Override public int describeContents() {
      return 0;
    }

    /**
     * The write order, header then week, must match the read order in the Parcel constructor.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.header);
      dest.writeParcelable(this.weighInWeek, flags);
    }

    private WeightOrHeaderOrGap(Parcel source) {
      this.header = source.readString();
      this.weighInWeek = source.readParcelable(WeighInWeek.class.getClassLoader());
    }

    public static final Creator<WeightOrHeaderOrGap> CREATOR = new Creator<WeightOrHeaderOrGap>() {
      @Override public WeightOrHeaderOrGap createFromParcel(Parcel source) {
        return new WeightOrHeaderOrGap(source);
      }

      @Override public WeightOrHeaderOrGap[] newArray(int size) {
        return new WeightOrHeaderOrGap[0];
      }
    };
  }

  /**
   * The loader row needs no binding; it only shows the item_loader layout.
   */
  private static class WeightLoaderViewHolder extends RecyclerView.ViewHolder {
    WeightLoaderViewHolder(View itemView) {
      super(itemView);
    }
  }

  private static class WeightHeaderViewHolder extends RecyclerView.ViewHolder {
    final ItemWeightHeaderBinding binding;

    WeightHeaderViewHolder(View itemView) {
      super(itemView);
      binding = DataBindingUtil.bind(itemView);
    }
  }

  /**
   * Not static, because its click handler uses the adapter's callbacks.
   */
  private class GapViewHolder extends RecyclerView.ViewHolder {
    final ItemWeightGapBinding binding;

    GapViewHolder(View itemView) {
      super(itemView);
      binding = DataBindingUtil.bind(itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The gap's view model decides between starting a new weigh-in and adding a weight for
          // this past week.
          if (binding.getViewModel().shouldWeighIn) {
            callbacks.weighIn();
          } else {
            callbacks.addWeight(binding.getViewModel().week);
          }
        }
      });
    }
  }

  /**
   * Not static, because tapping a weight row hands its week to the adapter's editWeight callback.
   */
  private class WeightViewHolder extends RecyclerView.ViewHolder {
    final ItemWeightBinding binding;

    WeightViewHolder(View itemView) {
      super(itemView);
      binding = DataBindingUtil.bind(itemView);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          callbacks.editWeight(binding.getViewModel()
                  .getWeighInWeek());
        }
      });
    }
  }

  /**
   * Row click actions the adapter forwards to its host: editWeight for weight rows, and addWeight
   * or weighIn for gap rows.
   */
  interface Callbacks {
    void editWeight(WeighInWeek week);

    void addWeight(WeighInWeek week);

    void weighIn();
  }
}
