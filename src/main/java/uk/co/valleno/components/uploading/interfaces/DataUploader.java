package uk.co.valleno.components.uploading.interfaces;

import rx.Observable;

/**
 * Interface for classes that provide an observable for uploading data
 *
 * @param <T> the type of content to send
 * @param <RT> the type of content that will be returned
 */
public interface DataUploader<T, RT> {
    /**
     * Set the content for the upload
     *
     * @param content content to send
     */
    public void setContent(T content);

    /**
     * Get the observable that will emit content
     *
     * @return the observable for sending data
     */
    public Observable<RT> getUpload();

    /**
     * Reset the subscription, so that data can be resent
     */
    public void reset();
}
