/*
 * Runs the GIF and picture panels against a local HTTP server. It answers any path ending in .json
 * with a two-category list, and every other path with three GIF bytes. setUp points the static
 * GifDataSource.jsonUrls at the server, and tearDown copies the saved entries back, so later tests
 * see the original array. The input view sits under the EditText in a real activity window.
 * startEditor can be called again during a test to change the package name the keyboard sees,
 * which decides whether a shared item goes out as a file intent or is typed as its URL. Fetches
 * answer on another thread, so awaitItems polls with sleeps and looper idles.
 */
package com.brinedor.fotoime.ui.gif;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.ui.emoji.PagerSlidingTabStrip;
import com.brinedor.fotoime.ui.gif.remote.GifDataSource;
import com.brinedor.fotoime.ui.gif.remote.GifLoadCallback;
import com.brinedor.fotoime.ui.picture.PictureShowView;
import com.facebook.cache.common.WriterCallback;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GIF panels on the keyboard: categories from gif_url.json, pages from GifDataSource.fetch
 * (served from 127.0.0.1), and the three ways a tapped GIF is shared.
 */
@RunWith(RobolectricTestRunner.class)
public class GifPanelsTest {
    private HttpServer server;
    private String base;
    /**
     * The copy is taken at construction, before setUp overwrites entries 0 and 1.
     */
    private final String[] oldUrls = GifDataSource.jsonUrls.clone();
    private Activity host;
    private EditText editText;
    private LatinIME ime;
    private View input;

    /** Runs the main looper's work, its idle handlers (the panels fill themselves there) included. */
    private static void idle() {
        new android.os.Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler reads base when a request arrives, after setUp has filled it in. Chat
            // lists two URLs and Qmoji lists one.
            String json = "{\"items\":[{\"name\":\"Chat\",\"urls\":[\"" + base + "/a.gif\",\"" + base + "/b.gif\"]},"
                    + "{\"name\":\"Qmoji\",\"urls\":[\"" + base + "/q.gif\"]}]}";
            // For example, "/gifs.json" gets the JSON list and "/a.gif" gets the three GIF bytes.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".json") ? json.getBytes("UTF-8") : new byte[]{'G', 'I', 'F'};
            // The exact body length is sent as the content length, so the exchange closes cleanly
            // after one write.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Only the first two URL entries are replaced. tearDown copies the whole saved array back.
        GifDataSource.jsonUrls[0] = base + "/gifs.json";
        GifDataSource.jsonUrls[1] = base + "/new_gif.json";

        host = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(host);
        ime = Robolectric.buildService(LatinIME.class).create().get();
        input = ime.onCreateInputView();
        // The input view on screen under the editor: the GIF pager fills its pages once attached.
        android.widget.LinearLayout screen = new android.widget.LinearLayout(host);
        screen.setOrientation(android.widget.LinearLayout.VERTICAL);
        screen.addView(editText);
        screen.addView(input);
        host.setContentView(screen);
        // Input starts only after the screen is the activity's content, so the pager is attached
        // when it fills its pages.
        startEditor(host.getPackageName());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.arraycopy(oldUrls, 0, GifDataSource.jsonUrls, 0, oldUrls.length);
    }

    private void startEditor(String packageName) {
        EditorInfo info = new EditorInfo();
        info.packageName = packageName;
        // Each call builds a fresh connection and restarts input, so the keyboard sees the new
        // package name.
        ReflectionHelpers.setField(InputMethodService.class, ime, "mStartedInputConnection", editText.onCreateInputConnection(info));
        ime.onStartInputView(info, false);
    }

    private void idleAndLayout() {
        idle();
        input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        input.layout(0, 0, 1080, 900);
        idle();
    }

    /** Runs posted work until the grid holds at least min items (fetch answers on its own thread). */
    private void awaitItems(GridView grid, int min) throws InterruptedException {
        // The loop tries up to 100 times at 50 ms each, about five seconds, and stops once the
        // grid has min items. The assert then requires exactly min, so extra items also fail.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() < min; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(min, grid.getAdapter().getCount());
    }

