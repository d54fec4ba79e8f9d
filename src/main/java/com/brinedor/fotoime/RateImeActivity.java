/*
 * Shows a rating dialog with a close icon that only finishes and a rate button that opens the
 * app's store page in whatever app handles the link.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class RateImeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_dialog);

		View rootView = findViewById(R.id.root_rate_dialog);
		View closeView = rootView.findViewById(R.id.rate_close_iv);
		closeView.setOnClickListener(new CloseClickListener(this));
		Button btn_rate_app = (Button) findViewById(R.id.btn_rate_app);
		btn_rate_app.setOnClickListener(new RateClickListener(this));
	}

	static class CloseClickListener implements View.OnClickListener {
		final RateImeActivity activity;

		CloseClickListener(RateImeActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			this.activity.finish();
		}
	}

	static class RateClickListener implements View.OnClickListener {
		final RateImeActivity activity;

		RateClickListener(RateImeActivity activity) {
			this.activity = activity;
		}

		/**
		 * finish() comes after startActivity inside the try. If no activity can handle the link,
		 * the exception is printed and the dialog stays open for the close icon or another tap.
		 */
		public void onClick(View v) {
			try {
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=teclado.go.keyboard.flash.keyboard.kika.keyboard");
				Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
				this.activity.startActivity(rateIntent);
				this.activity.finish();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
