package com.brinedor.fotoime.locksceen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * Registered by LockScreenActivity: shows the battery level and the charging stage (speed up to
 * 80%, continuous up to full, then trickle) with their bars, starts the ten-minute trickle
 * countdown once the battery is full, and closes the lock screen when the charger is unplugged.
 */
public class BatteryStatusReceiver extends BroadcastReceiver {

    /** The level where speed charging ends and continuous charging starts. */
    static final int CONTINUOUS_LEVEL = 80;

    private final LockScreenActivity activity;

    public BatteryStatusReceiver(LockScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            if (!activity.isDismissed) {
                activity.isDismissed = true;
                activity.finish();
            }
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            showLevel(level, status == BatteryManager.BATTERY_STATUS_FULL || level >= 100);
        }
    }

    private void showLevel(int level, boolean full) {
        activity.levelText.setText(level + "%");
        activity.progressSpeedBar.setProgress(Math.min(level, CONTINUOUS_LEVEL) * 100 / CONTINUOUS_LEVEL);
        activity.progressContinuousBar.setProgress(full ? 100
                : Math.max(level - CONTINUOUS_LEVEL, 0) * 100 / (100 - CONTINUOUS_LEVEL));

        int stage = full ? 2 : level >= CONTINUOUS_LEVEL ? 1 : 0;
        activity.stageText.setText(stage == 2 ? R.string.lock_stage_trickle
                : stage == 1 ? R.string.lock_stage_continuous : R.string.lock_stage_speed);
        // The running spinner marks the current stage.
        activity.chargeSpeedBar.setVisibility(stage == 0 ? View.VISIBLE : View.INVISIBLE);
        activity.chargeContinuousBar.setVisibility(stage == 1 ? View.VISIBLE : View.INVISIBLE);
        activity.chargeTrickleBar.setVisibility(stage == 2 ? View.VISIBLE : View.INVISIBLE);
        // While charging a notice shows; once full, the trickle countdown takes its place.
        activity.noticeLayout.setVisibility(full ? View.GONE : View.VISIBLE);
        activity.chargeTimeLayout.setVisibility(full ? View.VISIBLE : View.GONE);

        if (full && activity.countdownMinutes == 10 && !activity.countdownHandler.hasMessages(1)) {
            activity.countdownHandler.sendEmptyMessage(1);
        }
    }
}
