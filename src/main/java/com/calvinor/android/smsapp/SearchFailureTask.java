/*
 * Handles a failed search on the search view. With searching false it switches to the error screen
 * and toasts a network error; otherwise it replaces the trailing placeholder row with a fresh one
 * so the list offers loading more again.
 */
package com.calvinor.android.smsapp;

import android.view.View;
import android.widget.Toast;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.smsapp.local.LocalSearchResultItem;

import java.util.List;

final class SearchFailureTask implements Runnable {

    private SearchOfficesView searchView;

    SearchFailureTask(SearchOfficesView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void run() {
        if (!this.searchView.searching) {
            this.searchView.loadingWrapper.setVisibility(View.VISIBLE);
            this.searchView.listWrapper.setVisibility(View.GONE);
            this.searchView.loadingErrorScreen.setVisibility(View.VISIBLE);
            this.searchView.loadingScreen.setVisibility(View.GONE);
            this.searchView.loadErrorMsg.setText(this.searchView.getString(R.string.load_error));
            Toast.makeText(this.searchView, R.string.network_error_msg, Toast.LENGTH_SHORT).show();

        } else {
            final List<LocalSearchResultItem> items = this.searchView.searchResult.getItems();
            // The last adapter row is taken to be the placeholder whose isLoading was set when it
            // was clicked; a new placeholder starts with isLoading false, so the row shows
            // load-more text instead of progress.
            if (this.searchView.adapter.getCount() > 0) {
                final LocalSearchResultItem searchingResultItem = (LocalSearchResultItem) this.searchView.adapter
                        .getItem(this.searchView.adapter.getCount() - 1);
                this.searchView.adapter.remove(searchingResultItem);
            }

            // The fresh placeholder becomes the adapter's last row.
            final LocalSearchResultItem searchResultItem = new LocalSearchResultItem();
            items.add(searchResultItem);
            this.searchView.adapter.add(searchResultItem);
            this.searchView.adapter.notifyDataSetChanged();
        }
    }
}
