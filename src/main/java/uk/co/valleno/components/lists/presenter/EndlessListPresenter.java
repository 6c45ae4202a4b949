/*
 * Keeps a growing list of pages from a ListDataSource in a presenter that outlives its views. A
 * view is attached, its RecyclerView gets a scroll listener, and the first load starts unless
 * content is already held or a load is running. Each load runs on the io scheduler and delivers
 * pages on the main thread, where keepContent merges them into content before the view is told.
 * The subscription field is the shared busy flag: while it is set, scrolling starts no new load,
 * and it is cleared on completion or error.
 */
package uk.co.valleno.components.lists.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.valleno.components.base.Presenter;
import uk.co.valleno.components.lists.interfaces.ListDataSource;
import uk.co.valleno.components.lists.interfaces.ListPresenterView;
import uk.co.valleno.components.lists.model.ListContent;

/**
 * Loads pages from a {@link ListDataSource} and keeps them across views; the next page is loaded
 * when the view's RecyclerView scrolls within endOffset items of its end.
 */
public class EndlessListPresenter<T, DS extends ListDataSource<T>> implements Presenter<ListPresenterView<T>> {

    /**
     * Null until the first page arrives; later pages are appended to this same items list, so the
     * list object of the first kept page keeps growing.
     */
    public ListContent<T> content;
    public DS dataSource;
    protected ListPresenterView<T> view;
    /**
     * Set while a load is in flight and cleared by onCompleted or onError; the scroll listener
     * starts no load while it is set.
     */
    private Subscription subscription;
    /**
     * The RecyclerView the scroll listener is registered on, kept so the listener can be removed
     * from that same one later.
     */
    private RecyclerView recyclerView;
    /**
     * With the default 0, the next page is requested only once the very last item is visible.
     */
    private int endOffset;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // Stops here if a load is running, nothing is loaded yet, the source has no more
            // pages, or the list cannot report its last visible position.
            if (subscription != null || content == null || dataSource.isListComplete() || rv.getAdapter() == null
                    || !(rv.getLayoutManager() instanceof LinearLayoutManager)) return;
            int last = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
            // Example: with 20 items and endOffset 3, the load starts once the last visible
            // position is 16 or more.
            if (last >= rv.getAdapter().getItemCount() - 1 - endOffset) {
                loadContent(false);
            }
        }
    };

    public EndlessListPresenter(DS dataSource) {
        this.dataSource = dataSource;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    /**
     * Delivers the content already loaded, or starts the first load when none is loaded or loading.
     */
    @Override
    public void onViewAttached(ListPresenterView<T> view) {
        this.view = view;
        RecyclerView rv = view.getRecyclerView();
        // Re-registers only when the RecyclerView has changed, so attaching the same one again
        // does not add the listener twice.
        if (rv != recyclerView) {
            if (recyclerView != null) recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = rv;
            if (rv != null) rv.addOnScrollListener(scrollListener);
        }
        if (content != null) {
            view.showEmpty(content.items.isEmpty());
            // The whole kept content is shown with clear set to true, so the new view replaces
            // anything it was showing.
            view.showContent(content, true);
        } else if (subscription == null) {
            loadContent(false);
        }
    }

    @Override
    public void onViewDetached() {
        if (recyclerView != null) recyclerView.removeOnScrollListener(scrollListener);
        recyclerView = null;
        view = null;
    }

    @Override
    public void onDestroyed() {
        // Cancels a running load so its callbacks no longer touch this presenter once it is
        // destroyed.
        if (subscription != null) subscription.unsubscribe();
        subscription = null;
    }

    /**
     * A refresh goes back to the first page; each page is kept and handed to the view.
     */
    public void loadContent(final boolean refresh) {
        // A new load cancels any running one, so a refresh overrides a pending next-page load and
        // no two subscriptions run at once.
        if (subscription != null) subscription.unsubscribe();
        // The reset comes before getData, so the data requested next reflects the reset state.
        if (refresh) dataSource.reset();
        if (view != null) view.showLoading(true, refresh);
        // Fetching runs on the io scheduler, while every callback below runs on the main thread,
        // where it is safe to touch the view.
        subscription = dataSource.getData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ListContent<T>>() {
                    @Override
                    public void onNext(ListContent<T> page) {
                        // The page is kept before the view is told, so showEmpty reflects
                        // everything loaded, not just this page.
                        keepContent(page);
                        if (view != null) {
                            view.showEmpty(content.items.isEmpty());
                            // Only the new page is handed over; its shouldClear tells the view
                            // whether to replace its items or append them.
                            view.showContent(page, page.shouldClear);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Clearing the busy flag lets scrolling start the next page again.
                        subscription = null;
                        if (view != null) {
                            view.showLoading(false, refresh);
                            // Content still null after completion means no page arrived, so the
                            // view is shown as empty.
                            if (content == null) view.showEmpty(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Cleared on error too, so a later scroll or refresh can try again.
                        subscription = null;
                        if (view != null) {
                            view.showLoading(false, refresh);
                            view.showError(e, e.getMessage());
                        }
                    }
                });
    }

    protected void keepContent(ListContent<T> page) {
        // The first page, or any page marked shouldClear, replaces the content; every other page
        // is added to the end of it.
        if (content == null || page.shouldClear) {
            content = page;
        } else {
            content.items.addAll(page.items);
        }
    }
}
