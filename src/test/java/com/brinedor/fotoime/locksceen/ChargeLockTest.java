/*
 * Tests the charging lock screen under Robolectric: BatteryCoreService started by the charger and
 * by boot, the one-time ChargeLockActivity prompt, and LockScreenActivity's battery display,
 * scrolling and buttons. The flags the code reads live in com.brinedor.fotoime.pref, chiefly
 * is_show_locksceen and the New_User keys, and each test sets them before acting. Broadcasts are
 * delivered by idling the main looper; a started service runs only once the test builds it from
 * the recorded intent, and outcomes are read from ShadowApplication's started activities and
 * registered receivers. setUp clears LockScreenHelper's static instance so no helper carries over
 * between tests.
 */
package com.brinedor.fotoime.locksceen;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinedor.fotoime.ChargeLockActivity;
import com.brinedor.fotoime.SetupWizardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The charging lock screen: started on charging, shows the battery, closes on unplug (issue 8). */
@RunWith(RobolectricTestRunner.class)
public class ChargeLockTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
        // Without this the helper created in one test would still be held by the next.
        ReflectionHelpers.setStaticField(LockScreenHelper.class, "instance", null);
    }

    private ShadowApplication shadowApp() {
        return shadowOf(app);
    }

    /** Plugs the charger in: the manifest's receiver starts the service, which then runs. */
    private Intent plugIn() {
        // Sending the broadcast only records the service start; the service is then built from
        // that very intent and run with startCommand.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(getMainLooper()).idle();
        // getNextStartedService removes the intent it returns, so each plugIn call sees its own
        // start.
        Intent started = shadowApp().getNextStartedService();
        assertEquals(BatteryCoreService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BatteryCoreService.class, started).create().startCommand(0, 1);
        // Idling for 500 ms also runs tasks the service posted with a delay up to that long,
        // before any checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        return started;
    }

    /**
     * With EXTRA_SCALE 100 the level given is the percentage shown, so 50 is displayed as "50%".
     */
    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /**
     * A registered LockScreenReceiver shows the service is listening for screen events while
     * charging.
     */
    private boolean lockReceiverRegistered() {
        for (ShadowApplication.Wrapper w : shadowApp().getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof LockScreenReceiver) return true;
        }
        return false;
    }

    /**
     * Gives null when no activity was started, so assertNull and assertEquals can use the same
     * helper.
     */
    private static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void chargerShowsLockScreenOnlyWhenTurnedOn() {
        // With the promote flag set and the lock off, the service still starts with power_state
        // true but opens no screen and registers no receiver.
        prefs.edit().putBoolean("New_USER_V_218_PROMOTE", true).putBoolean("is_show_locksceen", false).commit();
        assertTrue(plugIn().getBooleanExtra("power_state", false));
        assertNull(shadowApp().getNextStartedActivity());
        assertFalse(lockReceiverRegistered());

        // Once the lock is on, plugging in opens LockScreenActivity and sets isNeedChargeLock.
        prefs.edit().putBoolean("is_show_locksceen", true).commit();
        plugIn();
        assertEquals(LockScreenActivity.class.getName(), started(shadowApp().getNextStartedActivity()));
        assertTrue(ChargeLockPrefs.getBoolean(app, "isNeedChargeLock"));
        assertFalse(ChargeLockPrefs.getBoolean(app, "isFirstUploadChargeLock"));

        // The screen going off while charging shows it again; unplugging stops the receiver.
        app.sendStickyBroadcast(battery(50, BatteryManager.BATTERY_STATUS_CHARGING));
        // The sticky charging broadcast sent just before means the battery already reads as
        // charging when the screen-off broadcast arrives.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        assertEquals(LockScreenActivity.class.getName(), started(shadowApp().getNextStartedActivity()));
        // Unplugging unregisters LockScreenReceiver, which the next check confirms.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(getMainLooper()).idle();
        assertFalse(lockReceiverRegistered());
    }

    @Test
    public void bootWhileChargingShowsLockScreenButNotWhenAnotherAppHasIt() {
        prefs.edit().putBoolean("New_USER_V_218_PROMOTE", true).putBoolean("is_show_locksceen", true).commit();
        // Sticky, so the battery state is already charging when the boot broadcast is handled.
        app.sendStickyBroadcast(battery(30, BatteryManager.BATTERY_STATUS_CHARGING));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        Intent service = shadowApp().getNextStartedService();
        // The boot path marks its service start with after_boot_finish.
        assertTrue(service.getBooleanExtra("after_boot_finish", false));
        Robolectric.buildService(BatteryCoreService.class, service).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(LockScreenActivity.class.getName(), started(shadowApp().getNextStartedActivity()));

        // Another installed package now declares an activity under the LockScreenActivity class
        // name.
        PackageInfo other = new PackageInfo();
        other.packageName = "other.keyboard";
        ActivityInfo lock = new ActivityInfo();
        lock.name = LockScreenActivity.class.getName();
        lock.packageName = other.packageName;
        other.activities = new ActivityInfo[] {lock};
        shadowOf(app.getPackageManager()).installPackage(other);
        // Started again with a new start id, the service finds that other package, opens no screen
        // and clears isNeedChargeLock.
        Robolectric.buildService(BatteryCoreService.class, service).create().startCommand(0, 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowApp().getNextStartedActivity());
        assertFalse(ChargeLockPrefs.getBoolean(app, "isNeedChargeLock"));
    }

    @Test
    public void newUserGetsChargeLockActivityOnce() {
        // A new user without the promote flag is shown ChargeLockActivity on the first plug-in
        // only; the second plug-in starts nothing.
        prefs.edit().putBoolean("New_User_V_218", true).remove("New_USER_V_218_PROMOTE").commit();
        plugIn();
        assertEquals(ChargeLockActivity.class.getName(), started(shadowApp().getNextStartedActivity()));
        plugIn();
        assertNull(shadowApp().getNextStartedActivity());
    }

    @Test
    public void chargeLockActivityStoresTheAnswer() {
        Robolectric.buildActivity(ChargeLockActivity.class).setup();
        // ChargeLockActivity shows its prompt as a dialog, so its buttons are found through the
        // dialog, not the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The floating dialog is wide enough for its texts (it once wrapped them a word a line).
        shadowOf(getMainLooper()).idle();
        // The dialog must be laid out before its width is read, hence the idle just before; more
        // than half the display width is the bar.
        assertTrue(dialog.getWindow().getDecorView().getWidth() > app.getResources().getDisplayMetrics().widthPixels / 2);
        // Opening turns the lock on and shows LockScreenActivity straight away.
        dialog.findViewById(R.id.foto_charge_lock_open).performClick();
        assertTrue(prefs.getBoolean("is_show_locksceen", false));
        assertEquals(LockScreenActivity.class.getName(), started(shadowApp().getNextStartedActivity()));

        Robolectric.buildActivity(ChargeLockActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.foto_charge_lock_cancel).performClick();
        // The default of true means false can only come from the cancel button's write.
        assertFalse(prefs.getBoolean("is_show_locksceen", true));
    }

    @Test
    public void batteryBroadcastsFillTheScreenAndUnplugClosesIt() {
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // Level 50 while charging puts the screen in the speed stage with the continuous bar at 0
        // and the charge time hidden.
        app.sendBroadcast(battery(50, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(getMainLooper()).idle();
        assertEquals("50%", ((TextView) activity.findViewById(R.id.tv_level)).getText().toString());
        assertEquals(app.getString(R.string.lock_stage_speed), ((TextView) activity.findViewById(R.id.tv_stage)).getText().toString());
        assertEquals(62, ((ProgressBar) activity.findViewById(R.id.pb_progress_speed)).getProgress());
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.pb_progress_continuous)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_charge_speed).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_charge_time).getVisibility());

        // Level 90 moves it to the continuous stage, with the continuous bar at 50.
        app.sendBroadcast(battery(90, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.lock_stage_continuous), ((TextView) activity.findViewById(R.id.tv_stage)).getText().toString());
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.pb_progress_continuous)).getProgress());

        // Full battery gives the trickle stage, both earlier bars at 100 and a countdown that
        // starts at "10".
        app.sendBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL));
        shadowOf(getMainLooper()).idle();
        assertEquals("100%", ((TextView) activity.findViewById(R.id.tv_level)).getText().toString());
        assertEquals(app.getString(R.string.lock_stage_trickle), ((TextView) activity.findViewById(R.id.tv_stage)).getText().toString());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb_progress_speed)).getProgress());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb_progress_continuous)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_charge_trickle).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_charge_time).getVisibility());
        assertEquals("10", ((TextView) activity.findViewById(R.id.tv_charge_time_min)).getText().toString());
        // A later broadcast at full does not restart the countdown; a minute moves it on.
        app.sendBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL));
        // Idling 60 s advances the countdown one minute to "9", with the trickle bar at 10, which
        // shows the repeated full broadcast did not restart it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("9", ((TextView) activity.findViewById(R.id.tv_charge_time_min)).getText().toString());
        assertEquals(10, ((ProgressBar) activity.findViewById(R.id.pb_progress_trickle)).getProgress());

        // Unplugging finishes the activity.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Scrolling the ad up shrinks the charging panel only once it passes half the panel's height. */
    @Test
    public void chargingPanelHidesPastHalfItsHeight() {
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        View panel = activity.findViewById(R.id.charing_view_container);
        View scroll = activity.findViewById(R.id.ad_scrollview);
        // An ad as tall as the screen below the panel.
        ((ViewGroup) activity.findViewById(R.id.adview_contaner_bg)).addView(new View(activity), ViewGroup.LayoutParams.MATCH_PARENT, 1000);
        // Idling lays the views out, so the panel's height is known before half of it is taken.
        shadowOf(getMainLooper()).idle();
        int half = panel.getHeight() / 2;
        // Just under half: the move event leaves the panel without an animation.
        scroll.scrollTo(0, half - 1);
        // The check runs on a touch move, so scrolling alone does not start the shrink.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        assertNull(panel.getAnimation());
        scroll.scrollTo(0, half + 1);
        // Confirms the view really scrolled to half + 1, which the 1000-pixel child makes
        // possible; otherwise the next check would not prove the threshold.
        assertEquals(half + 1, scroll.getScrollY());
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        assertTrue(panel.getAnimation() instanceof ScaleAnimation);
    }

    @Test
    public void optionTurnsLockOffAndLogoOpensSetup() {
        prefs.edit().putBoolean("is_show_locksceen", true).commit();
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // The option button turns the lock off and closes the screen.
        activity.findViewById(R.id.iv_option).performClick();
        assertFalse(prefs.getBoolean("is_show_locksceen", true));
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // The logo opens SetupWizardActivity and closes the lock screen.
        activity.findViewById(R.id.foto_logo_and_name).performClick();
        assertEquals(SetupWizardActivity.class.getName(), started(shadowOf(activity).getNextStartedActivity()));
        assertTrue(activity.isFinishing());
    }
}
