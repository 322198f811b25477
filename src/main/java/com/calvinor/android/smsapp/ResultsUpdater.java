/*
 * Shows a freshly loaded page: removes the old placeholder row, adds the page's items plus a new
 * placeholder when more pages exist, then swaps the loading screen for the list.
 */
package com.calvinor.android.smsapp;

import android.view.View;

import com.calvinor.android.smsapp.local.LocalSearchResultItem;

import java.util.List;

final class ResultsUpdater implements Runnable {

    private SearchOfficesView searchView;

    ResultsUpdater(SearchOfficesView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        LocalSearchResultItem searchingResultItem;

        final List<LocalSearchResultItem> items = this.searchView.searchResult.getItems();

        // While paging, the adapter's last row is the placeholder added with the previous page, so
        // it goes before the new page is added.
        if(this.searchView.adapter.getCount() > 0 && this.searchView.searching) {
            searchingResultItem = (LocalSearchResultItem) this.searchView.adapter.getItem(this.searchView.adapter.getCount() - 1);
            this.searchView.adapter.remove(searchingResultItem);
        }

        if(this.searchView.searchResult.hasNextPage()) {
            searchingResultItem = new LocalSearchResultItem();
            // The placeholder goes into the result's own list, so it is added to the adapter last,
            // and its null title makes OfficeListAdapter draw it as the load-more row.
            items.add(searchingResultItem);
        }

        this.searchView.adapter.notifyDataSetChanged();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            final LocalSearchResultItem item = items.get(i);
            this.searchView.adapter.add(item);
        }
        this.searchView.adapter.notifyDataSetChanged();
        this.searchView.listWrapper.setVisibility(View.VISIBLE);
        this.searchView.loadingWrapper.setVisibility(View.GONE);
        this.searchView.listWrapper.setVisibility(View.VISIBLE);
    }
}
