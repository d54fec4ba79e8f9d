/*
 * Exercises LatinIME end to end in Robolectric: typing through real touches on the keyboard view,
 * the bar buttons that swap panels in for the keyboard, panel items committed into the editor, and
 * key sounds and vibration driven by preferences. setUp binds the service to an EditText and
 * places the input view under it in a host activity so that views receive touches. tapKey and
 * press send a down and up pair and then idle the main looper. Assertions made right after a tap
 * depend on that idling. Panels are read through ViewSwitcher's current view.
 */
package com.android.inputmethod.latin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.inputmethod.latin.updateVersion.ImeUpdateCheck;
import com.brinedor.fotoime.ui.SettingIndex.SettingIndexView;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.ui.emoji.ArtEmojiView;
import com.brinedor.fotoime.ui.emoji.EmojiView;
import com.brinedor.fotoime.ui.emoji.FaceEmojiView;
import com.brinedor.fotoime.ui.gif.GifShowView;
import com.brinedor.fotoime.ui.picture.PictureShowView;
import com.brinedor.fotoime.utils.IntentExtras;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keyboard as Android drives it: an input view bound to an EditText, its keys, bar and panels.
 */
@RunWith(RobolectricTestRunner.class)
public class LatinIMETest {
    /**
     * A fresh service is created for each test in setUp.
     */
    private LatinIME ime;
    private EditText editText;
    /**
     * The view from onCreateInputView; the keyboard and the bar buttons are looked up inside it.
     */
    private View input;

    @Before
    public void setUp() {
        // The update check started in onCreate must not reach the host the code names.
        ImeUpdateCheck.versionUrl = "http://127.0.0.1:9/";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(host);
        EditorInfo info = new EditorInfo();
        // A package other than the host's, so the typing test can check that currentPackage comes
        // from this EditorInfo.
        info.packageName = "com.example.chat";
        ime = Robolectric.buildService(LatinIME.class).create().get();
        ReflectionHelpers.setField(InputMethodService.class, ime, "mStartedInputConnection",
                editText.onCreateInputConnection(info));
        // The input view is created before onStartInputView, matching the order used by the
        // suggestion test.
        input = ime.onCreateInputView();
        ime.onStartInputView(info, false);
        // Robolectric shows no input-method window: the input view goes under the editor in the
        // host's window, where its keyboard gets touches.
        LinearLayout screen = new LinearLayout(host);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(editText);
        screen.addView(input);
        host.setContentView(screen);
        // Lets the work posted during startup and layout finish before any test touches a view.
        idle();
    }

