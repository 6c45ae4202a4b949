package uk.co.valleno.components.base;

/**
 * Represents the basic presenter life-cycle
 *
 * @param <T> view that the presenter will drive
 *
 * @see PresenterLoader
 */
public interface Presenter<T> {
    /**
     * Called when the view has been attached to the presenter to drive
     *
     * @param view in a screen lifecycle sense
     */
    public abstract void onViewAttached(T view);

    /**
     * Called when the view has been detached from the presenter
     */
    public void onViewDetached();

    /**
     * Final lifecycle call for the presenter, which cleans up all resources
     * Presenter cannot be used again after this call.
     */
    public void onDestroyed();
}
