package com.brinedor.fotoime.dict;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.brinedor.fotoime.download.DictDownloader;
import com.brinedor.fotoime.utils.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DictionaryManagerTest {
    private static final String NEW_DICT = "teclado.go.keyboard.flash.keyboard.kika.keyboard.dictionarypack.aosp.newdict";
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE);
    private final AtomicInteger requests = new AtomicInteger();
    private final String baseUrl = DictEntry.baseUrl;
    private HttpServer server;

    @After
    public void stopServer() {
        DictEntry.baseUrl = baseUrl;
        if (server != null) {
            server.stop(0);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean listed(String list, String language) {
        return prefs.getStringSet(list, Collections.<String>emptySet()).contains(language);
    }

    /** Serves body at every path of a server on 127.0.0.1, counting the requests; returns its address. */
    private String serve(final byte[] body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static boolean broadcastSent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> NEW_DICT.equals(intent.getAction()));
    }

    private static byte[] sevenZ(String name, String text) throws Exception {
        File file = File.createTempFile("dict", ".7z");
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            entry.setName(name);
            out.putArchiveEntry(entry);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
        }
        return Files.readAllBytes(file.toPath());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void requestDownloadInstallsBundledDictionary() throws Exception {
        DictionaryManager.requestDownload(context, "en");
        waitFor(() -> listed("foto_dicts_had_download_list", "en"));
        assertTrue(read(new File(AppUtils.getDictDir(), "main_en")).contains("\nhello\n"));
        assertTrue(broadcastSent());

        // A language with no bundled archive is left to the downloads.
        DictionaryManager.requestDownload(context, "es");
        assertFalse(listed("foto_dicts_downloading_list", "es"));
    }

    @Test
    public void downloadWithRightMd5Installs() throws Exception {
        byte[] archive = sevenZ("main_es", "hola\ngracias\n");
        File expected = File.createTempFile("expected", ".7z");
        Files.write(expected.toPath(), archive);
        DictEntry entry = new DictEntry(AppUtils.computeMd5(expected.getPath()).toUpperCase(), "es",
                serve(archive) + "main_es.7z", "1", "Español");

        new DictDownloader().download(entry, new DictDownloadCallback(prefs));
        waitFor(() -> listed("foto_dicts_had_download_list", "es"));
        assertEquals("hola\ngracias\n", read(new File(AppUtils.getDictDir(), "main_es")));
        assertEquals(1, requests.get());
        assertTrue(broadcastSent());
    }

    /** dict_urls.json's "es" fetched from the test's server: a body of another MD5 is tried three times, then left. */
    @Test
    public void downloadWithWrongMd5RetriesThreeTimesThenGivesUp() throws Exception {
        DictEntry.baseUrl = serve(sevenZ("main_es", "not the listed file\n"));
        DictionaryManager.downloadPending(context);
        assertTrue(listed("foto_dicts_downloading_list", "es"));
        waitFor(() -> requests.get() == 3);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, requests.get());
        assertFalse(listed("foto_dicts_had_download_list", "es"));
        assertFalse(new File(AppUtils.getDictDir(), "main_es").exists());
        assertTrue(listed("foto_dicts_downloading_list", "es"));
        assertFalse(broadcastSent());
    }

    @Test
    public void offlineDownloadsWait() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DictEntry.baseUrl = serve(new byte[0]);
        DictionaryManager.downloadPending(context);
        assertTrue(listed("foto_dicts_waiting_download_list", "es"));
        assertFalse(listed("foto_dicts_downloading_list", "es"));
        Thread.sleep(100);
        assertEquals(0, requests.get());
    }
}
