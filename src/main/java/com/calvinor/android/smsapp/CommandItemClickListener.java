/*
 * Sends the clicked row's command by looking up MainView's commands list at the clicked position
 * and calling sendCommand with MainView; a null entry is ignored.
 */
package com.calvinor.android.smsapp;

import android.view.View;
import android.widget.AdapterView;

final class CommandItemClickListener implements AdapterView.OnItemClickListener {
	private MainView mainView;

	CommandItemClickListener(MainView view) {
		mainView = view;
	}

	@Override
	public final void onItemClick(AdapterView av, View v, int position, long id) {
		CommandItem item = (CommandItem) this.mainView.commands.get(position);
		if (item != null) {
			item.sendCommand(mainView);
		}
	}
}
