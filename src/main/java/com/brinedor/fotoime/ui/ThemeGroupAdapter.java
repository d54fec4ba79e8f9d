/*
 * Renders the fragment's ThemeGroup list as a grid of sections: named groups get a title header,
 * each entry a theme or app cell, and section 1 a single ad cell. The overrides give the sectioned
 * base its section and item counts and route binding to bindTitle and bindItemSpan, while
 * createHolder picks a layout per view type. Clicking a theme saves its id into the fragment's
 * preferences, announces the change, logs it, redraws the grid and asks MainActivity for a
 * preview. App cells open their link instead.
 */
package com.brinedor.fotoime.ui;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.inputmethod.keyboard.KeyboardTheme;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.MainActivity;
import com.brinedor.fotoime.ads.IAdViewCallBackListener;
import com.brinedor.fotoime.ads.NativeAdViewLayout;
import com.brinedor.fotoime.ads.NativeAdViewManager;
import com.brinedor.fotoime.ads.adsbean.NativeAdBase;
import com.brinedor.fotoime.theme.ThemeGroup;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.appinfo.AppEntry;
import com.brinedor.fotoime.utils.AppUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * Sectioned grid adapter showing the theme groups, recommended apps and an ad row.
 */
public class ThemeGroupAdapter extends SectionedAdapter {
    private final int viewType;
    private final int adType;
    private final int titleType;
    private ArrayList<ThemeGroup> items;
    final ThemeFragment fragment;
    /**
     * Container inside the ad row, set whenever createHolder inflates an ad layout and emptied by
     * the fragment's onDestroyView.
     */
    public RelativeLayout adBannerContainer;


