/*
 * Shows a focused text field, opens the soft keyboard on it, and closes itself when the keyboard
 * is hidden or the background is tapped. A delayed task raises the keyboard. A global layout
 * listener watches the root view's visible bottom edge to tell when the keyboard opens and closes,
 * and a click listener on the root closes the screen directly. Every way out goes through
 * finish(), which may launch the rating screen.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.brinedor.fotoime.utils.AppUtils;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class PreviewKeyboardActivity extends Activity {

	EditText previewEditText;
	View rootView;
	/**
	 * This sentinel means no layout has been measured yet; the first layout pass replaces it with
	 * the full-height bottom edge.
	 */
	int initialBottom = Integer.MIN_VALUE;
	boolean keyboardWasShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foto_preview_keyboard_layout);

		previewEditText = (EditText) findViewById(R.id.foto_preview_keyboard);
		previewEditText.requestFocus();
		// The 100 ms delay lets the field gain focus and a window before the keyboard is
		// requested.
		previewEditText.postDelayed(new ShowKeyboardTask(this), 100);

		rootView = findViewById(R.id.foto_preview_keyboard_rootview);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardCloseListener(this));

		rootView.setOnClickListener(new CloseClickListener(this));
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

	static class ShowKeyboardTask implements Runnable {
		final PreviewKeyboardActivity activity;

		ShowKeyboardTask(PreviewKeyboardActivity activity) {
			this.activity = activity;
		}

		public void run() {
			AppUtils.showKeyboard(this.activity.previewEditText);
		}
	}

	static class KeyboardCloseListener implements ViewTreeObserver.OnGlobalLayoutListener {
		final PreviewKeyboardActivity activity;

		KeyboardCloseListener(PreviewKeyboardActivity activity) {
			this.activity = activity;
		}

		public void onGlobalLayout() {
			Rect r = new Rect();
			this.activity.rootView.getGlobalVisibleRect(r);
			// The first pass records the baseline. Later a smaller bottom, such as 1920 followed
			// by 1100, means the keyboard shrank the view. A return to exactly the baseline after
			// that means the keyboard was hidden, so the activity finishes.
			if (this.activity.initialBottom == Integer.MIN_VALUE) {
				this.activity.initialBottom = r.bottom;
			} else if (r.bottom < this.activity.initialBottom) {
				this.activity.keyboardWasShown = true;
			} else if (r.bottom == this.activity.initialBottom && this.activity.keyboardWasShown) {
				this.activity.finish();
			}
		}
	}

	static class CloseClickListener implements View.OnClickListener {
		final PreviewKeyboardActivity activity;

		CloseClickListener(PreviewKeyboardActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			this.activity.finish();
		}
	}
}
