/*
 * A relative layout that sets its background to a stored colour when enabled or to a fixed light
 * grey when disabled, and keeps redrawing itself while a view animation runs.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {
    final int disabledColor = Color.parseColor("#E2E2E2");
    int backgroundColor;
    public boolean highlighted = false;
    boolean animating = false;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled)
            setBackgroundColor(backgroundColor);
        else
            setBackgroundColor(disabledColor);
        invalidate();
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animating = true;

    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Asking for another draw from inside onDraw keeps frames coming until onAnimationEnd
        // clears the flag.
        if (animating) {
            invalidate();
        }
    }
}
