/*
 * Keyboard panel that shows GIF grids in a tabbed pager, with a backspace button and a button that
 * returns to the normal keyboard. The constructor inflates the layout and applies styled icons and
 * backgrounds. It also fills the static tab icon list, which an idle-time callback later reads to
 * build one grid page per icon. Tapping a GIF calls shareGif. If the current app is in the
 * configured package list, Fresco's disk-cached file is copied to a .gif and sent by ACTION_SEND;
 * otherwise the URL goes to the listener as text. The listener, package list and icon ids are
 * static, so every instance shares them.
 */
package com.brinedor.fotoime.ui.gif;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.brinedor.fotoime.EmojiStyleable;
import com.brinedor.fotoime.ui.emoji.PagerSlidingTabStrip;
import com.brinedor.fotoime.utils.AppUtils;
import com.brinedor.fotoime.utils.IntentExtras;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class GifNewShowView extends LinearLayout {

    /**
     * Filled from a string array resource in initPages; shareGif reads it, so pages must have been
     * built before a GIF tap can reach it.
     */
    private static List<String> sharedPackageNames;
    private View rootView;

    /**
     * Static so the static shareGif can reach it; setting it through any instance replaces it for
     * all instances.
     */
    static GifActionListener listener;

    SharedPreferences preferences;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private ImageButton backSpaceButton;
    private ImageButton backKeyboardButton;

    /**
     * Bound to the main looper; carries the repeating backspace runnable.
     */
    Handler handler = new Handler(getContext().getMainLooper());


    /**
     * One grid per entry of tabIconResIds, in the same order, rebuilt on each initPages call.
     */
    List<GridView> gridViews;
    private GifNewPagerAdapter adapter;

    /**
     * True from a long click on backspace until the finger lifts or the gesture is cancelled;
     * repeatRunnable stops rescheduling once it is false.
     */
    boolean longPressing;



    /**
     * Five drawable ids whose count sets how many grid pages initPages builds; each constructor
     * call overwrites them.
     */
    static int[] tabIconResIds;

    public GifNewShowView(Context context) {
        this(context, null);
    }


    public GifNewShowView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funNewGifViewStyle);
    }

    public GifNewShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Runs first so rootView and both buttons exist before the styling below touches them.
        initViews();

        // Each attribute read below falls back to a bundled drawable or colour when neither the
        // XML, the theme style nor the fallback style supplies it.
        TypedArray a = context.obtainStyledAttributes(attrs,
                EmojiStyleable.FuncationNewGif, defStyle, R.style.FuncationNewGif);

        int keyboardIconRes = a.getResourceId(R.styleable.FuncationNewGif_newGifKeyboardIcon,
                R.drawable.foto_keyboard_icon_white);
        int deleteIconRes = a.getResourceId(R.styleable.FuncationNewGif_newGifDeleteIcon,
                R.drawable.foto_sym_keyboard_delete_holo);
        int tabBackgroundRes = a.getResourceId(R.styleable.FuncationNewGif_newGifTabBackground,
                R.drawable.foto_background_tab);
        int lineBackgroundRes = a.getResourceId(
                R.styleable.FuncationNewGif_newGifLineCrossSpec,
                R.drawable.foto_line_cross_spec);
        int backgroundRes = a.getResourceId(R.styleable.FuncationNewGif_newGifBackground,
                R.drawable.foto_emoji_ime_bg);
        int backgroundColor = a.getColor(R.styleable.FuncationNewGif_newGifBackgroundColor,
                getResources().getColor(R.color.emoji_background));
        underlineColor = a.getColor(R.styleable.FuncationNewGif_newGifIndicatorColor,
                getResources().getColor(R.color.new_gif_underline_color));

        int qmojiIconRes = a.getResourceId(
                R.styleable.FuncationNewGif_newGifQmojiIcon, R.drawable.ic_newgif_qmoji);
        int cuteMonsterIconRes = a.getResourceId(
                R.styleable.FuncationNewGif_newGifCuteMonsterIcon, R.drawable.ic_newgif_cute_monster);
        int dogIconRes = a.getResourceId(
                R.styleable.FuncationNewGif_newGifDogIcon, R.drawable.ic_newgif_dog);
        int etbugIconRes = a.getResourceId(
                R.styleable.FuncationNewGif_newGifEtbugIcon, R.drawable.ic_newgif_etbug);
        int toastIconRes = a.getResourceId(
                R.styleable.FuncationNewGif_newGifToastIcon, R.drawable.ic_newgif_toast);

        // All values are read by now; the TypedArray must not be used after recycling.
        a.recycle();

        tabIconResIds = new int[]{qmojiIconRes, cuteMonsterIconRes,
                dogIconRes, etbugIconRes, toastIconRes};

        // A background drawable is used only when it resolves to something other than the default;
        // for example, a theme without newGifBackground keeps the default id and gets the plain
        // colour instead.
        if (backgroundRes != R.drawable.foto_emoji_ime_bg) {
            rootView.setBackgroundResource(backgroundRes);
        } else {
            rootView.setBackgroundColor(backgroundColor);
        }


        rootView.findViewById(R.id.foto_line_cross_spec_emoji)
                .setBackgroundResource(lineBackgroundRes);
        backKeyboardButton.setBackgroundResource(tabBackgroundRes);
        backKeyboardButton.setImageResource(keyboardIconRes);

        backSpaceButton.setBackgroundResource(tabBackgroundRes);
        backSpaceButton.setImageResource(deleteIconRes);
    }

    private View.OnClickListener backSpaceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onBackspace();
            }
        }
    };

    private View.OnLongClickListener backSpaceLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            if (listener != null) {
                // Set only when a listener exists, so the repeat never runs without one.
                longPressing = true;
                handler.post(repeatRunnable);
            }
            // The long click is consumed, so the view delivers no normal click on release.
            return true;
        }
    };

    private OnTouchListener backSpaceTouchListener = new OnTouchListener() {

        public boolean onTouch(View v, android.view.MotionEvent event) {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (longPressing) {
                    longPressing = false;
                    // Drops any repeat already queued, so no extra delete fires after release.
                    handler.removeCallbacks(repeatRunnable);
                }
            }

            // Returning false lets the button still process clicks and long clicks from the same
            // touches.
            return false;
        }
    };
    /**
     * Each run deletes once and requeues itself 50 ms later, about 20 deletes per second while the
     * key is held.
     */
    Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {

            if (longPressing) {
                listener.onBackspace();
                handler.postDelayed(this, 50);
            }

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> v, View view, int position, long id) {
            // The grid adapters hold GifItem objects, so the cast matches what initPages installs.
            GifItem item = (GifItem) v.getItemAtPosition(position);
            shareGif(getContext(), item.getUrl());
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        public void onPageSelected(int paramInt) {
            // commit writes synchronously; initPages reads this key to reopen the same tab.
            preferences.edit().putInt("last_tab", paramInt).commit();
        }

        public void onPageScrollStateChanged(int paramInt) {

        }
    };
    private int underlineColor;

    public GifActionListener getmListener() {
        return listener;
    }

    public void setmListener(GifActionListener mListener) {
        this.listener = mListener;
    }

    private void initViews() {
        preferences = getContext().getSharedPreferences(
                "emoji_preferences", Context.MODE_PRIVATE);

        // Inflating with this view as root attaches the layout, and the returned view is this view
        // itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.foto_newgif_layout, this);

        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        backSpaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
        backKeyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);

        // build the pages once the main thread is idle
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

            @Override
            public boolean queueIdle() {

                initPages();

                return false;
            }
        });

    }

    final void initPages() {

        String array[] = getResources().getStringArray(R.array.emoji_shared_packages_gif_file);

        GifNewShowView.sharedPackageNames = Arrays.asList(array);


        gridViews = new ArrayList<GridView>();

        // Each page starts with its own empty item list and a four-column grid.
        for (int i = 0; i < tabIconResIds.length; i++) {

            ArrayList<GifItem> data = new ArrayList<GifItem>();

            GifPreviewAdapter gifPreviewAdapter = new GifPreviewAdapter(data, getContext());

            GridView gridView = (GridView) View.inflate(getContext(), R.layout.foto_gif_gridview, null);
            gridView.setNumColumns(4);
            gridView.setAdapter(gifPreviewAdapter);
            gridView.setOnItemClickListener(itemClickListener);
            gridViews.add(gridView);
        }


        adapter = new GifNewPagerAdapter(this);
        pager.setAdapter(adapter);
        tabs.setOnPageChangeListener(pageChangeListener);

        tabs.setViewPager(pager);
        tabs.setIndicatorColor(underlineColor);

        // Reopens the tab saved by pageChangeListener, or the first tab when nothing was saved.
        pager.setCurrentItem(preferences.getInt("last_tab", 0));


        backSpaceButton.setOnClickListener(backSpaceClickListener);
        backSpaceButton.setOnLongClickListener(backSpaceLongClickListener);
        backSpaceButton.setOnTouchListener(backSpaceTouchListener);


        backKeyboardButton.setOnClickListener(backKeyboardClickListener);

    }

    private View.OnClickListener backKeyboardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onBackToKeyboard();
            }
        }
    };

    /**
     * Empties the share folder under the external files dir only once it holds more than 30
     * entries. With 31 files, all are deleted; with 30, none are.
     */
    public static void clearShareCache(Context ctx) {
        String path = ctx.getExternalFilesDir(null).getAbsolutePath() + "/share/gif";
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files.length > 30) {
                for (File child : files) {
                    child.delete();
                }
            }
        }

    }

    /**
     * Decides between sending a GIF file to the current app and inserting its URL as text, based
     * on whether the current package is in the configured list.
     */
    protected static void shareGif(Context context, String item) {

        // share the cached file to the configured app, otherwise hand the URL to the listener as text
        if (sharedPackageNames.contains(IntentExtras.currentPackage)) {

            ImageRequest imageRequest = ImageRequest.fromUri(item);
            // Builds the same encoded key Fresco uses when it stores the download, so the lookup
            // below finds the cached bytes for this URL.
            final CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest);

            BinaryResource binaryResource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
            if (binaryResource != null) {
                // The cache file is taken directly from the main disk cache's resource.
                File cacheFile = ((FileBinaryResource) binaryResource).getFile();
                File imageFile = null;

                String filepath = cacheFile.getName();
                // Keeps the cache file's name up to its last dot and adds .gif, e.g. "abc.cnt"
                // becomes "abc.gif", so the same URL always maps to the same share file.
                String filename = filepath.substring(0, filepath.lastIndexOf(".")) + ".gif";

                // When external storage is not mounted, nothing is copied or sent.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (context != null) {

                        // The external cache dir is preferred; the files-dir fallback prunes its
                        // share folder first, since that folder is not a cache directory.
                        if (context.getExternalCacheDir() != null && context.getExternalCacheDir().getAbsolutePath() != null) {
                            // cache dir
                            String outputPath = context.getExternalCacheDir().getAbsolutePath() + "/share/gif/";
                            imageFile = new File(outputPath, filename);
                        } else {
                            // file dir
                            if (context.getExternalFilesDir(null) != null && context.getExternalFilesDir(null).getAbsolutePath() != null) {
                                clearShareCache(context);
                                String outputPath = context.getExternalFilesDir(null).getAbsolutePath() + "/share/gif/";
                                imageFile = new File(outputPath, filename);
                            }
                        }


                        // A file that already exists under this name is shared again without a new
                        // copy.
                        if (imageFile != null) {
                            // save
                            try {
                                // An existing file of the same name is reused instead of being
                                // copied again.
                                if (!imageFile.exists()) {
                                    AppUtils.copyFile(cacheFile, imageFile);
                                }
                                startShareIntent(context, imageFile, IntentExtras.currentPackage);


                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                }


            } else {
                // The GIF is not on disk yet. The toast tells the user to wait while the prefetch
                // loads it, and a later tap on the same item finds it in the cache.
                Toast.makeText(context, R.string.pic_share_loading, Toast.LENGTH_LONG).show();
                Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, context);
            }
        } else {
            if (listener != null) {
                // Surrounded by spaces so the inserted URL stands apart from adjacent text.
                listener.onGifSelected(" " + item + " ");
            }
        }

    }


    /**
     * Sends the GIF file to the given package.
     */
    private static void startShareIntent(Context context, File imageFile, String pkgName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Restricts delivery to the app that is currently in use rather than showing a chooser.
        shareIntent.setPackage(pkgName);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        shareIntent.setType("image/gif");
        context.startActivity(shareIntent);
    }

}
