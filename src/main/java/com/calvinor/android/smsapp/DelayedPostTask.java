/*
 * Sleeps for the view's locationTimeout, then posts a LocationDoneRunnable to the UI thread only
 * if searchThreadId still equals this thread's id; an interrupt just cuts the sleep short.
 */
package com.calvinor.android.smsapp;

final class DelayedPostTask implements Runnable {

    final SearchOfficesView searchView;

    DelayedPostTask(SearchOfficesView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(this.searchView.locationTimeout);
        } catch (InterruptedException e) {
        }
        if (searchView.searchThreadId == Thread.currentThread().getId()) {
            this.searchView.runOnUiThread(new LocationDoneRunnable(this));
        }
    }
}
