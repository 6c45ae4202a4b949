/*
 * Tests the weigh-in history list. Through the UI they check paging, adding, editing, deleting and
 * refreshing; they also test WeighInHistoryAdapter directly over week data built by hand.
 * history() sets the list field that row() and find() read, so it must run before either. edit()
 * opens a row's edit dialog and types into its bound weight input. weeks() builds WeighInWeek JSON
 * and parses it with the app's Gson, and adapter() builds an adapter over a presenter with no data
 * source.
 */
package com.jalmeren.features.profile;

import static com.jalmeren.Screens.idle;
import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.screenshot;
import static com.jalmeren.Screens.text;
import static com.jalmeren.features.profile.ProfileTest.child;
import static com.jalmeren.features.profile.ProfileTest.leaveAndComeBack;
import static com.jalmeren.features.profile.ProfileTest.openProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.jalmeren.MainActivity;
import com.jalmeren.R;
import com.jalmeren.StubServerRule;
import com.jalmeren.databinding.ItemWeightGapBinding;
import com.jalmeren.databinding.WeighInWidgetBinding;
import com.jalmeren.features.weighin.Members;
import com.jalmeren.features.weighin.WeighInActivity;
import com.jalmeren.model.JalmeRenApi;
import com.jalmeren.model.Profile;
import com.jalmeren.model.WeighIn;
import com.jalmeren.model.WeighInWeek;
import com.jalmeren.model.Weight;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeighInHistoryTest {

    /**
     * JUnit needs the rule field to be public. The tests seed and inspect the server members that
     * belong to it.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Set by history() and read by row() and find().
     */
    private RecyclerView list;

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled to the row and the test waits for its holder.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row from the given one whose text contains the given text. */
    private int find(int from, String contains) {
        // getItemCount is read on every pass, so rows added by a page load during the scan are
        // searched too. Scrolling through rows can itself trigger that load.
        for (int i = from; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(i)).contains(contains)) return i;
        }
        // Fails the test if no row matches, instead of returning a missing index.
        throw new AssertionError("no row with " + contains);
    }

    /** The history page of the profile open in the activity, once its list shows rows; sets list. */
    private WeighInHistoryFragment history(MainActivity activity) {
        idleUntil(() -> child(activity, WeighInHistoryFragment.class) != null && child(activity, WeighInHistoryFragment.class).getView() != null);
        WeighInHistoryFragment history = child(activity, WeighInHistoryFragment.class);
        list = history.getView().findViewById(R.id.recyclerView);
        // Row 0 is a month header, so a single item means the weeks have not loaded yet.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return history;
    }

    /** Logs in as Bob with one weigh-in, of 95 kg, and opens his history. */
    private WeighInHistoryFragment bobWithOneWeighIn() {
        Members.logIn("bob@member.example", "bob-pass");
        // With one weigh-in of 95 kg, row 0 is the header and row 1 is that weigh-in; the tests
        // that use this edit position 1.
        Members.weighIn(WeighIn.ApiWeight.fromKilos(95f));
        return history(openProfile(ProfileParentFragment.PAGE_HISTORIC_WEIGHT).get());
    }

    /** A list adapter over no data source, with the given next weigh-in date or none. */
    private static WeighInHistoryAdapter adapter(Date next) {
        // With a null data source, the fields the adapter reads are set directly on the presenter.
        WeightHistoryPresenter presenter = new WeightHistoryPresenter(null);
        presenter.profile = new Profile();
        // If next is null, nextWeighInDate is left unset, which the missed-week label test relies
        // on.
        if (next != null) {
            presenter.nextWeighInDate = new WeighIn.NextWeighInDateResult();
            presenter.nextWeighInDate.nextWeighInDate = next;
        }
        return new WeighInHistoryAdapter(presenter, null);
    }

    /** Weeks without weigh-ins, newest first, one for each date given as yyyy-MM-dd. */
    private static List<WeighInWeek> weeks(String... dates) {
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < dates.length; i++) {
            // For two dates, the first object gets WeekNumber 2 and the second gets 1, so the
            // numbers fall from newest to oldest. Each WeekDate gets a midnight time appended.
            json.append(i == 0 ? "[" : ",").append("{\"WeekNumber\":").append(dates.length - i).append(",\"WeekDate\":\"").append(dates[i]).append("T00:00:00\"}");
        }
        // An anonymous TypeToken subclass keeps the generic type List<WeighInWeek> for Gson to
        // parse into.
        return JalmeRenApi.gson.fromJson(json + "]", new TypeToken<List<WeighInWeek>>() { }.getType());
    }

    /** Opens the edit dialog from a row and enters a weight in the input's two fields (stones and pounds, or kilos). */
    private AlertDialog edit(WeighInHistoryFragment history, int position, String st, String lb) {
        row(position).performClick();
        // The edit dialog is a child fragment of the history page, so the test looks in that
        // page's manager.
        idleUntil(() -> history.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WeighInHistoryEditDialogFragment));
        AlertDialog dialog = (AlertDialog) ((WeighInHistoryEditDialogFragment) history.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WeighInHistoryEditDialogFragment).findFirst().get()).getDialog();
        // Idling lets the dialog inflate its content before its input's binding is looked up.
        idle();
        // A null st leaves both fields as they are, which is how the delete path opens the dialog.
        if (st != null) {
            // For kilos, the weight goes in the first field only and the second is left empty, as
            // the kilo tests do with "94" and "".
            WeighInWidgetBinding input = DataBindingUtil.getBinding(dialog.findViewById(R.id.weigh_in_input));
            input.weightPrimary.setText(st);
            input.weightSecondary.setText(lb);
        }
        return dialog;
    }

    @Test
    public void historyPagesAndEditsAddsAndDeletesWeighIns() throws Exception {
        Members.logIn("alice@member.example", "alice-pass");
        MainActivity activity = openProfile(ProfileParentFragment.PAGE_HISTORIC_WEIGHT).get();
        WeighInHistoryFragment history = history(activity);
        // More than 12 items means the whole first page has loaded.
        idleUntil(() -> list.getAdapter().getItemCount() > 12);
        // A month header, then this week still to weigh in, then last week's 11 st 3 lbs.
        assertTrue(text(row(0)), text(row(0)).matches("[A-Z][a-z]+ \\d{4}\n"));
        assertTrue(text(row(1)), text(row(1)).contains("Weigh in"));
        screenshot(list, "weigh-in-history");
        // This week's row opens the weigh-in.
        row(1).performClick();
        // Tapping that row starts WeighInActivity rather than opening the edit dialog.
        assertEquals(WeighInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The next page comes when the list is scrolled to its end; it holds the two missed weeks.
        int firstPage = list.getAdapter().getItemCount();
        // Scrolling to the last row of the first page triggers the next page.
        row(firstPage - 1);
        idleUntil(() -> list.getAdapter().getItemCount() > firstPage);
        // The search starts at 2, after the header and this week's row.
        int gap = find(2, "Not yet set");

        // Add a weigh-in to a missed week.
        AlertDialog add = edit(history, gap, "11", "9");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The gap row now shows the weigh-in just added.
        idleUntil(() -> text(row(gap)).contains("11 st 9 lbs"));

        // Edit last week's weigh-in.
        int last = find(2, "11 st 3 lbs");
        edit(history, last, "11", "2").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The text starts with "Week" when the row holds a weigh-in and not a gap.
        idleUntil(() -> text(row(last)).startsWith("Week") && text(row(last)).contains("11 st 2 lbs"));

        // Delete it: the edit dialog's Delete asks first.
        idle();
        // The negative button is Delete. It opens a confirmation dialog instead of deleting at
        // once.
        edit(history, last, null, null).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The test waits for a showing confirmation whose positive button reads as the delete
        // string. Case is ignored when the label is compared.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null
                && activity.getString(R.string.weight_history_delete_delete).equalsIgnoreCase(
                        String.valueOf(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After deletion the row becomes either a gap or a weigh-in-now row.
        idleUntil(() -> text(row(last)).contains("Not yet set") || text(row(last)).contains("Weigh in"));
        // After one weigh-in is added and one is deleted, the server holds 50 logs.
        assertEquals(50, StubServer.member("alice@member.example").logs.size());

        // Pull to refresh reloads the first page from the server.
        SwipeRefreshLayout refresh = history.getView().findViewById(R.id.refresh);
        // The refresh listener is read from the private mListener field, so onRefresh can be
        // called as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The test waits for refreshing to stop and for the first page to be back in the list.
        idleUntil(() -> !refresh.isRefreshing() && list.getAdapter().getItemCount() > 12);

    }

    @Test
    public void theOnlyWeighInCanBeEdited() {
        WeighInHistoryFragment history = bobWithOneWeighIn();
        edit(history, 1, "94", "").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected text comes from Weight.formatFloatAsWeight, so it matches the app's own
        // kilo format.
        idleUntil(() -> text(row(1)).contains(Weight.formatFloatAsWeight(94f, Weight.KILOS)));
    }

    @Test
    public void anEditTheServerRefusesLeavesTheDialogOpen() {
        WeighInHistoryFragment history = bobWithOneWeighIn();
        AlertDialog dialog = edit(history, 1, "94", "");
        // The weigh-in has been deleted elsewhere in the meantime.
        StubServer.member("bob@member.example").logs.clear();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A new dialog, other than the edit dialog, appears when the edit fails, and the edit
        // dialog stays open.
        idleUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theListIsShownAgainAfterComingBackToTheProfile() {
        Members.logIn("alice@member.example", "alice-pass");
        MainActivity activity = openProfile(ProfileParentFragment.PAGE_HISTORIC_WEIGHT).get();
        history(activity);
        leaveAndComeBack(activity);
        history(activity);
        // After coming back, row 1 is still this week's weigh-in-now row.
        assertTrue(text(row(1)), text(row(1)).contains("Weigh in"));
    }

    @Test
    public void rowsAddedToTheListAreReportedAsInserted() {
        WeighInHistoryAdapter adapter = adapter(new Date());
        // A one-element array lets the anonymous observer add to a count from its callback.
        int[] inserted = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        adapter.add(weeks("2020-01-13", "2020-01-06"));
        // Every row, the month header included, must be reported through onItemRangeInserted, so
        // the count inserted equals the item count.
        assertEquals(adapter.getItemCount(), inserted[0]);
    }

    @Test
    public void aMissedWeekIsShownWithoutANextWeighInDate() {
        WeighInHistoryAdapter adapter = adapter(null);
        // One week gives two rows: the header at 0 and the missed week at 1.
        adapter.add(weeks("2020-01-06"));
        // The parent is a FrameLayout using the app's theme, so the row layout can resolve theme
        // attributes when it inflates.
        RecyclerView.ViewHolder gap = adapter.onCreateViewHolder(new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)), adapter.getItemViewType(1));
        adapter.onBindViewHolder(gap, 1);
        assertEquals("Not yet set", ((ItemWeightGapBinding) DataBindingUtil.getBinding(gap.itemView)).getViewModel().getLabel());
    }

    @Test
    public void inLateDecemberTheEarlierDecemberWeeksAreListed() throws Exception {
        WeighInHistoryAdapter adapter = adapter(new Date());
        // cursorWeek is private, so the test reaches it through reflection to place the adapter's
        // week cursor.
        Field cursor = WeighInHistoryAdapter.class.getDeclaredField("cursorWeek");
        cursor.setAccessible(true);
        // 30 December 2024 is in the first week of 2025.
        ((Calendar) cursor.get(adapter)).set(2024, Calendar.DECEMBER, 30);
        // Both weeks share the cursor's month, even though the cursor's calendar week falls in the
        // next year.
        adapter.add(weeks("2024-12-23", "2024-12-16"));
        // A month header and both weeks.
        assertEquals(3, adapter.getItemCount());
    }
}
