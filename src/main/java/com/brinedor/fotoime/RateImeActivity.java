package com.brinedor.fotoime;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * Rating prompt: the close icon dismisses it, and the rate button opens the store listing.
 */
public class RateImeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_dialog);

		View rootView = findViewById(R.id.root_rate_dialog);
		View closeView = rootView.findViewById(R.id.rate_close_iv);
		closeView.setOnClickListener(new RateImeActivity$1(this));
		Button btn_rate_app = (Button) findViewById(R.id.btn_rate_app);
		btn_rate_app.setOnClickListener(new RateImeActivity$2(this));
	}

}
