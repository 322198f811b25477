/*
 * Runnable that loads the first page again by calling searchPage on the search view with start
 * index 0.
 */
package com.calvinor.android.smsapp;

final class SearchResetTask implements Runnable {

    private SearchOfficesView searchView;

    SearchResetTask(SearchOfficesView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        SearchOfficesView.searchPage(this.searchView, 0);
    }
}