    /**
     * Shows the ad row once the list ad loads, as long as the fragment still holds that ad view.
     */
    private IAdViewCallBackListener adListener;
    public ThemeGroupAdapter(ThemeFragment fragment, ArrayList<ThemeGroup> items) {
        super();
        this.fragment = fragment;
        this.viewType = ThemeGroupViewHolder.TYPE_RES;
        this.adType = ThemeGroupViewHolder.TYPE_AD;
        this.titleType = ThemeGroupViewHolder.TYPE_TITLE;

        adListener =  new IAdViewCallBackListener() {
            @Override
            public void adviewLoad(NativeAdBase nativeAdBase) {
                if (adBannerContainer != null && fragment.listAdView != null) {
                    adBannerContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void adviewClick(NativeAdBase nativeAdBase) {

            }

            @Override
            public void adviewLoadError(NativeAdBase nativeAdBase) {

            }
        };
        this.items = items;
    }

    @Override
    public int getSectionCount() {
        // A null list, when the fragment found too few themes, gives an empty grid.
        return items != null ? items.size():0;
    }

    @Override
    public int getItemCountInSection(int section) {
        if (items != null) {
           ThemeGroup group = items.get(section);
            if (group != null) {
                int count = group.getThemes().size();
                // An empty group still gets one cell, which is how the ad section gets a slot to
                // bind.
                if (count == 0) {
                    return 1;
                }
                return count;
            }
        }
        return 0;
    }

    @Override
    public int getSectionItemViewType(int section, int position, int spanIndex) {
        // The ad type depends only on the section index, so the ad group has to stay second in the
        // list.
        return section == 1 ? ThemeGroupViewHolder.TYPE_AD : super.getSectionItemViewType(section, position, spanIndex);
    }

    public void bindTitle(ThemeGroupViewHolder holder, int section) {


        ThemeGroup themeGroup = items.get(section);
        LinearLayout linearLayout = (LinearLayout) holder.nameView.getParent();
        String title = themeGroup.getName();
        // The unnamed ad group hides its whole header row rather than showing a blank title.
        if (title != null && title.length() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            holder.nameView.setText(title);
        } else {
            holder.nameView.setText("");
            linearLayout.setVisibility(View.GONE);
        }
    }
    public void bindItemSpan(ThemeGroupViewHolder holder, int section, int position, int sizeForPosition) {

        // Title holders are bound through bindTitle, so only theme and ad cells arrive here.
        switch (holder.type) {
            case ThemeGroupViewHolder.TYPE_RES:
                bindResource(holder, position, items.get(section).getThemes());
                break;
            case ThemeGroupViewHolder.TYPE_AD:
                bindAd(holder, section);
                break;
        }
    }

    @Override
    public void bindSectionItemSpan(RecyclerView.ViewHolder holder, int section, int position, int spanIndex) {
        bindItemSpan((ThemeGroupViewHolder) holder, section, position, spanIndex);
    }

    @Override
    public void bindSectionHeader(RecyclerView.ViewHolder holder, int section) {
        bindTitle((ThemeGroupViewHolder) holder, section);
    }

    /**
     * The entry's count acts as its kind: 0 is a keyboard theme and 4 a promoted app, both drawn
     * from the drawable named by label, while 2 loads a bitmap by label.
     */
    private void bindResource(ThemeGroupViewHolder holder, int position, ArrayList<AppEntry> themes) {
        final AppEntry theme = themes.get(position);
        if (theme.getCount() == 4 || theme.getCount() == 0) {
            int resId = ThemeUtils.getDrawableId(fragment.getActivity(), theme.getLabel());
            holder.centerIcon.setImageResource(resId);
        } else if (theme.getCount() == 2) {
            Bitmap bitmap = ThemeUtils.loadBitmap(theme.getLabel());
            holder.centerIcon.setImageBitmap(bitmap);
        }

        // iconUrl carries the display name, not an image address.
        holder.nameView.setText(theme.getIconUrl());

        // An entry is marked in use when its rank equals the fragment's selected theme id, and its
        // visible flag follows the mark.
        if (theme.getRank() ==fragment.selectedThemeId) {
            holder.usingIcon.setVisibility(View.VISIBLE);
            holder.usingIcon.setImageResource(R.drawable.res_theme_using);
            theme.setVisible(true);
        } else {
            holder.usingIcon.setVisibility(View.INVISIBLE);
            theme.setVisible(false);
        }

        // Runs after the in-use check, so a promoted app with a link always shows the ad badge in
        // that slot.
        if (theme.getCount() == 4 && theme.getDescription() != null) {
            holder.usingIcon.setVisibility(View.VISIBLE);
            holder.usingIcon.setImageResource(R.drawable.ad_choice);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (theme.getCount() == 0) {
                    int lastTheme = fragment.selectedThemeId;

                    fragment.selectedThemeId = theme.getRank();


                    // Tapping the theme already in use toggles the keyboard, unless the touch-down
                    // just hid it; then only the flag is cleared, so one tap does not hide and
                    // reopen it.
                    if (lastTheme == fragment.selectedThemeId) {
                        if (fragment.keyboardHidden)
                        {
                            fragment.keyboardHidden = false;
                        }
                        else
                        {
                            MainActivity ma = (MainActivity) fragment.getContext();
                            if (ma != null) {
                                ma.toggleKeyboard();
                            }
                        }
                    } else {
                        // Marks this cell at once; notifyAdapter then rebinds every cell so the
                        // previous theme loses its mark.
                        holder.usingIcon.setVisibility(View.VISIBLE);
                        holder.usingIcon.setImageResource(R.drawable.res_theme_using);

                        // Stored as a string, the form readThemeId parses.
                        KeyboardTheme.saveKeyboardThemeId("" + fragment.selectedThemeId, fragment.prefs);

                        ThemeChangeNotifier.getInstance().notifyThemeChanged();

                        fragment.notifyAdapter();

                        // Overwrites the stored background path whenever a different theme is
                        // chosen.
                        fragment.prefs.edit().putString("diy_background_path", "").apply();


                        HashMap<String, String> param = new HashMap<>();
                        // Logged ids are offset by 1000, so switching from theme 0 to 3 logs
                        // "1000" and "1003".
                        param.put("lastThemeId", "" + (lastTheme +1000));
                        param.put("currentThemeId", "" +(fragment.selectedThemeId + 1000));

                        FlurryAgent.logEvent("SWITCH_THEMES", param);

                        // The second analytics event is sent only after its library reports itself
                        // initialized.
                        if (Fabric.isInitialized())
                        {
                            Answers.getInstance().logCustom(new CustomEvent("SWITCH_THEMES").putCustomAttribute("lastThemeId", "" +(lastTheme +1000))
                                                                                            .putCustomAttribute("currentThemeId", "" +(fragment.selectedThemeId + 1000)));
                        }

                        MainActivity ma = (MainActivity)fragment.getContext();
                        if (ma != null) {
                            // Runs after the new id is saved and the grid is redrawn.
                            ma.previewKeyboard();
                        }
                    }
                } else if (theme.getCount() == 4){
                    // Promoted apps log an event and open their description as a link.
                    AppUtils.logEvent("FEATURE_OTHER_APP");
                    ThemeUtils.openUrl(fragment.getActivity(), theme.getDescription());
                } else if (theme.getCount() == 1) {

                } else if (theme.getCount() == 2) {

                } else if (theme.getCount() == 3) {

                }
            }
        });
    }
    /**
     * Creates the list ad view on first bind and keeps it in the fragment, so later binds only
     * refresh the ad. The row shows at once when an ad is already cached for its placement;
     * otherwise adListener shows it when loading finishes.
     */
    private void bindAd(ThemeGroupViewHolder holder, int position) {

        if (fragment.listAdView != null) {
            fragment.listAdView.updateNativeAd();
        } else {
            fragment.listAdView = new NativeAdViewLayout(fragment.getContext(), NativeAdViewLayout.adBANNER_STYLE, "YOUR_FB_PLACEMENT_ID_THEME_LIST", 20*60*1000, adListener);
            // Relies on createHolder having set adBannerContainer for this ad row.
            adBannerContainer.addView(fragment.listAdView);
            if (NativeAdViewManager.getInstance().isCacheAds("YOUR_FB_PLACEMENT_ID_THEME_LIST")) {
                adBannerContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                adBannerContainer.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates the layout for the view type; for the ad type it also stores the row's container in
     * adBannerContainer, replacing any earlier one.
     */
    public ThemeGroupViewHolder createHolder(ViewGroup parent, int viewType) {
        View view =null;

        switch (viewType) {
            case ThemeGroupViewHolder.TYPE_RES:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_resource_list_item, parent, false);
                break;
            case ThemeGroupViewHolder.TYPE_AD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_ad_item, parent, false);
                adBannerContainer = (RelativeLayout) view.findViewById(R.id.foto_bottom_adview);
                break;
            case ThemeGroupViewHolder.TYPE_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foto_theme_selection_title, parent, false);

                break;
        }
        return new ThemeGroupViewHolder(this, view, viewType);
    }

}
