package com.brinedor.fotoime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.inputmethod.custom.BackgroundState;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.updateVersion.ImeUpdateCheck;
import com.brinedor.fotoime.appinfo.AppEntry;
import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.ui.LocalThemeFragment;
import com.brinedor.fotoime.ui.ThemeFragment;
import com.brinedor.fotoime.ui.ViewSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.IntPredicate;
import java.util.stream.IntStream;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * Choosing a keyboard theme in the theme tabs and in the keyboard's own panel, and making a photo
 * theme: each saves the theme id and the running keyboard takes the theme's look.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {
    private static final String KEY = "pref_keyboard_layout_20110916";
    private LatinIME ime;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ImeUpdateCheck.versionUrl = "http://127.0.0.1:9/";
        ImeState.set(true, true);
        // The theme lists are process-wide singletons; each test starts from the presets alone.
        ReflectionHelpers.setField(ThemeManager.getInstance(), "allThemes", new ArrayList<>());
        ReflectionHelpers.setField(ThemeManager.getInstance(), "diyThemes", new ArrayList<>());
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ime = Robolectric.buildService(LatinIME.class).create().get();
        ime.setInputView(ime.onCreateInputView());
        idle();
    }

    /**
     * A theme tab in the theme screen, laid out by hand: the screen's window is never shown, so the
     * gift icon's endless pulse never draws (a shown window would keep the looper busy with it).
     */
    private static View show(Fragment tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        main.getSupportFragmentManager().beginTransaction().add(tab, null).commitNow();
        layout(tab.getView());
        return tab.getView();
    }

    /** A screen is 1920 px high; the keyboard takes the height it asks for. */
    private static void layout(View view) {
        boolean screen = view.getRootView() == view;
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen ? 1920 : 0,
                        screen ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private KeyboardView keyboard() {
        return ReflectionHelpers.getField(ime, "keyboardView");
    }

    /**
     * The keyboard's background (the input view's) and its key text colour are the theme's, and
     * the background shows behind and between the keys.
     */
    private void assertKeyboardLook(int bgColor, int textColor) {
        View inputView = (View) keyboard().getParent().getParent();
        int res = RuntimeEnvironment.getApplication().getResources().getColor(bgColor);
        assertEquals(res, ((ColorDrawable) inputView.getBackground()).getColor());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(textColor),
                (int) ReflectionHelpers.getField(keyboard(), "mKeyTextColor"));
        assertDrawnUnderKeys(pixel -> pixel == res);
    }

    /** The input view drawn as it shows: some pixel of the keyboard's area matches. */
    private void assertDrawnUnderKeys(IntPredicate match) {
        View inputView = (View) keyboard().getParent().getParent();
        layout(inputView);
        Bitmap shot = Bitmap.createBitmap(inputView.getWidth(), inputView.getHeight(), Bitmap.Config.ARGB_8888);
        inputView.draw(new Canvas(shot));
        int top = ((View) keyboard().getParent()).getTop() + keyboard().getTop();
        int[] pixels = new int[keyboard().getWidth() * keyboard().getHeight()];
        shot.getPixels(pixels, 0, keyboard().getWidth(), keyboard().getLeft(), top,
                keyboard().getWidth(), keyboard().getHeight());
        assertTrue(IntStream.of(pixels).anyMatch(match));
    }

    private static View itemNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView label = (TextView) item.findViewById(R.id.res_theme_name);
            if (label != null && name.contentEquals(label.getText())) {
                return item;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** A theme chosen in the theme tabs opens the keyboard preview. */
    private static void assertStartedPreview(Fragment tab) {
        assertEquals(PreviewKeyboardActivity.class.getName(),
                shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A photo theme as CustomThemeActivity saves one, on preset 5; its picture need not exist. */
    private static AppEntry photoTheme(int id) {
        return new AppEntry("", "", "Photo", 2, id, true, 5);
    }

    private static boolean markedInUse(View item) {
        return item.findViewById(R.id.res_theme_is_using_ic).getVisibility() == View.VISIBLE;
    }

    @Test
    public void presetChosenInThemeTabIsSavedMarkedAndRestylesKeyboard() {
        assertKeyboardLook(R.color.kbtheme_classic_bg, R.color.kbtheme_classic_text);
        ThemeFragment tab = new ThemeFragment();
        RecyclerView list = show(tab).findViewById(R.id.recyclerview);
        assertTrue(markedInUse(itemNamed(list, "Classic")));

        itemNamed(list, "White").performClick();
        assertEquals("1", prefs.getString(KEY, null));
        assertStartedPreview(tab);
        assertKeyboardLook(R.color.kbtheme_white_bg, R.color.kbtheme_white_text);
        layout(tab.getView());
        assertTrue(markedInUse(itemNamed(list, "White")));
        assertTrue(!markedInUse(itemNamed(list, "Classic")));

        // An app entry opens its link instead.
        itemNamed(list, "Antivirus").performClick();
        Intent link = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("https://"));
    }

    @Test
    public void presetChosenInKeyboardPanelIsSavedAndRestylesKeyboard() {
        View input = (View) keyboard().getParent().getParent();
        layout(input);
        View menu = input.findViewById(R.id.imageButton_logo);
        long t = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        ViewSwitcher.getInstance().getCurrentView().findViewById(R.id.ll_setting_index_theme).performClick();
        // The list fills once laid out (the keyboard's window is not shown here, so the list's
        // global-layout pass is run by hand).
        layout(input);
        RecyclerView list = input.findViewById(R.id.recyclerview_setting_themes);
        list.getViewTreeObserver().dispatchOnGlobalLayout();
        layout(input);
        // After the ad header: the theme in use first (Classic, marked), then the others in display
        // order, White first.
        RecyclerView.ViewHolder current = list.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, current.itemView.findViewById(R.id.draweeview_theme_item_choosed).getVisibility());
        // Its preview shows on the panel, which is drawn in the theme's own colour.
        View preview = current.itemView.findViewById(R.id.draweeview_theme_item);
        int panel = input.getResources().getColor(R.color.kbtheme_classic_bg);
        Bitmap shot = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        shot.eraseColor(panel);
        preview.draw(new Canvas(shot));
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        assertTrue(IntStream.of(pixels).anyMatch(pixel -> Math.abs(Color.red(pixel) - Color.red(panel))
                + Math.abs(Color.green(pixel) - Color.green(panel)) + Math.abs(Color.blue(pixel) - Color.blue(panel)) > 60));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.draweeview_theme_item).performClick();
        assertEquals("1", prefs.getString(KEY, null));
        assertKeyboardLook(R.color.kbtheme_white_bg, R.color.kbtheme_white_text);
    }

    @Test
    public void photoThemeMadeAndUsedIsListedSelectedAndDrawnUnderTheKeyboard() throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        BackgroundState.customBitmap = picture;
        BackgroundState.hasCustomBackground = true;
        CustomThemeActivity screen = Robolectric.buildActivity(CustomThemeActivity.class).setup().get();

        // The bar tints the preview: black below 255, nothing at 255, white above (brightnessToColor).
        SeekBar bar = screen.findViewById(R.id.bg_brightness_seekbar);
        ImageView preview = screen.findViewById(R.id.custom_theme_content_view);
        TextView label = screen.findViewById(R.id.custom_theme_bright_num);
        int[] progress = {0, 255, 510};
        int[] tint = {0xff000000, 0x00ffffff, 0xffffffff};
        String[] labels = {"-100%", "0%", "100%"};
        for (int i = 0; i < progress.length; i++) {
            bar.setProgress(progress[i]);
            assertEquals(tint[i], ((ColorDrawable) preview.getDrawable()).getColor());
            assertEquals(labels[i], label.getText().toString());
        }
        bar.setProgress(255);

        screen.findViewById(R.id.custom_theme_choose_bg_use).performClick();
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
        idle();

        assertEquals("20001", prefs.getString(KEY, null));
        String background = prefs.getString("diy_background_path", "");
        assertTrue(new File(background).isFile());
        File json = new File(RuntimeEnvironment.getApplication().getFilesDir(), "diy_wallpaper_theme.json");
        assertTrue(json.isFile());
        // The broadcast made the keyboard draw the saved picture behind its keys.
        View inputView = (View) keyboard().getParent().getParent();
        Bitmap shown = ((BitmapDrawable) inputView.getBackground()).getBitmap();
        assertEquals(321, shown.getWidth());
        assertEquals(228, shown.getHeight());
        assertDrawnUnderKeys(pixel -> Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);

        // The customize tab lists the customize tile, then the photo theme, marked in use; after a
        // preset is chosen elsewhere, choosing the photo theme there brings its picture back.
        prefs.edit().putString(KEY, "2").putString("diy_background_path", "").apply();
        ime.refreshKeyboardTheme();
        assertKeyboardLook(R.color.kbtheme_blue_bg, R.color.kbtheme_blue_text);
        LocalThemeFragment tab = new LocalThemeFragment();
        RecyclerView local = show(tab).findViewById(R.id.recyclerview_local);
        assertEquals(2, local.getAdapter().getItemCount());
        String name = tab.getString(R.string.foto_theme_customize);
        View photo = itemNamed(local, name);
        assertTrue(!markedInUse(photo));
        photo.performClick();
        assertEquals("20001", prefs.getString(KEY, null));
        assertStartedPreview(tab);
        assertEquals(background, prefs.getString("diy_background_path", ""));
        layout(tab.getView());
        assertTrue(markedInUse(itemNamed(local, name)));
        inputView = (View) keyboard().getParent().getParent();
        assertTrue(inputView.getBackground() instanceof BitmapDrawable);
        // Its keys take the look of its parent preset (5).
        assertEquals(tab.getResources().getColor(R.color.kbtheme_bunny_text),
                (int) ReflectionHelpers.getField(keyboard(), "mKeyTextColor"));
    }

    @Test
    public void photoThemeSavedBeforeTheListsLoadKeepsTheSavedOnesAndThePresets() {
        ThemeManager themes = ThemeManager.getInstance();
        themes.addDiyTheme(photoTheme(20001));
        // As after a restart: nothing has loaded the lists when the next theme is saved.
        ReflectionHelpers.setField(themes, "allThemes", new ArrayList<>());
        ReflectionHelpers.setField(themes, "diyThemes", new ArrayList<>());
        themes.addDiyTheme(photoTheme(20002));
        assertEquals(10, themes.getDisplayThemes().size());
        ReflectionHelpers.setField(themes, "diyThemes", new ArrayList<>());
        assertEquals(2, themes.getDiyThemes().size());
        // An entry for the same theme with another label equals the saved one, in a hash set too.
        AppEntry again = photoTheme(20001);
        again.setLabel("other");
        assertTrue(new HashSet<>(themes.getDiyThemes()).contains(again));
    }

    @Test
    public void customizeTabShownBeforeItIsMadeKeepsItsAdAndPlainTiles() {
        for (int id = 20001; id <= 20040; id++) {
            ThemeManager.getInstance().addDiyTheme(photoTheme(id));
        }
        // The pager marks its page visible before the fragment is made.
        LocalThemeFragment tab = new LocalThemeFragment();
        tab.setUserVisibleHint(true);
        View view = show(tab);
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.foto_adview_local)).getChildCount());
        // Scrolled on, the customize tile's holder shows photo themes, which have no background.
        RecyclerView list = view.findViewById(R.id.recyclerview_local);
        list.scrollBy(0, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNull(list.getChildAt(i).findViewById(R.id.res_theme_center_ic).getBackground());
        }
        // Paged away and back, its view is made anew, and the ad shows in the new one.
        tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
        tab.setUserVisibleHint(true);
        assertEquals(1, ((ViewGroup) tab.getView().findViewById(R.id.foto_adview_local)).getChildCount());
    }
}
