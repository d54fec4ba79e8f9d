/*
 * Installs a bundled dictionary by extracting the asset main_<language>.7z into the dictionary
 * directory, run on its own thread started by DictionaryManager.requestDownload. Whatever the
 * outcome, the language leaves the downloading list that requestDownload put it in. It is added to
 * the downloaded list and the newdict broadcast is sent only when nothing throws.
 */
package com.brinedor.fotoime.dict;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.utils.AppUtils;
import com.hu.andun7z.AndUn7z;

import java.util.HashSet;
import java.util.Set;

final class DictInstallTask implements Runnable {
    final Context context;
    final String language;
    /**
     * Same preferences file DictionaryManager uses, so the lists written here are the ones
     * requestDownload checks.
     */
    final SharedPreferences preferences;

    DictInstallTask(Context context, String language, SharedPreferences preferences) {
        this.context = context;
        this.language = language;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        try {
            // For language en the asset name is main_en.7z; anything thrown from here on skips
            // every list update below and lands in the matching catch.
            AndUn7z.extractAssets(this.context, "main_" + this.language + ".7z", AppUtils.getDictDir());
            SharedPreferences.Editor editor = this.preferences.edit();
            // On success the language joins the downloaded list and leaves the downloading list, and
            // the newdict broadcast tells listeners to reload dictionaries.
            Set<String> had_dicts = new HashSet<String>(this.preferences.getStringSet("foto_dicts_had_download_list", new HashSet<String>()));
            had_dicts.add(this.language);
            editor.putStringSet("foto_dicts_had_download_list", had_dicts).apply();
            Set<String> downloading_dicts = new HashSet<String>(this.preferences.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
            downloading_dicts.remove(this.language);
            editor.putStringSet("foto_dicts_downloading_list", downloading_dicts).apply();
            Intent intent = new Intent("teclado.go.keyboard.flash.keyboard.kika.keyboard.dictionarypack.aosp.newdict");
            FotoApplication.getInstance().sendBroadcast(intent);
        } catch (Exception e) {
            // Exception does not cover Error subclasses, so UnsatisfiedLinkError and
            // OutOfMemoryError get their own handlers below; all three only clear the downloading
            // entry, leaving the language unmarked so it can be requested again.
            e.printStackTrace();
            SharedPreferences.Editor editor = this.preferences.edit();
            final Set<String> downloading_dicts = new HashSet<String>(this.preferences.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
            if (downloading_dicts.contains(language)) {
                downloading_dicts.remove(language);
            }
            editor.putStringSet("foto_dicts_downloading_list", downloading_dicts).apply();
        } catch (UnsatisfiedLinkError e) {
            // UnsatisfiedLinkError arises when native code cannot be linked; the install is
            // abandoned like any other failure.
            SharedPreferences.Editor editor = this.preferences.edit();
            final Set<String> downloading_dicts = new HashSet<String>(this.preferences.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
            if (downloading_dicts.contains(language)) {
                downloading_dicts.remove(language);
            }
            editor.putStringSet("foto_dicts_downloading_list", downloading_dicts).apply();
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError during extraction is absorbed here rather than ending the
            // thread.
            SharedPreferences.Editor editor = this.preferences.edit();
            final Set<String> downloading_dicts = new HashSet<String>(this.preferences.getStringSet("foto_dicts_downloading_list", new HashSet<String>()));
            if (downloading_dicts.contains(language)) {
                downloading_dicts.remove(language);
            }
            editor.putStringSet("foto_dicts_downloading_list", downloading_dicts).apply();
        }
    }
}
