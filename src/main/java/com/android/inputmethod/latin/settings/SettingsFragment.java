package com.android.inputmethod.latin.settings;

import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

/**
 * Base of the keyboard's preference screens.
 */
public class SettingsFragment extends PreferenceFragment {

    /** Removes the preference with this key from the screen, when it is there. */
    public void removePreference(String key) {
        Preference preference = findPreference(key);
        if (preference == null) {
            return;
        }
        PreferenceGroup screen = getPreferenceScreen();
        if (!screen.removePreference(preference)) {
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                Preference child = screen.getPreference(i);
                if (child instanceof PreferenceGroup && ((PreferenceGroup) child).removePreference(preference)) {
                    return;
                }
            }
        }
    }
}
