/*
 * Polls a server on a Timer for each configured project location and queues at most one poll task
 * per location at a time. resume starts the timer and pause cancels it, with _pollerIsRunning
 * telling which state applies. A config observer restarts the timer when the poll interval or the
 * location list changes. The location list is claimed on the timer thread and released from task
 * completion callbacks.
 */
package com.calnenix.mobile.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

class WTOptAPIManager {

    /**
     * True from resumePolling until pausePolling; pollServer reads it on the timer thread.
     */
    private boolean  _pollerIsRunning;
    private WTConfig _config;
    private Timer    _optimizePollerTimer;
    /**
     * Locations whose poll task is still pending; touched only inside the synchronized
     * operateLocation.
     */
    private List<String> _projectLocationList;

    protected WTOptAPIManager(WTConfig config) {
        super();

         _config = config;
        _config.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {

                // The observer assumes WTConfig passes the changed setting as the notification
                // data.
                final WTCoreConfigSetting changedConfig = (WTCoreConfigSetting) data;

                if ((changedConfig == WTCoreConfigSetting.OPTIMIZE_POLL_INTERVAL_MILLISECONDS ||
                        changedConfig == WTCoreConfigSetting.OPTIMIZE_PROJECT_LOCATIONS) &&
                        _pollerIsRunning) {

                    // A restart makes a new Timer that reads the current interval; the running
                    // check matters because pausePolling dereferences the timer, which is null
                    // while paused.
                    pausePolling();
                    resumePolling();
                }
            }
        });

        _projectLocationList = new ArrayList<String>();
    }

    protected void pause() {
        // The guard avoids dereferencing the null timer left by an earlier pause.
        if (_pollerIsRunning) {
            pausePolling();
        }
    }

    protected void resume() {
        // The guard keeps a second Timer from being started beside a running one.
        if (!_pollerIsRunning) {
            resumePolling();
        }
    }



    private void pausePolling() {
        _optimizePollerTimer.cancel();
        _optimizePollerTimer.purge();
        _optimizePollerTimer = null;
        _pollerIsRunning = false;
    }

    private void resumePolling() {
        // A cancelled Timer cannot be rescheduled, so every resume makes a new one. The flag is set
        // first, since the first tick runs at once on the timer's thread and skips the poll while
        // it is unset.
        _pollerIsRunning = true;
        _optimizePollerTimer = new Timer();
        // The delay of 0 polls at once, and the period is parsed from a string on each resume, so
        // a non-numeric value throws NumberFormatException.
        _optimizePollerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollServer();
            }
        }, 0L, Long.valueOf((String)_config.getOptimizeValueForKey("wt_opt_poll_interval_millis")));
    }

    private void pollServer() {
        final String transmissionID = WTDataCollector.getInstance().getConfigValue("wt_opt_account_guid");

        // With no account id the tick does nothing, and the timer keeps firing.
        if (transmissionID == null || transmissionID.length() == 0 ||
                !_pollerIsRunning) {
            return;
        }

        final String projectLocationConfigValue = (String)_config.getOptimizeValueForKey("wt_opt_project_locations");
        // Splits on runs of commas or whitespace, e.g. "a, b c" gives a, b and c; a leading
        // separator gives an empty first entry that operateLocation rejects.
        final String[] projectLocations = projectLocationConfigValue.split("[,\\s]+");

        for (final String projectLocation : projectLocations) {

            // A location that is already claimed still has a pending task, so this tick skips it.
            if (operateLocation(projectLocation, true)) {
                final WTOptTaskPollServer taskPollServer = new WTOptTaskPollServer(WTOptimizeManager.sharedManager());
                taskPollServer._projectLocation = projectLocation;

                taskPollServer._taskCompletionBlock = new WTOptTaskPollServer.ICompletionCallback() {
                    @Override
                    public void completeBlock(WTOptTaskPollServer task, WTOptProject project, String error) {
                        // The location is released whether the task produced a project or an
                        // error, so the next tick can poll it again.
                        operateLocation(task._projectLocation, false);
                    }
                };

                WTOptimizeManager.sharedManager().getCollector().addTaskAsync(taskPollServer);
            }
        }
    }

    // Registers a location as being polled (true if newly added); a remove call frees it, and an
    // add for a busy location leaves it busy.
    private synchronized boolean operateLocation(final String location, final boolean add) {
        // Synchronized because the timer thread and the task completion callbacks both reach this
        // list.
        boolean wasOperated = false;
        if (add && !WTCoreUtils.isEmpty(location) && !_projectLocationList.contains(location)) {
            _projectLocationList.add(location);
            wasOperated = true;
        }
        else if (!add) {
            _projectLocationList.remove(location);
        }
        return wasOperated;
    }



    /**
     * Returns null while polling is paused.
     */
    protected Timer getOptimizePollerTimer() {
        return _optimizePollerTimer;
    }
}
