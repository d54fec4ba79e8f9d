/*
 * Checks the rating screen's two buttons: rate starts a view intent whose data ends with id= and
 * this package name and finishes the screen, while the close icon only finishes it.
 */
package com.brinedor.fotoime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

@RunWith(RobolectricTestRunner.class)
public class RateImeActivityTest {

    @Test
    public void rateOpensStoreAndCloseFinishes() {
        RateImeActivity rate = Robolectric.buildActivity(RateImeActivity.class).setup().get();
        rate.findViewById(R.id.btn_rate_app).performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + rate.getPackageName()));
        assertTrue(rate.isFinishing());

        // A fresh instance, since the first one is already finishing.
        RateImeActivity closed = Robolectric.buildActivity(RateImeActivity.class).setup().get();
        closed.findViewById(R.id.rate_close_iv).performClick();
        assertTrue(closed.isFinishing());
    }
}
