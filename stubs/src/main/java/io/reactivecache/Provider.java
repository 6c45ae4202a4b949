// Stand-in for ReactiveCache's Provider (not served by any registry here): one cached record under a key.
package io.reactivecache;

import java.util.concurrent.TimeUnit;

import io.rx_cache.Reply;
import rx.Observable;

public class Provider<T> {
    private final ReactiveCache cache;
    private final String name;
    private final long lifeMillis;

    private Provider(ReactiveCache cache, Object key, long lifeMillis) {
        this.cache = cache;
        this.name = ReactiveCache.name(key, null);
        this.lifeMillis = lifeMillis;
    }

    public Observable<T> readNullable() {
        return cache.readNullable(name, lifeMillis);
    }

    public Observable.Transformer<T, Reply<T>> readWithLoaderAsReply() {
        return cache.readWithLoader(name, lifeMillis);
    }

    public Observable<Void> evict() {
        return cache.evict(name::equals);
    }

    public static class Builder<T> {
        private final ReactiveCache cache;
        private long lifeMillis;

        Builder(ReactiveCache cache) {
            this.cache = cache;
        }

        public Builder<T> lifeCache(long duration, TimeUnit unit) {
            lifeMillis = unit.toMillis(duration);
            return this;
        }

        public Provider<T> withKey(Object key) {
            return new Provider<>(cache, key, lifeMillis);
        }
    }
}
