package com.brinedor.fotoime;

import android.app.Activity;
import android.os.Bundle;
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

}
