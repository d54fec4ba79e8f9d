/*
 * Shows a dialog telling the user to enable the keyboard, then finishes and shows a toast once the
 * dialog goes away. The title and body are format strings filled with the keyboard's display name.
 * Dismissing the dialog, by the button or by a touch outside it, finishes the activity. onDestroy
 * then shows the toast.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class SetupStep1Activity extends Activity {
	private String englishImeName;
	private String toastMessage;
	private String wizardDialogText;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		englishImeName = getResources().getString(R.string.english_ime_name);
		LayoutInflater inflater = LayoutInflater.from(this);
		View foto_wizard_enable_keyboard = inflater.inflate(R.layout.foto_wizard_enable_keyboard, null);
		TextView foto_wizard_title = (TextView) foto_wizard_enable_keyboard.findViewById(R.id.foto_wizard_title);
		TextView tv_setup_wizard_dialog = (TextView) foto_wizard_enable_keyboard.findViewById(R.id.setup_wizard_dialog);
		toastMessage = getResources().getString(R.string.enable_keyboard);
		// The formatted title is kept in a field because onDestroy reuses it as the toast text.
		toastMessage = String.format(toastMessage, englishImeName);
		wizardDialogText = getResources().getString(R.string.setup_wizard_dialog);
		wizardDialogText = String.format(wizardDialogText, englishImeName);
		foto_wizard_title.setText(toastMessage);
		tv_setup_wizard_dialog.setText(wizardDialogText);
		dialog = new Dialog(this, R.style.customDialog);
		dialog.setContentView(foto_wizard_enable_keyboard);
		dialog.setCanceledOnTouchOutside(true);
		// Every dismissal reaches this listener, including a cancel from an outside touch, and
		// each one finishes the activity.
		dialog.setOnDismissListener(new FinishOnDismissListener(this));
		
		Button enableButton = (Button) foto_wizard_enable_keyboard.findViewById(R.id.foto_wizard_enable_bt);
		enableButton.setOnClickListener(new DismissClickListener(this));
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers a destroy that happens while the dialog is still showing, so its window is not
		// left attached to a dead activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Shown on every destroy, whatever closed the dialog.
		Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
	}

	static class FinishOnDismissListener implements DialogInterface.OnDismissListener {
		final SetupStep1Activity activity;

		FinishOnDismissListener(SetupStep1Activity activity) {
			this.activity = activity;
		}

		public void onDismiss(DialogInterface dialog) {
			this.activity.finish();
		}
	}

	static class DismissClickListener implements View.OnClickListener {
		final SetupStep1Activity activity;

		DismissClickListener(SetupStep1Activity activity) {
			this.activity = activity;
		}

		public void onClick(View arg0) {
			this.activity.dialog.dismiss();
		}
	}
}
