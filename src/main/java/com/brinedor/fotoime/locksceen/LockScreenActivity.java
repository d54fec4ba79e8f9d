/*
 * Full-screen lock screen shown over the keyguard while charging, with a clock, charge progress
 * views and a native ad inside a scroll view. onCreate sets the window flags before inflating the
 * layout, binds the views, registers a BatteryStatusReceiver for battery changes and unplugging,
 * and runs a one-time default-keyboard prompt. Scrolling the ad view past half the charging
 * panel's height shrinks that panel, and scrolling back grows it again. The clock ticks and the
 * unlock icon blinks between onResume and onStop. onDestroy unregisters the receiver and releases
 * the views.
 */
package com.brinedor.fotoime.locksceen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.utils.ImeUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.SetupWizardActivity;
import com.brinedor.fotoime.ads.AnimateNativeAdViewLayout;
import com.brinedor.fotoime.ads.NativeAdViewLayout;
import com.brinedor.fotoime.utils.AdConfig;
import com.brinedor.fotoime.utils.AppUtils;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class LockScreenActivity extends Activity implements View.OnClickListener {

    static final String tag = LockScreenActivity.class.getSimpleName();

    private final int windowMode = 0x00000001;
    RelativeLayout chargingContainer;
    /**
     * canHide and canShow alternate, so each scale animation starts once per crossing of the
     * threshold and not on every touch event.
     */
    boolean canHide = true;
    boolean canShow = true;
    /**
     * This starts true, is cleared by the first hide and is never set back, so the show branch
     * cannot run until a hide has happened once.
     */
    boolean hidden = true;

    ScaleAnimation hideAnimation;
    ScaleAnimation showAnimation;

    private RelativeLayout rootLayout;
    private MyScrollview adScrollView;
    private CustomClock customClock;
    private AlphaAnimation blinkAnimation;
    private AnimateNativeAdViewLayout adView;

    private CardView adCardView;
    private ImageView unlockIcon;

    private PopupWindow popupWindow;

    private ImageView optionIcon;

    TextView levelText;
    TextView stageText;
    ProgressBar chargeSpeedBar;
    ProgressBar chargeContinuousBar;
    ProgressBar chargeTrickleBar;
    LinearLayout progressLayout;
    LinearLayout chargeTimeLayout;

    ProgressBar progressSpeedBar;
    ProgressBar progressContinuousBar;
    ProgressBar progressTrickleBar;
    LinearLayout noticeLayout;
    TextView chargeHourText;
    TextView chargeMinuteText;
    private LinearLayout adContainer;

    private SharedPreferences prefs;

    /**
     * This stays zero until the posted measurement runs, so before then any positive scroll
     * crosses the threshold.
     */
    int chargingViewHeight;
    LockScreenHelper lockScreenHelper;

    private BatteryStatusReceiver batteryReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindowFlags();

        Log.d("fold2", "onCreate: the locksceenActivity is create");

        lockScreenHelper = LockScreenHelper.getInstance(getApplicationContext());
        setContentView(R.layout.activity_lock_sceen);


        bindViews();
        prefs = getApplicationContext().getSharedPreferences("com.brinedor.fotoime.pref", MODE_PRIVATE);

        // The receiver is handed this activity and is unregistered in onDestroy.
        registerChargeReceiver();

        // LOCK_SCREEN_SHOW is logged only the first time the lock screen is created, because the
        // flag is stored true right after.
        if (!prefs.getBoolean("lockScreenCharge",false)){
            AppUtils.logEvent("LOCK_SCREEN_SHOW");
            prefs.edit().putBoolean("lockScreenCharge",true).apply();
        }

        logoLayout = (LinearLayout) findViewById(R.id.foto_logo_and_name);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        try {
            // Any exception from the check, the analytics calls or the dialog is caught below, so
            // onCreate still reaches the logo click setup.
            boolean isDefault = ImeUtils.isImeCurrent(this,inputMethodManager);
            if (isDefault){  //is set fotoImw default keyboard or not
                AppUtils.logEvent("KEYBOARD_IS_DEFAULT");
            }else{
                // Reads the system setting that holds the id of the current default input method,
                // and reports it to Flurry and, when Fabric is initialized, to Answers.
                String defaultIme = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.DEFAULT_INPUT_METHOD);
                HashMap<String,String> param = new HashMap<>();
                param.put("defaultIme",defaultIme);
                FlurryAgent.logEvent("NOT_DEFAULT_KEYBOARD",param);
                if (Fabric.isInitialized()){
                    CustomEvent customEvent = new CustomEvent("NOT_DEFAULT_KEYBOARD");
                    customEvent.putCustomAttribute("defaultIme",defaultIme);
                    Answers.getInstance().logCustom(customEvent);
                }
                // The prompt flag is saved right after show(), so the dialog appears at most once
                // whether the user accepts, declines or dismisses it.
                if (! prefs.getBoolean("prompt_set_default_keyboard", false)) {
                    String message = String.format(getString(R.string.foto_prompt_not_default_keyboard), getString(R.string.english_ime_name));
                    new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setPositiveButton(R.string.foto_agree, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.logEvent("LOCK_SCREEN_SET_DEFAULT_KEYBOARD");
                                    Intent intent = new Intent(LockScreenActivity.this, SetupWizardActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    // Finishing after launching the wizard removes the lock screen
                                    // so the wizard is visible.
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.foto_disagree, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                    prefs.edit().putBoolean("prompt_set_default_keyboard", true).apply();
                }
            }


        }catch (Exception e){
            e.printStackTrace();
        }


        // The logo opens the setup wizard and closes the lock screen; a failure to start it is
        // only printed.
        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(LockScreenActivity.this, SetupWizardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerChargeReceiver() {
        IntentFilter chargeFilter = new IntentFilter();
        chargeFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        chargeFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        batteryReceiver = new BatteryStatusReceiver(this);
        registerReceiver(batteryReceiver, chargeFilter);
    }

    private void bindViews() {

        customClock = (CustomClock) findViewById(R.id.custom_clock);
        adScrollView = (MyScrollview) findViewById(R.id.ad_scrollview);
        chargingContainer = (RelativeLayout) findViewById(R.id.charing_view_container);
        rootLayout = (RelativeLayout) findViewById(R.id.lockscreen_root_layout);

        try {
            rootLayout.setBackgroundResource(R.drawable.newlockscreen_bg);
        } catch (OutOfMemoryError e) {
            System.gc();
            rootLayout.setBackgroundColor(Color.parseColor("#09BF87"));
        }


        // Read once the first layout pass has measured the container.
        chargingContainer.post(new Runnable() {
            @Override
            public void run() {
                chargingViewHeight = chargingContainer.getMeasuredHeight();
            }
        });


        adContainer = (LinearLayout) findViewById(R.id.adview_contaner_bg);

        levelText = (TextView) findViewById(R.id.tv_level);
        stageText = (TextView) findViewById(R.id.tv_stage);
        unlockIcon = (ImageView) findViewById(R.id.iv_unlock);

        optionIcon = (ImageView) findViewById(R.id.iv_option);
        optionIcon.setOnClickListener(this);


        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
        chargeTimeLayout = (LinearLayout) findViewById(R.id.ll_charge_time);

        chargeHourText = (TextView) findViewById(R.id.tv_charge_time_hour);
        chargeMinuteText = (TextView) findViewById(R.id.tv_charge_time_min);

        chargeSpeedBar = (ProgressBar) findViewById(R.id.pb_charge_speed);
        chargeContinuousBar = (ProgressBar) findViewById(R.id.pb_charge_continuous);
        chargeTrickleBar = (ProgressBar) findViewById(R.id.pb_charge_trickle);
        progressSpeedBar = (ProgressBar) findViewById(R.id.pb_progress_speed);
        progressContinuousBar = (ProgressBar) findViewById(R.id.pb_progress_continuous);
        progressTrickleBar = (ProgressBar) findViewById(R.id.pb_progress_trickle);


        hideAnimation = new ScaleAnimation(1f,0f,1f,0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        showAnimation = new ScaleAnimation(0f,1f,0f,1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);

        adScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int scrollY = v.getScrollY();

                // For example, with a measured panel of 400 px, scrolling to 250 hides the panel
                // and returning to 150 shows it again.
                if (scrollY > chargingViewHeight / 2) {

                    if (canHide) {
                        Log.d("disappear", " scroll up over 1/3");

                        hideAnimation.setDuration(150L);
                        hideAnimation.setFillAfter(true);
                        // FillAfter holds the panel at scale 0 after the 150 ms animation, so it
                        // stays hidden until showAnimation runs.
                        chargingContainer.startAnimation(hideAnimation);

                        canHide = false;
                        canShow = true;
                        hidden = false;
                    }

                } else {

                    if (!hidden && canShow) {
                        Log.d("reappear", " scroll down left less than 1/3");

                        showAnimation.setDuration(150L);
                        showAnimation.setFillAfter(true);
                        chargingContainer.startAnimation(showAnimation);
                        canShow = false;
                        canHide = true;
                    }
                }
                // Returning false leaves the touch unconsumed so the scroll view still scrolls.
                return false;
            }
        });


        // Fades between 80% and 20% opacity every 1.5 s, reversing each cycle, until it is cleared
        // in onStop.
        blinkAnimation = new AlphaAnimation(0.8f, 0.2f);
        blinkAnimation.setDuration(1500);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);

        adCardView = (CardView) findViewById(R.id.adViewContainer);
        // On the first call adView is still null, so a new ad view is built and added to the card.
        if (adView != null) {
            adView.updateNativeAd();
        } else {
            String adUnitId = AdConfig.getAdUnitId(getApplicationContext());
            // 20 * 60 * 1000 = 1,200,000 ms, twenty minutes, is passed as the ad view's cache
            // time.
            int adCacheTime = 20 * 60 * 1000;

            adView = new AnimateNativeAdViewLayout(getApplicationContext(), NativeAdViewLayout.adBIGADVIEW_IN_TOPCLICK_YELLOWINDEX, adUnitId, true, adCacheTime);
            adCardView.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            adCardView.addView(adView);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_option:
                AppUtils.logEvent("CLOSE_LOCK_SCREEN");
                // Clearing is_show_locksceen in the shared preference file makes
                // BatteryCoreService skip the lock screen on later starts.
                prefs.edit().putBoolean("is_show_locksceen",false).apply();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.set_locksceen_tip), Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.textview_extend_battery:
                // Dismisses the popup first if one exists, then does the same as the option icon.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                AppUtils.logEvent("CLOSE_LOCK_SCREEN");
                prefs.edit().putBoolean("is_show_locksceen",false).apply();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.set_locksceen_tip), Toast.LENGTH_LONG).show();
                finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("The_LockSceen_Is_Show");


        //start ticking
        customClock.start();
        // Started here and cleared in onStop, like the clock, so neither runs while the screen is
        // not visible.
        unlockIcon.startAnimation(blinkAnimation);
        Log.i(tag, "onResume" + this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //stop ticking
        customClock.stop();
        Log.i(tag, "onStop" + this);
        unlockIcon.clearAnimation();
        FlurryAgent.onEndSession(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        // Removing pending messages stops the countdown from touching views after the activity is
        // gone.
        countdownHandler.removeCallbacksAndMessages(null);
        adCardView.removeAllViews();
        // Replacing the content with an empty view detaches the inflated layout, including the ad
        // card emptied just before.
        setContentView(new View(this));
        rootLayout = null;
        lockScreenHelper = null;
        System.gc();
    }

    public void setupWindowFlags() {
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        // dismiss keyguard, show when locked, fullscreen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the activity closes without an exit animation.
        overridePendingTransition(0,0);
    }

    /**
     * The minutes left in the trickle countdown, shown in the minute text and decremented after
     * each display.
     */
    int countdownMinutes = 10;
    boolean isDismissed = false;

    /**
     * The handler is created on the thread that constructs the activity, the main thread, so
     * handleMessage can update views directly.
     */
    Handler countdownHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // Trace: at 10 minutes the progress is 0 and the text shows 10. Each message
                    // 60 s later lowers the count, and at 0 the progress reaches 100 and no
                    // further message is scheduled. That gives 11 updates across 10 minutes.
                    progressTrickleBar.setProgress((10 - countdownMinutes) * 10);
                    chargeHourText.setText("0");
                    chargeMinuteText.setText("" + countdownMinutes);
                    if (countdownMinutes > 0) {

                        // The next update is queued before the decrement, so it displays the
                        // lowered value.
                        countdownHandler.sendEmptyMessageDelayed(1, 60000L);
                         countdownMinutes--;
                    }
                    break;


                default:
                    break;

            }
        }
    };

    private InputMethodManager inputMethodManager;
    private LinearLayout logoLayout;


}
