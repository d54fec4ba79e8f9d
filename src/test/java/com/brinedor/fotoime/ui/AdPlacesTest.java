/*
 * Drives each place the app shows an ad and checks what that place shows: the main screen's theme
 * tabs, the gift popup opened from its icon, the lock screen and the keyboard settings panel's
 * theme list. Most cases run with no fill, and the gift popup also runs with one ad handed to it.
 * Frames are paused before each test, so the main looper only moves when a test idles it. reset
 * clears the handed ad and the static popup, layout and manager references, so nothing built
 * against one test's activity carries into the next. find walks a view tree to collect every view
 * of one type, which the tests use to reach ad layouts wherever a screen nests them.
 */
package com.brinedor.fotoime.ui;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.AdManager;
import com.brinedor.fotoime.MainActivity;
import com.brinedor.fotoime.ads.AnimateNativeAdViewLayout;
import com.brinedor.fotoime.ads.NativeAdViewLayout;
import com.brinedor.fotoime.ads.NativeAdViewManager;
import com.brinedor.fotoime.locksceen.LockScreenActivity;
import com.duapps.ad.DuNativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each place that shows an ad, driven as the program drives it, over the stand-in network (the app
 * runs in DU mode here: no Facebook app is installed).
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacesTest {

    /**
     * The main screen's gift icon pulses forever: frames wait for the clock instead of running it
     * on, and the tests run the frames of half a second (a traversal holds posted work back).
     */
    private static final java.time.Duration FRAMES = java.time.Duration.ofMillis(500);

    @Before
    public void pauseFrames() {
        // This is set before any activity is built, so every frame, the first included, waits
        // until a test advances the clock with idleFor.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void reset() {
        // This clears the handed ad content, so a later test starts with no fill unless it calls
        // fill itself.
        DuNativeAd.fill(null, null, null);
        // The popup is dismissed while adLayout still points at its layout, because the popup
        // singleton outlives each test's activity.
        GiftAdPopup.getInstance().dismissPopup();
        // These static fields would otherwise keep a view or manager built for an earlier test's
        // activity.
        ReflectionHelpers.setStaticField(GiftAdPopup.class, "adLayout", null);
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        ReflectionHelpers.setStaticField(NativeAdViewManager.class, "mNativeManagerInstance", null);
    }

    /**
     * The walk is depth-first and pre-order, so a matching group is added before its descendants.
     * Leaves that are not ViewGroups end the recursion. The caller's list is filled and returned,
     * so a call can feed an assert directly.
     */
    static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // String.valueOf turns each CharSequence, styled text included, into a plain String, so
        // containsAll can compare the results with equals.
        for (TextView t : find(v, TextView.class, new ArrayList<TextView>())) out.add(String.valueOf(t.getText()));
        return out;
    }

    @Test
    public void themeTabsKeepAdContainersHiddenWithNoFill() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This advances the paused clock by FRAMES, so work and frames due in that half second
        // run.
        shadowOf(getMainLooper()).idleFor(FRAMES);
        View top = main.findViewById(R.id.foto_adview);
        assertNotNull(top);
        assertEquals(View.GONE, top.getVisibility());
        List<NativeAdViewLayout> ads = find(main.getWindow().getDecorView(), NativeAdViewLayout.class, new ArrayList<NativeAdViewLayout>());
        // This guards the loop below, which would pass with no checks at all on an empty list.
        assertFalse(ads.isEmpty());
        for (NativeAdViewLayout ad : ads) assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void giftPopupWithNoFillShowsHiddenAdAndClosesByItsIcon() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click comes before the looper runs, because the popup appears through posted work
        // that idleFor then carries out.
        main.findViewById(R.id.iv_gift).performClick();
        shadowOf(getMainLooper()).idleFor(FRAMES);
        GiftAdPopup popup = GiftAdPopup.getInstance();
        assertTrue(popup.popupWindow.isShowing());
        // adLayout is static on GiftAdPopup and is set when the popup builds its ad. With no fill
        // it stays GONE and its load flag stays false.
        assertEquals(View.GONE, GiftAdPopup.adLayout.getVisibility());
        assertFalse(GiftAdPopup.adLayout.getCurrentAdsLoadSuccessFlag());
        // The close icon is looked up in the popup's own content view, because it is not part of
        // the activity's layout.
        popup.popupWindow.getContentView().findViewById(R.id.ad_close_index).performClick();
        assertFalse(popup.popupWindow.isShowing());
    }

    @Test
    public void giftPopupShowsHandedAdAndClosesWhenTheAdIsClicked() {
        // The ad is handed over before the activity exists, so it is ready when the popup asks for
        // one.
        DuNativeAd.fill("Gift title", "Gift text", "Open");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_gift).performClick();
        shadowOf(getMainLooper()).idleFor(FRAMES);
        GiftAdPopup popup = GiftAdPopup.getInstance();
        AnimateNativeAdViewLayout ad = GiftAdPopup.adLayout;
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.getCurrentAdsLoadSuccessFlag());
        // texts gathers every TextView under the ad. containsAll ignores their order and any extra
        // labels.
        assertTrue(texts(ad).containsAll(java.util.Arrays.asList("Gift title", "Gift text", "Open")));
        ad.findViewById(R.id.ad_view_btn).performClick();
        assertFalse(popup.popupWindow.isShowing());
    }

    @Test
    public void lockScreenKeepsAdHiddenWithNoFill() {
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // A plain idle without moving the clock runs only the work that is due now, which is
        // enough for the lock screen.
        shadowOf(getMainLooper()).idle();
        List<AnimateNativeAdViewLayout> ads = find(lock.findViewById(R.id.adViewContainer), AnimateNativeAdViewLayout.class, new ArrayList<AnimateNativeAdViewLayout>());
        assertEquals(1, ads.size());
        assertEquals(View.GONE, ads.get(0).getVisibility());
        // No children shows that no ad view was ever inflated into the layout, not merely that one
        // was hidden.
        assertEquals(0, ads.get(0).getChildCount());
    }

    @Test
    public void settingsPanelThemeListKeepsAdHiddenWithNoFill() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(host);
        host.setContentView(editText);
        EditorInfo info = new EditorInfo();
        info.packageName = host.getPackageName();
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        // The connection is set by reflection because no system binding supplies one here. The
        // view calls that follow keep the service's order: create the view, set it, then start
        // input.
        ReflectionHelpers.setField(InputMethodService.class, ime, "mStartedInputConnection", editText.onCreateInputConnection(info));
        View input = ime.onCreateInputView();
        ime.setInputView(input);
        ime.onStartInputView(info, false);
        CandidatesContainer container = find(input, CandidatesContainer.class, new ArrayList<CandidatesContainer>()).get(0);
        // This opens the settings panel from the candidates bar, passing the container found in
        // the input view.
        ime.onMenuClick(false, container);
        shadowOf(getMainLooper()).idle();
        View settings = find(input, com.brinedor.fotoime.ui.SettingIndex.SettingIndexView.class,
                new ArrayList<com.brinedor.fotoime.ui.SettingIndex.SettingIndexView>()).get(0);
        settings.findViewById(R.id.ll_setting_index_theme).performClick();
        // The input view is measured at a fixed 1080 by 1200 so the theme list gets a real size. A
        // second pass lets work posted during the first one be laid out and seen by the listener.
        for (int pass = 0; pass < 2; pass++) {
            input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            input.layout(0, 0, 1080, 1200);
            // Not in a window here, so the list's own observer is the one its listener waits on.
            settings.findViewById(R.id.recyclerview_setting_themes).getViewTreeObserver().dispatchOnGlobalLayout();
            shadowOf(getMainLooper()).idle();
        }
        List<AnimateNativeAdViewLayout> ads = find(settings, AnimateNativeAdViewLayout.class, new ArrayList<AnimateNativeAdViewLayout>());
        assertFalse(ads.isEmpty());
        // Every ad layout in the theme list must stay hidden, because the ad source has no fill.
        for (AnimateNativeAdViewLayout ad : ads) assertEquals(View.GONE, ad.getVisibility());
    }
}
