/*
 * Forwards row clicks on the office list to OfficeListAdapter.handleItemClick with the position
 * and row view; view.adapter must hold an OfficeListAdapter or the cast throws.
 */
package com.calvinor.android.smsapp;

import android.view.View;
import android.widget.AdapterView;

import com.calvinor.android.smsapp.local.OfficeListAdapter;

final class OfficeItemClickListener implements AdapterView.OnItemClickListener {
	private SearchOfficesView view;

	OfficeItemClickListener(SearchOfficesView view) {
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		((OfficeListAdapter) view.adapter).handleItemClick(position, v);
	}
}
