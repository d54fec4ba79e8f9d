/*
 * Exercises three AppUtils file helpers on files in a JUnit temporary folder. They are archive
 * extraction for zip, 7z and broken downloads, MD5 hashing of a file, and copying into a folder
 * that does not exist yet. Every test works only inside the temporary folder.
 */
package com.brinedor.fotoime.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] bytes(String s) {
        // UTF-8 fixes the bytes, so the expected content does not depend on the platform's default
        // charset.
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void extractsZipAndSevenZDownloadsUnderTheOutName() throws Exception {
        File dir = tmp.getRoot();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "main_es.dict")));
        zip.putNextEntry(new ZipEntry("words.txt"));
        zip.write(bytes("hola\nadios\n"));
        zip.close();
        // Both downloads carry the same .dict extension, so extraction must tell zip from 7z by
        // content. The single zip entry ends up as a file named by the out name.
        AppUtils.extractArchive(dir.getPath(), "main_es.dict", "main_es");
        assertArrayEquals(bytes("hola\nadios\n"), Files.readAllBytes(new File(dir, "main_es").toPath()));

        SevenZOutputFile sevenZ = new SevenZOutputFile(new File(dir, "main_fr.dict"));
        for (String name : new String[] {"a.txt", "b.txt"}) {
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            entry.setName(name);
            sevenZ.putArchiveEntry(entry);
            sevenZ.write(bytes(name));
            sevenZ.closeArchiveEntry();
        }
        sevenZ.close();
        AppUtils.extractArchive(dir.getPath(), "main_fr.dict", "main_fr");
        // The two-entry 7z archive becomes a folder named by the out name, with one file per
        // entry.
        assertArrayEquals(bytes("b.txt"), Files.readAllBytes(new File(dir, "main_fr/b.txt").toPath()));

        // A broken download leaves nothing behind and does not throw.
        Files.write(new File(dir, "main_de.dict").toPath(), bytes("not an archive"));
        // Bytes that form neither archive type produce no output and no exception.
        AppUtils.extractArchive(dir.getPath(), "main_de.dict", "main_de");
        assertFalse(new File(dir, "main_de").exists());
    }

    @Test
    public void md5IsLowerHexOrNullForAMissingFile() throws Exception {
        File file = tmp.newFile("abc");
        Files.write(file.toPath(), bytes("abc"));
        // The digest of "abc" is expected as 32 lowercase hex digits. A path with no file gives
        // null instead of throwing.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.computeMd5(file.getPath()));
        assertNull(AppUtils.computeMd5(new File(tmp.getRoot(), "missing").getPath()));
    }

    @Test
    public void copyFileCreatesTheTargetDirectory() throws Exception {
        File source = tmp.newFile("pic.bin");
        Files.write(source.toPath(), bytes("png"));
        // Neither share nor share/pic exists yet, so copyFile has to create both before it writes.
        File target = new File(tmp.getRoot(), "share/pic/pic.png");
        AppUtils.copyFile(source, target);
        assertArrayEquals(bytes("png"), Files.readAllBytes(target.toPath()));
    }
}
