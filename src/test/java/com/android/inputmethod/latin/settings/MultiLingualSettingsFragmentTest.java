/*
 * Opens the keyboard's settings screen the way the system would, by reading the settings activity
 * named in method.xml. It then checks the preferences that the screen builds. The language entry
 * must open the system's subtype settings for this input method. The two language-switch
 * preferences appear only while LatinSettings.languageSwitchEnabled is set. That static flag is
 * read when the fragment is built, so the test changes it between two openings and resets it
 * afterwards.
 */
package com.android.inputmethod.latin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceFragment;
import android.provider.Settings;

import com.android.inputmethod.latin.LatinIME;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

@RunWith(RobolectricTestRunner.class)
public class MultiLingualSettingsFragmentTest {

    @After
    public void restore() {
        // The flag is static, so resetting it keeps later tests on the default.
        LatinSettings.languageSwitchEnabled = false;
    }

    /** Opens the screen that method.xml names as the keyboard's settings entry. */
    @SuppressWarnings("unchecked")
    private static PreferenceFragment openKeyboardSettings() throws Exception {
        XmlResourceParser parser = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.method);
        // Skips events up to the first start tag, the root element that carries the
        // settingsActivity attribute.
        while (parser.getEventType() != XmlPullParser.START_TAG) {
            parser.next();
        }
        String name = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity");
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // The activity runs with an empty intent, as it would from the system's settings entry.
        Activity activity = Robolectric.buildActivity(cls, new Intent()).setup().get();
        // The activity puts its fragment in android.R.id.content, so the fragment is found by that
        // id.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(MultiLingualSettingsFragment.class, fragment.getClass());
        return fragment;
    }

    @Test
    public void switchKeysRemovedWhenLanguageSwitchIsOff() throws Exception {
        PreferenceFragment off = openKeyboardSettings();
        // The system's subtype screen shows this keyboard's languages.
        Intent languages = off.findPreference("pref_input_languages").getIntent();
        assertEquals(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS, languages.getAction());
        // The extra carries this input method's id, the package and LatinIME class in short
        // flattened form.
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), LatinIME.class).flattenToShortString(),
                languages.getStringExtra(Settings.EXTRA_INPUT_METHOD_ID));
        assertNull(off.findPreference("pref_show_language_switch_key"));
        assertNull(off.findPreference("pref_include_other_imes_in_language_switch_list"));

        LatinSettings.languageSwitchEnabled = true;
        // A second, fresh activity is needed because the preferences are decided when the fragment
        // is created.
        PreferenceFragment on = openKeyboardSettings();
        assertNotNull(on.findPreference("pref_show_language_switch_key"));
        assertNotNull(on.findPreference("pref_include_other_imes_in_language_switch_list"));
    }
}
