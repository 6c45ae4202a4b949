/*
 * Base type for presenters whose views are typed by RT; it declares no members, so subclasses
 * supply every Presenter method.
 */
package uk.co.valleno.components.uploading;

import uk.co.valleno.components.base.Presenter;
import uk.co.valleno.components.uploading.interfaces.UploadingPresenterView;

public abstract class UploadingPresenter<T, RT> implements Presenter<UploadingPresenterView<RT>> {
}
