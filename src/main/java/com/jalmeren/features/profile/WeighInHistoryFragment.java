/*
 * Shows the profile's weekly weigh-in history as a pull-to-refresh list and sends the user's
 * edits, deletions and new weigh-ins back into it. onCreate builds a view model and a loader
 * helper whose factory makes the presenter, and onCreateView starts that loader. onResume then
 * hands the presenter to the view model, builds the adapter once, and attaches this fragment as
 * the view unless weigh-ins are globally disabled. The presenter and view model call back into the
 * show, add, replace and remove methods, which update the adapter and post a WeighInChangedEvent
 * on the bus.
 */
package com.jalmeren.features.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalmeren.R;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.databinding.FragmentProfileWeightsBinding;
import com.jalmeren.events.WeighInChangedEvent;
import com.jalmeren.features.weighin.WeighInActivity;
import com.jalmeren.features.weighin.WeighInHistoryView;
import com.jalmeren.model.Profile;
import com.jalmeren.model.WeighInHelper;
import com.jalmeren.model.WeighInWeek;

import java.text.DateFormat;

import uk.co.valleno.components.analytics.model.AnalyticEvent;
import uk.co.valleno.components.base.PresenterFactory;
import uk.co.valleno.components.base.PresenterLoaderHelper;
import uk.co.valleno.components.lists.model.ListContent;
import uk.co.valleno.thedistancekit.BusProvider;

public class WeighInHistoryFragment extends JalmeRenBaseFragment implements WeighInHistoryView, ProfileParentFragment.ProfileLoadedCallback, WeighInHistoryAdapter.Callbacks
{
   /**
    * Request code matched in onActivityResult, whose result extras are read through the EXTRA_
    * keys below.
    */
   public static final int REQUEST_EDIT_WEIGHT = 0;
    public static final int REQUEST_WEIGH_IN = 5;
    public static final String EXTRA_UPDATED_LOG = "updated_log";
    public static final String EXTRA_UPDATED_LOG_ID = "updated_log_id";
    public static final String EXTRA_UPDATED_WEEK = "updated_week";
    public static final String EXTRA_LOG_TO_DELETE = "to_delete";

   /**
    * Number of weeks the data source asks for in each request, applied in
    * WeighLogPresenterFactory.
    */
   private static final int WEEKS_TO_DISPLAY = 12;
   private FragmentProfileWeightsBinding binding;

   private WeighInHistoryViewModel viewModel;
   private PresenterLoaderHelper<WeightHistoryPresenter> loaderHelper;
   private WeighInHistoryAdapter adapter;


   public static WeighInHistoryFragment newInstance()
   {
      return new WeighInHistoryFragment();
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // The presenter does not exist yet, so null is passed here and the presenter is supplied in
      // onResume; the view model restores the profile from savedInstanceState itself.
      viewModel = new WeighInHistoryViewModel(getActivity(), null, savedInstanceState);
      loaderHelper = new PresenterLoaderHelper<>(getActivity(), new WeighLogPresenterFactory());
   }

    @Override
    protected String getScreenName()
    {
        return "weigh-in-history";
    }

    @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
   {
      binding = FragmentProfileWeightsBinding.inflate(inflater, container, false);

      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      binding.refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
      {
         @Override
         public void onRefresh()
         {
            // When weigh-ins are disabled no load starts, so the spinner the swipe just turned on
            // is stopped here, or it would keep spinning.
            if (!WeighInHelper.getInstance(getActivity()).isGloballyDisabled())
            {
               viewModel.refresh();
            }
            else
            {
               binding.refresh.setRefreshing(false);
            }
         }
      });

      binding.recyclerView.setLayoutManager(layoutManager);
      // A view made again for this fragment shows the adapter made for the first one.
      binding.recyclerView.setAdapter(adapter);
      // Loader 0 uses WeighLogPresenterFactory to make the presenter that onResume reads back from
      // the helper.
      getLoaderManager().initLoader(0, null, loaderHelper);

