/*
 * Loads the next page via searchPage, starting at the index the last parsed result stored as
 * nextPageStart.
 */
package com.calvinor.android.smsapp;

final class SearchTask implements Runnable {

    private SearchOfficesView searchView;

    SearchTask(SearchOfficesView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        SearchOfficesView.searchPage(this.searchView, this.searchView.searchResult.getNextPageStart());
    }
}
