/*
 * Decides whether and how a language's dictionary is installed, tracking state in the
 * foto_download_dicts preferences through three string sets: downloaded, downloading and waiting
 * for a network. requestDownload handles bundled languages with a DictInstallTask thread.
 * downloadPending walks the remaining known languages and passes the eligible ones to
 * startDownload. startDownload either launches a DictDownloader, whose DictDownloadCallback later
 * clears the language from the downloading and waiting lists, or queues the language as waiting
 * when there is no network.
 */
package com.brinedor.fotoime.dict;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.download.DictDownloader;
import com.brinedor.fotoime.ui.picture.AssetReader;
import com.brinedor.fotoime.utils.IntentExtras;
import com.brinedor.fotoime.utils.NetworkUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two install paths: bundled archives for languages in bundledLanguages, and network
 * downloads for languages listed in dict_urls.json.
 */
public class DictionaryManager {

    private static final String tag = DictionaryManager.class.getSimpleName();

    /**
     * Languages outside bundledLanguages are ignored. A language already downloaded or in
     * progress is never started twice.
     */
    public static void requestDownload(Context context, String language) {

        SharedPreferences prefs = context.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE);

        if (!Arrays.asList(IntentExtras.bundledLanguages).contains(language)) {
            return;
        }

        // Only read here, so the returned set needs no copy; the copy is made for the write below.
        Set<String> had_dicts = prefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>());

        if (had_dicts.contains(language)) {
            return;
        }

        Set<String> downloading_dicts = prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>());

        if (downloading_dicts.contains(language)) {
            return;
        }

        // Marked as downloading before the thread starts, so a second call arriving while
        // extraction runs returns at the check above.
        Set<String> strings = new HashSet<String>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
        strings.add(language);
        prefs.edit().putStringSet("foto_dicts_downloading_list", strings).apply();

        // Extraction happens off the calling thread, and this method returns without waiting for
        // it.
        DictInstallTask installTask = new DictInstallTask(context, language, prefs);
        new Thread(installTask).start();

        had_dicts = prefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>());
        if (had_dicts.contains(language)) {
            return;
        }

        downloading_dicts = prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>());
        if (downloading_dicts.contains(language)) {
            return;
        }

        HashMap<String, DictEntry> map = parseDictionaryUrls(context);

        startDownload(context, prefs, map, language);

    }


    /**
     * Starts network downloads for each language in allLanguages that is not bundled, has an entry
     * in the URL map directly or through its base language, and is neither downloaded nor
     * downloading.
     */
    public static void downloadPending(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE);
        HashMap<String, DictEntry> map = parseDictionaryUrls(context);
        List<String> downloadableLanguages = new ArrayList<>(IntentExtras.allLanguages);

        downloadableLanguages.removeAll(Arrays.asList(IntentExtras.bundledLanguages));

        for (int i = 0; i < downloadableLanguages.size(); i++) {
            String language = downloadableLanguages.get(i);

            // A regional code falls back to its base language when the map has the base: pt_BR
            // becomes pt if the map has pt, otherwise pt_BR is kept and skipped unless the map has
            // it.
            if (language.contains("_")) {
                String baseLanguage = language.substring(0, language.indexOf("_"));
                if (map.containsKey(baseLanguage)) {
                    language = baseLanguage;
                }
            }

            // Both sets are re-read on each pass, and apply updates the in-memory preferences at
            // once; with the network up, when pt_BR and pt_PT both map to pt, the second finds pt
            // already downloading and is skipped.
            Set<String> had_dicts = prefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>());
            if (map.containsKey(language) && !had_dicts.contains(language)) {
                Set<String> downloading_dicts = prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>());
                if (!downloading_dicts.contains(language)) {
                    startDownload(context, prefs, map, language);
                }
            }

        }

    }


    /**
     * Needs map to hold an entry for language. With the network up it marks the language
     * downloading, logs analytics and starts the download; otherwise it only adds the language to
     * the waiting list.
     */
    private static void startDownload(Context mContext, final SharedPreferences prefs, HashMap<String, DictEntry> map, String language) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {

            SharedPreferences.Editor editor = prefs.edit();
            Set<String> downloading_dicts = new HashSet<String>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<>()));
            downloading_dicts.add(language);
            editor.putStringSet("foto_dicts_downloading_list", downloading_dicts).apply();

            HashMap<String, String> attributes = new HashMap<String, String>();
            attributes.put("lang", Locale.getDefault().getDisplayLanguage());
            attributes.put("dict", language);
            FlurryAgent.logEvent("Dictionarys", attributes);

            // Answers events are sent only when Fabric.isInitialized() returns true.
            if (Fabric.isInitialized()) {
                CustomEvent event = new CustomEvent("Dictionarys");
                event.putCustomAttribute("lang", Locale.getDefault().getDisplayLanguage());
                event.putCustomAttribute("dict", language);
                Answers.getInstance().logCustom(event);
            }

            // A new downloader per call, so its three-attempt limit applies to this language
            // alone.
            DictDownloader dictDownloader = new DictDownloader();

            DictEntry entry = map.get(language);

            dictDownloader.download(entry, new DictDownloadCallback(prefs));

        } else {
            // The waiting list is a set, so queuing the same language twice stores it once.
            SharedPreferences.Editor editor2 = prefs.edit();
            Set<String> waitingList = new HashSet<String>(prefs.getStringSet("foto_dicts_waiting_download_list", new HashSet<String>()));
            waitingList.add(language);
            editor2.putStringSet("foto_dicts_waiting_download_list", waitingList).apply();
        }
    }

    /**
     * Builds a map from language code to DictEntry out of the asset's data array, each item
     * needing dictName, downloadurl, language, version and md5. A later item with the same
     * language replaces an earlier one. A missing key or malformed JSON stops parsing and returns
     * the entries read so far, possibly none.
     */
    public static HashMap<String, DictEntry> parseDictionaryUrls(Context context) {
        HashMap<String, DictEntry> map = new HashMap<String, DictEntry>();
        String json_string = AssetReader.readAsset(context, "dict_urls.json");

        try {
            JSONObject obj = new JSONObject(json_string);
            JSONArray dicts = obj.getJSONArray("data");
            for (int i = 0; i < dicts.length(); i++) {
                JSONObject item = (JSONObject) dicts.get(i);
                String dictName = item.getString("dictName");
                String downloadurl = item.getString("downloadurl");
                String language = item.getString("language");
                String version = item.getString("version");
                String md5 = item.getString("md5");

                DictEntry entry = new DictEntry(md5, language, downloadurl, version, dictName);
                map.put(language, entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return map;

    }

}
