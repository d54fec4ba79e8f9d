/*
 * Stands in for com.hu.andun7z.AndUn7z, a native (p7zip) library that unpacks 7z archives from
 * an app's assets and that no registry serves. This replacement does the same work in Java over
 * commons-compress SevenZFile (LZMA/LZMA2 through org.tukaani:xz).
 */
package com.hu.andun7z;

import android.content.Context;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AndUn7z {
    private AndUn7z() {
    }

    /**
     * Unpacks the 7z asset into dir, each file under its name in the archive. Throws when the
     * asset is missing or broken, or an entry would land outside dir.
     */
    public static void extractAssets(Context context, String asset, String dir) throws IOException {
        byte[] archive = readAll(context.getAssets().open(asset));
        File root = new File(dir).getCanonicalFile();
        SevenZFile sevenZ = SevenZFile.builder().setSeekableByteChannel(new SeekableInMemoryByteChannel(archive)).get();
        try {
            SevenZArchiveEntry entry;
            while ((entry = sevenZ.getNextEntry()) != null) {
                File target = new File(root, entry.getName()).getCanonicalFile();
                if (!target.getPath().startsWith(root.getPath() + File.separator)) {
                    throw new IOException("entry outside " + dir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = sevenZ.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            sevenZ.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
