/*
 * Helpers for the theme code: JSON files in the app's private files directory, bitmap and
 * drawable-id lookup, opening a web link, and conversion between AppEntry lists and the JSON array
 * stored for DIY themes. Most helpers catch their own errors and fall back to a default result,
 * such as an empty string, null, 0 or doing nothing, instead of throwing.
 */
package com.brinedor.fotoime.theme;

import cz.msebera.android.httpclient.util.EncodingUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;

import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.appinfo.AppEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeUtils {

    public static final String tag = ThemeUtils.class.getSimpleName();

    public static String getFilesDirPath() {
        // Appending an empty string turns the File into its path string.
        return FotoApplication.getInstance().getFilesDir() + "";
    }

    /**
     * Writes json to <fileName>.json in the private files directory, replacing any earlier
     * contents; errors are printed and the write is abandoned.
     */
    public static void saveJson(String fileName, String json) {
        String fileNameTag = fileName+".json";
        FileOutputStream fos = null;
        try {
            fos = FotoApplication.getInstance().openFileOutput(fileNameTag, Context.MODE_PRIVATE);
            fos.write(json.getBytes(Charset.defaultCharset()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Returns the contents of <filename>.json decoded as UTF-8, or an empty string when the file
     * is absent or reading fails; ThemeManager treats empty as no saved DIY themes.
     */
    public static String readJson(String filename) {
        String json = "";
        // The existence check uses the same directory openFileInput reads from, so a missing file
        // is skipped without an exception.
        File jsonFile = new File(ThemeUtils.getFilesDirPath(), filename + ".json");
        if (jsonFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = FotoApplication.getInstance().openFileInput(filename + ".json");
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);

                json = EncodingUtils.getString(buffer, "UTF-8");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return json;
    }


    /**
     * Decodes the image at filePath, returning null when the file is missing, cannot be decoded or
     * needs more memory than is available.
     */
    public static Bitmap loadBitmap(String filePath) {
        Bitmap bitmap = null;
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fileInputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // too large to decode: the bitmap stays null
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Looks up a drawable by name in a fixed package's resources; getIdentifier gives 0 when no
     * such drawable exists, the same value returned on an exception.
     */
    public static int getDrawableId(Context context, String name) {
        int id = 0;

        try {
            Resources resources = context.getResources();
            id = resources.getIdentifier(name, "drawable", "teclado.go.keyboard.flash.keyboard.kika.keyboard");
        } catch (Exception e) {
            // unknown resource: the id stays 0
        }
        return id;
    }


    /**
     * Does nothing unless downurl matches the web-URL pattern; otherwise it asks the system to
     * view it, logging when no activity can handle it.
     */
    public static void openUrl(Context context, String downurl) {
        if (Patterns.WEB_URL.matcher(downurl).matches()) {
            Uri uri = Uri.parse(downurl);
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Needed because context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(downloadIntent);
            } catch (Exception e) {
                Log.e(tag, "cannot open brower download application");
            }

        }
    }


    /**
     * Each entry becomes one object, with themeName from iconUrl, themeId from rank, parentId from
     * priority, picbackground from url, picMenu from packageName, picPre from label and type from
     * count; fromJson reads the same keys back.
     */
    public static String toJson(ArrayList<AppEntry> appEntries) {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < appEntries.size(); i++) {
            AppEntry appEntry = appEntries.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("themeName", appEntry.getIconUrl()) ;
                jsonObject.put("themeId", appEntry.getRank());
                jsonObject.put("parentId", appEntry.getPriority());
                jsonObject.put("picbackground", appEntry.getUrl());
                jsonObject.put("picMenu", appEntry.getPackageName());
                jsonObject.put("picPre", appEntry.getLabel());
                jsonObject.put("type", appEntry.getCount());

                jsonArray.put(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }


    /**
     * Rebuilds AppEntry objects with the key mapping used by toJson. An absent key leaves that
     * field at AppEntry's default, and an item with a value that cannot be read as the needed type
     * is dropped while the rest are kept.
     */
    public static List<AppEntry> fromJson(JSONArray jsonArray) {
        List<AppEntry> appEntries = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                AppEntry appEntry = new AppEntry();
                if (jsonObject.has("picbackground")){
                    appEntry.setUrl(jsonObject.getString("picbackground"));
                }

                if (jsonObject.has("picPre")){
                    appEntry.setLabel(jsonObject.getString("picPre"));
                }

                if (jsonObject.has("picMenu")){
                    appEntry.setPackageName(jsonObject.getString("picMenu"));
                }

                if (jsonObject.has("themeName")){
                    appEntry.setIconUrl(jsonObject.getString("themeName"));
                }

                if (jsonObject.has("parentId")){
                    appEntry.setPriority(jsonObject.getInt("parentId"));
                }

                if (jsonObject.has("themeId")){
                    appEntry.setRank(jsonObject.getInt("themeId"));
                }

                if (jsonObject.has("type")){
                    appEntry.setCount(jsonObject.getInt("type"));
                }

                appEntries.add(appEntry);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return appEntries;
    }
}
