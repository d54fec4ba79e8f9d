/*
 * Provides a keyboard panel with a row of entry tiles: theme, language, rate, settings, and three
 * promotional links. It also has a horizontal theme picker that replaces the tiles when the theme
 * tile is tapped. The constructor reads styled attributes before calling initViews, which inflates
 * the layout, finds every child view and routes tile clicks to onClick. The theme path runs in
 * this order: read the saved theme id, then initThemeHeader, loadThemeList, showWhenLaidOut,
 * setupRecyclerAdapter and setRecyclerViewHeader. Along the way it shares currentThemeId,
 * themeList, adapter, recyclerView and nativeAdView. Callers supply the callback, the visibility
 * listener and the LatinIME through setters after construction.
 */
package com.brinedor.fotoime.ui.SettingIndex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardTheme;
import com.android.inputmethod.latin.LatinIME;
import com.facebook.drawee.view.SimpleDraweeView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.EmojiStyleable;
import com.brinedor.fotoime.MainActivity;
import com.brinedor.fotoime.ads.AnimateNativeAdViewLayout;
import com.brinedor.fotoime.ads.NativeAdViewLayout;
import com.brinedor.fotoime.ads.NativeAdViewManager;
import com.brinedor.fotoime.appinfo.AppEntry;
import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.ui.VisibilityListener;
import com.brinedor.fotoime.utils.AppUtils;
import com.brinedor.fotoime.utils.DebugLog;
import com.brinedor.fotoime.utils.IntentExtras;

