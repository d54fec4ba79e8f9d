/*
 * Listener that settles a dictionary download's bookkeeping in the preferences it is given. A
 * success moves the language into the downloaded list, drops it from the waiting and downloading
 * lists and broadcasts the newdict action. A failure logs an analytics event and drops the
 * language from both lists without marking it downloaded, so a later request can start it again.
 */
package com.brinedor.fotoime.dict;

import android.content.Intent;
import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.download.DownloadListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

final class DictDownloadCallback implements DownloadListener {
    /**
     * Preferences holding the three language sets; DictionaryManager passes its
     * foto_download_dicts file here.
     */
    final SharedPreferences prefs;

    DictDownloadCallback(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onSuccess(String language) {
        SharedPreferences.Editor editor = this.prefs.edit();

        // The set from getStringSet is copied before it is changed, since Android requires callers
        // not to modify the returned instance.
        Set<String> languages = new HashSet<String>(prefs.getStringSet("foto_dicts_had_download_list", new HashSet<String>()));
        languages.add(language);
        editor.putStringSet("foto_dicts_had_download_list", languages).apply();

        languages = new HashSet<String>(prefs.getStringSet("foto_dicts_waiting_download_list", new HashSet<String>()));
        if (languages.contains(language)) {
            languages.remove(language);
            editor.putStringSet("foto_dicts_waiting_download_list", languages).apply();
        }

        languages = new HashSet<String>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
        if (languages.contains(language)) {
            languages.remove(language);
            editor.putStringSet("foto_dicts_downloading_list", languages).apply();
        }

        // Sent after the lists are updated, so a receiver that reads these preferences already
        // finds the language in the downloaded list.
        Intent intent = new Intent("teclado.go.keyboard.flash.keyboard.kika.keyboard.dictionarypack.aosp.newdict");
        FotoApplication.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onFailure(String language) {
        // The failed language is the only attribute of the Dictionary_load_failed event.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("language", language);
        FlurryAgent.logEvent("Dictionary_load_failed", map);

        SharedPreferences.Editor editor = this.prefs.edit();
        Set<String> languages = new HashSet<String>(prefs.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
        if (languages.contains(language)) {
            languages.remove(language);
        }
        editor.putStringSet("foto_dicts_downloading_list", languages).apply();

        languages = new HashSet<String>(prefs.getStringSet("foto_dicts_waiting_download_list", new HashSet<String>()));
        if (languages.contains(language)) {
            languages.remove(language);
        }
        editor.putStringSet("foto_dicts_waiting_download_list", languages).apply();
    }
}
