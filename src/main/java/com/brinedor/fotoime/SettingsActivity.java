/*
 * Edits four on/off keyboard options through checkboxes and writes them back when the screen
 * leaves the foreground. Sound, vibration and next-word prediction live in the default shared
 * preferences, read with defaults from LatinSettings and a bool resource. The lock-screen flag
 * lives in a separate private preferences file. One checked-change listener keeps each option's
 * status label in step with its box, and a tap on the title bar closes the screen.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.settings.LatinSettings;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import io.fabric.sdk.android.Fabric;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class SettingsActivity extends Activity {
	CheckBox vibrateCheckBox;
	CheckBox soundCheckBox;
	CheckBox predictionCheckBox;
	CheckBox lockCheckBox;
	/**
	 * One instance serves all four checkboxes and tells them apart by view id.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	TextView vibrateTextView;
	TextView soundTextView;
	TextView predictionTextView;
	TextView lockTextView;
	private RelativeLayout titleLayout;
	/**
	 * The default shared preferences, which hold the sound, vibration and prediction keys.
	 */
	private SharedPreferences dPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title must be requested before any content view is set; setFeatureInt below
		// then supplies the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		FlurryAgent.logEvent("SettingsActivity");
		if (Fabric.isInitialized()) {
		  Answers.getInstance().logCustom(new CustomEvent("SettingsActivity"));
		}
		dPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.foto_setting_activity);
		prefs = getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.foto_mytitilebar);
		getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.bkcolor));

		// bindViews must run before loadSettings. setChecked fires the label listener only when it
		// changes a box's state, so the listener has to be attached first. A box whose state does
		// not change keeps whatever label the layout gave it.
		bindViews();
		loadSettings();
	}

	private void bindViews() {
		soundCheckBox = (CheckBox) findViewById(R.id.keysound_cb);
		vibrateCheckBox = (CheckBox) findViewById(R.id.keyvibrate_cb);
		predictionCheckBox = (CheckBox) findViewById(R.id.keyprediction_cb);
		soundTextView = (TextView) findViewById(R.id.keysound_tv);
		vibrateTextView = (TextView) findViewById(R.id.keyvibrate_tv);
		predictionTextView = (TextView) findViewById(R.id.keyprediction_tv);
		lockCheckBox = (CheckBox) findViewById(R.id.set_screen_lock_checkbox);
		lockTextView = (TextView) findViewById(R.id.set_screen_lock);
		titleLayout = (RelativeLayout) findViewById(R.id.setting_title_rl);
		titleLayout.setOnClickListener(new TitleClickListener(this));
		checkedChangeListener = new StatusLabelListener(this);
		soundCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		vibrateCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		predictionCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		lockCheckBox.setOnCheckedChangeListener(checkedChangeListener);
	}

	@Override
	protected void onStart() {

		super.onStart();
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		saveSettings();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reload runs on every return to the foreground, after the first load in onCreate, so
		// values changed elsewhere while paused show up.
		loadSettings();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveSettings();
	}

	/**
	 * A private file that holds only the lock-screen flag, kept apart from dPreferences.
	 */
	private SharedPreferences prefs;

	/**
	 * apply() updates the in-memory values at once and writes to disk in the background, so
	 * onPause and onStop do not block on the write.
	 */
	private void saveSettings() {
		SharedPreferences.Editor editor = dPreferences.edit();
		editor.putBoolean("sound_on", soundCheckBox.isChecked());
		editor.putBoolean("vibrate_on", vibrateCheckBox.isChecked());
		editor.putBoolean("next_word_prediction", predictionCheckBox.isChecked());
		editor.apply();

		prefs.edit().putBoolean("is_show_locksceen", lockCheckBox.isChecked()).apply();
	}

	private void loadSettings() {
		Resources res = getResources();
		soundCheckBox.setChecked(LatinSettings.readSoundOn(dPreferences, res));
		vibrateCheckBox.setChecked(LatinSettings.readVibrationOn(dPreferences, res));
		// No LatinSettings reader is used for prediction, so the fallback comes straight from the
		// config_default_next_word_prediction bool resource.
		predictionCheckBox.setChecked(dPreferences.getBoolean("next_word_prediction", res.getBoolean(R.bool.config_default_next_word_prediction)));

		// The lock flag reads as off when the key has never been saved.
		lockCheckBox.setChecked(prefs.getBoolean("is_show_locksceen", false));
	}

	static class TitleClickListener implements View.OnClickListener {
		final SettingsActivity activity;

		TitleClickListener(SettingsActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			this.activity.finish();
		}
	}

	/**
	 * Maps each box's state to an open or close string for its label; the lock label reuses the
	 * prediction strings. Any other id falls to default and changes nothing.
	 */
	static class StatusLabelListener implements CompoundButton.OnCheckedChangeListener {
		final SettingsActivity activity;

		StatusLabelListener(SettingsActivity activity) {
			this.activity = activity;
		}

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
				case R.id.keysound_cb:
					if (this.activity.soundCheckBox.isChecked()) {
						this.activity.soundTextView.setText(R.string.setting_activity_sst_open_text);
						return;
					} else {
						this.activity.soundTextView.setText(R.string.setting_activity_sst_close_text);
						return;
					}
				case R.id.keyvibrate_cb:
					if (this.activity.vibrateCheckBox.isChecked()) {
						this.activity.vibrateTextView.setText(R.string.setting_activity_vst_open_text);
						return;
					} else {
						this.activity.vibrateTextView.setText(R.string.setting_activity_vst_close_text);
						return;
					}
				case R.id.keyprediction_cb:
					if (this.activity.predictionCheckBox.isChecked()) {
						this.activity.predictionTextView.setText(R.string.setting_activity_pst_open_text);
						return;
					} else {
						this.activity.predictionTextView.setText(R.string.setting_activity_pst_close_text);
						return;
					}
				case R.id.set_screen_lock_checkbox:
					if (this.activity.lockCheckBox.isChecked()) {
						this.activity.lockTextView.setText(R.string.setting_activity_pst_open_text);
						return;
					} else {
						this.activity.lockTextView.setText(R.string.setting_activity_pst_close_text);
						return;
					}
				default:
					return;
			}
		}
	}
}
