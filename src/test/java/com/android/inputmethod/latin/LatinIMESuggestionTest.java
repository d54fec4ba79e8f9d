/*
 * Drives LatinIME in Robolectric against an EditText to check word suggestions from the bundled
 * dictionary. The test binds the service's input connection to the EditText, waits for the
 * dictionary to load, and feeds keys through onKey. It then reads the suggestion strip's word list
 * and cell views. It covers a prefix lookup, an in-place refresh after a delete, a commit by
 * tapping a cell, a word without completions ended by a separator, and a cursor move that drops
 * the composing word. waitFor is the only synchronisation, because suggestions and the dictionary
 * arrive through posted or background work.
 */
package com.android.inputmethod.latin;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LatinIMESuggestionTest {

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1500 times at 10 ms, about 15 seconds. Each poll idles the main looper so
        // that posted suggestion updates run.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks the condition once more, so a timeout fails the test instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }

    private static List<TextView> cells(View strip) {
        // The strip's word container holds a single row, and its children are the suggestion cells
        // in display order.
        ViewGroup row = (ViewGroup) ((ViewGroup) strip.findViewById(R.id.candidates_container_word)).getChildAt(0);
        List<TextView> cells = new ArrayList<TextView>();
        for (int i = 0; i < row.getChildCount(); i++) {
            cells.add((TextView) row.getChildAt(i));
        }
        return cells;
    }

    /** The bundled dictionary installs at start; typing "Hel" offers its words, a tap commits one. */
    @Test
    public void typedPrefixShowsDictionaryWordsAndTapCommitsOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(host);
        host.setContentView(editText);
        EditorInfo info = new EditorInfo();
        info.packageName = host.getPackageName();
        final LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        // Sets InputMethodService's field directly so that the service's edits reach this
        // EditText.
        ReflectionHelpers.setField(InputMethodService.class, ime, "mStartedInputConnection", editText.onCreateInputConnection(info));
        ime.setInputView(ime.onCreateInputView());
        ime.onStartInputView(info, false);
        // The dictionary loads asynchronously after onStartInputView, so typing must wait until it
        // has words.
        waitFor(() -> !ime.dictionaryWords.isEmpty());

        editText.setText("I say ");
        editText.setSelection(6);
        for (char c : "Hel".toCharArray()) {
            ime.onKey(c, null);
        }
        waitFor(() -> ime.suggestionStrip.getmSuggestedWords().size() == 2);
        assertEquals(Arrays.asList("Hello", "Help"), Arrays.asList(cells(ime.suggestionStrip).get(0).getText().toString(),
                cells(ime.suggestionStrip).get(1).getText().toString()));
        assertEquals(View.VISIBLE, ime.suggestionStrip.getVisibility());

        // A deletion refreshes in place: "He" also matches "her", "here".
        ime.onKey(android.inputmethodservice.Keyboard.KEYCODE_DELETE, null);
        assertEquals("I say He", editText.getText().toString());
        // Read without waiting: after a delete, the list is updated before onKey returns.
        assertEquals(Arrays.asList("Her", "Hello", "Help"), wordsOf(ime.suggestionStrip.getmSuggestedWords()));

        // Index 1 is "Hello" in the ["Her", "Hello", "Help"] list checked above.
        cells(ime.suggestionStrip).get(1).performClick();
        assertEquals("I say Hello", editText.getText().toString());
        waitFor(() -> ime.suggestionStrip.getmSuggestedWords().isEmpty());
        assertEquals(View.GONE, ime.suggestionStrip.getVisibility());

        // A word with no completion shows itself alone; a separator ends it as typed.
        for (char c : " xq".toCharArray()) {
            ime.onKey(c, null);
        }
        waitFor(() -> wordsOf(ime.suggestionStrip.getmSuggestedWords()).equals(Arrays.asList("xq")));
        ime.onKey('.', null);
        waitFor(() -> ime.suggestionStrip.getmSuggestedWords().isEmpty());
        assertEquals("I say Hello xq.", editText.getText().toString());

        // A cursor moved away leaves the word as typed; the next letter starts a word there.
        ime.onKey('h', null);
        waitFor(() -> !ime.suggestionStrip.getmSuggestedWords().isEmpty());
        editText.setSelection(0);
        ime.onUpdateSelection(16, 16, 0, 0, 15, 16);
        waitFor(() -> ime.suggestionStrip.getmSuggestedWords().isEmpty());
        ime.onKey('A', null);
        // The "h" stays as typed at the end, and "A" goes in at position 0.
        assertEquals("AI say Hello xq.h", editText.getText().toString());
    }

    private static List<String> wordsOf(SuggestedWords words) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < words.size(); i++) {
            list.add(words.getWord(i));
        }
        return list;
    }
}
