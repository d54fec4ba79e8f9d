/*
 * A compound view that inflates the clock layout into itself and shows the 24-hour time, the
 * weekday name and the month/day, refreshed by a self-reposting runnable while started. start
 * posts the first tick at once and stop removes pending ticks, so callers pair them with the
 * host's visible lifetime.
 */
package com.brinedor.fotoime.locksceen;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class CustomClock extends LinearLayout {

    TextView timeView;
    TextView dateView;
    TextView dateNumView;

    public CustomClock(Context context) {
        super(context);
        initViews(context);
    }

    public CustomClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_clock, this);

        timeView = (TextView) view.findViewById(R.id.textview_time);
        dateView = (TextView) view.findViewById(R.id.textview_date);
        dateNumView = (TextView) view.findViewById(R.id.textview_date_num);
    }

    final Handler handler = new Handler();
    private final Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {

            Calendar calendar = Calendar.getInstance();
            String day = calendar.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.LONG, Locale.getDefault());

            // The fields are zero-padded, so 9:05 in the evening shows "21:05".
            timeView.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));

            dateView.setText(day + ", ");
            // MONTH is zero-based, so March 7 gives 2 + 1 and shows "03/07".
            dateNumView.setText(String.format("%02d/%02d", 1 + calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));

            // Reposting every 10 s keeps the minute display at most about 10 s behind.
            handler.postDelayed(this, 10000);
        }


    };

    public void start() {

        handler.post(tickRunnable);
    }

    public void stop() {


        // removeCallbacks drops every pending post of this runnable, which ends the chain.
        handler.removeCallbacks(tickRunnable);
    }
}