    /** Runs posted work, and the panels' idle-time setup (which needs a message to run after). */
    private static void idle() {
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the key with this code, at its place on the keyboard view. */
    private void tapKey(int code) {
        View keyboard = input.findViewById(R.id.input_keyboard_view);
        // Uses the first key whose primary code matches.
        for (Keyboard.Key key : ime.keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                // Key coordinates do not include the view's padding, so the padding is added to
                // hit the key's centre. For example, a key at x 0 with width 100 and left padding
                // 4 is touched at x 54.
                float x = key.x + key.width / 2f + keyboard.getPaddingLeft();
                float y = key.y + key.height / 2f + keyboard.getPaddingTop();
                long t = SystemClock.uptimeMillis();
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // The up event comes 50 ms after the down event at the same point, which is read
                // as a tap rather than a move.
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
        // A code with no key on the current keyboard fails the test instead of being skipped.
        throw new AssertionError("no key " + code);
    }

    private void press(int buttonId) {
        View button = input.findViewById(buttonId);
        long t = SystemClock.uptimeMillis();
        // The touch lands at (1, 1), just inside the button's top-left corner, so it works for any
        // button size.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private String text() {
        return editText.getText().toString();
    }

    @Test
    public void typingKeysPutsTextIntoTheEditorAndDeleteRemovesIt() {
        tapKey('h');
        tapKey('i');
        tapKey(' ');
        assertEquals("hi ", text());
        tapKey(Keyboard.KEYCODE_DELETE);
        tapKey(Keyboard.KEYCODE_DELETE);
        assertEquals("h", text());
        // onStartInputView records the editor's package from the EditorInfo given in setUp.
        assertEquals("com.example.chat", IntentExtras.currentPackage);
    }

    @Test
    public void eachBarButtonShowsItsPanelInTheKeyboardsPlace() {
        // The buttons and panels pair up by index, and the logo button is pressed last so the
        // check after the loop finds its menu open.
        int[] buttons = {R.id.imageButton_emoj, R.id.imageButton_face, R.id.imageButton_heart,
                R.id.imageButton_pic, R.id.imageButton_gif, R.id.imageButton_logo};
        Class<?>[] panels = {EmojiView.class, FaceEmojiView.class, ArtEmojiView.class,
                PictureShowView.class, GifShowView.class, SettingIndexView.class};
        View container = input.findViewById(R.id.input_panel_container);
        for (int i = 0; i < buttons.length; i++) {
            press(buttons[i]);
            assertEquals(panels[i], ViewSwitcher.getInstance().getCurrentView().getClass());
            assertEquals(View.VISIBLE, container.getVisibility());
            // The keyboard is INVISIBLE rather than GONE, so it keeps its layout space under the
            // panel.
            assertEquals(View.INVISIBLE, ime.keyboardView.getVisibility());
        }
        // The open menu's second press goes back to the keyboard.
        press(R.id.imageButton_logo);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, ime.keyboardView.getVisibility());
    }

    @Test
    public void panelsCommitTheirItemsAndDeleteBeforeTheCursor() {
        press(R.id.imageButton_emoj);
        EmojiView emoji = (EmojiView) ViewSwitcher.getInstance().getCurrentView();
        // The panel's listener is called directly, bypassing taps on the emoji grid.
        emoji.getmListener().onEmojiSelected("1f600");
        assertEquals("\ud83d\ude00", text());
        // The emoji is two chars; one backspace removes it whole.
        emoji.findViewById(R.id.back_space).performClick();
        assertEquals("", text());

        press(R.id.imageButton_face);
        ((FaceEmojiView) ViewSwitcher.getInstance().getCurrentView()).getmListener().onEmojiSelected("(^_^)");
        assertEquals("(^_^)", text());

        press(R.id.imageButton_heart);
        // The art panel's listener is reached through a static getter, not through the current
        // view.
        ArtEmojiView.getmEventListener().onEmojiSelected("<3<3");
        assertEquals("(^_^)<3<3", text());

        press(R.id.imageButton_gif);
        ((GifShowView) ViewSwitcher.getInstance().getCurrentView()).getmListener().onGifSelected(" http://g/1.gif ");
        // Only the end is checked, so the test does not depend on anything written before the
        // link.
        assertTrue(text().endsWith(" http://g/1.gif "));

        // The GIF panel's own back button restores the keyboard.
        ViewSwitcher.getInstance().getCurrentView().findViewById(R.id.gif_back_keyboard).performClick();
        assertEquals(View.VISIBLE, ime.keyboardView.getVisibility());
    }

    /** Keeps the sound effects played, which Robolectric's audio manager does not. */
    @Implements(AudioManager.class)
    public static class RecordingAudioManager extends ShadowAudioManager {
        /**
         * Static because Robolectric creates the shadow, so the test reads the list from the
         * class. The test clears it at the start.
         */
        static final List<Integer> effects = new ArrayList<Integer>();

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            effects.add(effectType);
        }
    }

    @Test
    @Config(shadows = RecordingAudioManager.class)
    public void keyPressClicksAndVibratesAsTheSettingsSay() {
        RecordingAudioManager.effects.clear();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ime);
        // commit writes synchronously, so the very next key press reads the new values.
        prefs.edit().putBoolean("sound_on", true).putBoolean("vibrate_on", false).commit();
        tapKey('a');
        assertEquals(Collections.singletonList(AudioManager.FX_KEYPRESS_STANDARD), RecordingAudioManager.effects);
        // The vibrator shadow reports 0 ms because vibration is switched off for this key.
        assertEquals(0, shadowOf((Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // A change applies at the next key.
        prefs.edit().putBoolean("sound_on", false).putBoolean("vibrate_on", true).commit();
        tapKey('b');
        // The count stays at 1, so the 'b' key press played no sound once sound was turned off.
        assertEquals(1, RecordingAudioManager.effects.size());
        assertTrue(shadowOf((Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() > 0);
        assertEquals("ab", text());
    }
}
