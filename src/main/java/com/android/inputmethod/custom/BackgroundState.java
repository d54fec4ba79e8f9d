package com.android.inputmethod.custom;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * Process-wide state of the photo theme being made: the cropped picture, whether one was chosen,
 * the measured screen width (negative until measured) and custom.jpg, the file the camera writes.
 */
public class BackgroundState {

    public static Bitmap customBitmap;

    public static boolean hasCustomBackground;

    public static int screenWidth = -1;

    public static Uri customImageUri = Uri.fromFile(new File("/mnt/sdcard/teclado.go.keyboard.flash.keyboard.kika.keyboard/files/share/custom/custom.jpg"));
}
