// Stand-in for RxCache's Source (not served by any registry here): where a Reply's data came from.
package io.rx_cache;

public enum Source {
    /**
     * No MEMORY, which real RxCache has.
     */
    PERSISTENCE, CLOUD
}
