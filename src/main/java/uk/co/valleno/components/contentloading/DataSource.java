package uk.co.valleno.components.contentloading;

import rx.Observable;

/**
 * Simple handler for a source of data that should return observable
 *
 * @param <T> type of object that needs to be returned from the observable
 */
public interface DataSource<T> {
    /**
     * Get content
     *
     * Warning: Only trigger page updates in the complete callback (or an operator attached after the main call)
     */
    public Observable<T> getData();

    /**
     * Move the data source back to page one
     */
    public void reset();
}
