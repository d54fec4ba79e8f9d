/*
 * Shows the about screen and fills its version line with the installed versionName, formatted
 * through the about_version string.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * The drawer's "about us" screen: logo, app name and version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_about_activity);
		// Looking up the app's own package should not fail; if it does, the trace is printed and
		// the version line keeps its layout text.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
