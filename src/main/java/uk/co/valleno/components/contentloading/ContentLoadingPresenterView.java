package uk.co.valleno.components.contentloading;

/**
 * Defines the interaction between a {@link ContentLoadingPresenter} and a concrete {@link android.view.View}
 *
 * @param <T> the content type that will be displayed
 */
public interface ContentLoadingPresenterView<T> {
    /**
     * Show the content to the user
     *
     * @param content the main content
     * @param setContent set to true if the current content should be replaced
     */
    public void showContent(T content, boolean setContent);

    /**
     * Show that the content is currently loading. Note: If {@link ContentLoadingPresenter} auto content loading
     * is enabled, this call will NOT be made during the initial load
     *
     * @param isLoading set to true if content is in the process of loading
     * @param isRefreshing set to true if this is a refresh - if set to false, this indicates a new page
     *                 of results loading
     */
    public void showLoading(boolean isLoading, boolean isRefreshing);

    /**
     * Show the error to the user
     *
     * @param e the exception thrown
     * @param message the error message provided
     */
    public void showError(Throwable e, String message);
}
