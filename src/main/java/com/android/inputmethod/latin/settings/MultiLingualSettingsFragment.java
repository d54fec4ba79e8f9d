/*
 * Builds the multilingual settings screen from XML and removes the two language-switch preferences
 * when the language switch is turned off.
 */
package com.android.inputmethod.latin.settings;

import android.os.Bundle;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public final class MultiLingualSettingsFragment extends SettingsFragment {
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.addPreferencesFromResource(R.xml.prefs_screen_multilingual);
      // The removal happens after the whole resource is loaded, because removePreference can only
      // drop a key that the inflated screen already holds.
      if(!LatinSettings.languageSwitchEnabled) {
         this.removePreference("pref_show_language_switch_key");
         this.removePreference("pref_include_other_imes_in_language_switch_list");
      }

   }
}
