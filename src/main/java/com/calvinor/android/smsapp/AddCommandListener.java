/*
 * Opens the add-command dialog when the view is clicked. A new dialog and new edit fields are
 * built on each click, with the number field prefilled from the default_number string. The OK
 * button's AddCommandConfirmListener holds these four fields and reads them only when pressed.
 */
package com.calvinor.android.smsapp;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.calvinor.android.chinaunicom10010.R;

final class AddCommandListener implements View.OnClickListener {
	private Customize customize;

	AddCommandListener(Customize customize) {
		this.customize = customize;
	}

	@Override
	public final void onClick(View view) {
		Customize c = this.customize;

		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		LayoutInflater factory = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with a null parent because setView makes the dialog its container.
		View dialogView = factory.inflate(R.layout.customize_add, null);

		EditText titleEdit = (EditText) dialogView.findViewById(R.id.titleEdit);
		EditText subtitleEdit = (EditText) dialogView.findViewById(R.id.subtitleEdit);
		EditText codeEdit = (EditText) dialogView.findViewById(R.id.codeEdit);
		EditText numberEdit = (EditText) dialogView.findViewById(R.id.numberEdit);
		numberEdit.setText(c.getString(R.string.default_number));

		builder.setTitle("添加自定义");
		builder.setView(dialogView);
		// A null listener makes Cancel only dismiss the dialog.
		builder.setNegativeButton(c.getString(R.string.cancel), null);
		builder.setPositiveButton(c.getString(R.string.ok), new AddCommandConfirmListener(c, titleEdit, subtitleEdit, codeEdit, numberEdit));
		builder.create().show();
	}
}
