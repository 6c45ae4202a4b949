package uk.co.valleno.components.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * Loader callbacks that hand over the presenter kept by a {@link PresenterLoader}; it is available
 * once the loader has started, which is before onResume.
 */
public class PresenterLoaderHelper<P extends Presenter> implements LoaderManager.LoaderCallbacks<P> {

    private final Context context;
    private final PresenterFactory<P> factory;
    private P presenter;

    public PresenterLoaderHelper(Context context, PresenterFactory<P> factory) {
        this.context = context;
        this.factory = factory;
    }

    @Override
    public Loader<P> onCreateLoader(int id, Bundle args) {
        return new PresenterLoader<>(context, factory);
    }

    @Override
    public void onLoadFinished(Loader<P> loader, P presenter) {
        // Called on each delivery; the same presenter arrives every time until the loader is
        // reset.
        this.presenter = presenter;
    }

    @Override
    public void onLoaderReset(Loader<P> loader) {
        // Dropped so a destroyed presenter is never handed out.
        presenter = null;
    }

    /**
     * Null before the loader's first delivery and after a reset.
     */
    public P getPresenter() {
        return presenter;
    }
}