      return binding.getRoot();
   }

    @Override
    public void onResume()
    {
        super.onResume();
        // Must come before the adapter below is built, because the adapter takes
        // viewModel.presenter.
        viewModel.setPresenter(loaderHelper.getPresenter());

        // Built only on the first resume, so later resumes keep the same adapter and its rows.
        if (adapter == null)
        {
            adapter = new WeighInHistoryAdapter(viewModel.presenter, this);
            binding.recyclerView.setAdapter(adapter);
        }

        // Attaching the view is what starts loading, so in the disabled case nothing is fetched
        // and only the error text shows.
        if (!WeighInHelper.getInstance(getActivity()).isGloballyDisabled())
        {
            viewModel.onViewAttached(this);
        }
        else
        {
            binding.empty.setText(R.string.error_cannot_weighin);
            showEmpty(true);
        }
    }

    @Override
   public void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      viewModel.saveInstanceState(outState);
   }

   @Override
   public void onProfileLoaded(Profile profile)
   {
      viewModel.onProfileLoaded(profile);
   }

   /**
    * Binds the presenter's data source to the host activity and limits it to WEEKS_TO_DISPLAY
    * weeks per request.
    */
   private class WeighLogPresenterFactory implements PresenterFactory<WeightHistoryPresenter>
   {
      @Override
      public WeightHistoryPresenter create()
      {
         WeightHistoryDataSource dataSource = new WeightHistoryDataSource(getActivity());
         dataSource.setLimitPerRequest(WEEKS_TO_DISPLAY);

         WeightHistoryPresenter presenter = new WeightHistoryPresenter(dataSource);
         presenter.setEndOffset(2);
         return presenter;
      }
   }

   /**
    * Runs after the view model has removed the week from the presenter's list; the event lets bus
    * subscribers react to the changed history, as in replaceWeightLog and addWeightLog below.
    */
   @Override
   public void removeWeightLog(WeighInWeek weighInWeek)
   {
      adapter.remove(weighInWeek);
      BusProvider.getInstance().post(new WeighInChangedEvent());
   }

   @Override
   public void replaceWeightLog(WeighInWeek weighInWeek)
   {
      adapter.replace(weighInWeek);
      BusProvider.getInstance().post(new WeighInChangedEvent());
   }


   @Override
   public void addWeightLog(WeighInWeek weighInWeek)
   {
      adapter.add(weighInWeek);
      BusProvider.getInstance().post(new WeighInChangedEvent());
   }

   @Override
   public void weighIn()
   {
       // Logs the launch with the profile as its source, then starts the weigh-in screen from the
       // host activity under REQUEST_WEIGH_IN.
       getAppComponent().analytics()
               .send(new AnalyticEvent("weigh-in", "launch", WeighInHelper.Source.PROFILE.toString()));

       Intent intent = new Intent(getActivity(), WeighInActivity.class);
       getActivity().startActivityForResult(intent, REQUEST_WEIGH_IN);
   }

   @Override
   public void error(String message)
   {
      new AlertDialog.Builder(getActivity())
              .setTitle(R.string.error)
              .setMessage(message)
              .show();
   }

   /**
    * Asks for confirmation before deleting, showing the week date of the week's weight log, so the
    * week must carry a log. Cancelling only dismisses; confirming calls viewModel.delete, which
    * removes the row once the server accepts the deletion.
    */
   public void deleteWeight(final WeighInWeek week)
   {
      DateFormat df = DateFormat.getDateInstance();

      final AlertDialog dialog = new AlertDialog.Builder(getActivity())
              .setTitle(R.string.weight_history_delete_title)
              .setMessage(getString(R.string.weight_history_delete_message, df.format(week.getWeightLog().getWeekDate())))
              .setNegativeButton(R.string.weight_history_delete_cancel, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) { }
              })
              .setPositiveButton(R.string.weight_history_delete_delete, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                    viewModel.delete(week);
                 }
              })
              .create();

      // Dialog buttons exist only once the dialog is shown, so the positive button is recoloured
      // in this listener rather than right after create().
      dialog.setOnShowListener(new DialogInterface.OnShowListener()
      {
         @Override
         public void onShow(DialogInterface dialogInterface)
         {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.sw_primary));
         }
      });

      dialog.show();
   }

   @Override
   public void editWeight(WeighInWeek week)
   {
      // Editing and adding open the same dialog fragment with the profile's weight type, so
      // viewModel.profile must be loaded before either is called.
      WeighInHistoryEditDialogFragment frag = WeighInHistoryEditDialogFragment.newInstance(viewModel.profile.weightTypeId, week);
      getChildFragmentManager().beginTransaction().add(frag, null).commit();
   }

   @Override
   public void addWeight(WeighInWeek week)
   {
      WeighInHistoryEditDialogFragment frag = WeighInHistoryEditDialogFragment.newInstance(viewModel.profile.weightTypeId, week);
      getChildFragmentManager().beginTransaction().add(frag, null).commit();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
       // RESULT_OK is resolved by which extra is present: an updated week is swapped in place, a
       // log id makes the view model fetch that log, a week to delete opens the confirmation
       // dialog, and none of these leads to a full refresh. For example, EXTRA_UPDATED_LOG_ID 42
       // together with EXTRA_UPDATED_WEEK leads to viewModel.reload(week, 42).
       switch (requestCode)
       {
           case REQUEST_EDIT_WEIGHT:
               if (resultCode == Activity.RESULT_OK)
               {
                   WeighInWeek weighInWeek = data.getParcelableExtra(EXTRA_UPDATED_LOG);
                   if (weighInWeek != null)
                   {
                       viewModel.reload(weighInWeek);
                   }
                   else
                   {
                       // -1 is returned when the extra is absent, so it means there is no log id.
                       int logId = data.getIntExtra(EXTRA_UPDATED_LOG_ID, -1);
                       if (logId != -1)
                       {
                           WeighInWeek week = data.getParcelableExtra(EXTRA_UPDATED_WEEK);
                           viewModel.reload(week, logId);
                       }
                       else
                       {
                           WeighInWeek extra = data.getParcelableExtra(EXTRA_LOG_TO_DELETE);
                           if (extra != null)
                           {
                               deleteWeight(extra);
                           }
                           else
                           {
                               viewModel.refresh();
                           }
                       }
                   }
               }
               else if (resultCode == Activity.RESULT_FIRST_USER)
               {
                   // RESULT_FIRST_USER carries the failure text in the errorMessage extra.
                   error(data.getStringExtra("errorMessage"));
               }
               break;

           case REQUEST_WEIGH_IN:
               // Runs for any result code, so even a cancelled weigh-in refreshes the list and
               // notifies bus subscribers.
               BusProvider.getInstance().post(new WeighInChangedEvent());
               viewModel.refresh();
               break;

           default:
               super.onActivityResult(requestCode, resultCode, data);
               break;
       }
   }

   @Override
   public void showEmpty(boolean show)
   {
      binding.empty.setVisibility(show ? View.VISIBLE : View.GONE);
   }

   @Override
   public void showLoading(boolean show, boolean isRefresh)
   {
      // Refresh loads use the swipe spinner and paging loads use the adapter's loading row. When
      // either kind ends, the other indicator is cleared too, so neither stays visible.
      if (isRefresh)
      {
         binding.refresh.setRefreshing(show);
         if (!show) adapter.showLoading(false);
      }
      else
      {
         if (!show) binding.refresh.setRefreshing(false);
         adapter.showLoading(show);
      }
   }

   @Override
   public void showContent(ListContent<WeighInWeek> content, boolean refresh)
   {
      if (refresh) adapter.reset();

      // A lone week 1 with no weight log means nothing has been logged yet. The empty view is
      // shown instead of that placeholder row, and both loading indicators are cleared.
      if (content.items.size() == 1 && content.items.get(0).getWeightLog() == null && content.items.get(0).getWeekNumber() == 1)
      {
         showEmpty(true);
         adapter.showLoading(false);
         showLoading(false, false);
      }
      else
      {
         adapter.add(content.items);
         showEmpty(false);
      }
   }

   @Override
   public void showError(Throwable throwable, String s)
   {

   }

   @Override
   public RecyclerView getRecyclerView()
   {
      return binding.recyclerView;
   }

}
