/*
 * Shows the keyboard themes in a two-column sectioned grid, with a banner ad above it. onCreate
 * reads the default shared preferences and builds the theme groups, and onCreateView reads the
 * selected theme id, builds the RecyclerView with ThemeGroupAdapter and attaches the banner held
 * by AdManager. Visibility hints and onResume read the id again and redraw, so the in-use mark
 * follows the saved preference. The adapter reads and writes selectedThemeId, prefs, listAdView
 * and keyboardHidden directly on this fragment. A touch-down on the list hides the soft keyboard
 * when the activity reports it open.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.android.inputmethod.keyboard.KeyboardTheme;
import com.brinedor.fotoime.AdManager;
import com.brinedor.fotoime.MainActivity;
import com.brinedor.fotoime.ads.IAdViewCallBackListener;
import com.brinedor.fotoime.ads.NativeAdViewLayout;
import com.brinedor.fotoime.ads.adsbean.NativeAdBase;
import com.brinedor.fotoime.theme.ThemeGroup;
import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.appinfo.AppEntry;
import com.brinedor.fotoime.utils.DebugLog;

import java.util.ArrayList;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class ThemeFragment extends Fragment implements IAdViewCallBackListener  {
    String tag = "ThemeFragment";
    /**
     * Last visibility hint from the pager; onResume refreshes the banner only while it is true.
     */
    private boolean visible;

    private ThemeGroupAdapter adapter;
    private GridLayoutManager layoutManager;
    SharedPreferences prefs;
    private RelativeLayout adContainer;
    private NativeAdViewLayout adView;
    /**
     * Ad view for the list's ad row, created by the adapter's bindAd on first bind and reused
     * after that.
     */
    NativeAdViewLayout listAdView;
    /**
     * Stays null when loadThemes returns early, and the adapter then reports no sections.
     */
    private ArrayList<ThemeGroup> items;
    /**
     * Kept from onCreate for the touch listener's InputMethodManager lookup.
     */
    Context	context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        context=getContext();
        loadThemes();
    }

    /**
     * Builds five sections in a fixed order: Minimal, an unnamed ad section, Cartoon, Scenery and
     * Recommend. Theme entries are picked from ThemeManager's list by fixed indexes up to 13.
     */
    public void loadThemes() {
        ArrayList<AppEntry> themes = ThemeManager.getInstance().getThemes();
        // Too few themes leaves items null and the grid empty.
        if (themes == null || themes.size() < KeyboardTheme.KEYBOARD_THEMES.length) {
            return;
        }
        items = new ArrayList<>();

        ThemeGroup themeGroup0 = new ThemeGroup();
        themeGroup0.setName("Minimal");

        ArrayList<AppEntry> themeList = themeGroup0.getThemes();
        themeList.add(themes.get(0));
        themeList.add(themes.get(1));
        themeList.add(themes.get(12));
        themeList.add(themes.get(13));
        themeList.add(themes.get(2));


// add AV app
        AppEntry appEntryAV = new AppEntry();
        // Count 4 marks a promoted app: iconUrl holds the name shown under the cell, label the
        // drawable name and description the link opened on click.
        appEntryAV.setIconUrl("Antivirus");
        appEntryAV.setLabel("antivirus_in_keyboard");
        appEntryAV.setDescription("https://ad.apps.fm/_TV2CgdHo9qxEmfRqVQp8bo7QfypaP0Jq7Agnq0HDYnD8QvtBCzBKTDQLwzxrtdxb2tP1Zmfn6DaRMnZRbm36joliaYXJhaxKf5fd3HRGNsuy3cgzb7N7PtsPnM_L_L4");
        appEntryAV.setCount(4);
        themeList.add(appEntryAV);

        items.add(themeGroup0);

        // empty group, shown as the ad row
        ThemeGroup adGroup = new ThemeGroup();
        // Must stay the second section, because the adapter draws section 1 as the ad row; having
        // no themes still gives it one cell.
        items.add(adGroup);

        ThemeGroup themeGroup1 = new ThemeGroup();
        themeGroup1.setName("Cartoon");
        ArrayList<AppEntry> themeList1 = themeGroup1.getThemes();
        themeList1.add(themes.get(3));
        themeList1.add(themes.get(4));
        themeList1.add(themes.get(5));
        themeList1.add(themes.get(10));
        themeList1.add(themes.get(11));
        items.add(themeGroup1);

        ThemeGroup themeGroup2 = new ThemeGroup();
        themeGroup2.setName("Scenery");
        ArrayList<AppEntry> themeList2 = themeGroup2.getThemes();
        themeList2.add(themes.get(6));
        themeList2.add(themes.get(7));
        themeList2.add(themes.get(8));
        themeList2.add(themes.get(9));
        items.add(themeGroup2);

        ThemeGroup themeGroup3 = new ThemeGroup();
        themeGroup3.setName("Recommend");
        ArrayList<AppEntry> themeList3 = themeGroup3.getThemes();
        // Recommend holds only promoted apps, all with count 4.
        AppEntry appEntryAdv = new AppEntry();
        appEntryAdv.setIconUrl("AppLock");
        appEntryAdv.setLabel("applock_in_keyboard");
        appEntryAdv.setDescription("https://ad.apps.fm/DrKFABFa1EBuBoFRj_LWsa5px440Px0vtrw1ww5B54yZhYEIEzdcxCOnyV6RFyDJOiWJphcmFrEp_l93cdEY2y7LdyDNvs3s-2w-cz8v8vg");
        appEntryAdv.setCount(4);
        themeList3.add(appEntryAdv);

        AppEntry pipAdv = new AppEntry();
        pipAdv.setIconUrl("PIP Camera");
        pipAdv.setLabel("pipcamera_in_keyboard");
        pipAdv.setDescription("https://ad.apps.fm/0s5TZUrAbBoSj73znW7CUK5px440Px0vtrw1ww5B54xNK9z491D6XdiiT2B2I3T7HnzPVZyeROxg6824slb3ww7ZjbbI_5rw1h0SaFUa4DI");
        pipAdv.setCount(4);
        themeList3.add(pipAdv);
        items.add(themeGroup3);
    }

    /**
     * Id of the theme in use, compared with each entry's rank by the adapter and changed by its
     * click handler; 0 when the preference is missing or does not parse.
     */
    int selectedThemeId = 0;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visible = true;
            // Does nothing until onCreateView has set adView and adContainer.
            refreshAdView();
            // The pager may call this before onCreate; onCreateView reads the id then.
            if (prefs != null) readThemeId();
            // Rebinds the cells so the in-use mark matches the id just read.
            notifyAdapter();
        } else {
            visible = false;
        }
    }

    /**
     * Reuses the one banner view kept in AdManager, moving it into this fragment's container, or
     * creates it with this fragment as its listener when none exists yet.
     */
    private void loadAdView() {
        adView =  AdManager.getInstance().getAdView();
        if (adView != null) {
            if (adContainer != null) {
                ViewGroup vp = (ViewGroup) adView.getParent();
                if (vp != null) {
                    // A view can have only one parent, so its old parent is emptied before the
                    // view is added here.
                    vp.removeAllViews();
                }

                adContainer.addView(adView);
                adView.updateNativeAd();
                if (AdManager.getInstance().isVisible()) {
                    adContainer.setVisibility(View.VISIBLE);
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }
        } else {

            adView = new NativeAdViewLayout(getContext(), NativeAdViewLayout.adBANNER_STYLE, "YOUR_FB_PLACEMENT_ID_THEME_TOP",  600 * 1000, this);
            AdManager.getInstance().setAdView(adView);
            adContainer.addView(adView);
            // Hidden until adviewLoad reports a loaded ad.
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the grid is built so the first bind marks the right theme; prefs is already
        // set because onCreate runs first.
        readThemeId();

        rootView = inflater.inflate(R.layout.foto_fragment_list_layout, container, false);
        setupRecycler((RecyclerView) rootView.findViewById(R.id.recyclerview));
        adContainer = (RelativeLayout) rootView.findViewById(R.id.foto_adview);
        // Needs adContainer, so it must come after the lookup above.
        loadAdView();
        return rootView;
    }
    /**
     * Parses the stored theme id, so "7" gives 7 and a value that does not parse falls back to 0.
     */
    public void readThemeId()
    {
        String key = "pref_keyboard_layout_20110916";
        String themesIdString = prefs.getString(key, "0");
        try {
            selectedThemeId = Integer.valueOf(themesIdString);
        } catch (Exception exp) {
            selectedThemeId = 0;
        }
    }
    private void setupRecycler(RecyclerView recycler) {
        layoutManager = new GridLayoutManager(getActivity(), 2);

        recycler.setLayoutManager(layoutManager);

        recycler.setAdapter(adapter = new ThemeGroupAdapter(this, items));
        adapter.attachLayoutManager(layoutManager);

        recycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // A touch-down while the keyboard is open hides it and sets keyboardHidden, so the
                // click that follows on the theme in use only clears the flag instead of toggling
                // the keyboard open again.
                if (e.getAction() == MotionEvent.ACTION_DOWN)
                {
                    DebugLog.log(tag,"recyclerView--addOnItemTouchListener-- onInterceptTouchEvent--ACTION_DOWN");
                    MainActivity ma = (MainActivity) getContext();
                    if (ma != null) {
                        if (ma.isKeyboardOpen())
                        {
                            InputMethodManager   imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            keyboardHidden = true;
                        }
                    }

                }
                // Never intercepts, so the cells still get their clicks and onTouchEvent below is
                // not called.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                DebugLog.log(tag,"recyclerView--addOnItemTouchListener-- onRequestDisallowInterceptTouchEvent");
            }
        });
    }


    /**
     * Its window token is what the touch listener passes when hiding the keyboard.
     */
    View rootView;

    /**
     * The banner is shared through AdManager and may sit in another container, so it is moved back
     * here when AdManager marks it visible, and the container is hidden otherwise.
     */
    private void refreshAdView() {
        if (adView != null && adContainer != null) {
            if (AdManager.getInstance().isVisible()) {

                ViewGroup vp = (ViewGroup)adView.getParent();
                if (vp != null) {
                    vp.removeAllViews();
                }

                adContainer.addView(adView);
                adContainer.setVisibility(View.VISIBLE);
            } else {
                adContainer.setVisibility(View.GONE);
            }
            adView.updateNativeAd();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The saved theme may have changed while this fragment was paused.
        readThemeId();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Only refreshes when the pager last marked this page visible.
        if (visible) {
            refreshAdView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties both ad containers so the ad views held beyond this view have no parent when
        // added again.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (adapter != null && adapter.adBannerContainer != null) {
            adapter.adBannerContainer.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called by the adapter after a theme switch; does nothing before onCreateView creates the
     * adapter.
     */
    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void adviewLoad(NativeAdBase nativeAdBase) {
        // Recording visibility in AdManager lets later loadAdView and refreshAdView calls show the
        // banner.
        AdManager.getInstance().setVisible(true);
        adContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public void adviewClick(NativeAdBase nativeAdBase) {
    }

    @Override
    public void adviewLoadError(NativeAdBase nativeAdBase) {
    }
    /**
     * Set by the touch listener when it hides the keyboard, cleared by the adapter's click on the
     * theme in use.
     */
    boolean keyboardHidden = false;
}
