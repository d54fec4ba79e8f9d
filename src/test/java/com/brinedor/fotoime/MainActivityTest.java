/*
 * Checks the main screen under Robolectric: its drawer header and two tabs, where each drawer item
 * leads, the drawer-opening intent extras, the gift icon's click while offline, and the return to
 * the setup wizard on restart. Before each test ImeState marks this keyboard enabled and current
 * and the choreographer is paused. start builds the activity through resume, and clickDrawerItem
 * fires a drawer item by its title and returns what that item started.
 */
package com.brinedor.fotoime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.fotoime.utils.IntentExtras;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void keyboardReady() {
        ImeState.set(true, true);
        // The gift icon pulses forever; frames then run only when the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Finds the item by its visible title, not its id, and performIdentifierAction runs its
     * handler as a tap would. Returns null when the item starts no activity, and throws
     * AssertionError when no item has that title.
     */
    private static Intent clickDrawerItem(MainActivity main, int titleRes) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        String title = main.getString(titleRes);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // contentEquals compares the String with the CharSequence title character by
            // character, since getTitle need not return a String.
            if (title.contentEquals(item.getTitle())) {
                menu.performIdentifierAction(item.getItemId(), 0);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no drawer item " + title);
    }

    @Test
    public void showsHeaderTabsAndDrawerItemsStartTheirTargets() {
        MainActivity main = start(new Intent());
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The header shows the app name followed by the version in parentheses, as in name(V1.0).
        assertEquals(main.getString(R.string.english_ime_name) + "(V1.0)",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_head_text)).getText().toString());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(main.getString(R.string.foto_choose_second_item_theme), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.foto_theme_customize), tabs.getTabAt(1).getText().toString());
        // Without either open extra the drawer starts closed.
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));

        assertEquals(AboutActivity.class.getName(),
                clickDrawerItem(main, R.string.foto_choose_first_page_about_us).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(),
                clickDrawerItem(main, R.string.foto_choose_first_page_setting).getComponent().getClassName());
        Intent rate = clickDrawerItem(main, R.string.foto_choose_first_page_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate item opens a view intent whose data ends with id= and this package name.
        assertTrue(rate.getDataString().endsWith("id=" + main.getPackageName()));
        // One subtype: no language screen; themes only closes the drawer.
        assertNull(clickDrawerItem(main, R.string.foto_choose_first_page_language));
        assertNull(clickDrawerItem(main, R.string.foto_choose_first_page_themes));
    }

    @Test
    public void openDrawerAndShowSettingsExtrasOpenTheDrawer() {
        // Either extra alone must open the drawer; the extra's name is the assertion message, so a
        // failure says which one.
        for (String extra : new String[] {IntentExtras.EXTRA_OPEN_DRAWER, IntentExtras.EXTRA_SHOW_SETTINGS}) {
            MainActivity main = start(new Intent().putExtra(extra, true));
            assertTrue(extra, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
        }
    }

    @Test
    public void giftIconPulsesAndOfflineShowsTheNetworkToast() {
        MainActivity main = start(new Intent());
        ImageView gift = main.findViewById(R.id.iv_gift);
        assertNotNull(gift.getAnimation());
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        gift.performClick();
        // The click stops the pulse, leaving the icon with no animation.
        assertNull(gift.getAnimation());
        assertEquals(main.getString(R.string.notification_network_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartReturnsToWizardOnlyWhenKeyboardNoLongerCurrent() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A restart while the keyboard is still current starts nothing and keeps the activity
        // alive.
        controller.pause().stop().restart();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());

        controller.pause().stop();
        // Changed while stopped, so the restart sees the keyboard enabled but no longer the
        // current one.
        ImeState.set(true, false);
        controller.restart();
        // In that state the restart starts the setup wizard and finishes the main screen.
        assertEquals(SetupWizardActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
