/*
 * Pages through the weigh-in history, ten entries per request by default, and attaches the
 * next-weigh-in details to each page. getData first gets the next-weigh-in result, fetching it
 * once and reusing the stored copy after that, and writes its due flag and day id to the weigh_in
 * preferences. It then loads the page at the current offset through a 30-minute cache group keyed
 * by offset and limit. Each page moves offset to the server's next offset and marks the list
 * complete when no next link comes back. reset returns to the first page. getData calls must run
 * one after another, because offset is read when a request is built and written when its page
 * arrives.
 */
package com.jalmeren.features.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalmeren.model.ApiManager;
import com.jalmeren.model.ApiResponse;
import com.jalmeren.model.WeighIn;
import com.jalmeren.model.WeighInHistory;
import com.jalmeren.model.WeighInWeek;

import io.reactivecache.ProviderGroup;
import io.reactivecache.ReactiveCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import uk.co.valleno.components.lists.interfaces.ListDataSource;
import uk.co.valleno.components.lists.model.ListContent;

public class WeightHistoryDataSource implements ListDataSource<WeighInWeek> {

    /**
     * Set by the first successful fetch and not cleared by reset, so later pages and reloads reuse
     * it without calling the API.
     */
    protected WeighIn.NextWeighInDateResult nextWeighInResult;

    private int limitPerRequest = 10;
    private int offset = 0;
    /**
     * Stays false until a page arrives with an empty next link.
     */
    private boolean complete;

    private final ApiManager apiManager;
    private final ProviderGroup<WeighInHistory> cacheProvider;
    private final SharedPreferences prefs;

    public WeightHistoryDataSource(Context context) {
        apiManager = ApiManager.getInstance(context);
        ReactiveCache reactiveCache = new ReactiveCache.Builder()
                .useExpiredDataWhenNoLoaderAvailable()
                .using(context.getFilesDir(), new GsonSpeaker());
        cacheProvider = reactiveCache.providerGroup().expirable(true).lifeCache(30, TimeUnit.MINUTES).withKey("paginated_history");
        prefs = context.getSharedPreferences("weigh_in", Context.MODE_PRIVATE);
    }

    /**
     * Affects later requests only. The cache key includes the limit, so pages cached under another
     * page size are not reused.
     */
    public void setLimitPerRequest(int limitPerRequest) {
        this.limitPerRequest = limitPerRequest;
    }

    @Override
    public boolean isListComplete() {
        return complete;
    }

    @Override
    public void reset() {
        offset = 0;
        complete = false;
    }

    private Observable<WeighInHistory> liveObservable() {
        // Reads limitPerRequest and offset at the time it is called, which is inside getData's
        // flatMap.
        return apiManager.getWeighInHistory(limitPerRequest, offset);
    }

    private Observable<WeighIn.NextWeighInDateResult> nextweighIn() {
        return nextWeighInResult != null ? Observable.just(nextWeighInResult) : apiManager.getNextWeighIn()
                .map(new Func1<ApiResponse<WeighIn.NextWeighInDateResult>, WeighIn.NextWeighInDateResult>() {
                    @Override
                    public WeighIn.NextWeighInDateResult call(ApiResponse<WeighIn.NextWeighInDateResult> nextWeighInDateResultApiResponse) {
                        return nextWeighInDateResultApiResponse.body;
                    }
                }).doOnNext(new Action1<WeighIn.NextWeighInDateResult>() {
                    @Override
                    public void call(WeighIn.NextWeighInDateResult nextWeighInDateResult) {
                        //Cache the next weigh in result and store the weigh in flags
                        nextWeighInResult = nextWeighInDateResult;
                        prefs.edit()
                                .putBoolean("can_weigh_in", nextWeighInDateResult.isDueToWeighIn)
                                .putInt("weigh_in_day", nextWeighInDateResult.getWeighInDayId())
                                .apply();
                    }
                });
    }

    @Override
    public Observable<ListContent<WeighInWeek>> getData() {
        return nextweighIn()
                .flatMap(new Func1<WeighIn.NextWeighInDateResult, Observable<ListContent<WeighInWeek>>>() {
                    @Override
                    public Observable<ListContent<WeighInWeek>> call(final WeighIn.NextWeighInDateResult nextWeighInDateResult) {
                        return liveObservable()
                                .compose(cacheProvider.<WeighInHistory>readWithLoader(String.format("%d/%d", offset, limitPerRequest)))
                                .map(new Func1<WeighInHistory, ListContent<WeighInWeek>>() {
                                    @Override
                                    public ListContent<WeighInWeek> call(WeighInHistory content) {
                                        List<WeighInWeek> weeks = new ArrayList<WeighInWeek>();
                                        for (WeighInWeek week : content.getWeeks()) {
                                            // Weeks without a date are left out, so every entry on
                                            // a page has a non-null week date.
                                            if (week.getWeekDate() != null) {
                                                weeks.add(week);
                                            }
                                        }
                                        // offset == 0 is tested before offset is advanced below,
                                        // so it marks the first page. Moving these lines would
                                        // change which page counts as first.
                                        WeightHistoryPresenter.HistoryContent listContent = new WeightHistoryPresenter.HistoryContent(weeks, offset == 0);
                                        listContent.nextWeighInDateResult = nextWeighInDateResult;
                                        // Moves to the offset the server reports, so the next
                                        // getData call asks for the following page.
                                        offset = content.getPaging().getNextOffset();
                                        // A null or empty next link ends paging, and
                                        // isListComplete then reports true.
                                        complete = TextUtils.isEmpty(content.getPaging().getNext());
                                        return listContent;
                                    }
                                });
                    }
                });

    }

    public Observable<Void> clearCache() {
        return cacheProvider.evict();
    }
}
