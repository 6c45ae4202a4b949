package uk.co.valleno.components.base;

/**
 * Type-safe factory interface for presenters
 *
 * @param <T> Type of Presenter to be created
 */
public interface PresenterFactory<T extends Presenter> {
    /**
     * Creates the required presenter
     *
     * @return new presenter
     */
    public T create();
}
