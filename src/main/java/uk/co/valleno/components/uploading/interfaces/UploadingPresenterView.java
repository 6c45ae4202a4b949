package uk.co.valleno.components.uploading.interfaces;

/**
 * Defines the interaction between a {@link uk.co.valleno.components.uploading.UploadingPresenter} and a concrete {@link android.view.View}
 *
 * @param <RT> the content type that will be displayed
 */
public interface UploadingPresenterView<RT> {
    /**
     * Show the content to the user
     *
     * @param content the main content
     */
    public void uploadComplete(RT content);

    /**
     * Show that the content is currently uploading.
     *
     * @param isUploading set to true if content is in the process of uploading
     */
    public void showUploading(boolean isUploading);

    /**
     * Show the error to the user
     *
     * @param e the exception thrown
     * @param message the error message provided
     */
    public void showError(Throwable e, String message);
}
