/*
 * Holds back a completion callback until every factor of the given tests reports ready. runTask
 * subscribes as an observer to each factor that is not yet ready and counts them. update lowers
 * the count when a notified factor is ready, and the callback fires when the count reaches zero,
 * either at once in runTask or from the last update. Cancelling and completing both unsubscribe
 * from the factors still listed.
 */
package com.calnenix.mobile.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Task that waits until all factors of the given tests are ready.
 *
 */
class WTOptTaskWaitForFactorDownloads extends WTTask<Void> implements Observer {

    protected interface ICompletionCallback{
        void completeBlock(List<WTOptTest> tests, String errorMsg);
    }
    private boolean _isCancelled = false;

    private List<WTOptFactor> _waitingFor = new ArrayList<WTOptFactor>();

    /**
     * Kept in step with _waitingFor, going up on each add and down on each remove.
     */
    private int _waitingForCount = 0;

    protected List<WTOptTest> _tests = null;

    protected ICompletionCallback _downloadCompletion = null;


    protected WTOptTaskWaitForFactorDownloads() {
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
        _isCancelled = true;
        // Cancelling only unsubscribes; the completion callback is never called.
        completeOperation();
    }

    @Override
    protected Void runTask() throws Exception {
        // A null _tests list means nothing to wait for, so the callback gets a null list straight
        // away.
        if (!_isCancelled) {
            if (_tests != null) {
                for (WTOptTest test: _tests) {
                    for (WTOptFactor factor: test._factors) {
                        if (!factor.isReady()) {
                            _waitingForCount++;
                            _waitingFor.add(factor);
                            factor.addObserver(this);//以自己作为观察者
                        }
                    }
                }
            }
            if (_waitingForCount == 0) {// nothing left to wait for
                if (_downloadCompletion != null) {
                    _downloadCompletion.completeBlock(_tests, null);
                }
                completeOperation();
            }
        }

        return null;
    }

	/*
	 * Waiting for observer to tell us when the object being observed has changed
	 */
    @Override
    public void update(Observable observable, Object data) {
        // Expects the notification's data argument to be the factor itself; a factor that is still
        // not ready keeps its subscription and leaves the count unchanged.
        WTOptFactor factor = (WTOptFactor) data;
        if (factor.isReady()) {
            factor.deleteObserver(this);
            _waitingFor.remove(factor);
            _waitingForCount--;
            if (_waitingForCount == 0) {
                //1. callback
                if (_downloadCompletion != null) {
                    _downloadCompletion.completeBlock(_tests,null);
                }
                //2.取消订阅
                completeOperation();
            }
        }
    }

    private void completeOperation() {
        for (WTOptFactor f : _waitingFor) {
            f.deleteObserver(this);
        }
    }

    @Override
    protected boolean canBeDisabled() {
        return true;
    }

}
