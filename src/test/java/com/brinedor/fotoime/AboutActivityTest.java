/*
 * Starts the about screen under Robolectric and checks that its two text views show the app's name
 * resource and the about_version resource formatted with the version string 1.0.
 */
package com.brinedor.fotoime;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsNameAndVersion() {
        // setup() runs the activity through create, start and resume, so its layout is inflated
        // before the views are looked up.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.english_ime_name),
                ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        assertEquals(about.getString(R.string.about_version, "1.0"),
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }
}