import io.fabric.sdk.android.Fabric;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SettingIndexView extends LinearLayout implements View.OnClickListener {


    private String TAG = "SettingIndexView-mee";


    /**
     * Told that the panel should be dismissed after an action leaves it, such as returning to the
     * keyboard or opening an external screen; the shown handlers call it without a null check, so
     * it must be set before those clicks.
     */
    VisibilityListener settingIndexListener = null;

    private String[] tabTitles = new String[]{"Theme", "Language", "Like Us", "Setting"};

    private HashMap<String, Object> extras = new HashMap<>();

    /**
     * Rank of the selected theme, matched against AppEntry.getRank() to mark or reorder entries;
     * it starts at 0 until the theme tile reads the saved preference.
     */
    int currentThemeId = 0;
    /**
     * Holds the previous currentThemeId during a theme switch so both ids can be reported in the
     * switch event.
     */
    int lastThemeId = 0;

    private String pendingTag = null;

    /**
     * 退格键的Listener
     */

    private OnClickListener backSpaceListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback is optional here; with no listener set, the backspace tap does nothing.
            if (eventListener != null) {
                eventListener.onBackspaceClick();
            }
        }
    };
    private RelativeLayout centerView;

    /**
     * 按键返回键盘的Listener
     */
    private OnClickListener backKeyboardListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The visibility listener is only notified when an event listener exists, so the panel
            // stays open if no callback was set.
            if (eventListener != null) {
                eventListener.onBackKeyboardClick();
                settingIndexListener.onVisibilityChanged(true);
            }
        }
    };

    private AnimateNativeAdViewLayout nativeAdView;

    /**
     * Kept for building the RecyclerView's layout manager; it is the same context passed to the
     * constructor.
     */
    Context context;

    double adWidthPercent;

    public SettingIndexView(Context context) {
        this(context, null);
    }

    public SettingIndexView(Context context, AttributeSet attrs) {
        // The default style attribute lets a keyboard theme restyle the panel without passing
        // explicit attributes.
        this(context, attrs, R.attr.funSettingIndexViewStyle);
    }

    public SettingIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DebugLog.log(TAG, "SettingIndexView-init");

        this.context = context;

        // width of the ad header, in percent of the theme list height
        adWidthPercent = 140.78947368421052;

        TypedArray ta = context.obtainStyledAttributes(attrs,
                EmojiStyleable.FuncationSettingIndex, defStyle,
                R.style.FuncationSettingIndex);

        // Each getResourceId falls back to a built-in drawable, so a theme that omits an attribute
        // still gets a usable icon or background.
        int index_back_icon = ta.getResourceId(
                R.styleable.FuncationSettingIndex_settingIndexKeyboardIcon,
                R.drawable.foto_keyboard_icon_white);

        int id_back_space_icon = ta.getResourceId(
                R.styleable.FuncationSettingIndex_settingIndexDeleteIcon,
                R.drawable.foto_sym_keyboard_delete_holo);
        int id_background_tab = ta.getResourceId(
                R.styleable.FuncationSettingIndex_settingIndexTabBackground,
                R.drawable.foto_background_tab);
        int id_line_cross_spec = ta.getResourceId(
                R.styleable.FuncationSettingIndex_settingIndexLineCrossSpec,
                R.drawable.foto_line_cross_spec);
        // The fallback here is a color value, not a resource id, which lets the check further down
        // detect that no background resource was supplied.
        int id_index_background_color_res = ta.getResourceId(
                R.styleable.FuncationSettingIndex_settingIndexBackground,
                getResources().getColor(R.color.emoji_background));
        int id_index_background_color_color = ta.getColor(
                R.styleable.FuncationSettingIndex_settingIndexBackgroundColor,
                getResources().getColor(R.color.emoji_background));

        // These four icon ids and textColor are final or read by initViews, so they must be
        // resolved before initViews runs below.
        themeIconRes = ta.getResourceId(
                R.styleable.FuncationSettingIndex_settingIndexThemeIcon,
                R.drawable.setting_index_theme);
        languageIconRes = ta.getResourceId(
                R.styleable.FuncationSettingIndex_settingIndexLanguageIcon,
                R.drawable.setting_index_language);
        rateIconRes = ta.getResourceId(
                R.styleable.FuncationSettingIndex_settingIndexRateIcon,
                R.drawable.setting_index_rate_us);
        settingIconRes = ta.getResourceId(
                R.styleable.FuncationSettingIndex_settingIndexSettingIcon,
                R.drawable.setting_index_setting);

        textColor = ta.getColor(R.styleable.FuncationSettingIndex_settingIndexTextColor, getResources().getColor(R.color.black));

        // The TypedArray is recycled only after every attribute has been read; reading from it
        // afterwards is not allowed.
        ta.recycle();

        // initViews must come after the attribute reads because it applies themeIconRes,
        // languageIconRes, rateIconRes, settingIconRes and textColor to the inflated views.
        initViews();

        // The buttons only exist once initViews has inflated the layout, so styling them has to
        // follow that call.
        backKeyboardButton.setImageResource(index_back_icon);
        backKeyboardButton.setBackgroundResource(id_background_tab);

        backSpaceButton.setImageResource(id_back_space_icon);
        backSpaceButton.setBackgroundResource(id_background_tab);


        // If the background attribute was absent, getResourceId returned the emoji background
        // color used as its default, the comparison matches, and the plain color attribute is
        // used; any real resource id takes the else branch instead.
        if (id_index_background_color_res == getResources().getColor(R.color.emoji_background)) {
            rootView.setBackgroundColor(id_index_background_color_color);
        } else {
            rootView.setBackgroundResource(id_index_background_color_res);

        }
        View line_cross_spec = rootView.findViewById(R.id.art_line_cross_spec);
        line_cross_spec.setBackgroundResource(id_line_cross_spec);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Looked up once at construction; the language tile reads its subtype count and id later.
        inputMethodInfo = AppUtils.getInputMethodInfo(getContext(), imm);

        // Uses the application context's default preferences, where the keyboard theme id and DIY
        // background path are stored.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());

    }

    private final int themeIconRes;
    private final int languageIconRes;
    private final int rateIconRes;
    private final int settingIconRes;

    SharedPreferences defaultPrefs;

    /**
     * Inflates the panel into this LinearLayout, keeps references to every child view, applies the
     * styled icons and text colors, and wires all tile clicks to this class's onClick.
     */
    private void initViews() {

        prefs = getContext().getSharedPreferences("setting_index_preferences", Context.MODE_PRIVATE);

        // Passing this as the parent attaches the inflated layout to this view, and the returned
        // root is this view itself, so rootView.findViewById and findViewById search the same
        // tree.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.foto_setting_index_layout, this);

        centerView = (RelativeLayout) rootView.findViewById(R.id.settingindex_center_view);

        themeContainer = (LinearLayout) rootView.findViewById(R.id.ll_setting_themes_container);

        backSpaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
        backKeyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);


        adContainer = (RelativeLayout) findViewById(R.id.foto_settings_adview);
        // The ad container is one screen column wide and pinned to the bottom with a 5dp gap; for
        // a 1080px-wide display that gives 1080 / 4 = 270px.
        RelativeLayout.LayoutParams relayoutParams = new RelativeLayout.LayoutParams(this.getColumnWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        relayoutParams.setMargins(0, 0, 0, AppUtils.dpToPx(getContext(), 5.0F));
        relayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adContainer.setLayoutParams(relayoutParams);
        adContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        indexContainer = (LinearLayout) rootView.findViewById(R.id.ll_setting_index_container);
        themeLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_index_theme);
        languageLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_index_language);
        rateLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_index_rate);
        settingLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_index_setting);
        adAppLockLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_ad_applock);
        adPipCameraLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_ad_pip_camera);
        adPipLockLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_ad_pip_lock);

        themeIcon = (ImageView) rootView.findViewById(R.id.iv_setting_index_theme);
        languageIcon = (ImageView) rootView.findViewById(R.id.iv_setting_index_language);
        rateIcon = (ImageView) rootView.findViewById(R.id.iv_setting_index_rate);
        settingIcon = (ImageView) rootView.findViewById(R.id.iv_setting_index_setting);
        adAppLockIcon = (ImageView) rootView.findViewById(R.id.iv_setting_ad_applock);
        adPipCameraIcon = (ImageView) rootView.findViewById(R.id.iv_setting_ad_pip_camera);
        adPipLockIcon = (ImageView) rootView.findViewById(R.id.iv_setting_ad_pip_lock);

        themeText = (TextView) rootView.findViewById(R.id.tv_setting_index_theme);
        languageText = (TextView) rootView.findViewById(R.id.tv_setting_index_language);
        rateText = (TextView) rootView.findViewById(R.id.tv_setting_index_rate);
        settingText = (TextView) rootView.findViewById(R.id.tv_setting_index_setting);
        adAppLockText = (TextView) rootView.findViewById(R.id.tv_setting_ad_applock);
        adPipCameraText = (TextView) rootView.findViewById(R.id.tv_setting_ad_pip_camera);
        adPipLockText = (TextView) rootView.findViewById(R.id.tv_setting_ad_pip_lock);


        themeIcon.setImageResource(themeIconRes);
        languageIcon.setImageResource(languageIconRes);
        rateIcon.setImageResource(rateIconRes);
        settingIcon.setImageResource(settingIconRes);

        themeText.setTextColor(textColor);
        languageText.setTextColor(textColor);
        rateText.setTextColor(textColor);
        settingText.setTextColor(textColor);
        adAppLockText.setTextColor(textColor);
        adPipCameraText.setTextColor(textColor);
        adPipLockText.setTextColor(textColor);

        themeLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        adAppLockLayout.setOnClickListener(this);
        adPipCameraLayout.setOnClickListener(this);
        adPipLockLayout.setOnClickListener(this);

        // The ad container starts hidden; only the theme header's back click makes it visible.
        adContainer.setVisibility(View.GONE);
        backSpaceButton.setOnClickListener(backSpaceListener);
        backKeyboardButton.setOnClickListener(backKeyboardListener);

    }

    /**
     * Returns a quarter of the default display's width in pixels, using integer division: a 1080px
     * display gives 270, and a 1081px display also gives 270.
     */
    private int getColumnWidth() {

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width / 4;
    }


    @Override
    public void onClick(View view) {

        // Dispatches every tile tap in this panel by view id; ids not listed fall through to
        // default and are ignored.
        switch (view.getId()) {
            case R.id.ll_setting_index_theme:

                // Switches from the tile grid to the theme picker by hiding the tiles and the ad
                // container; the theme header's click reverses this.
                indexContainer.setVisibility(GONE);
                adContainer.setVisibility(View.GONE);
                themeContainer.setVisibility(VISIBLE);

                // The saved theme id is stored as a string and defaults to "0"; a value that does
                // not parse leaves currentThemeId at its previous value.
                String themeVal = defaultPrefs.getString(KeyboardTheme.KEYBOARD_THEME_KEY, "0");

                try {
                    currentThemeId = Integer.valueOf(themeVal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The order matters: the header finds recyclerView, the list is rebuilt with the
                // current theme first, and only then is the adapter created or refreshed.
                initThemeHeader();
                loadThemeList();
                // The first open defers adapter creation until the list has a height, because the
                // ad header width is derived from it; later opens only refresh the existing
                // adapter over the rebuilt themeList.
                if(adapter == null){
                    showWhenLaidOut();
                } else {
                    adapter.notifyDataSetChanged();
                }
                AppUtils.logEvent("PANEL_THEME_CLICK");
                break;

            case R.id.ll_setting_index_language:

                if (inputMethodInfo != null) {
                    // The subtype settings screen is opened only when this input method has more
                    // than one subtype; with zero or one, the tap does nothing and logs nothing.
                    if (inputMethodInfo.getSubtypeCount() > 1) {
                        try {
                            Intent localIntent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
                            String str = this.getResources().getString(R.string.select_language);
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            localIntent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, inputMethodInfo.getId());
                            localIntent.putExtra(Intent.EXTRA_TITLE, str);
                            // setFlags replaces the flag added by addFlags above, so the intent
                            // ends up with exactly NEW_TASK, RESET_TASK_IF_NEEDED and CLEAR_TOP.
                            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getContext().startActivity(localIntent);
                            // Runs only if startActivity succeeded; an ActivityNotFoundException
                            // skips the dismissal but the language event below is still logged.
                            settingIndexListener.onVisibilityChanged(true);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        AppUtils.logEvent("PANEL_LANGUAGE_CLICK");
                    }
                }
                break;

            case R.id.ll_setting_index_rate:

                // Opens the store listing; the panel is dismissed and the event logged only if an
                // activity handled the view intent.
                try {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=teclado.go.keyboard.flash.keyboard.kika.keyboard");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    settingIndexListener.onVisibilityChanged(true);
                    AppUtils.logEvent("PANEL_RATE_US_CLICK");
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_setting_index_setting:

                // Opens MainActivity with the settings extra set; unlike the language and rate
                // tiles, there is no ActivityNotFoundException handling here.
                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setClass(getContext(), MainActivity.class);
                localIntent.putExtra(IntentExtras.EXTRA_SHOW_SETTINGS, true);
                getContext().startActivity(localIntent);
                settingIndexListener.onVisibilityChanged(true);
                AppUtils.logEvent("PANEL_SETTING_CLICK");

                break;
            // The three promotional tiles each open a fixed link through ThemeUtils.openUrl and
            // log their own event, without dismissing the panel.
            case R.id.ll_setting_ad_applock:
                ThemeUtils.openUrl(getContext(), "https://ad.apps.fm/iXMV0p4W55VxC2PCUy3Yaa5px440Px0vtrw1ww5B54yZhYEIEzdcxCOnyV6RFyDJEZ2cDZsfOEsufrTXeapnaQoKFKtXRGFi5iUjcvXN-iFMV1rL1eew5eXfsxjHLt3C");
                AppUtils.logEvent("AD_APP_LOCK");
                break;
            case R.id.ll_setting_ad_pip_camera:
                ThemeUtils.openUrl(getContext(), "https://ad.apps.fm/29CZcXmftDKcoQmWf3oT465px440Px0vtrw1ww5B54xNK9z491D6XdiiT2B2I3T7QrhMty9Tui4tZzHbtDjt4GzSwbkyDZrIcugRV4uj7OIK7TLzfTqRm2BjyVT4kc4Q");
                AppUtils.logEvent("AD_PIP_CAMERA");
                break;
            case R.id.ll_setting_ad_pip_lock:
                ThemeUtils.openUrl(getContext(),"https://ad.apps.fm/qdUwjzNIK2RO8qpqttAMUK5px440Px0vtrw1ww5B54x-dclHa9U-wgjCgcctSCnCjCauGFYauWkPdxGxebX3YiTBaxKiJlK4OJR2tSrsoWY");
                AppUtils.logEvent("AD_PIP_LOCKSCREEN");
                break;
            default:
                break;
        }
    }


    /**
     * Rebuilds themeList in place from ThemeManager's display themes. The entry whose rank equals
     * currentThemeId goes first and the rest keep their order. For example, ranks [1, 2, 3] with
     * current id 2 become [2, 1, 3]; if no rank matches, the order is unchanged.
     */
    private void loadThemeList(){
        // The list object is created once and then cleared and refilled, so an adapter built over
        // it sees the new contents after notifyDataSetChanged.
        if (themeList == null) {
            themeList = new LinkedList<>();
        }
        themeList.clear();

        // the currently selected theme is moved to the front of the list
        AppEntry currentEntry = null;
        final List<AppEntry> dispalyThemes = ThemeManager.getInstance().getDisplayThemes();
        for(int i = 0; i < dispalyThemes.size(); i ++){
            final AppEntry appEntry = dispalyThemes.get(i);
            // If several entries share the current rank, each later match replaces currentEntry,
            // so only the last one is kept and the earlier ones are left out of themeList.
            if(currentThemeId == appEntry.getRank()){
                currentEntry = appEntry;
            } else {
                themeList.add(appEntry);
            }

        }
        if(currentEntry != null) {
            themeList.addFirst(currentEntry);
        }
    }

    /**
     * Creates or refreshes the adapter once recyclerView has a nonzero height. A height of 0 means
     * it has not been laid out yet, so setup waits for the next global layout pass.
     */
    private void showWhenLaidOut() {
        if (recyclerView.getHeight() == 0) {
            recyclerView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on the first callback, so
                            // setupRecyclerAdapter runs once per deferral rather than on every
                            // later layout.
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            setupRecyclerAdapter();
                        }
                    });
        } else {
            setupRecyclerAdapter();
        }
    }

    /**
     * Creates the adapter over themeList on the first call and gives it the ad header before
     * attaching it; later calls only notify it of changes.
     */
    final void setupRecyclerAdapter(){
        if(adapter == null) {
            adapter = new SettingIndexAdapter(this, themeList);

            // The header is set before setAdapter, so the RecyclerView's first binding already
            // includes it.
            setRecyclerViewHeader(adapter);

            recyclerView.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds and wires the theme picker's views lazily; each null check keeps listeners and the
     * layout manager from being added more than once across repeated theme tile clicks.
     */
    private void initThemeHeader() {
        if(titleView == null){
            titleView = (TextView) findViewById(R.id.setting_textTitle);
            titleView.setTextColor(textColor);
        }
        if(themeHeadLayout == null){
            themeHeadLayout = ((LinearLayout) findViewById(R.id.setting_index_theme_head));
            // Tapping the header returns from the theme picker to the tile grid and shows the ad
            // container.
            themeHeadLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    indexContainer.setVisibility(VISIBLE);
                    themeContainer.setVisibility(GONE);
                    adContainer.setVisibility(VISIBLE);
                }
            });
        }

        if(moreThemeView == null){
            moreThemeView = (TextView) findViewById(R.id.foto_keyboard_more_theme);
            moreThemeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            });
        }

        if(recyclerView == null){
            recyclerView = (RecyclerView) findViewById(R.id.recyclerview_setting_themes);
            // A horizontal LinearLayoutManager lays the theme entries out as a single scrolling
            // row.
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    /**
     * Reuses the existing native ad view only when one exists and the manager reports cached ads
     * for the placement; otherwise it builds a new AnimateNativeAdViewLayout.
     */
    private void setRecyclerViewHeader(SettingIndexAdapter adapter ){
        if(nativeAdView != null && NativeAdViewManager.getInstance().isCacheAds("YOUR_PLACEMENT_ID")) {
            nativeAdView.updateNativeAd();
        } else{
            // The last constructor argument is 1200 * 1000, which evaluates to 1,200,000.
            nativeAdView = new AnimateNativeAdViewLayout(getContext(), NativeAdViewLayout.adTHEME_IN_SETTINGINDEX, "YOUR_PLACEMENT_ID", true,1200 * 1000);
        }

        if(nativeAdView != null) {
            // The header width scales with the list's current height, so this must run after
            // layout; a height of 200px gives (int)(200 * 140.789... / 100.0) = 281px.
            final int recyclerHeight =  recyclerView.getHeight();

            final int headerWidth = (int) (recyclerHeight*adWidthPercent/100.0);
            // MATCH_PARENT height makes the ad header fill the row's height, and its width comes
            // from the computation above.
            final RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(headerWidth , ViewGroup.LayoutParams.MATCH_PARENT);
            nativeAdView.setLayoutParams(layoutParams);
        }

        adapter.setHeaderView(nativeAdView);
    }

    /**
     * Fills the given LinearLayout with an ad slot followed by ten inflated theme items taken from
     * ThemeManager.getThemes(); each item is two screen columns wide.
     */
    private void setThemeDatas(LinearLayout layout) {


        final ArrayList<AppEntry> appFeaturedThemesList = ThemeManager.getInstance().getThemes();
       final int totalCount = appFeaturedThemesList.size();

        //--------广告内容
        LinearLayout adLayout = new LinearLayout(getContext());
        adLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        layout.addView(adLayout);

        // Unlike setRecyclerViewHeader, an existing ad view is always reused here, whatever the ad
        // cache reports.
        if(nativeAdView != null) {
            nativeAdView.updateNativeAd();
        } else{
            nativeAdView = new AnimateNativeAdViewLayout(getContext(), NativeAdViewLayout.adTHEME_IN_SETTINGINDEX, "YOUR_PLACEMENT_ID", true,1200 * 1000);
        }

        if(nativeAdView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.getColumnWidth()*2, ViewGroup.LayoutParams.MATCH_PARENT);
            nativeAdView.setLayoutParams(layoutParams);

            // A View can have only one parent, so the ad view is detached from any earlier
            // container before being added; removeAllViews also clears that parent's other
            // children.
            ViewGroup parent = (ViewGroup) nativeAdView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

            adLayout.addView(nativeAdView);
        }

        // Indexes appFeaturedThemesList from 0 to 9, so the list needs at least ten entries.
        for (int i = 0; i < 10; i++) {
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.setting_index_theme_choose_view, null);
            SimpleDraweeView theme_draweeview = (SimpleDraweeView) convertView.findViewById(R.id.theme_draweeview);
            final SimpleDraweeView theme_draweeview_choosed = (SimpleDraweeView) convertView.findViewById(R.id.theme_draweeview_choosed);


            final AppEntry entry = appFeaturedThemesList.get(i);

            // The selection marker and the entry's visible flag are set only on the item whose
            // rank matches currentThemeId; all others are marked invisible.
            if (currentThemeId == entry.getRank()) {
                theme_draweeview_choosed.setVisibility(VISIBLE);
                theme_draweeview_choosed.setImageResource(R.drawable.setting_index_theme_choose);
                entry.setVisible(true);
            } else {
                theme_draweeview_choosed.setVisibility(INVISIBLE);
                entry.setVisible(false);
            }

            // A count of 0 takes the preview from a drawable resolved by package name, and a count
            // of 2 loads a bitmap by label; any other count leaves the preview empty.
            if (entry.getCount() == 0) {
                theme_draweeview.setImageResource(ThemeUtils.getDrawableId(getContext(), entry.getPackageName()));
            } else if (entry.getCount() == 2) {

                final Bitmap bitmap = ThemeUtils.loadBitmap(entry.getLabel());
                theme_draweeview.setImageBitmap(bitmap);
            }


            // The rank stored as the tag is read back by the click handler as the new theme id.
            theme_draweeview.setTag(entry.getRank());

            theme_draweeview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the old id, stores the tapped rank as the current one and saves it
                    // as a string through KeyboardTheme, so it is what the theme tile reads next
                    // time.
                    lastThemeId = currentThemeId;

                    int rankid = (Integer) view.getTag();
                    currentThemeId = rankid;

                    KeyboardTheme.saveKeyboardThemeId("" + currentThemeId, defaultPrefs);

                    // Count 0 clears the DIY background path and count 2 stores the entry's URL
                    // there; for other counts the previous path is left unchanged.
                    if (entry.getCount() == 0) {
                        defaultPrefs.edit()
                                .putString("diy_background_path", "")
                                .apply();
                    } else if (entry.getCount() == 2) {
                        defaultPrefs.edit()
                                .putString("diy_background_path", entry.getUrl())
                                .apply();
                    }

                    // Asks the running LatinIME to apply the saved theme; any exception, including
                    // a LatinIME that was never set, is caught and printed so the click still logs
                    // its events.
                    try {
                        latinIME.refreshKeyboardTheme();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final HashMap<String, String> eventMap = new HashMap<String, String>();
                    // Both ids are reported offset by 1000, so switching from theme 3 to theme 7
                    // logs "1003" and "1007".
                    eventMap.put("lastThemeId", "" + (lastThemeId + 1000));
                    eventMap.put("currentThemeId", "" + (currentThemeId + 1000));

                    FlurryAgent.logEvent("SWITCH_THEMES", eventMap);

                    // Flurry always logs the switch. The Answers event is sent only when
                    // Fabric.isInitialized() returns true.
                    if (Fabric.isInitialized()) {
                        CustomEvent switch_themes = new CustomEvent("SWITCH_THEMES");
                        switch_themes.putCustomAttribute("lastThemeId", "" + (lastThemeId + 1000));
                        switch_themes.putCustomAttribute("currentThemeId", "" + (currentThemeId + 1000));
                        Answers.getInstance().logCustom(switch_themes);
                    }

                }
            });

            // Each item is two columns wide with 5dp side margins; a 270px column gives a 540px
            // item.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.getColumnWidth()*2, LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(AppUtils.dpToPx(getContext(), 5.0F), 0, AppUtils.dpToPx(getContext(), 5.0F), 0);
            convertView.setLayoutParams(layoutParams);
            layout.addView(convertView);
        }
    }

    /**
     * Returns the same callback object that setEventListener stored.
     */
    public ThemeChangeCallback getmListener() {
        return eventListener;
    }

    ThemeChangeCallback eventListener;
    /**
     * Also hides the ad container; adContainer is assigned in initViews during construction, so it
     * exists whenever this is called.
     */
    public void setEventListener(ThemeChangeCallback eventListener) {
        this.eventListener = eventListener;
        adContainer.setVisibility(View.GONE);
    }


    public void setmSettingIndexListener(VisibilityListener mSettingIndexListener){
        this.settingIndexListener = mSettingIndexListener;
    }

    public VisibilityListener getmSettingIndexListener() {
        return settingIndexListener;
    }

    /**
     * Needed by the theme items' click handler to refresh the keyboard theme after a switch.
     */
    public void setLatinIME(LatinIME latinIME) {
        this.latinIME = latinIME;
    }

    //----------------控件
    private View rootView;

    /**
     * The tile grid and the theme picker take turns being visible inside the center area; onClick
     * and the theme header's listener toggle them.
     */
    LinearLayout indexContainer;
    LinearLayout themeContainer;
    RelativeLayout adContainer;

    private LinearLayout themeHeadLayout;
    private TextView titleView;
    private TextView moreThemeView;

    private LinearLayout themeLayout;
    private LinearLayout languageLayout;
    private LinearLayout rateLayout;
    private LinearLayout settingLayout;
    private LinearLayout adAppLockLayout;
    private LinearLayout adPipCameraLayout;
    private LinearLayout adPipLockLayout;

    private ImageView themeIcon;
    private ImageView languageIcon;
    private ImageView rateIcon;
    private ImageView settingIcon;
    private ImageView adAppLockIcon;
    private ImageView adPipCameraIcon;
    private ImageView adPipLockIcon;

    private TextView themeText;
    private TextView languageText;
    private TextView rateText;
    private TextView settingText;
    private TextView adAppLockText;
    private TextView adPipCameraText;
    private TextView adPipLockText;

    /**
     * Resolved from the style in the constructor and applied to every tile label and the theme
     * title.
     */
    private int textColor;

    /**
     * May be null if AppUtils finds no matching input method, in which case the language tile does
     * nothing.
     */
    private InputMethodInfo inputMethodInfo;

    LatinIME latinIME;

    private SharedPreferences prefs;

    private ImageButton backSpaceButton;
    private ImageButton backKeyboardButton;

    // 主题数据
    private LinkedList<AppEntry> themeList;

    /**
     * Found lazily in initThemeHeader, so it is null until the theme tile has been clicked once.
     */
    RecyclerView recyclerView;
    /**
     * Created once in setupRecyclerAdapter; a null value here is how the theme tile knows it still
     * has to wait for layout.
     */
    private SettingIndexAdapter adapter;
}
