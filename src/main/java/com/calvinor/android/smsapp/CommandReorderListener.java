/*
 * Applies a drag reorder to the Customize adapter by taking the item at fromPosition out and
 * inserting it again at toPosition.
 */
package com.calvinor.android.smsapp;

import com.calvinor.android.smsapp.ui.ItemMoveCallback;

final class CommandReorderListener implements ItemMoveCallback {
	private Customize customize;

	CommandReorderListener(Customize customize) {
		this.customize = customize;
	}

	@Override
	public final void onItemMoved(int fromPosition, int toPosition) {
		CommandItem item = (CommandItem) this.customize.adapter.getItem(fromPosition);

		this.customize.adapter.remove(item);
		// toPosition counts positions after the removal, e.g. moving 0 to 2 in [A,B,C] gives [B,C]
		// then [B,C,A].
		this.customize.adapter.insert(item, toPosition);
	}
}