    private View cell(GridView grid, int position) {
        // A null convertView makes the adapter inflate a new cell that is not attached to the
        // grid.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void categoryOpensItsFetchedPageAndTappedGifGoesToTheEditor() throws Exception {
        ime.onGifClick();
        idleAndLayout();
        GifShowView view = (GifShowView) ViewSwitcher.getInstance().getCurrentView();
        GridView categories = (GridView) view.findViewById(R.id.gif_layout_gridview);
        assertEquals(GifDataSource.categories.length, categories.getAdapter().getCount());
        // The category grid has one cell per GifDataSource.categories entry, and cell 6 is
        // labelled Music.
        assertEquals("Music", ((TextView) cell(categories, 6).findViewById(R.id.gif_textview_info)).getText().toString());

        cell(categories, 0).findViewById(R.id.gif_draweeview).performClick();
        idleAndLayout();
        assertEquals(View.VISIBLE, GifShowView.viewPager.getVisibility());
        assertEquals(0, GifShowView.viewPager.getCurrentItem());

        // Page 0 is Chat: the back cell, then the two served GIFs.
        GridView page = view.gridViews.get(0);
        awaitItems(page, 3);
        assertEquals(View.VISIBLE, cell(page, 0).findViewById(R.id.gif_imagevew_back).getVisibility());
        cell(page, 2).findViewById(R.id.gif_draweeview).performClick();
        // The tapped GIF is typed as its URL padded with a space on each side. Cell 2 is b.gif
        // because cell 0 is the back cell.
        assertEquals(" " + base + "/b.gif ", editText.getText().toString());

        // The back cell hides the pager and shows the category grid again.
        cell(page, 0).findViewById(R.id.gif_draweeview).performClick();
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(View.GONE, GifShowView.viewPager.getVisibility());
    }

    @Test
    public void fetchSkipsMissingCategory() throws Exception {
        final CountDownLatch loaded = new CountDownLatch(1);
        GifDataSource.fetch(1, "Gaming", new GifLoadCallback() {
            @Override
            public void onLoaded(List<GifItem> gifItems) {
                loaded.countDown();
            }
        });
        final CountDownLatch chat = new CountDownLatch(1);
        GifDataSource.fetch(1, "Chat", new GifLoadCallback() {
            @Override
            public void onLoaded(List<GifItem> gifItems) {
                chat.countDown();
            }
        });
        assertTrue(chat.await(5, TimeUnit.SECONDS));
        assertFalse(loaded.await(500, TimeUnit.MILLISECONDS));
    }

    private void pressGifButton() {
        View button = input.findViewById(R.id.imageButton_gif);
        // A down and an up touch, 50 ms apart at point (1,1), reach the button. Layout then makes
        // the panel it switched to current.
        long t = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        idleAndLayout();
    }

    /** The bar's GIF button pressed again over the categories opens the hot-keyword tabs. */
    @Test
    public void secondGifPressOpensHotKeywordTabsWhoseGifsAreTyped() throws Exception {
        pressGifButton();
        // The first press opens the categories, and the second, pressed over them, opens the
        // hot-keyword tabs.
        pressGifButton();
        GifNewShowView view = (GifNewShowView) ViewSwitcher.getInstance().getCurrentView();
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // The strip's first child holds the tabs, one per hot keyword.
        assertEquals(GifDataSource.hotKeywords.length, ((android.view.ViewGroup) tabs.getChildAt(0)).getChildCount());

        GridView page = view.gridViews.get(0);
        // The first tab's page gets one item, the single URL the server lists under Qmoji.
        awaitItems(page, 1);
        cell(page, 0).findViewById(R.id.gif_draweeview).performClick();
        assertEquals(" " + base + "/q.gif ", editText.getText().toString());
        // The next press goes back to the categories.
        pressGifButton();
        assertEquals(GifShowView.class, ViewSwitcher.getInstance().getCurrentView().getClass());
    }

