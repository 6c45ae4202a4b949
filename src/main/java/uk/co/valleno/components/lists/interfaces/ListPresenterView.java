package uk.co.valleno.components.lists.interfaces;

import android.support.v7.widget.RecyclerView;

import uk.co.valleno.components.contentloading.ContentLoadingPresenterView;
import uk.co.valleno.components.lists.model.ListContent;

/**
 * ListPresenter view interface, giving access to a {@link RecyclerView}.
 *
 * @param <T> the type of model that will be displayed
 */
public interface ListPresenterView<T> extends ContentLoadingPresenterView<ListContent<T>> {
    /**
     * Get the RecyclerView that the concrete implementation uses
     *
     * @return the instance of the RecyclerView to set an adapter on
     */
    public RecyclerView getRecyclerView();

    /**
     * Shows the "empty" view to the user
     */
    public void showEmpty(boolean isEmpty);
}
