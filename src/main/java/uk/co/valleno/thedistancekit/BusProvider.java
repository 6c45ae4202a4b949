package uk.co.valleno.thedistancekit;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one event bus of the app. Posts made off the main thread are handed to the main looper, so
 * subscribers always run on the main thread.
 */
public final class BusProvider {
    /**
     * ThreadEnforcer.ANY lets post accept any thread; the override below moves delivery to the
     * main thread.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY) {
        private final Handler mainThread = new Handler(Looper.getMainLooper());

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                // The repost runs on the main thread, so it reaches super.post. It arrives after
                // the main thread's current work, not at once.
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        post(event);
                    }
                });
            }
        }
    };

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
