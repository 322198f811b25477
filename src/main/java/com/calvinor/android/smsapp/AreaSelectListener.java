/*
 * On a dialog click, takes MainView's area spinner selection, stores that area's name on MainView
 * and under the "area" key, closes the area dialog and reloads the commands.
 */
package com.calvinor.android.smsapp;

import android.content.DialogInterface;

final class AreaSelectListener implements DialogInterface.OnClickListener {
	private MainView mainView;

	AreaSelectListener(MainView view) {
		mainView = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int selectedIndex = this.mainView.areaSpinner.getSelectedItemPosition();
		// The spinner position is used directly as an index into getAreas(), so both must list the
		// areas in the same order.
		AreaGroup selectedGroup = (AreaGroup) this.mainView.app.getAreas().get(selectedIndex);

		this.mainView.area = selectedGroup.getAreaName();
		this.mainView.saveString("area", this.mainView.area);
		this.mainView.areaDialog.cancel();
		this.mainView.loadCommands();
	}
}
