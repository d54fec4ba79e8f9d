/*
 * Sets up process-wide services when the process starts: analytics, crash reporting, both image
 * loaders, the native ad manager and the background config. It then caches the display density and
 * a static instance. It also migrates preference flags, using flags that MainActivity writes, and
 * records a first-launch event. getInstance returns null until onCreate reaches the assignment
 * below.
 */
package com.brinedor.fotoime;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.config.background.BackgroundConfigManager;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.ads.NativeAdViewManager;
import com.brinedor.fotoime.ui.gif.FrescoConfigProvider;
import com.brinedor.fotoime.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.fabric.sdk.android.Fabric;

public class FotoApplication extends Application {
	private static FotoApplication instance = null;

	public static FotoApplication getInstance() {
		return instance;
	}

	private float screenDensity;

	@Override
	public void onCreate() {
		super.onCreate();
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setContinueSessionMillis(90 * 1000);
		FlurryAgent.setReportLocation(false);
		
		Fabric.with(this, new Crashlytics());

		Fresco.initialize(this, FrescoConfigProvider.buildConfig(this));

		// Assigned only after analytics, crash reporting and Fresco are set up, so anything those
		// calls trigger sees getInstance return null.
		instance = this;
		FacebookSdk.sdkInitialize(this.getApplicationContext());
		NativeAdViewManager.getInstance().init(this.getApplicationContext(), 0,
				"http://config.example/colo_launcher/ad_config/ad_newkeyboard_time.json");
		BackgroundConfigManager.init(this);
		screenDensity = AppUtils.getDisplayMetrics().density;
		prefs = this.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
		
		// universal-image-loader
        initImageLoader(getApplicationContext());
		
		// The non-short-circuit OR reads all three flags, and any one of them marks an existing
		// user. A new user gets New_User_V_218. For an existing user without the promote flag,
		// is_show_locksceen is written back with its stored value, or true when absent, so the
		// default becomes stored.
		boolean oldUserSettings_218 = prefs.getBoolean("hasOpenSettingsActivity", false)
				| prefs.getBoolean("firstGuideUser", false) | prefs.getBoolean("lockScreenCharge", false);
		if(!oldUserSettings_218) {
			prefs.edit().putBoolean("New_User_V_218", true).apply();
		} else {
			if (!prefs.getBoolean("New_USER_V_218_PROMOTE", false)) {
				// 从旧版本升级过来，默认显示锁屏
				boolean isShow = prefs.getBoolean("is_show_locksceen", true);
				prefs.edit().putBoolean("is_show_locksceen", isShow).apply();
			}
		}
		// This flag keeps the first-launch event to one per preference store.
		if (!prefs.getBoolean("hasEnterFotoApplication", false)) {
			AppUtils.logEvent("FOTO_APPLICATION_FIRST");
			prefs.edit().putBoolean("hasEnterFotoApplication", true).apply();
		}
	}

	private SharedPreferences prefs;
	
	public float getScreenDensity() {
		return screenDensity;
	}
	
	/**
	 * Static and guarded by isInited, so repeated calls from any context keep the first
	 * configuration. LIFO serves the newest request first. The caches hold 10 MiB in memory and 20
	 * MiB or 600 files on disk, with file names hashed by MD5.
	 */
	public static void initImageLoader(Context context) {
        // configure the shared image loader only once
        if(!ImageLoader.getInstance().isInited()) {
        	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .threadPriority(3)
            .denyCacheImageMultipleSizesInMemory()
            .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
            .memoryCacheSize(10 * 1024 * 1024) // 10 MiB
            .diskCacheSize(20 * 1024 * 1024)
            .diskCacheFileCount(600)
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .build();
        
        	ImageLoader.getInstance().init(config);
        }
    }
}
