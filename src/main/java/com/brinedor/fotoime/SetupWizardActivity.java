/*
 * Walks the user through two setup steps: enabling this keyboard in the system input settings,
 * then selecting it as the current input method. Two flags record those states. They are read at
 * creation and read again when the window regains focus after a step button was pressed.
 * updateButtons turns the flags into button states and moves on to MainActivity once both are
 * true. First visits and first clicks of each step are logged once each, through flags in a
 * private preferences file.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.utils.ImeUtils;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.utils.AppUtils;

import io.fabric.sdk.android.Fabric;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class SetupWizardActivity extends Activity {

	private InputMethodManager inputMethodManager;
	private Button firstStepButton;
	private TextView firstStepText;
	private Button secondStepButton;
	private TextView secondStepText;
	private TextView protocolText;
	private View.OnClickListener clickListener;
	/**
	 * A step click sets this just before leaving for system UI, so focus returning for other
	 * reasons does not re-check the keyboard state.
	 */
	boolean pendingReturn;

	private final String privacyUrl = "http://www.imeapp.example/privacy.html";
	/**
	 * This class only ever sets these flags to true and never clears them.
	 */
	private boolean imeEnabled = false;
	private boolean imeSelected = false;
	private String switchMessage;
	private SharedPreferences prefs;
	public static final String tag = SetupWizardActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
		setContentView(R.layout.foto_activity_main);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		bindViews();
		if (ImeUtils.isImeEnabled(this, inputMethodManager)) {
			imeEnabled = true;
		}
		if (ImeUtils.isImeCurrent(this, inputMethodManager)) {
			imeSelected = true;
		}
		// May finish the activity at once if the keyboard is already enabled and selected.
		updateButtons();

		Fabric.with(this, new Crashlytics());
	}

	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void bindViews() {
		protocolText = (TextView) findViewById(R.id.userprotocol_tv);
		firstStepButton = (Button) findViewById(R.id.btn_foto_activity_main_first_setp);
		firstStepText = (TextView) findViewById(R.id.first_tv);
		secondStepButton = (Button) findViewById(R.id.btn_foto_activity_main_second_setp);
		secondStepText = (TextView) findViewById(R.id.second_tv);

		String enIme = getResources().getString(R.string.english_ime_name);
		String firstStep = getResources().getString(R.string.index_firststep_text);
		firstStep = String.format(firstStep, enIme);
		firstStepText.setText(firstStep);

		String secondStep = getResources().getString(R.string.index_secondstep_text);
		secondStep = String.format(secondStep, enIme);
		secondStepText.setText(secondStep);

		clickListener = new StepClickListener(this);
		firstStepButton.setOnClickListener(clickListener);
		secondStepButton.setOnClickListener(clickListener);
		protocolText.setOnClickListener(clickListener);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Returning from the input settings, or closing the picker, gives this window focus back,
		// and only then are the flags re-checked. Clearing pendingReturn makes later focus gains
		// skip the check until another step click.
		if (hasFocus && pendingReturn) {
			if (ImeUtils.isImeEnabled(this, inputMethodManager)) {
				imeEnabled = true;
			}
			if (ImeUtils.isImeCurrent(this, inputMethodManager)) {
				imeSelected = true;
			}
			pendingReturn = false;
			updateButtons();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs FIRST_IN_KEYBOARD on the first resume per install; the flag is set right after, so
		// later resumes skip the log.
		if (!prefs.getBoolean("firstGuideUser", false)) {
			AppUtils.logEvent("FIRST_IN_KEYBOARD");
			prefs.edit().putBoolean("firstGuideUser", true).apply();
		}
	}

	// The keyboard must be both enabled and selected before moving on.
	private void updateButtons() {

		// Not enabled yet, so only step one is usable; background and text colours stay as the
		// layout set them.
		if (!imeEnabled) {
			firstStepButton.setEnabled(true);
			firstStepButton.setClickable(true);
			secondStepButton.setEnabled(false);
			secondStepButton.setClickable(false);
			return;
		}

		// Enabled, so step one is greyed out, and the selected flag decides what happens to step
		// two.
		firstStepButton.setEnabled(false);
		firstStepButton.setClickable(false);
		firstStepButton.setBackgroundResource(R.drawable.foto_activity_main_btn_gray);
		firstStepButton.setTextColor(getResources().getColor(R.color.mainactivity_text_gray_color));

		if (imeSelected) {
			secondStepButton.setEnabled(false);
			secondStepButton.setClickable(false);
			secondStepButton.setBackgroundResource(R.drawable.foto_activity_main_btn_gray);
			secondStepButton.setTextColor(getResources().getColor(R.color.mainactivity_text_gray_color));

			// Both steps are done, so the wizard opens the main screen and drops itself from the
			// back stack.
			openMainActivity();
			finish();
		} else {
			secondStepButton.setEnabled(true);
			secondStepButton.setClickable(true);
			secondStepButton.setBackgroundResource(R.drawable.foto_activity_main_btn_green);
			secondStepButton.setTextColor(getResources().getColor(R.color.white));
			try {

				// Slides the button 20 px right and back. Reverse mode with infinite repeat moves
				// it from 0 to 20 over 1800 ms and then from 20 to 0, bouncing on each leg.
				TranslateAnimation animation = new TranslateAnimation(0, 20, 0, 0);
				animation.setRepeatCount(Animation.INFINITE);
				animation.setDuration(1800);
				animation.setInterpolator(new BounceInterpolator());
				animation.setRepeatMode(Animation.REVERSE);
				secondStepButton.startAnimation(animation);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void onFirstStepClicked() {

		if (!prefs.getBoolean("hasSetKeyboardStep01", false)) {
			AppUtils.logEvent("SET_KEYBOARD_STEP_ONE_CLICK");

			prefs.edit().putBoolean("hasSetKeyboardStep01", true).apply();
		}

		Intent dialogIntent = new Intent();
		dialogIntent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
		dialogIntent.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			// If no input settings screen exists, the error goes to Crashlytics and the enable
			// dialog below is still launched.
			startActivity(dialogIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Crashlytics.getInstance();
			Crashlytics.logException(e);
		}
		try {
			// Started after the settings screen, so the enable dialog appears on top of it.
			startActivity(new Intent(this, SetupStep1Activity.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void onSecondStepClicked() {

		if (!prefs.getBoolean("hasSetKeyboardStep02", false)) {
			AppUtils.logEvent("SET_KEYBOARD_STEP_TWO_CLICK");
			prefs.edit().putBoolean("hasSetKeyboardStep02", true).apply();
		}

		// The picker is a system dialog over this window; when it closes, focus comes back and
		// triggers the re-check in onWindowFocusChanged.
		showInputMethodPicker();
		switchMessage = getResources().getString(R.string.switch_to_Keyboard);
		switchMessage = String.format(switchMessage, getResources().getString(R.string.english_ime_name));
		Toast.makeText(this, switchMessage, Toast.LENGTH_LONG).show();
	}

	void showInputMethodPicker() {
		inputMethodManager.showInputMethodPicker();
	}

	private void openMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * If no app can open the link, the exception is printed and nothing else happens.
	 */
	final void openPrivacyPolicy() {
		try {
			Uri uri = Uri.parse(this.privacyUrl);
			Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(rateIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	static class StepClickListener implements View.OnClickListener {
		final SetupWizardActivity activity;

		StepClickListener(SetupWizardActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_foto_activity_main_first_setp:
					// Set before the handler runs, so the focus change on return from the new
					// screen leads to a re-check.
					this.activity.pendingReturn = true;
					this.activity.onFirstStepClicked();
					return;
				case R.id.btn_foto_activity_main_second_setp:
					this.activity.pendingReturn = true;
					this.activity.onSecondStepClicked();
					return;
				// The privacy link does not set pendingReturn, so returning from the browser
				// leaves the flags as they were.
				case R.id.userprotocol_tv:
					this.activity.openPrivacyPolicy();
					return;
				default:
					return;
			}
		}
	}
}
