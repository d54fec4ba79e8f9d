/*
 * Static helpers for the keyboard app: converting dp to pixels, logging analytics events, finding
 * this keyboard among the installed input methods, showing the soft keyboard, and working with
 * files. The file helpers share the private readAll and writeAll methods. readAll drains a stream
 * into memory, and writeAll creates missing parent directories before writing. As a result,
 * copyFile and extractArchive hold a whole file or archive entry in memory at once. extractArchive
 * sniffs the file's first bytes through isSevenZ to choose the 7z or zip reader. None of the
 * methods keep state between calls.
 */
package com.brinedor.fotoime.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brinedor.fotoime.FotoApplication;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * Uses the system's resources, so it needs no Context and ignores any per-app configuration.
     */
    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** Logs the event to Flurry and, once Fabric has started, to Answers. */
    public static void logEvent(String name) {
        FlurryAgent.logEvent(name);
        // Answers is reached only after Fabric has started, so events logged earlier still go to
        // Flurry alone.
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(name));
        }
    }

    /** This keyboard's entry among the installed input methods, or null when it is not installed. */
    public static InputMethodInfo getInputMethodInfo(Context context, InputMethodManager imm) {
        if (imm == null) {
            return null;
        }
        // Matches on package name and returns the first entry from this app's package.
        for (InputMethodInfo info : imm.getInputMethodList()) {
            if (info.getPackageName().equals(context.getPackageName())) {
                return info;
            }
        }
        return null;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel; for
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    public static void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Writes the bitmap as files/&lt;id&gt;/&lt;name&gt;.png and returns its path. */
    public static String saveBitmap(Context context, Bitmap bitmap, int id, String name) throws IOException {
        File dir = new File(context.getFilesDir(), String.valueOf(id));
        // An existing directory is reused; the exception is thrown only when the directory is
        // missing and cannot be made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name + ".png");
        // FileOutputStream truncates an existing file, so saving again under the same id and name
        // replaces the old image.
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot encode " + file);
            }
        } finally {
            // Closing in finally releases the file even when compress fails or throws.
            out.close();
        }
        return file.getAbsolutePath();
    }

    /** The directory that bundled and downloaded dictionaries are unpacked to. */
    public static String getDictDir() {
        File dir = new File(FotoApplication.getInstance().getFilesDir(), "dicts");
        // The result of mkdirs is not checked; the path is returned whether or not the directory
        // now exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The file's MD5 as lower-case hex, or null when it cannot be read. */
    public static String computeMd5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks, so large files are hashed without being loaded whole.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff turns a negative byte such as -1 into 255, which prints as
                // "ff"; the 16 digest bytes give 32 hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Unpacks the 7z or zip archive dir/name into dir: a single file comes out as dir/outName,
     * several files go under dir/outName/ with their own names.
     */
    public static void extractArchive(String dir, String name, String outName) {
        File archive = new File(dir, name);
        List<String> names = new ArrayList<>();
        List<byte[]> contents = new ArrayList<>();
        try {
            // Files that do not begin with the 7z signature, including files shorter than six
            // bytes, are read as zip.
            if (isSevenZ(archive)) {
                SevenZFile sevenZ = SevenZFile.builder().setFile(archive).get();
                try {
                    SevenZArchiveEntry entry;
                    while ((entry = sevenZ.getNextEntry()) != null) {
                        if (!entry.isDirectory()) {
                            names.add(entry.getName());
                            // Every non-directory entry is read fully into memory before any
                            // output file is written.
                            contents.add(readAll(sevenZ.getInputStream(entry)));
                        }
                    }
                } finally {
                    sevenZ.close();
                }
            } else {
                ZipArchiveInputStream zip = new ZipArchiveInputStream(
                        new BufferedInputStream(new FileInputStream(archive)));
                try {
                    ArchiveEntry entry;
                    while ((entry = zip.getNextEntry()) != null) {
                        if (!entry.isDirectory()) {
                            names.add(entry.getName());
                            // The zip stream yields only the current entry's bytes until
                            // getNextEntry moves on, so readAll(zip) stops at the entry's end.
                            contents.add(readAll(zip));
                        }
                    }
                } finally {
                    zip.close();
                }
            }
            // An archive with only directory entries also counts as empty and writes nothing.
            if (names.isEmpty()) {
                throw new IOException("empty archive " + archive);
            }
            for (int i = 0; i < names.size(); i++) {
                // With one entry "main.dict" and outName "en.dict", the result is dir/en.dict.
                // With entries "a/x" and "b/y", the results are dir/en.dict/x and dir/en.dict/y.
                // Entries with the same base name write the same file, and the later one wins.
                File out = names.size() == 1 ? new File(dir, outName)
                        : new File(new File(dir, outName), new File(names.get(i)).getName());
                writeAll(out, contents.get(i));
            }
        } catch (IOException e) {
            // Failures are only logged, so the caller cannot tell from the return whether anything
            // was written.
            Log.e(TAG, "extractArchive " + archive, e);
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            // The whole source is buffered before the target is opened, and writeAll creates the
            // target's parent directories.
            writeAll(target, readAll(in));
        } finally {
            in.close();
        }
    }

    private static boolean isSevenZ(File file) throws IOException {
        byte[] head = new byte[6];
        InputStream in = new FileInputStream(file);
        try {
            // A short first read returns false without calling matches, so truncated files are not
            // tested against the signature.
            return in.read(head) == head.length && SevenZFile.matches(head, head.length);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void writeAll(File target, byte[] data) throws IOException {
        File parent = target.getParentFile();
        // A target with no parent, such as a bare relative name, skips directory creation.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
