/*
 * Reads a text asset into one String by joining its lines, so line breaks are dropped: a file
 * holding "a\nb" yields "ab". Bytes are decoded with the platform default charset. On any
 * IOException the method returns null, and try-with-resources closes the stream either way.
 */
package com.brinedor.fotoime.ui.picture;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    public static String readAsset(Context context, String assetFile) {
        String resultString = null;
        try (InputStream is = context.getResources().getAssets().open(assetFile)) {
            InputStreamReader inputreader = new InputStreamReader(is);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;
            StringBuilder text = new StringBuilder();
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
            }
            resultString = text.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultString;
    }

}
