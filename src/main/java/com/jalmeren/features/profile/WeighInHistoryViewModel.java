/*
 * Keeps the user's profile and sits between the history view and the presenter, keeping the
 * presenter's list and the view's adapter in step. The presenter is attached to the view only once
 * both the profile and the view are known: whichever of onViewAttached and onProfileLoaded runs
 * second does it. Edit results come in through the two reload overloads, and delete removes a week
 * on the server before removing it locally. When the deleted week is one of the newest two, delete
 * first refreshes the stored next weigh-in info.
 */
package com.jalmeren.features.profile;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Bundle;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.features.weighin.WeighInHistoryView;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.ApiResponse;
import com.jalmeren.model.Profile;
import com.jalmeren.model.WeighIn;
import com.jalmeren.model.WeighInWeek;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

public class WeighInHistoryViewModel extends BaseObservable
{
   private static final String EXTRA_PROFILE = "profile";

   public Profile profile;
   private WeighInHistoryView view;
   /**
    * Package-visible so the fragment can hand it to the adapter; it is null until setPresenter,
    * which must run before any method that uses it.
    */
   WeightHistoryPresenter presenter;
   private Context context;
   private final ApiManager apiManager;


   public WeighInHistoryViewModel(Context context, WeightHistoryPresenter presenter, Bundle savedState)
   {
      apiManager = ApiManager.getInstance(context);
      this.context = context;
      this.presenter = presenter;

      if(savedState != null) profile = savedState.getParcelable(EXTRA_PROFILE);
   }

   /**
    * Without a profile, attaching waits for onProfileLoaded.
    */
   public void onViewAttached(WeighInHistoryView view)
   {
      this.view = view;
      if(profile != null)
      {
         presenter.profile = profile;
         presenter.onViewAttached(view);
      }
   }

   public void saveInstanceState(Bundle outState)
   {
      outState.putParcelable(EXTRA_PROFILE, profile);
   }

   /**
    * Matches by week number and replaces only the first match; if nothing matches, nothing
    * changes. A null log reloads the whole list instead.
    */
   public void reload(WeighInWeek log)
   {
      if(profile != null)
      {
         if (log != null)
         {
            // Replaces the matching week in the presenter's list in place.
            List<WeighInWeek> previousWeighIns = presenter.content.items;
            for (int i = 0; i < previousWeighIns.size(); i++)
            {
               if (previousWeighIns.get(i).getWeekNumber() == log.getWeekNumber())
               {
                  previousWeighIns.set(i, log);
                  view.replaceWeightLog(log);
                  break;
               }
            }
         }
         else
         {
            presenter.loadContent(true);
         }
      }
   }

   public void reload(final WeighInWeek week, int logId)
   {
      if(profile != null)
      {
         // Fetches the log on the io scheduler and delivers it on the main thread, where the view
         // is touched.
         apiManager.getWeighIn(logId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<WeighInWeek.WeightLog>()
         {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable throwable)
            {
               // Network and unexpected Retrofit failures are silent; HTTP, conversion and
               // non-Retrofit errors show a dialog.
               if(!(throwable instanceof RetrofitError)
                       || (((RetrofitError)throwable).getKind() != RetrofitError.Kind.NETWORK
                       && ((RetrofitError)throwable).getKind() != RetrofitError.Kind.UNEXPECTED))
               {
                  view.error("Error loading history");
               }
            }

            @Override
            public void onNext(WeighInWeek.WeightLog newLog)
            {
               // The fetched log is attached to the week, replaced in the presenter, and added to
               // the adapter through addWeightLog.
               week.setWeightLog(newLog);
               presenter.replace(week);
               view.addWeightLog(week);
            }
         });
      }
   }

   /**
    * Sorts the presenter's list in place, newest week date first, and reports whether the log
    * falls on the same day as either of the first two entries, so the list must hold at least two.
    */
   private boolean isLatest(WeighInWeek log)
   {
      List<WeighInWeek> previousWeighIns = presenter.content.items;
      Collections.sort(previousWeighIns, new Comparator<WeighInWeek>()
      {
         @Override
         public int compare(WeighInWeek weight1, WeighInWeek weight2)
         {
            return weight2.getWeekDate().compareTo(weight1.getWeekDate());
         }
      });
      return DateUtils.isSameDay(log.getWeekDate(), previousWeighIns.get(0).getWeekDate())
              || DateUtils.isSameDay(log.getWeekDate(), previousWeighIns.get(1).getWeekDate());
   }

   public void delete(final WeighInWeek weight)
   {
      apiManager.deleteWeight(weight.getWeightLog().getId(), new Callback<Void>() {
         @Override
         public void success(Void s, Response response) {
            JalmeRenApplication.getAppComponent(context).analytics().send(new AnalyticEvent("weigh-in-history", "delete", null));
            if (isLatest(weight)) {
               // Deleting one of the newest weeks changes when the next weigh-in is due, so that
               // info is fetched and written to the weigh_in preferences, the data source and the
               // presenter before the row is removed.
               apiManager.getNextWeighIn().subscribeOn(rx.schedulers.Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ApiResponse<WeighIn.NextWeighInDateResult>>() {
                  @Override
                  public void onCompleted() {

                  }

                  @Override
                  public void onError(Throwable throwable) {
                     // The row is still removed if this fetch fails, because the server deletion
                     // already succeeded.
                     presenter.remove(weight);
                     view.removeWeightLog(weight);
                  }

                  @Override
                  public void onNext(ApiResponse<WeighIn.NextWeighInDateResult> result) {
                     context.getSharedPreferences("weigh_in", Context.MODE_PRIVATE)
                             .edit()
                             .putBoolean("can_weigh_in", result.body.isDueToWeighIn)
                             .putInt("weigh_in_day", result.body.getWeighInDayId())
                             .apply();
                     presenter.dataSource.nextWeighInResult = result.body;

                     presenter.nextWeighInDate = result.body;

                     presenter.remove(weight);
                     view.removeWeightLog(weight);
                  }
               });
            } else {
               presenter.remove(weight);
               view.removeWeightLog(weight);
            }
         }

         @Override
         public void failure(RetrofitError error) {
            // On failure nothing is removed locally, and the server's message is shown.
            view.error(error.getMessage());
         }
      });
   }

   public void onProfileLoaded(Profile profile)
   {
      this.profile = profile;
      presenter.profile = profile;
      // Before onResume attaches a view, the profile is only stored here.
      if(view != null) presenter.onViewAttached(view);
   }

   public void setPresenter(WeightHistoryPresenter presenter)
   {
      this.presenter = presenter;
   }

    public void refresh()
    {
        presenter.loadContent(true);
    }
}
