/*
 * Asks for confirmation before deleting a command row. onClick shows an alert whose OK and Cancel
 * both go to one DeleteConfirmListener, which calls removeItem only for OK.
 */
package com.calvinor.android.smsapp;

import android.app.AlertDialog;
import android.view.View;

import com.calvinor.android.chinaunicom10010.R;

final class RemoveCommandClickListener implements View.OnClickListener {
	CommandAdapter adapter;
	/**
	 * The item is fixed when the row is bound, so confirming removes exactly the item that was
	 * shown.
	 */
	final CommandItem item;

	RemoveCommandClickListener(CommandAdapter adapter, CommandItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	static void removeItem(RemoveCommandClickListener listener, CommandItem item) {
		// ArrayAdapter.remove notifies observers by default, so the row disappears without an
		// explicit refresh here.
		listener.adapter.remove(item);
	}

	@Override
	public final void onClick(View v) {
		DeleteConfirmListener delete = new DeleteConfirmListener(this);
		AlertDialog.Builder dialog = new AlertDialog.Builder(adapter.context);
		dialog.setTitle(R.string.info);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setMessage(R.string.yousure_delete).setPositiveButton(R.string.ok, delete).setNegativeButton(R.string.cancel, delete).show();
	}
}
