/*
 * Shows the Customize screen's custom commands, one row per CommandItem. Each row displays its
 * title, code and number, and has a remove zone that starts deletion of that row's item.
 */
package com.calvinor.android.smsapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinor.android.chinaunicom10010.R;

import java.util.List;

public final class CommandAdapter extends ArrayAdapter {
	private Customize customize;
	private List items;
	Context context;

	public CommandAdapter(Customize customize, Context context, List objects) {
		super(context, 0, objects);
		this.customize = customize;
		this.items = objects;
		this.context = context;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is passed and inflates command_edit_item only when
		// convertView is null.
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.command_edit_item, parent, false);
		}

		TextView textView = (TextView) rowView.findViewById(R.id.label);

		CommandItem item = (CommandItem) items.get(position);
		// With title "Balance", code "YE" and number "123", the label reads "Balance (发 YE 至
		// 123)".
		textView.setText(item.getTitle() + " (发 " + item.getCommand() + " 至 " + item.getNumber() + ")");

		final LinearLayout removeZone = (LinearLayout) rowView.findViewById(R.id.removeZone);
		// A fresh listener is set on every bind, so a recycled row always removes the item it
		// currently shows, not one it showed before.
		removeZone.setOnClickListener(new RemoveCommandClickListener(this, item));

		return rowView;
	}
}
