package com.brinedor.fotoime.locksceen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The lock screen's scrolling container: LockScreenActivity watches its scroll position through a
 * touch listener to shrink the charging view when the ad is scrolled up.
 */
public class MyScrollview extends ScrollView {

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
