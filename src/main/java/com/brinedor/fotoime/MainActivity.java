/*
 * Hosts the keyboard app's main screen: a toolbar, a navigation drawer, and a view pager whose two
 * fragments are linked to tabs. Drawer items are matched by title against menuActions, and each
 * match starts an activity, opens language settings or opens the rating page. A pulsing gift icon
 * opens an ad popup, and one-time preference flags gate the first-open and language events. An
 * interstitial ad is loaded in onCreate and destroyed in onDestroy. If the activity restarts while
 * the keyboard is not enabled or not current, it hands over to SetupWizardActivity and finishes.
 */
package com.brinedor.fotoime;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.utils.ImeUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.ads.InterstitialAd;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.ads.InterstitialUtils;
import com.brinedor.fotoime.ui.GiftAdPopup;
import com.brinedor.fotoime.ui.LocalThemeFragment;
import com.brinedor.fotoime.ui.PopupManager;
import com.brinedor.fotoime.ui.ThemeFragment;
import com.brinedor.fotoime.utils.AppUtils;
import com.brinedor.fotoime.utils.IntentExtras;
import com.brinedor.fotoime.utils.NetworkUtils;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Locale;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class MainActivity extends AppCompatActivity {

	private String logTag = "MainActivity-mee";

	private TabLayout tabLayout;

	private ViewPager viewPager;

	private Toolbar toolbar;

	private InputMethodManager inputMethodManager;

	private InterstitialAd interstitialAd;

	/**
	 * Shared by setupViewPager and initMenuActions: index 0 titles the ThemeFragment tab and the
	 * themes drawer entry, and index 1 titles the LocalThemeFragment tab.
	 */
	private int[] tabTitleIds = { R.string.foto_choose_second_item_theme, R.string.foto_theme_customize, };

	private Handler handler = new Handler();

	/**
	 * Keyed by drawer item titles, because onNavigationItemSelected looks entries up with
	 * item.getTitle(); each checkable menu title must equal one of these strings.
	 */
	HashMap<CharSequence, MainTabItem> menuActions = new HashMap<>();

	DrawerLayout drawerLayout;

	InputMethodInfo imeInfo;

	ImageView giftIcon;

	private AnimationSet giftAnimation;

	/**
	 * Builds a pulse: scale 0.9 to 1.1 around the icon's centre, plus alpha 0.8 to 1.0. Each runs
	 * 1000 ms and reverses forever, so one grow-and-shrink cycle takes 2 seconds, and the set
	 * shares one interpolator.
	 */
	private void buildGiftAnimation() {
		giftAnimation = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setRepeatMode(Animation.REVERSE);

		giftAnimation.addAnimation(scaleAnimation);

		AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.8f, 1.0f);
		mAlphaAnimation.setDuration(1000);
		mAlphaAnimation.setRepeatMode(Animation.REVERSE);
		mAlphaAnimation.setRepeatCount(Animation.INFINITE);

		giftAnimation.addAnimation(mAlphaAnimation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resources_choose_activity);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imeInfo = AppUtils.getInputMethodInfo(this, inputMethodManager);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		// The home button shows a menu icon and, through onOptionsItemSelected, opens the drawer
		// instead of navigating up.
		actionBar.setHomeAsUpIndicator(R.drawable.choose_resource_menu);
		actionBar.setDisplayHomeAsUpEnabled(true);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		if (navigationView != null) {
			setupNavigationMenu(navigationView);

			// 显示版本号
			PackageManager packageManager = getPackageManager();
			try {
				PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
				TextView versionInfo = (TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_head_text);
				// The header reads the IME name followed by "(V" and versionName; if the package
				// lookup fails, only the stack trace is printed and the header keeps its layout
				// text.
				versionInfo.setText(getString(R.string.english_ime_name) + "(V" + info.versionName + ")");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		if (viewPager != null) {
			setupViewPager(viewPager);
		}

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);

		buildGiftAnimation();

		initMenuActions();

		giftIcon = (ImageView) findViewById(R.id.iv_gift);
		giftIcon.startAnimation(giftAnimation);
		// A click stops the pulse and swaps in the static gift image. The popup is shown only with
		// a network connection, otherwise a toast appears. Popup exceptions go to Crashlytics when
		// it is running, and the click is logged either way.
		giftIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				giftIcon.clearAnimation();
				giftIcon.setImageResource(R.drawable.gift);
				if(NetworkUtils.isNetworkAvailable(MainActivity.this)) {
					try{
					    GiftAdPopup.getInstance().showAdOffset(v, MainActivity.this);
					} catch (Exception e) {
					    if(Fabric.isInitialized()) {
					        CrashlyticsCore.getInstance().logException(e);
					    }
					}
				} else {
					Toast.makeText(MainActivity.this, R.string.notification_network_set, Toast.LENGTH_LONG).show();
				}
                AppUtils.logEvent("SETTINGS_GIFT_CLICK");
			}
		});

		prefs = this.getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);

		/**
		 * operation about first open this settings activity
		 */
		if (!prefs.getBoolean("hasOpenSettingsActivity", false)) {
			// FotoApplication also reads this flag as one of the three that mark an existing user.
			AppUtils.logEvent("FIRST_OPEN_SETTINGS");
			prefs.edit().putBoolean("hasOpenSettingsActivity", true).apply();
		}

		// log the system language once
		if (!prefs.getBoolean("LANGAGEStatisticalDataDefaultLauncher", false)) {
			// The language event is sent once, under its own flag, and the flag is set even when
			// sending throws.
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("systemLaunguage", Locale.getDefault().getDisplayLanguage());
				FlurryAgent.logEvent("CURRENT_USER_LANGUAGE", map);

				if (Fabric.isInitialized()) {
					CustomEvent eventCustom = new CustomEvent("CURRENT_USER_LANGUAGE");
					eventCustom.putCustomAttribute("systemLaunguage", Locale.getDefault().getDisplayLanguage());
					Answers.getInstance().logCustom(eventCustom);
				}
			} catch (Exception oe) {
				oe.printStackTrace();
			}
			prefs.edit().putBoolean("LANGAGEStatisticalDataDefaultLauncher", true).apply();
		}

		// EXTRA_OPEN_DRAWER, and the panel's EXTRA_SHOW_SETTINGS, are honoured both here and in
		// onNewIntent, covering a fresh start and a reused instance.
		Intent startIntent = getIntent();
		if (startIntent != null) {
			boolean openDrawer = startIntent.getBooleanExtra(IntentExtras.EXTRA_OPEN_DRAWER, false)
					|| startIntent.getBooleanExtra(IntentExtras.EXTRA_SHOW_SETTINGS, false);
			if (openDrawer) {
				try {
					drawerLayout.openDrawer(Gravity.LEFT);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		toolbar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN hides the keyboard, and returning false leaves the touch to the
				// toolbar's own handling.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideKeyboard();
				}
				return false;
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The keyboard is hidden whenever a page is selected.
				hideKeyboard();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		try {
			// The helper receives the field, still null on a fresh instance, and its return value
			// replaces it. Exceptions are logged as an event and out-of-memory errors are only
			// printed, so the screen still opens without the ad.
			interstitialAd = InterstitialUtils.checkLoadInterstitial(this.getApplicationContext(), interstitialAd);
		} catch (Exception e) {
            AppUtils.logEvent("EXCEPTION_INTERSTITIA_AD");
		} catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
	}

	private void setupViewPager(ViewPager viewPager) {
		// Page order follows the addFragment calls and matches the order of tabTitleIds.
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		ThemeFragment themeFragment = new ThemeFragment();
		LocalThemeFragment customFragment = new LocalThemeFragment();
		adapter.addFragment(themeFragment, getString(tabTitleIds[0]));
		adapter.addFragment(customFragment, getString(tabTitleIds[1]));
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean openDrawer = intent.getBooleanExtra(IntentExtras.EXTRA_OPEN_DRAWER, false)
				|| intent.getBooleanExtra(IntentExtras.EXTRA_SHOW_SETTINGS, false);
		if (openDrawer) {
			try {
				drawerLayout.openDrawer(Gravity.LEFT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private SharedPreferences prefs;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Runs when the user comes back after the activity was stopped. If the keyboard is not
		// enabled or not the current input method, the setup wizard takes over, and finish keeps
		// this screen off the back stack.
		if (!ImeUtils.isImeEnabled(this, inputMethodManager) || !ImeUtils.isImeCurrent(this, inputMethodManager)) {
			Intent openSettingsIntent = new Intent();
			openSettingsIntent.setClass(MainActivity.this, SetupWizardActivity.class);
			startActivity(openSettingsIntent);
			this.finish();
		}
	}

	private void initMenuActions() {
		// Action codes: 1 starts an activity, 2 opens language settings, 3 does nothing and 4
		// opens the rating page. onNavigationItemSelected reads targetClass only for code 1.
		menuActions.put(getString(R.string.foto_choose_first_page_themes), new MainTabItem(this, 3, tabTitleIds[0]));

		menuActions.put(getString(R.string.foto_choose_first_page_language), new MainTabItem(this, 2, null));
		menuActions.put(getString(R.string.foto_choose_first_page_rate), new MainTabItem(this, 4, null));
		menuActions.put(getString(R.string.foto_choose_first_page_about_us), new MainTabItem(this, 1, AboutActivity.class));
		menuActions.put(getString(R.string.foto_choose_first_page_setting), new MainTabItem(this, 1, SettingsActivity.class));

	}

	private void setupNavigationMenu(NavigationView navigationView) {
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem item) {
				// Non-checkable items only close the drawer; checkable ones run their action,
				// become checked, then close it.
				if (!item.isCheckable()) {
					drawerLayout.closeDrawers();
				} else {
					MainTabItem tab = menuActions.get(item.getTitle());
					switch (tab.itemId) {
					case 1:
						Intent intent = new Intent(MainActivity.this, tab.targetClass);
						if (intent != null) {
							startActivity(intent);
						}
						break;
					case 2:
						// Subtype settings open only when the keyboard has more than one subtype.
						// If that screen is missing, general settings are tried, and a second
						// failure is only printed.
						if (imeInfo != null && imeInfo.getSubtypeCount() > 1) {
							Intent lang_intent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
							String imeName = getResources().getString(R.string.select_language);
							lang_intent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, imeInfo.getId());
							lang_intent.putExtra(Intent.EXTRA_TITLE, imeName);
							lang_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							try {
								startActivity(lang_intent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
								try {
									Intent initIntent = new Intent(Settings.ACTION_SETTINGS);
									initIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(initIntent);
								} catch (Exception exception) {
									exception.printStackTrace();
								}
							}
						}
						break;
					case 3:
						break;
					case 4:
						try {
							Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=teclado.go.keyboard.flash.keyboard.kika.keyboard");
							Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(rateIntent);
						} catch (ActivityNotFoundException anf) {
							anf.printStackTrace();
						}
						break;
					}

					item.setChecked(true);
					drawerLayout.closeDrawers();
				}

				return true;
			}
		});
	}

	public void toggleKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With HIDE_NOT_ALWAYS, the keyboard is shown when hidden and hidden when shown, unless it
		// was shown as forced.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** Opens the keyboard preview, so that a theme just chosen can be tried at once. */
	public void previewKeyboard() {
		startActivity(new Intent(this, PreviewKeyboardActivity.class));
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Needs toolbar from onCreate, since its window token names the window whose keyboard is
		// hidden.
		imm.hideSoftInputFromWindow(toolbar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * The largest bottom edge of the drawer layout seen so far; it never decreases.
	 */
	int maxBottom = 0;

	/**
	 * Reports the keyboard as open when the visible frame ends more than 100 dp above maxBottom.
	 * At density 3 the threshold is 300 px: with maxBottom 1920 and a visible bottom of 1100, the
	 * difference of 820 returns true.
	 */
	public boolean isKeyboardOpen() {
		View drawerLayoutView = this.drawerLayout;
		int bottom = drawerLayoutView.getBottom();
		if (maxBottom < bottom) {
			maxBottom = bottom;
		}

		Rect r = new Rect();
		drawerLayoutView.getWindowVisibleDisplayFrame(r);
		DisplayMetrics metrics = drawerLayoutView.getResources().getDisplayMetrics();
		float heightDiff = maxBottom - r.bottom;
		return heightDiff > 100 * metrics.density;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			drawerLayout.openDrawer(Gravity.START);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Stops the pulse, dismisses both popups and destroys the interstitial, dropping the
		// reference.
		giftIcon.clearAnimation();
		super.onDestroy();
		GiftAdPopup.getInstance().dismissPopup();
		PopupManager.getInstance().dismissPopup();
		if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop; FotoApplication's 90-second continue window lets a
		// quick return resume the same session.
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
}