    private File cache(String url) throws Exception {
        // Four bytes are written into the image pipeline's main disk cache under the same encoded
        // key the pipeline derives for that URL, and the file backing that entry is returned.
        return ((com.facebook.binaryresource.FileBinaryResource) ImagePipelineFactory.getInstance().getMainDiskStorageCache().insert(
                DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url)),
                new WriterCallback() {
                    @Override
                    public void write(OutputStream os) throws java.io.IOException {
                        os.write(new byte[]{'G', 'I', 'F', '8'});
                    }
                })).getFile();
    }

    @Test
    public void shareGoesAsFileToListedAppsAndAsTextToOthers() throws Exception {
        // External storage is reported as mounted so the share can copy the cached file out.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pressGifButton();
        pressGifButton();
        String cached = base + "/cached.gif";
        String missing = base + "/missing.gif";
        // Only the cached URL gets a disk-cache entry. The missing URL is never written.
        cache(cached);

        // A listed app gets the cached file itself.
        startEditor("com.whatsapp");
        // For the listed package the share is an ACTION_SEND intent of type image/gif aimed at
        // that package. Its stream Uri points at a copy holding the four bytes written by cache.
        GifShowView.shareGifFromCache(host, cached);
        Intent sent = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/gif", sent.getType());
        File shared = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertArrayEquals(new byte[]{'G', 'I', 'F', '8'}, Files.readAllBytes(shared.toPath()));
        // Shared again, from either GIF panel: the copy made before goes out again.
        GifShowView.shareGifFromCache(host, cached);
        // A second share from either panel sends the same copied path instead of making a new
        // copy.
        assertEquals(shared.getPath(), ((Uri) shadowOf(host.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        GifNewShowView.shareGif(host, cached);
        assertEquals(shared.getPath(), ((Uri) shadowOf(host.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // A listed app with nothing cached yet: a toast, nothing sent or typed.
        GifShowView.shareGifFromCache(host, missing);
        // With nothing cached for a listed package, the only result is the loading toast: no
        // intent is sent and the editor stays empty.
        assertEquals(host.getString(R.string.pic_share_loading), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.getApplication()).getNextStartedActivity());
        assertEquals("", editText.getText().toString());

        // Any other app: the URL is typed.
        startEditor("com.example.notes");
        // Any package not on the list gets the URL typed with a space on each side, and no intent
        // is started.
        GifShowView.shareGifFromCache(host, cached);
        assertNull(shadowOf(host.getApplication()).getNextStartedActivity());
        assertEquals(" " + cached + " ", editText.getText().toString());
    }

    @Test
    public void picturePanelSharesCachedPictureToListedApp() throws Exception {
        ime.onPicClick();
        idleAndLayout();
        PictureShowView view = (PictureShowView) ViewSwitcher.getInstance().getCurrentView();
        GridView grid = (GridView) view.findViewById(R.id.pic_layout_gridview);
        // The picture grid holds 12 items, and item 0's URL is cached before it is tapped.
        assertEquals(12, grid.getAdapter().getCount());
        String url = ((GifItem) grid.getAdapter().getItem(0)).getUrl();
        cache(url);

        // Item 0 goes to the listed package as a file. Item 1, tapped under an unlisted package,
        // is typed as its URL instead.
        startEditor("com.instagram.android");
        cell(grid, 0).findViewById(R.id.pic_draweeview).performClick();
        Intent sent = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals("com.instagram.android", sent.getPackage());
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

        startEditor("com.example.notes");
        cell(grid, 1).findViewById(R.id.pic_draweeview).performClick();
        assertEquals(" " + ((GifItem) grid.getAdapter().getItem(1)).getUrl() + " ", editText.getText().toString());
    }
}
