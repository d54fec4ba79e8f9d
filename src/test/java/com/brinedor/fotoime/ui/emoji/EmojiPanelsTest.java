/*
 * Opens the keyboard's emoji, face and art panels through LatinIME, lays the input view out at a
 * fixed size, and checks each panel's tabs, its grid items against string-array resources, and the
 * text a tapped item commits to the EditText. setUp builds a host activity whose EditText supplies
 * the input connection, then creates the input view and starts input, so each test begins with a
 * live keyboard. showAndLayout returns whichever panel ViewSwitcher reports as current, and each
 * test casts it to the panel type it opened.
 */
package com.brinedor.fotoime.ui.emoji;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.ui.ViewSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The emoji, face and art panels on the keyboard: their items, the tabs, and what a tap sends.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiPanelsTest {
    private EditText editText;
    private LatinIME ime;
    private View input;

    /** Runs the main looper's work, its idle handlers (the panels fill themselves there) included. */
    private static void idle() {
        // The empty post puts at least one message in the queue, so the idle pass that follows
        // reaches the idle handlers where the panels fill themselves.
        new android.os.Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(host);
        host.setContentView(editText);
        EditorInfo info = new EditorInfo();
        info.packageName = host.getPackageName();
        ime = Robolectric.buildService(LatinIME.class).create().get();
        // The connection is set by reflection because no system binding supplies one here. Without
        // it, taps would commit text to nothing.
        ReflectionHelpers.setField(InputMethodService.class, ime, "mStartedInputConnection", editText.onCreateInputConnection(info));
        input = ime.onCreateInputView();
        ime.setInputView(input);
        ime.onStartInputView(info, false);
    }

    private View showAndLayout() {
        // The first idle attaches the panel the click queued. The second runs the fill work that
        // layout triggers.
        idle();
        input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        input.layout(0, 0, 1080, 900);
        idle();
        return ViewSwitcher.getInstance().getCurrentView();
    }

    private static String text(View cell) {
        return ((TextView) cell).getText().toString();
    }

    @Test
    public void emojiTabsPageTheCategoriesAndTappedEmojiIsTyped() {
        ime.onEmojiClick();
        EmojiView view = (EmojiView) showAndLayout();
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // Five tabs means five category pages. Index 2 is tested below both for its icon and for
        // its contents.
        assertEquals(5, tabs.tabsContainer.getChildCount());
        // Each tab shows its page's icon, from the adapter.
        assertSame(view.getContext().getDrawable(R.drawable.ic_emoji_nature_light).getConstantState(),
                ((ImageButton) tabs.tabsContainer.getChildAt(2)).getDrawable().getConstantState());

        tabs.tabsContainer.getChildAt(2).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.tabsContainer.getChildAt(2).isSelected());
        assertFalse(tabs.tabsContainer.getChildAt(0).isSelected());
        // Selecting a tab saves its index under last_tab. The default of -1 makes a missing key
        // fail the assert instead of matching.
        assertEquals(2, view.getContext().getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE).getInt("last_tab", -1));

        String[] nature = view.getResources().getStringArray(R.array.foto_emoji_nature);
        GridView grid = view.gridViews.get(2);
        assertEquals(nature.length, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        // The resource entries are hex code points. Character.toChars returns two chars for a code
        // point above U+FFFF; for example, "1F600" becomes a surrogate pair.
        String emoji = new String(Character.toChars(Integer.parseInt(nature[1], 16)));
        assertEquals(emoji, text(cell));
        // getView with a null convertView inflates a fresh cell, and clicking it commits the emoji
        // through the input connection set in setUp.
        cell.performClick();
        assertEquals(emoji, editText.getText().toString());
    }

    @Test
    public void faceTappedIsTypedAsWritten() {
        ime.onFaceClick();
        FaceEmojiView view = (FaceEmojiView) showAndLayout();
        String[] happy = view.getResources().getStringArray(R.array.facekeyboard_happy);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.face_tabs);
        // The face panel has three tabs. Clicking tab 1 moves the pager to page 1, whose grid is
        // read below.
        assertEquals(3, tabs.tabsContainer.getChildCount());
        tabs.tabsContainer.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) view.findViewById(R.id.face_pager)).getCurrentItem());

        GridView grid = (GridView) view.pageViews.get(1);
        assertEquals(happy.length, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(3, null, grid);
        cell.performClick();
        // Face entries are committed exactly as the resource stores them, with no code-point
        // decoding as in the emoji test.
        assertEquals(happy[3], editText.getText().toString());
    }

    @Test
    public void artIsTypedBackspaceDeletesAndKeyboardButtonReturns() {
        ime.onHeartClick();
        ArtEmojiView view = (ArtEmojiView) showAndLayout();
        com.brinedor.fotoime.ui.staggerview.MultiColumnListView list =
                (com.brinedor.fotoime.ui.staggerview.MultiColumnListView) view.findViewById(R.id.art_gridview);
        // The list's first child holds the columns. Each adapter item is placed in exactly one of
        // the first two columns, so their child counts add up to the adapter's count.
        ViewGroup columns = (ViewGroup) list.getChildAt(0);
        ViewGroup first = (ViewGroup) columns.getChildAt(0);
        ViewGroup second = (ViewGroup) columns.getChildAt(1);
        assertTrue(first.getChildCount() > 0 && second.getChildCount() > 0);
        assertEquals(list.getAdapter().getCount(), first.getChildCount() + second.getChildCount());

        TextView art = (TextView) second.getChildAt(0);
        art.performClick();
        String typed = art.getText().toString();
        assertEquals(typed, editText.getText().toString());

        View backSpace = view.findViewById(R.id.art_back_space);
        backSpace.performClick();
        // One click removes one char from the end. The expected value is cut by UTF-16 length, so
        // this holds when the art's last char is a single unit.
        assertEquals(typed.substring(0, typed.length() - 1), editText.getText().toString());
        // Held down, it goes on deleting and the panel stays.
        backSpace.performLongClick();
        // Running the looper lets the repeated deletes scheduled by the long press take effect.
        idle();
        String held = editText.getText().toString();
        assertTrue(held.length() < typed.length() - 1);
        assertEquals(View.VISIBLE, input.findViewById(R.id.input_panel_container).getVisibility());

        view.findViewById(R.id.art_back_keyboard).performClick();
        // The keyboard button hides the panel container and leaves the text unchanged, so
        // returning to the keyboard deletes nothing.
        assertEquals(View.GONE, input.findViewById(R.id.input_panel_container).getVisibility());
        assertEquals(held, editText.getText().toString());
    }
}
