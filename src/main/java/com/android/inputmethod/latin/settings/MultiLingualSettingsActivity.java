/*
 * Puts a MultiLingualSettingsFragment into the activity's content area on a fresh start and leaves
 * it to the framework after a recreation.
 */
package com.android.inputmethod.latin.settings;

import android.app.Activity;
import android.os.Bundle;

/**
 * The keyboard's settings entry (method.xml settingsActivity): hosts the language settings.
 */
public class MultiLingualSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With saved state, the fragment manager restores the fragment itself; replacing it again
        // would build a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MultiLingualSettingsFragment())
                    .commit();
        }
    }
}
