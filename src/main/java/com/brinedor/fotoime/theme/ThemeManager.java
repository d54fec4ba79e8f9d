/*
 * Keeps an in-memory catalogue of keyboard themes: the presets from KeyboardPrefs followed by
 * user-made DIY themes stored in diy_wallpaper_theme.json. Both lists load lazily whenever they
 * are found empty, and the single instance comes from ThemeManagerHolder. DIY entries reuse
 * AppEntry fields, with rank holding the theme id and priority the parent id, matching the keys
 * ThemeUtils writes.
 */
package com.brinedor.fotoime.theme;

import com.android.inputmethod.keyboard.KeyboardPrefs;
import com.brinedor.fotoime.appinfo.AppEntry;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ThemeManager {

    private ArrayList<AppEntry> allThemes;

    private ArrayList<AppEntry> diyThemes;

    /**
     * Package-private so the holder can create the single instance.
     */
    ThemeManager() {
        allThemes = new ArrayList<>();
        diyThemes = new ArrayList<>();
    }

    public static ThemeManager getInstance() {
        return ThemeManagerHolder.instance;
    }

    public ArrayList<AppEntry> getThemes() {
        if (allThemes == null) {
            allThemes = new ArrayList<>();
        }

        // An empty list triggers a load on every call, so with no presets and no DIY themes each
        // call reads the file again.
        if (allThemes.size() == 0) {
            loadThemes();
        }

        return allThemes;
    }

    /**
     * Needs at least 14 themes or get throws. Takes entries 0 to 7, then inserts 12 at index 2 and
     * 13 at index 3, giving 10 entries ordered 0, 1, 12, 13, 2, 3, 4, 5, 6, 7.
     */
    public List<AppEntry> getDisplayThemes() {
        ArrayList<AppEntry> top = getThemes();
        List<AppEntry> result = new LinkedList<>();
        for (int i = 0; i <= 7; i++) {
            result.add(top.get(i));
        }
        result.add(2, top.get(12));
        result.add(3, top.get(13));
        return result;
    }

    private void loadThemes() {

        if (KeyboardPrefs.PRESET_THEMES != null) {
            for (int i = 0; i < KeyboardPrefs.PRESET_THEMES.length; i++) {
                KeyboardPrefs keyboardPrefs = KeyboardPrefs.PRESET_THEMES[i];
                AppEntry entry = new AppEntry();
                entry.setLabel(keyboardPrefs.name);
                // Presets use their name as both label and package name, and start with a count of
                // 0.
                entry.setPackageName(keyboardPrefs.name);
                entry.setIconUrl(keyboardPrefs.iconUrl);
                entry.setCount(0);
                entry.setRank(keyboardPrefs.rank);
                entry.setPriority(keyboardPrefs.priority);

                allThemes.add(entry);
            }
        }

        // DIY themes are appended after all presets, so the preset indexes used by
        // getDisplayThemes come first.
        diyThemes = getDiyThemes();
        if (diyThemes != null) {
            for (int i = 0; i < diyThemes.size(); i++) {
                allThemes.add(diyThemes.get(i));
            }
        }

    }

    public ArrayList<AppEntry> getDiyThemes() {
        if (diyThemes == null) {
            diyThemes = new ArrayList<>();
        }

        if (diyThemes.size() == 0) {
            loadDiyThemes();
        }
        return diyThemes;
    }

    private void loadDiyThemes() {
        String fileName ="diy_wallpaper_theme";

        String json = ThemeUtils.readJson(fileName);
        if (json!= null && json.length() != 0){
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(json);
                // Replaces diyThemes with a new list; on a parse error the earlier empty list
                // stays.
                diyThemes = (ArrayList<AppEntry>) ThemeUtils.fromJson(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A DIY theme's rank is its theme id, and an entry with the same id is replaced. The whole DIY
     * list, loaded first with the presets, is then rewritten to disk.
     */
    public void addDiyTheme(AppEntry appEntry) {
        String fileName = "diy_wallpaper_theme";
        getThemes();

        int themeId = appEntry.getRank();
        for (int i = 0; i < diyThemes.size(); i++) {
            AppEntry entry = diyThemes.get(i);

            if (themeId == entry.getRank()) {
                diyThemes.remove(entry);
                allThemes.remove(entry);
            }
        }
        diyThemes.add(appEntry);
        allThemes.add(appEntry);

        String json = ThemeUtils.toJson(diyThemes);
        ThemeUtils.saveJson(fileName, json);

    }


    /**
     * Returns the parent id stored in a DIY theme's priority when its rank matches themeId, so an
     * entry with id 105 and parent 3 gives 3; an id with no matching DIY theme comes back
     * unchanged.
     */
    public int resolveParentId(int themeId) {
        ArrayList<AppEntry> themes = getDiyThemes();
        for (int i = 0; i < themes.size(); i++) {
            AppEntry entry = themes.get(i);
            if (themeId == entry.getRank()){
                return entry.getPriority();
            }
        }
        return themeId;
    }
}
