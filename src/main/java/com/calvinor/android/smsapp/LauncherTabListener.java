/*
 * Updates the launcher's tab icons when the tab changes. It redraws the new tab and the previous
 * one, then records the current tab index.
 */
package com.calvinor.android.smsapp;

import android.widget.TabHost;

final class LauncherTabListener implements TabHost.OnTabChangeListener {
	private Launcher launcher;

	LauncherTabListener(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onTabChanged(String tabId) {
		int oldIndex = this.launcher.tabIndex;
		// Tab ids must be decimal integers; any other id throws NumberFormatException.
		int newIndex = Integer.parseInt(tabId);

		this.launcher.updateTabIcon(newIndex);
		this.launcher.updateTabIcon(oldIndex);
		this.launcher.tabIndex = this.launcher.tabHost.getCurrentTab();
	}
}
