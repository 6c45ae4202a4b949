// Stand-in for RxCache's Reply (not served by any registry here): data with the Source it came from.
package io.rx_cache;

public class Reply<T> {
    private final T data;
    private final Source source;

    public Reply(T data, Source source) {
        this.data = data;
        this.source = source;
    }

    public T getData() {
        return data;
    }

    public Source getSource() {
        return source;
    }
}
