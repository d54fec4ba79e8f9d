/*
 * Drives DictionaryManager's dictionary installs under Robolectric and reads the results from
 * three string-set lists in foto_download_dicts: had_download for installed languages, downloading
 * for ones in progress, and waiting_download. Bundled archives install through requestDownload;
 * others are fetched by downloadPending from DictEntry.baseUrl, which each test points at a local
 * HttpServer that counts requests. Installs and downloads finish on other threads, so the tests
 * poll with waitFor, and listed reads the list from the file on disk instead of the in-memory
 * preferences. One test starts the whole keyboard on Spanish and follows the installed words into
 * the suggestion strip.
 */
package com.brinedor.fotoime.dict;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.updateVersion.ImeUpdateCheck;

import com.brinedor.fotoime.utils.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
    /**
     * Action of the broadcast sent after a dictionary is installed; broadcastSent looks for it
     * among all recorded broadcasts.
     */
    private static final String NEW_DICT = "teclado.go.keyboard.flash.keyboard.kika.keyboard.dictionarypack.aosp.newdict";
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE);
    /**
     * Atomic because the server's handler runs on its own threads while the test thread reads the
     * count.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Captured before any test changes the static field, so stopServer can put it back for later
     * tests.
     */
    private final String baseUrl = DictEntry.baseUrl;
    private HttpServer server;

    @After
    public void stopServer() {
        DictEntry.baseUrl = baseUrl;
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Up to 1500 rounds of 10 ms, about 15 s, idling the main looper each round so posted
     * callbacks run; the last assertTrue fails if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Whether the list holds the language as written to disk, where a restarted process reads it. */
    private boolean listed(String list, String language) {
        ClassLoader loader = getClass().getClassLoader();
        // QueuedWork.waitToFinish blocks until pending apply writes reach the file; a new
        // SharedPreferencesImpl on that file then reads what a restarted process would, not the
        // cached copy. Both classes are not public API, so they are loaded by name.
        ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(loader, "android.app.QueuedWork"), "waitToFinish");
        SharedPreferences disk = (SharedPreferences) ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(loader, "android.app.SharedPreferencesImpl"),
                ClassParameter.from(File.class, context.getSharedPreferencesPath("foto_download_dicts")),
                ClassParameter.from(int.class, Context.MODE_PRIVATE));
        // A list that was never written reads as empty, so the language counts as not listed.
        return disk.getStringSet(list, Collections.<String>emptySet()).contains(language);
    }

    /** Serves body at every path of a server on 127.0.0.1, counting the requests; returns its address. */
    private String serve(final byte[] body) throws Exception {
        // The handler is bound to "/", so every request path gets the same body; port 0 picks a
        // free port.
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

    /**
     * Writes a one-entry 7z archive to a temp file and returns its bytes, giving a valid archive
     * whose contents differ from the listed file.
     */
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
        prefs.edit().putStringSet("foto_dicts_had_download_list", Collections.singleton("es")).commit();
        DictionaryManager.requestDownload(context, "en");
        // Installed means listed in had_download first and then dropped from downloading; both
        // waits are needed because the two writes do not land together.
        waitFor(() -> listed("foto_dicts_had_download_list", "en"));
        waitFor(() -> !listed("foto_dicts_downloading_list", "en"));
        // Words sit one to a line, so "\nhello\n" matches hello only as a whole line.
        assertTrue(read(new File(AppUtils.getDictDir(), "main_en")).contains("\nhello\n"));
        // The install thread sends it just after the list is written.
        waitFor(DictionaryManagerTest::broadcastSent);

        // A language with no bundled archive is left to the downloads.
        DictionaryManager.requestDownload(context, "es");
        // Checked right after the call with no wait: a language with no bundled archive is not put
        // in the downloading list here.
        assertFalse(listed("foto_dicts_downloading_list", "es"));
    }

    /**
     * The keyboard started on Spanish fetches dict_urls.json's "es" through downloadPending from
     * the dictionary server's stand-in (stubs/dicts, served on 127.0.0.1), installs it, and
     * offers its words.
     */
    @Test
    public void keyboardOnSpanishInstallsListedDictionaryAndSuggestsItsWords() throws Exception {
        // The same archive is served at every path, so whatever URL dict_urls.json lists for "es"
        // gets stubs/dicts/main_es.7z.
        DictEntry.baseUrl = serve(Files.readAllBytes(new File("stubs/dicts/main_es.7z").toPath()));
        // Points ImeUpdateCheck's version request at a local address so it does not leave the
        // machine.
        ImeUpdateCheck.versionUrl = "http://127.0.0.1:9/";
        // English, bundled, was installed on an earlier start.
        prefs.edit().putStringSet("foto_dicts_had_download_list", Collections.singleton("en")).commit();
        // The current subtype's locale is what makes the keyboard start on Spanish.
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).setCurrentInputMethodSubtype(
                new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale("es").build());
        EditText editText = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        // mStartedInputConnection is private to InputMethodService; setting it to the EditText's
        // connection gives the typed keys a target.
        ReflectionHelpers.setField(InputMethodService.class, ime, "mStartedInputConnection",
                editText.onCreateInputConnection(new EditorInfo()));
        // Creating and setting the input view starts the keyboard, which is what sets off the
        // Spanish download.
        ime.setInputView(ime.onCreateInputView());
        waitFor(() -> listed("foto_dicts_had_download_list", "es"));
        assertFalse(listed("foto_dicts_downloading_list", "es"));
        assertTrue(read(new File(AppUtils.getDictDir(), "main_es")).contains("\ngracias\n"));
        // A single request: Spanish fetched once with no retry, and English, already in
        // had_download, not fetched.
        assertEquals(1, requests.get());

        ime.onKey('g', null);
        ime.onKey('r', null);
        // "gr" offers gran, grande and grupo ("g" alone would offer gente before grande).
        waitFor(() -> ime.suggestionStrip.getmSuggestedWords().size() == 3
                && "grupo".equals(ime.suggestionStrip.getmSuggestedWords().getWord(2)));
        assertEquals("grande", ime.suggestionStrip.getmSuggestedWords().getWord(1));
    }

    /** dict_urls.json's "es" fetched from the test's server: a body of another MD5 is tried three times, then given up, so a later start tries again. */
    @Test
    public void downloadWithWrongMd5RetriesThreeTimesThenGivesUp() throws Exception {
        // A valid archive whose MD5 differs from the one listed for "es".
        DictEntry.baseUrl = serve(sevenZ("main_es", "not the listed file\n"));
        DictionaryManager.downloadPending(context);
        // Checked without waiting: "es" is already in the downloading list when downloadPending
        // returns.
        assertTrue(listed("foto_dicts_downloading_list", "es"));
        waitFor(() -> requests.get() == 3);
        // After the third request, 300 ms more with the looper idled shows no fourth attempt
        // follows.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, requests.get());
        assertFalse(listed("foto_dicts_had_download_list", "es"));
        assertFalse(new File(AppUtils.getDictDir(), "main_es").exists());
        // Dropping "es" from downloading, with nothing installed and no broadcast, leaves it to be
        // tried again on a later start.
        assertFalse(listed("foto_dicts_downloading_list", "es"));
        assertFalse(broadcastSent());
    }

    @Test
    public void offlineDownloadsWait() throws Exception {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DictEntry.baseUrl = serve(new byte[0]);
        // "ru" already waits from an earlier start; the checks below concern "es".
        prefs.edit().putStringSet("foto_dicts_waiting_download_list", Collections.singleton("ru")).commit();
        DictionaryManager.downloadPending(context);
        // Offline, "es" joins the waiting list instead of the downloading list, and after 100 ms
        // the server has had no request.
        assertTrue(listed("foto_dicts_waiting_download_list", "es"));
        assertFalse(listed("foto_dicts_downloading_list", "es"));
        Thread.sleep(100);
        assertEquals(0, requests.get());
    }
}
