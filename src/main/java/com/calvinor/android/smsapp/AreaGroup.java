/*
 * Pairs an area name with that area's list of commands, as built by ConfigReader; toString returns
 * only the name, so any widget that labels items by toString shows the area name.
 */
package com.calvinor.android.smsapp;

import java.util.List;

public final class AreaGroup {
	private String areaName;
	private List commands;

	public final String getAreaName() {
		return areaName;
	}

	public final void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public final void setCommands(List commands) {
		this.commands = commands;
	}

	public final List getCommands() {
		return commands;
	}

	@Override
	public final String toString() {
		return this.areaName;
	}
}
