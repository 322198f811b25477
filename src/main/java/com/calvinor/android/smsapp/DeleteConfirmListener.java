/*
 * Serves both buttons of the delete confirmation. Only BUTTON1, the positive button, removes the
 * owner's item; other button values fall through and do nothing.
 */
package com.calvinor.android.smsapp;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private RemoveCommandClickListener owner;

	DeleteConfirmListener(RemoveCommandClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON1:
			RemoveCommandClickListener.removeItem(this.owner, this.owner.item);
			break;
		}
	}
}
