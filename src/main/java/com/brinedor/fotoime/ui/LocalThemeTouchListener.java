/*
 * Makes a touch on the theme grid close the soft keyboard instead of reaching a tile whenever
 * MainActivity reports the keyboard open. Returning true on ACTION_DOWN claims the whole gesture
 * for onTouchEvent, which is empty, so that tap selects nothing. While isKeyboardOpen reports
 * false, touches pass through to the tiles.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.brinedor.fotoime.MainActivity;

class LocalThemeTouchListener implements RecyclerView.OnItemTouchListener {
    final LocalThemeFragment fragment;

    LocalThemeTouchListener(LocalThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        if (e.getAction() == MotionEvent.ACTION_DOWN) {

            // The cast assumes MainActivity hosts the fragment; getContext returns null once the
            // fragment is detached, which the check below handles.
            MainActivity context  = (MainActivity)fragment.getContext();

            if (context == null) {
                return false;
            }

            if (context.isKeyboardOpen()) {

                InputMethodManager imm = (InputMethodManager) fragment.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fragment.rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }

        }
        return false;

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
