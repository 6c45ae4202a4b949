package uk.co.valleno.components.base;

import uk.co.valleno.components.uploading.UploadingPresenter;

/**
 * Type-safe factory interface for uploaders
 *
 * @param <T> Type of UploadingPresenter to be created
 */
public interface UploaderFactory<T extends UploadingPresenter> {

    /**
     * Creates the required uploader
     *
     * @return new uploader
     */
    public T create();
}
