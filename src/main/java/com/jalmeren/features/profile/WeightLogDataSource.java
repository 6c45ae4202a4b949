/*
 * Loads weigh-in history one page at a time from ApiManager and passes each page through a disk
 * cache. Each getData call requests the page at the current offset. It then moves the offset to
 * the next offset the response gives. reset sends the next request back to the first page, and
 * clearCache evicts every cached page.
 */
package com.jalmeren.features.profile;

import android.content.Context;

import com.jalmeren.model.ApiManager;
import com.jalmeren.model.WeighInHistory;
import com.jalmeren.model.WeighInWeek;

import io.reactivecache.ProviderGroup;
import io.reactivecache.ReactiveCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

import uk.co.valleno.components.lists.model.ListContent;

public class WeightLogDataSource implements BaseWeightLogDataSource {

    private final ApiManager apiManager;
    private final ReactiveCache reactiveCache;
    private final ProviderGroup<WeighInHistory> cacheProvider;

    /**
     * offset is where the next page starts; it is replaced by the server's next offset after each
     * response, not by adding the limit.
     */
    private int limitPerRequest = 10; // number of weeks requested per page
    private int offset = 0;

    public WeightLogDataSource(Context context) {
        apiManager = ApiManager.getInstance(context);

        // The cache is written to the app's files directory with Gson. When the live call fails,
        // expired data is served instead.
        reactiveCache = new ReactiveCache.Builder()
                .useExpiredDataWhenNoLoaderAvailable() // fall back to expired data when the loader can't provide any
                .using(context.getFilesDir(), new GsonSpeaker());

        // Every page is a separate entry in this one group, and each entry expires five minutes
        // after it is stored.
        cacheProvider = reactiveCache.providerGroup()
                .expirable(true)
                .lifeCache(5, TimeUnit.MINUTES)
                .withKey("paginated_history");
    }

    public void setLimitPerRequest(int limitPerRequest) {
        this.limitPerRequest = limitPerRequest;
    }

    @Override
    public boolean isListComplete() {
        // This never reports the end of the list, so it always allows another page to be
        // requested.
        return false;
    }

    @Override
    public void reset() {
        offset = 0;
    }

    private Observable<WeighInHistory> liveObservable() {
        return apiManager.getWeighInHistory(limitPerRequest, offset);
    }

    @Override
    public Observable<ListContent<WeighInWeek>> getData() {
        // Captured before subscribing, because the map below changes offset. For example, offset 0
        // gives firstPage true and the key "0/10"; if the response's next offset is 10, the
        // following call uses the key "10/10" with firstPage false.
        final boolean firstPage = offset == 0;
        return liveObservable()
                .compose(cacheProvider.readWithLoader(String.format("%d/%d", offset, limitPerRequest)))
                .map(new Func1<WeighInHistory, ArrayList<WeighInWeek>>() {
                    @Override
                    public ArrayList<WeighInWeek> call(WeighInHistory weighInHistory) {
                        // update the offset
                        offset = weighInHistory.getPaging().getNextOffset();

                        return weighInHistory.getWeeks();
                    }
                })
                .map(new Func1<List<WeighInWeek>, ListContent<WeighInWeek>>() {
                    @Override
                    public ListContent<WeighInWeek> call(
                            List<WeighInWeek> weighInWeeks) {
                        // Weeks without a date are dropped, so a page can hold fewer items than
                        // limitPerRequest.
                        ArrayList<WeighInWeek> weeksWithWeighIns = new ArrayList<>();
                        for (WeighInWeek week : weighInWeeks) {
                            // only keep weeks that have a date
                            if (week.getWeekDate() != null) {
                                weeksWithWeighIns.add(week);
                            }
                        }

                        // Only the first page is marked to clear, so it replaces what was shown;
                        // later pages are added to it.
                        return new ListContent<>(weeksWithWeighIns, firstPage);
                    }
                });
    }

    /**
     * The presenter subscribes to this before a refresh so that the reload fetches live data
     * instead of the cached pages.
     */
    @Override
    public Observable<Void> clearCache() {
        return cacheProvider.evict();
    }
}
