/*
 * Decides, each time it is started, whether to show the charging lock screen, and schedules it.
 * onStartCommand reads flags from the shared preferences opened in onCreate and refreshes the
 * stored need state through syncChargeLockState. It then registers the screen and power receiver
 * and posts showRunnable, which sends message 1 to handler so that launchLockScreen opens
 * LockScreenActivity 400 ms later. A one-time promotion for new users takes the place of the lock
 * screen on that start. onDestroy drops pending messages, unregisters the receiver and ends the
 * Flurry session.
 */
package com.brinedor.fotoime.locksceen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.ChargeLockActivity;

/**
 * Shows the lock screen when started while the device is charging.
 */
public class BatteryCoreService extends Service {

    private final static String tag = BatteryCoreService.class.getSimpleName();


    private LockScreenReceiver lockScreenReceiver;
    private boolean showLockScreen;
    private SharedPreferences prefs;


    @Override
    public void onCreate() {
        super.onCreate();
        // LockScreenActivity opens the same preference file, so the is_show_locksceen flag it
        // clears when the user turns the lock screen off is read here.
        prefs = getApplicationContext().getSharedPreferences("com.brinedor.fotoime.pref", MODE_PRIVATE);

        try {
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerLockScreenReceiver(){
        Log.d("onReceive1", "onReceive: intLockScreenReceiver()");
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.setPriority(999);

        // The receiver object is created once and reused on later registrations.
        if (lockScreenReceiver == null) {
            lockScreenReceiver = new LockScreenReceiver();
        }
        registerReceiver(lockScreenReceiver, intentFilter);
    }

    /**
     * @return Whether device is charging
     */
    private boolean isCharging() {
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
        // registering anything, so nothing needs unregistering.
        Intent batteryStatus = getBaseContext().registerReceiver(null, batteryFilter);
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // The status defaults to -1 when the extra is absent, which counts as not charging; both
        // the charging and the full states count as plugged in.
        boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
        return isCharging;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        boolean isNewUser = prefs.getBoolean("New_User_V_218", false);
        boolean isPromoted = prefs.getBoolean("New_USER_V_218_PROMOTE", false);
        // The promotion runs once, because its flag is saved right after the activity starts; the
        // early return skips the lock screen for this start only.
        if (isNewUser && !isPromoted ) {
            Intent promotionIntent = new Intent(this, ChargeLockActivity.class);
            promotionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(promotionIntent);
            prefs.edit().putBoolean("New_USER_V_218_PROMOTE", true).apply();
            return super.onStartCommand(intent, START_STICKY, startId);
        }


        showLockScreen = prefs.getBoolean("is_show_locksceen",false);
        Log.d(tag, "onStartCommand: mIsShowLocKSceen=" + showLockScreen);
        // A null intent skips both checks, leaving the service running without scheduling
        // anything.
        if (showLockScreen && intent != null) {
            boolean chargeState = intent.getBooleanExtra("power_state", false);
            // This is called before chargeState is checked, so the stored need flag is refreshed
            // on every start with the lock screen enabled, even when nothing will be shown.
            boolean isNeed = syncChargeLockState();
            if (chargeState) {
                registerLockScreenReceiver();
                if (isNeed)
                  handler.postDelayed(showRunnable, 400L);
            }

            boolean isAfterBootFinish = intent.getBooleanExtra("after_boot_finish", false);
            // The boot path reads the live battery status instead of the power_state extra.
            if (isAfterBootFinish && isCharging()) {
                registerLockScreenReceiver();
                if (isNeed)
                    handler.postDelayed(showRunnable, 400L);
            }
        }

        return super.onStartCommand(intent, START_STICKY, startId);

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all callbacks and messages cancels a show still inside its 400 ms delay, so no
        // lock screen opens after the service is gone.
        handler.removeCallbacksAndMessages(null);
        if (lockScreenReceiver != null) {
            try {
                unregisterReceiver(lockScreenReceiver);
            } catch (IllegalArgumentException e) {
                // Already unregistered by the receiver itself on unplugging.
            }
        }
        try {
            FlurryAgent.onEndSession(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Log.d("lockSceen1", "handleMessage_1");
                    launchLockScreen(BatteryCoreService.this);
                    break;

                default:
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well, and the base
            // Handler's version does nothing.
            return false;
        }
    });

    Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // Message.obtain reuses a pooled message; what = 1 is the only case handleMessage acts
            // on.
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);

        }

    };
    final void launchLockScreen(Context context) {

        Intent lockActivity = new Intent(context, LockScreenActivity.class);
        // NEW_TASK is required because a Service context has no task in which to start the
        // activity.
        lockActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(lockActivity);
    }

    private boolean syncChargeLockState() {

        // Three values are gathered: the stored need flag, whether the first report is still
        // pending, and a fresh result from ChargeLockChecker.
        boolean currentNeed = ChargeLockPrefs.getBoolean(this, "isNeedChargeLock");
        boolean isFirstUpload = ChargeLockPrefs.getBoolean(this, "isFirstUploadChargeLock");
        boolean isNeed = ChargeLockChecker.getInstance().isChargeLockNeeded(this);

        if (isFirstUpload) {
            ChargeLockPrefs.putBoolean(this, "isFirstUploadChargeLock", false);
            ChargeLockPrefs.putBoolean(this, "isNeedChargeLock", isNeed);
            if ( !isNeed) {
                FlurryAgent.logEvent("IsOtherAppExist", true);
            }
        }

        // After the first report, the stored flag changes and the event is logged only when the
        // fresh result differs. For example, a stored true and a fresh false store false and log
        // the event with true.
        if ( !isFirstUpload && currentNeed != isNeed) {
            ChargeLockPrefs.putBoolean(this, "isNeedChargeLock", isNeed);
            FlurryAgent.logEvent("IsOtherAppExist", !isNeed);
        }

        // The fresh result is returned whatever was stored, so the caller acts on the current
        // check.
        return isNeed;
    }



}
