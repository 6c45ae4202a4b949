// Stand-in for ReactiveCache (not served by any registry here): caches to files under the given folder with Gson.
package io.reactivecache;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import io.rx_cache.Reply;
import io.rx_cache.Source;
import io.victoralbertos.jolyglot.GsonSpeaker;
import rx.Observable;

@SuppressWarnings("unchecked")
public class ReactiveCache {
    private final File dir;
    private final GsonSpeaker speaker;
    private final boolean useExpiredData;

    private ReactiveCache(File folder, GsonSpeaker speaker, boolean useExpiredData) {
        this.dir = new File(folder, "reactivecache");
        this.speaker = speaker;
        this.useExpiredData = useExpiredData;
        dir.mkdirs();
    }

    public <T> Provider.Builder<T> provider() {
        return new Provider.Builder<>(this);
    }

    public ProviderGroup.Builder providerGroup() {
        return new ProviderGroup.Builder(this);
    }

    public Observable<Void> evictAll() {
        return evict(name -> true);
    }

    static String name(Object key, Object group) {
        String name = URLEncoder.encode(String.valueOf(key), StandardCharsets.UTF_8);
        return group == null ? name : name + "$" + URLEncoder.encode(String.valueOf(group), StandardCharsets.UTF_8);
    }

    /** Deletes every record whose file name matches. */
    Observable<Void> evict(final Predicate<String> matches) {
        return Observable.defer(() -> {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (matches.test(file.getName())) file.delete();
                }
            }
            return Observable.<Void>empty();
        });
    }

    /** The stored data, or null when there is none or it outlived lifeMillis (0: forever) and expired data is not used. */
    <T> Observable<T> readNullable(final String name, final long lifeMillis) {
        return Observable.fromCallable(() -> {
            Record record = record(name);
            return record == null || (record.expired(lifeMillis) && !useExpiredData) ? null : (T) record.data;
        });
    }

    /** Fresh stored data, else the loader's data (stored), else expired data when the loader fails. */
    <T> Observable.Transformer<T, Reply<T>> readWithLoader(final String name, final long lifeMillis) {
        return loader -> Observable.defer(() -> {
            final Record record = record(name);
            if (record != null && !record.expired(lifeMillis)) {
                return Observable.just(new Reply<>((T) record.data, Source.PERSISTENCE));
            }
            return loader.map(data -> {
                write(name, data);
                return new Reply<>(data, Source.CLOUD);
            }).onErrorResumeNext(e -> record != null && useExpiredData
                    ? Observable.just(new Reply<>((T) record.data, Source.PERSISTENCE))
                    : Observable.<Reply<T>>error(e));
        });
    }

    /** The stored record with its data, or null when there is none or it cannot be read back. */
    private Record record(String name) {
        try {
            Record record = speaker.fromJson(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8), Record.class);
            Class<?> raw = Class.forName(record.type);
            Type type = record.element == null ? raw : TypeToken.getParameterized(raw, Class.forName(record.element)).getType();
            record.data = speaker.fromJson(record.json, type);
            return record;
        } catch (Exception e) {
            return null;
        }
    }

    private void write(String name, Object data) {
        if (data == null) return;
        Record record = new Record();
        record.time = System.currentTimeMillis();
        // The type is kept with the data: a List's element type from its first element.
        record.type = data instanceof List ? List.class.getName() : data.getClass().getName();
        if (data instanceof Collection && !((Collection<?>) data).isEmpty()) {
            record.element = ((Collection<?>) data).iterator().next().getClass().getName();
        }
        record.json = speaker.toJson(data);
        try {
            Files.write(new File(dir, name).toPath(), speaker.toJson(record).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static class Record {
        long time;
        String type;
        String element;
        String json;
        transient Object data;

        boolean expired(long lifeMillis) {
            return lifeMillis > 0 && System.currentTimeMillis() - time > lifeMillis;
        }
    }

    public static class Builder {
        private boolean useExpiredData;

        public Builder useExpiredDataWhenNoLoaderAvailable() {
            useExpiredData = true;
            return this;
        }

        public ReactiveCache using(File folder, GsonSpeaker speaker) {
            return new ReactiveCache(folder, speaker, useExpiredData);
        }
    }
}
