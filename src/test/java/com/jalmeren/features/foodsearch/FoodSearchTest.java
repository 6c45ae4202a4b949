/*
 * Types a keyword into the food search page's box and fires the keyboard search action, then waits
 * for the list, the empty view or an error dialog. Results come in two sections, free foods and
 * syn foods, and their headers are read by binding a header holder directly through the adapter. A
 * failure is produced by pointing the server system property at a local port where no server
 * answers. One test restores the property before pressing Retry, so that the retry succeeds.
 */
package com.jalmeren.features.foodsearch;

import static com.jalmeren.ContentScreens.item;
import static com.jalmeren.ContentScreens.open;
import static com.jalmeren.ContentScreens.page;
import static com.jalmeren.Screens.idleUntil;
import static com.jalmeren.Screens.screenshot;
import static com.jalmeren.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jalmeren.StubServerRule;
import com.jalmeren.model.ServerSetting;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Food search: free foods and syns under their headers; an empty keyword, no results, a failure. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoodSearchTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void keywordListsFreeFoodsThenSynsUnderTheirHeaders() {
        FoodSearchFragment search = (FoodSearchFragment) page(open("jalmeren:///food-search"));
        search(search, "chicken");
        // Results arrive asynchronously, and the list becomes visible only once they are bound.
        idleUntil(() -> search.mRecyclerView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.mProgress.getVisibility());
        // The assertions expect each row's text to end with its syn value on its own line: Free
        // for the free food, 11 for the kiev.
        String free = text(item(search.mRecyclerView, 0)), syns = text(item(search.mRecyclerView, 1));
        assertTrue(free, free.startsWith("Chicken breast") && free.endsWith("\nFree\n"));
        assertTrue(syns, syns.contains("chicken kiev") && syns.endsWith("\n11\n"));
        // Section 0 counts the free foods and section 1 the other results; each holds one here.
        assertEquals("1 Free Food result for “chicken”", header(search, 0));
        assertEquals("1 Result for “chicken”", header(search, 1));
        screenshot(search.getView(), "food-search");
    }

    @Test
    public void aSynValueWithAHalfIsShown() {
        FoodSearchFragment search = (FoodSearchFragment) page(open("jalmeren:///food-search"));
        search(search, "biscuit");
        idleUntil(() -> search.mRecyclerView.getVisibility() == View.VISIBLE);
        String syns = text(item(search.mRecyclerView, 0));
        // A half syn is shown with one decimal place as 4.5, not rounded to a whole number.
        assertTrue(syns, syns.endsWith("\n4.5\n"));
    }

    @Test
    public void emptyKeywordIsIgnoredNoResultsAreSaidAndAFailureOffersRetry() {
        FoodSearchFragment search = (FoodSearchFragment) page(open("jalmeren:///food-search"));
        search(search, "");
        // An empty keyword starts no request: nothing is in progress, the spinner stays hidden and
        // the empty view remains.
        assertTrue(search.progressObjects.isEmpty());
        assertEquals(View.GONE, search.mProgress.getVisibility());
        assertEquals(View.VISIBLE, search.mEmpty.getVisibility());

        search(search, "zzz");
        idleUntil(() -> search.mEmptyHeader.getVisibility() == View.VISIBLE);
        // A search with no results says so in the empty header, and the box is enabled again for
        // another search.
        assertEquals("0 Results for “zzz”", search.mEmptyHeader.getText().toString());
        assertTrue(search.mSearchText.isEnabled());

        // Keeps the stub server's setting so it can be put back before Retry is pressed.
        String url = System.getProperty(ServerSetting.PROPERTY);
        // No server answers at this setting, so the next search fails and shows an error dialog
        // with a Retry button.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        search(search, "apple");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        String dialog = text(error.getWindow().getDecorView());
        assertTrue(dialog, dialog.startsWith("Error\n") && dialog.contains("Retry"));
        // Restoring the setting first lets the Retry press reach the stub server; the retried
        // search for apple then shows two rows.
        System.setProperty(ServerSetting.PROPERTY, url);
        ((AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> search.mRecyclerView.getVisibility() == View.VISIBLE && search.mProgress.getVisibility() == View.GONE);
        assertEquals(2, search.adapter.getItemCount());
        assertTrue(search.mSearchText.isEnabled());
    }

    @Test
    public void aFailedSearchThatIsCancelledLeavesTheBoxForTheNextSearch() {
        FoodSearchFragment search = (FoodSearchFragment) page(open("jalmeren:///food-search"));
        search(search, "zzz");
        // Waits until the "zzz" search has finished, which re-enables the box.
        idleUntil(() -> search.mSearchText.isEnabled());
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        search(search, "apple");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling the error dialog must re-enable the box and hide the progress, so the page is
        // ready for the next search.
        idleUntil(() -> search.mSearchText.isEnabled());
        assertEquals(View.GONE, search.mProgress.getVisibility());
    }

    @Test
    public void aFirstSearchWithNoServerCanBeCancelled() {
        FoodSearchFragment search = (FoodSearchFragment) page(open("jalmeren:///food-search"));
        // The same cancel, here with no earlier search on the page.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        search(search, "apple");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> search.mSearchText.isEnabled());
    }

    /**
     * Follows the path of the keyboard's search key: set the text, then send IME_ACTION_SEARCH to
     * the box.
     */
    private static void search(FoodSearchFragment search, String keyword) {
        search.mSearchText.setText(keyword);
        search.mSearchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Creates a header holder through the adapter and binds it for the section at position, so the
     * header text can be read without finding it on screen.
     */
    private static String header(FoodSearchFragment search, int position) {
        RecyclerView.ViewHolder holder = search.adapter.onCreateHeaderViewHolder(search.mRecyclerView);
        search.adapter.onBindHeaderViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }
}
