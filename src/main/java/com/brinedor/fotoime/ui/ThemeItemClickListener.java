/*
 * Acts on a tap at a theme tile according to the entry's count value. Counts 0 and 2 select a
 * theme: they set fragment.themeId to the entry's rank, show the in-use mark at once, save the id
 * through KeyboardTheme, notify ThemeChangeNotifier and rebind the grid. Count 2 also stores the
 * entry's url as the DIY background path, logs the switch and asks MainActivity for a preview.
 * Count 4 opens the entry's description as a url when present, and the customize tile opens
 * CustomThemeInfoActivity. Counts 1 and 3 do nothing.
 */
package com.brinedor.fotoime.ui;

import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.android.inputmethod.keyboard.KeyboardTheme;
import com.brinedor.fotoime.MainActivity;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.appinfo.AppEntry;
import com.brinedor.fotoime.utils.AppUtils;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

class ThemeItemClickListener implements View.OnClickListener {
    final ThemeAdapter adapter;
    final AppEntry entry;
    final ThemeViewHolder holder;

    ThemeItemClickListener(ThemeAdapter adapter, AppEntry entry, ThemeViewHolder holder) {
        this.adapter = adapter;
        this.entry = entry;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (entry.getCount() == 0) {

            // This holder's mark is set directly; the other tiles lose theirs when
            // notifyThemesChanged rebinds the grid against the new themeId.
            adapter.fragment.themeId = entry.getRank();
            holder.usingIcon.setVisibility(View.VISIBLE);
            holder.usingIcon.setImageResource(R.drawable.res_theme_using);
            // Saved as a string, which readThemeId parses back with Integer.valueOf.
            KeyboardTheme.saveKeyboardThemeId(adapter.fragment.themeId + "", adapter.fragment.prefs);
            ThemeChangeNotifier.getInstance().notifyThemeChanged();
            adapter.fragment.notifyThemesChanged();
            // Stores an empty background path, replacing any path a count-2 selection wrote.
            adapter.fragment.prefs.edit().putString("diy_background_path", "").apply();
        }
        else if (entry.getCount() == 4) {
            if (entry.getDescription() != null) {
                ThemeUtils.openUrl(adapter.fragment.getActivity(), entry.getDescription());
            }
            if (entry.getRank() == 20000){
                adapter.fragment.openThemeInfo();
                AppUtils.logEvent("CUSTOMIZE_DIY_BACKGROUND");
            }
        }
        else if (entry.getCount() == 1) {

        }
        else if (entry.getCount() == 2) {           //DYI

            // Captured before themeId changes, for the log events below.
            int lastThemeId = adapter.fragment.themeId;
            adapter.fragment.themeId = entry.getRank();

            holder.usingIcon.setVisibility(View.VISIBLE);
            holder.usingIcon.setImageResource(R.drawable.res_theme_using);

            KeyboardTheme.saveKeyboardThemeId(adapter.fragment.themeId + "", adapter.fragment.prefs);

            // Written after the theme id and before ThemeChangeNotifier fires; apply updates the
            // in-memory preferences at once, so code that reads them after the notification sees
            // both values.
            adapter.fragment.prefs.edit().putString("diy_background_path", entry.getUrl()).apply();

            ThemeChangeNotifier.getInstance().notifyThemeChanged();

            adapter.fragment.notifyThemesChanged();

            HashMap<String, String> articleParams = new HashMap<String, String>();
            // Both ids are logged with 1000 added; for example, rank 3 is sent as "1003".
            articleParams.put("lastThemeId", (lastThemeId + 1000) + "");
            articleParams.put("currentThemeId", (adapter.fragment.themeId + 1000) + "");


            FlurryAgent.logEvent("SWITCH_THEMES", articleParams);

            // The Answers event is sent only when Fabric.isInitialized() is true. The Flurry event above is
            // always sent.
            if (Fabric.isInitialized()) {
                CustomEvent customEvent = new CustomEvent("SWITCH_THEMES");
                customEvent.putCustomAttribute("lastThemeId", (lastThemeId + 1000) + "");
                customEvent.putCustomAttribute("currentThemeId", (adapter.fragment.themeId + 1000) + "");
                Answers.getInstance().logCustom(customEvent);
            }

            // Null once the fragment is detached, and then no preview is shown; the cast assumes
            // MainActivity hosts the fragment.
            MainActivity context =  (MainActivity)adapter.fragment.getContext();
            if (context != null) {
                context.previewKeyboard();
            }
        }
        else if (entry.getCount() == 3){
        }

    }
}
