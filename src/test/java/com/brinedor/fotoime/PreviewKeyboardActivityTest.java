/*
 * Checks the keyboard preview screen: on setup it focuses the preview field and, after a short
 * wait, the soft keyboard shows; a tap on the root view or a back press finishes it. The first
 * close in the test starts the rating screen and the second starts nothing.
 */
package com.brinedor.fotoime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

@RunWith(RobolectricTestRunner.class)
public class PreviewKeyboardActivityTest {

    @Test
    public void focusesFieldShowsKeyboardAndTapCloses() {
        PreviewKeyboardActivity preview = Robolectric.buildActivity(PreviewKeyboardActivity.class).setup().get();
        assertTrue(preview.findViewById(R.id.foto_preview_keyboard).hasFocus());
        InputMethodManager imm = (InputMethodManager) preview.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft-input check runs only after 150 ms of main-looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.foto_preview_keyboard_rootview).performClick();
        assertTrue(preview.isFinishing());
        // The first close asks for a rating, a later one does not.
        assertEquals(RateImeActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        PreviewKeyboardActivity again = Robolectric.buildActivity(PreviewKeyboardActivity.class).setup().get();
        // Runs in the same process and preferences as the first, so this is the later close and
        // starts nothing.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
