package com.android.inputmethod.latin.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * The keyboard's settings as SettingsActivity stores them in the default preferences.
 */
public final class LatinSettings {

    public static final String PREF_SOUND_ON = "sound_on";
    public static final String PREF_VIBRATE_ON = "vibrate_on";

    /**
     * Whether the keyboard offers a language switch key. Its subtypes (method.xml) are switched
     * in the system's input-method settings, as it has no such key, so the switch settings are
     * off.
     */
    public static boolean languageSwitchEnabled = false;

    private LatinSettings() {
    }

    /** Key-press sound on, defaulting to config_default_sound_enabled. */
    public static boolean readSoundOn(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(PREF_SOUND_ON, res.getBoolean(R.bool.config_default_sound_enabled));
    }

    /** Key-press vibration on, defaulting to config_default_vibration_enabled. */
    public static boolean readVibrationOn(SharedPreferences prefs, Resources res) {
        return prefs.getBoolean(PREF_VIBRATE_ON, res.getBoolean(R.bool.config_default_vibration_enabled));
    }
}
