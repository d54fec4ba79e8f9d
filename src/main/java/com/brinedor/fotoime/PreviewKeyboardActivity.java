package com.brinedor.fotoime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class PreviewKeyboardActivity extends Activity {

	EditText previewEditText;
	View rootView;
	/**
	 * MIN_VALUE means not measured yet; the first global layout stores the full-height bottom edge
	 * as the baseline.
	 */
	int initialBottom = Integer.MIN_VALUE;
	boolean keyboardWasShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foto_preview_keyboard_layout);

		previewEditText = (EditText) findViewById(R.id.foto_preview_keyboard);
		previewEditText.requestFocus();
		// Shows the keyboard 100 ms after focus is requested, not immediately.
		previewEditText.postDelayed(new PreviewKeyboardActivity$1(this), 100);

		rootView = findViewById(R.id.foto_preview_keyboard_rootview);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewKeyboardActivity$2(this));

		rootView.setOnClickListener(new PreviewKeyboardActivity$3(this));
	}

	/**
	 * Every way out ends here: the first close of the preview asks for a rating, once per install.
	 */
	@Override
	public void finish() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (!prefs.getBoolean("is_rate_prompt_shown", false)) {
			prefs.edit().putBoolean("is_rate_prompt_shown", true).apply();
			startActivity(new Intent(this, RateImeActivity.class));
		}
		super.finish();
	}

}
