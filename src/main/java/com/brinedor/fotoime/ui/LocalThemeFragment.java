/*
 * Shows the local keyboard themes in a two-column grid: a fixed customize tile first, then the DIY
 * themes from ThemeManager. There are also two ad slots. The themes list and themeId are shared
 * with ThemeAdapter, which binds tiles from them, and with ThemeItemClickListener, which changes
 * themeId and calls back into notifyThemesChanged and openThemeInfo. The list is rebuilt in
 * onCreate and again on each resume and visible hint. Ads load only while the pager reports the
 * page visible.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brinedor.fotoime.AdManager;
import com.brinedor.fotoime.CustomThemeInfoActivity;
import com.brinedor.fotoime.ads.AnimateNativeAdViewLayout;
import com.brinedor.fotoime.ads.IAdViewCallBackListener;
import com.brinedor.fotoime.ads.NativeAdViewLayout;
import com.brinedor.fotoime.ads.adsbean.NativeAdBase;
import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.appinfo.AppEntry;

import java.util.ArrayList;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class LocalThemeFragment extends Fragment implements IAdViewCallBackListener{
    public LocalThemeFragment() {
    }

    /**
     * Default shared preferences; ThemeItemClickListener also writes the chosen theme and
     * background path through it.
     */
    SharedPreferences prefs;
    /**
     * ThemeAdapter reads this field on every count and bind, so reloadThemes can swap in a new
     * list object instead of clearing this one.
     */
    ArrayList<AppEntry> themes;
    private ThemeAdapter adapter;
    Context context;
    View rootView;
    /**
     * Id of the theme in use; ThemeAdapter compares it with each entry's rank to show the in-use
     * mark.
     */
    int themeId = 0;
    private GridLayoutManager layoutManager;
    /**
     * AdManager's shared ad view, placed into newAdContainer by refreshAdViews.
     */
    private NativeAdViewLayout nativeAdLayout;
    private RelativeLayout adContainer;
    private RelativeLayout newAdContainer;
    /**
     * Last value given to setUserVisibleHint; it decides whether ads load in onCreateView and
     * refresh in onResume.
     */
    private boolean visibleToUser;
    /**
     * Built on the first loadAnimatedAd and kept across view rebuilds.
     */
    private AnimateNativeAdViewLayout animatedAdLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        themes = new ArrayList<>();
        // The customize tile: count 4 makes it a built-in image tile, and rank 20000 tells
        // ThemeAdapter to give it the DIY background and tells ThemeItemClickListener to open
        // CustomThemeInfoActivity. Its name text is stored in the icon-url field.
        AppEntry diyEntry = new AppEntry();
        diyEntry.setCount(4);
        diyEntry.setLabel("foto_theme_custom_pic");
        diyEntry.setIconUrl(getString(R.string.foto_theme_customize_skin));
        diyEntry.setRank(20000);
        themes.add(diyEntry);
        // DIY themes follow the customize tile in the order ThemeManager returns them.
        ArrayList<AppEntry> userThemes = ThemeManager.getInstance().getDiyThemes();
        for (int i = 0;i < userThemes.size();i++){
            themes.add(userThemes.get(i));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // themeId is read before the grid is built, so the first bind already shows the right
        // in-use mark.
        readThemeId();
        //noinspection ConstantConditions
        rootView = inflater.inflate(R.layout.foto_fragment_local_theme_new, container, false);

        RecyclerView recyclerview = (RecyclerView)rootView.findViewById(R.id.recyclerview_local);
        setupRecycler(recyclerview);

        adContainer = (RelativeLayout) rootView.findViewById(R.id.foto_adview_local);
        newAdContainer = (RelativeLayout) rootView.findViewById(R.id.foto_adview_local_new);
        // Covers a visible hint that arrived before the view existed; setUserVisibleHint skipped
        // the ad then because adapter was still null.
        if (visibleToUser) loadAnimatedAd();

        setupListeners();
        return rootView;
    }

    public void readThemeId() {

        // The preference is stored as a string. A missing key gives "0", and a value that does not
        // parse falls to 0 in the catch: for example, "12" gives 12 and "abc" gives 0.
        String theme_id_pref = prefs.getString("pref_keyboard_layout_20110916","0");

        try {
            themeId = Integer.valueOf(theme_id_pref);
        }
        catch (Exception ex) {
            themeId = 0;
        }
    }

    private void setupListeners() {

    }


    /**
     * After the first call the animated ad view is refreshed, and moved into adContainer when the
     * view was made anew. adContainer must already be set, so this needs onCreateView to have run.
     */
    private void loadAnimatedAd(){

        boolean withCoverImage = true;

        if (animatedAdLayout != null){
            if (animatedAdLayout.getParent() != adContainer) {
                ((ViewGroup) animatedAdLayout.getParent()).removeView(animatedAdLayout);
                adContainer.addView(animatedAdLayout);
            }
            animatedAdLayout.updateNativeAd();
        }
        else{

            // Built once with the top-click big style, cover image on, and 20 * 60 * 1000 =
            // 1,200,000 as the last argument; no callback listener is passed.
            animatedAdLayout = new AnimateNativeAdViewLayout(getContext(),NativeAdViewLayout.adBIGADVIEW_IN_TOPCLICK,"516266965232368_516315101894221",withCoverImage,20 * 60 * 1000);
            adContainer.addView(animatedAdLayout);
        }
    }


    private void setupRecycler(RecyclerView recyclerview) {
        // Two spans per row, and no span lookup is set, so every tile takes one column.
        layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerview.setLayoutManager(layoutManager);
        adapter = new ThemeAdapter(this);
        recyclerview.setAdapter(adapter);

        // Lets the first touch close the soft keyboard instead of reaching a tile; see
        // LocalThemeTouchListener.
        recyclerview.addOnItemTouchListener(new LocalThemeTouchListener(this));
    }

    private void refreshAdViews() {

        nativeAdLayout = AdManager.getInstance().getAdView();
        // Skipped when AdManager has no view yet or onCreateView has not created newAdContainer.
        if (nativeAdLayout != null && newAdContainer != null) {

            if (AdManager.getInstance().isVisible()) {
                ViewGroup parent = (ViewGroup) nativeAdLayout.getParent();
                if (parent != null){
                    // The ad view may still sit in another container; removeAllViews clears every
                    // child of that parent before it is re-added here.
                    parent.removeAllViews();
                }
                newAdContainer.addView(nativeAdLayout);
                newAdContainer.setVisibility(View.VISIBLE);
            }
            else{
                // When AdManager reports it not visible, the slot is hidden, but the ad is still
                // refreshed below.
                newAdContainer.setVisibility(View.GONE);
            }
            nativeAdLayout.updateNativeAd();
        }
    }

    /**
     * The visible branch uses adapter, through reloadThemes, and adContainer, through
     * loadAnimatedAd. Both exist only after onCreateView; the pager may call this before, and then
     * onCreateView loads the ad and onResume reloads the themes and ads.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            visibleToUser = true;
            if (adapter == null) return;
            loadAnimatedAd();
            reloadThemes();
            refreshAdViews();
        }
        else{
            visibleToUser = false;
        }
    }

    public void reloadThemes(){


        // Re-read so the in-use mark follows the saved preference when the grid rebinds.
        readThemeId();
        // Builds the same list as onCreate in a new object; the adapter picks it up through the
        // field on notifyDataSetChanged.
        themes = new ArrayList<>();
        AppEntry diyEntry = new AppEntry();
        diyEntry.setCount(4);
        diyEntry.setLabel("foto_theme_custom_pic");
        diyEntry.setIconUrl(getString(R.string.foto_theme_customize_skin));
        diyEntry.setRank(20000);
        themes.add(diyEntry);
        ArrayList<AppEntry> userThemes = ThemeManager.getInstance().getDiyThemes();
        for (int i = 0;i < userThemes.size();i++){
            themes.add(userThemes.get(i));
        }


        // Requires the adapter, which setupRecycler creates in onCreateView; onResume runs after
        // that.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so themes saved while the fragment was paused appear; ads refresh
        // only while this page is the visible one.
        reloadThemes();
        if (visibleToUser){
            refreshAdViews();
        }

    }

    @Override
    public void adviewLoad(NativeAdBase adViewLayout) {
        // newAdContainer exists only after onCreateView; the click and load-error callbacks below
        // do nothing.
        newAdContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void adviewClick(NativeAdBase adViewLayout) {

    }

    @Override
    public void adviewLoadError(NativeAdBase adViewLayout) {

    }



    public void openThemeInfo() {
        // Opened by ThemeItemClickListener for the customize tile.
        Intent intent = new Intent(getActivity(), CustomThemeInfoActivity.class);
        startActivity(intent);
    }

    public void notifyThemesChanged(){
        try {
            // Any exception, such as a null adapter before the view exists, is printed and
            // ignored, so tile listeners can call this without checks.
            adapter.notifyDataSetChanged();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
