package uk.co.valleno.components.base;

import android.content.Context;
import android.support.v4.content.Loader;

/**
 * Keeps one presenter, made by its factory on the first start, for as long as the loader lives.
 */
public class PresenterLoader<P extends Presenter> extends Loader<P> {

    private final PresenterFactory<P> factory;
    private P presenter;

    public PresenterLoader(Context context, PresenterFactory<P> factory) {
        super(context);
        this.factory = factory;
    }

    @Override
    protected void onStartLoading() {
        // Made only once, so later starts, such as after a configuration change, deliver the same
        // presenter.
        if (presenter == null) presenter = factory.create();
        deliverResult(presenter);
    }

    @Override
    protected void onReset() {
        // A reset tells the presenter once and drops it, so the next start makes a new one.
        if (presenter != null) presenter.onDestroyed();
        presenter = null;
    }
}
