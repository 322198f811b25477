/*
 * Handles the OK button of the add-command dialog. It reads the four text fields and shows a toast
 * if the title, code or number is empty. Otherwise it builds a new CommandItem, appends it to the
 * application's customized list and tells the Customize screen's adapter to redraw.
 */
package com.calvinor.android.smsapp;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.calvinor.android.common.utils.StringUtils;

final class AddCommandConfirmListener implements DialogInterface.OnClickListener {
	private Customize customize;
	private EditText titleEdit;
	private EditText subtitleEdit;
	private EditText codeEdit;
	private EditText numberEdit;

	AddCommandConfirmListener(Customize customize, EditText titleEdit, EditText subtitleEdit, EditText codeEdit, EditText numberEdit) {
		this.customize = customize;
		this.titleEdit = titleEdit;
		this.subtitleEdit = subtitleEdit;
		this.codeEdit = codeEdit;
		this.numberEdit = numberEdit;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String title = titleEdit.getText().toString();
		String subTitle = subtitleEdit.getText().toString();
		String code = codeEdit.getText().toString();
		String number = numberEdit.getText().toString();

		// The subtitle may stay empty; only title, code and number are required.
		if (StringUtils.isEmpty(title) || StringUtils.isEmpty(code) || StringUtils.isEmpty(number)) {
			Toast.makeText(this.customize, "请填写完整", Toast.LENGTH_SHORT).show();
		} else {
			CommandItem ci = new CommandItem();
			// The id is "cus_" plus the current clock reading in milliseconds, e.g. a reading of
			// 1234 gives "cus_1234".
			ci.setId("cus_" + System.currentTimeMillis());
			ci.setTitle(title);
			ci.setSubTitle(subTitle);
			ci.setCommand(code);
			ci.setNumber(number);
			this.customize.app.getCustomized().add(ci);
			Toast.makeText(this.customize, "添加成功", Toast.LENGTH_SHORT).show();
			// Signals a data change so the Customize list redraws after the addition.
			this.customize.adapter.notifyDataSetChanged();
		}
	}
}
