/*
 * A progress dialog that uses its own layout, shows a message given by the caller and plays a
 * frame animation supplied as the icon's background; touching outside it never cancels it.
 * onCreate builds the views first and then starts the spinner, and it dismisses the dialog if
 * either step runs out of memory.
 */
package com.brinedor.fotoime.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class LoadingDialog extends ProgressDialog {
    private Context context;
    private TextView loadingText;
    private ImageView loadingIcon;
    private int loadingFlag = 0;
    private int messageRes;
    private int backgroundRes;
    AnimationDrawable spinner;

    public LoadingDialog(Context context,int messageRes,int backgroundRes) {
        super(context);
        this.context = context;
        this.messageRes = messageRes;
        this.backgroundRes = backgroundRes;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before startSpinner, which reads loadingIcon and loadingText.
        try {
            initViews();
            startSpinner();
        } catch (OutOfMemoryError e) {
            try {
                if (isShowing()) {
                    dismiss();
                }
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void startSpinner() {
        loadingIcon.setBackgroundResource(backgroundRes);
        // The cast requires backgroundRes to name an animation-list drawable; start is posted to
        // the icon's queue so that it runs after the view setup, not during onCreate.
        spinner = (AnimationDrawable) loadingIcon.getBackground();
        // Start loading animation
        loadingIcon.post(new Runnable() {
            public void run() {
                spinner.start();
            }
        });

        loadingText.setText(messageRes);
    }

    private void initViews() {
        setContentView(R.layout.progress_dialog);
        loadingText = (TextView) findViewById(R.id.loadingTv);
        loadingIcon = (ImageView) findViewById(R.id.loadingIv);
    }
}
