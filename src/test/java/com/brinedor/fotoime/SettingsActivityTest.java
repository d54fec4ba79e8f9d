/*
 * Checks the settings screen end to end: checkboxes start from the boolean defaults in resources,
 * toggling them updates their labels, tearing the screen down saves them, and a new instance reads
 * the saved values back. Sound is stored in the default shared preferences under sound_on and the
 * lock-screen box in a separate named preferences file. A click on the title bar finishes the
 * screen.
 */
package com.brinedor.fotoime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void boxesLoadDefaultsSaveOnPauseAndReload() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        CheckBox sound = settings.findViewById(R.id.keysound_cb);
        CheckBox vibrate = settings.findViewById(R.id.keyvibrate_cb);
        CheckBox lock = settings.findViewById(R.id.set_screen_lock_checkbox);
        // Defaults from resources: sound off, vibration and prediction on, lock screen off.
        assertEquals(settings.getResources().getBoolean(R.bool.config_default_sound_enabled), sound.isChecked());
        assertEquals(settings.getResources().getBoolean(R.bool.config_default_vibration_enabled), vibrate.isChecked());
        assertEquals(settings.getResources().getBoolean(R.bool.config_default_next_word_prediction),
                ((CheckBox) settings.findViewById(R.id.keyprediction_cb)).isChecked());
        assertEquals(settings.getString(R.string.setting_activity_vst_open_text),
                ((TextView) settings.findViewById(R.id.keyvibrate_tv)).getText().toString());

        // Flipping rather than setting a fixed value keeps the test valid whatever the resource
        // defaults are.
        sound.setChecked(!sound.isChecked());
        vibrate.setChecked(!vibrate.isChecked());
        lock.setChecked(true);
        assertEquals(settings.getString(sound.isChecked() ? R.string.setting_activity_sst_open_text
                : R.string.setting_activity_sst_close_text),
                ((TextView) settings.findViewById(R.id.keysound_tv)).getText().toString());
        // Pausing and destroying the screen is what persists the boxes; the stored values are read
        // only after this.
        controller.pause().stop().destroy();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // The fallback is the opposite of the expected value, so the check fails if nothing was
        // stored under sound_on.
        assertEquals(sound.isChecked(), prefs.getBoolean("sound_on", !sound.isChecked()));
        assertTrue(settings.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE)
                .getBoolean("is_show_locksceen", false));

        // A new activity has only the stored preferences to start from, so matching boxes show the
        // values survived.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(sound.isChecked(), ((CheckBox) again.findViewById(R.id.keysound_cb)).isChecked());
        assertEquals(vibrate.isChecked(), ((CheckBox) again.findViewById(R.id.keyvibrate_cb)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.set_screen_lock_checkbox)).isChecked());

        again.findViewById(R.id.setting_title_rl).performClick();
        assertTrue(again.isFinishing());
    }
}
