// Stand-in for ReactiveCache's ProviderGroup (not served by any registry here): cached records under a key, one per group.
package io.reactivecache;

import java.util.concurrent.TimeUnit;

import io.rx_cache.Reply;
import rx.Observable;

public class ProviderGroup<T> {
    private final ReactiveCache cache;
    private final Object key;
    private final long lifeMillis;

    private ProviderGroup(ReactiveCache cache, Object key, long lifeMillis) {
        this.cache = cache;
        this.key = key;
        this.lifeMillis = lifeMillis;
    }

    public Observable.Transformer<T, T> readWithLoader(Object group) {
        final Observable.Transformer<T, Reply<T>> reply = cache.readWithLoader(ReactiveCache.name(key, group), lifeMillis);
        return loader -> loader.compose(reply).map(Reply::getData);
    }

    /** Evicts every group under the key. */
    public Observable<Void> evict() {
        final String prefix = ReactiveCache.name(key, null) + "$";
        return cache.evict(name -> name.startsWith(prefix));
    }

    public static class Builder {
        private final ReactiveCache cache;
        private long lifeMillis;

        Builder(ReactiveCache cache) {
            this.cache = cache;
        }

        /** Accepted; it only matters under a cache size limit, which this stand-in has none of. */
        public Builder expirable(boolean expirable) {
            return this;
        }

        public Builder lifeCache(long duration, TimeUnit unit) {
            lifeMillis = unit.toMillis(duration);
            return this;
        }

        public <R> ProviderGroup<R> withKey(Object key) {
            return new ProviderGroup<>(cache, key, lifeMillis);
        }
    }
}
