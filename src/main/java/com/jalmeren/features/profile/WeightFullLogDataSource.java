/*
 * Supplies the whole weigh-in history as list content, first from the disk cache and then from the
 * network. getData emits any stored list straight away. It then fetches the history, passes its
 * weeks through a cache provider with a 30-minute lifetime, and emits the freshly loaded copy.
 * Both providers are built on one ReactiveCache under the key full_history.
 */
package com.jalmeren.features.profile;

import android.content.Context;

import com.jalmeren.model.ApiManager;
import com.jalmeren.model.WeighInHistory;
import com.jalmeren.model.WeighInWeek;

import io.reactivecache.Provider;
import io.reactivecache.ReactiveCache;
import io.rx_cache.Reply;
import io.rx_cache.Source;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

import uk.co.valleno.components.lists.model.ListContent;

public class WeightFullLogDataSource implements BaseWeightLogDataSource {

    private final ApiManager apiManager;
    /**
     * Has no lifetime, so an older stored list can be shown at once while the live request is
     * still running.
     */
    private final Provider<List<WeighInWeek>> staleCacheProvider;
    private final Provider<List<WeighInWeek>> cacheProvider;

    public WeightFullLogDataSource(Context context) {
        apiManager = ApiManager.getInstance(context);
        ReactiveCache reactiveCache = new ReactiveCache.Builder()
                .useExpiredDataWhenNoLoaderAvailable()
                .using(context.getFilesDir(), new GsonSpeaker());
        staleCacheProvider = reactiveCache.<List<WeighInWeek>>provider().withKey("full_history");
        // Same key with a 30-minute lifetime. The live response is loaded through this provider,
        // and clearCache evicts through it.
        cacheProvider = reactiveCache.<List<WeighInWeek>>provider().lifeCache(30, TimeUnit.MINUTES).withKey("full_history");
    }

    @Override
    public boolean isListComplete() {
        // Always true because the whole history comes in one response, so there is nothing
        // further to page in.
        return true;
    }

    @Override
    public void reset() {
    }

    private Observable<WeighInHistory> liveObservable() {
        return apiManager.getWeighInHistory();
    }

    @Override
    public Observable<ListContent<WeighInWeek>> getData() {
        // A missing cache entry is mapped to null and removed by the final filter, so a cold cache
        // emits only the network result.
        return staleCacheProvider.readNullable()
                .map(new Func1<List<WeighInWeek>, ListContent<WeighInWeek>>() {
                    @Override
                    public ListContent<WeighInWeek> call(List<WeighInWeek> listContent) {
                        return listContent==null?null:new ListContent<>(listContent, true);
                    }
                }).concatWith(
                        liveObservable()
                                .map(new Func1<WeighInHistory, List<WeighInWeek>>() {
                                    @Override
                                    public List<WeighInWeek> call(WeighInHistory history) {
                                        return history.getWeeks();
                                    }
                                })
                                .compose(cacheProvider.<List<WeighInWeek>>readWithLoaderAsReply())
                                .filter(new Func1<Reply<List<WeighInWeek>>, Boolean>() {
                                    @Override
                                    public Boolean call(Reply<List<WeighInWeek>> listReply) {
                                        return listReply.getSource() == Source.CLOUD;
                                    }
                                })
                                .map(new Func1<Reply<List<WeighInWeek>>, ListContent<WeighInWeek>>() {
                                    @Override
                                    public ListContent<WeighInWeek> call(Reply<List<WeighInWeek>> listReply) {
                                        return new ListContent<>(listReply.getData(), true);
                                    }
                                }))
                .filter(new Func1<ListContent<WeighInWeek>, Boolean>() {
                    @Override
                    public Boolean call(ListContent<WeighInWeek> listContent) {
                        return listContent != null;
                    }
                });
    }

    @Override
    public Observable<Void> clearCache() {
        return cacheProvider.evict();
    }
}
