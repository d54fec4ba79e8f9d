/*
 * Builds the keyboard's gif panel: a category grid read from a bundled JSON asset, and a ViewPager
 * holding one remotely loaded grid per category. The two are swapped by visibility. The
 * constructor inflates the layout and applies the style, and the grids and button listeners are
 * set up later by loadGifs, run once when the main message queue first goes idle. viewPager,
 * gridView, textColor, sharedPackages and listener are static, and the adapters reach the panel
 * through them, so they hold whatever the most recently built instance set. A tapped gif is either
 * shared as a file from Fresco's disk cache to the current app or passed as text to the listener.
 */
package com.brinedor.fotoime.ui.gif;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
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
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.brinedor.fotoime.EmojiStyleable;
import com.brinedor.fotoime.ui.gif.remote.GifDataSource;
import com.brinedor.fotoime.ui.picture.AssetReader;
import com.brinedor.fotoime.utils.AppUtils;
import com.brinedor.fotoime.utils.IntentExtras;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * builds the gif view for the keyboard
 */
public class GifShowView extends LinearLayout{
    /**
     * Both handlers run on the main looper; keeping the repeat on its own handler means
     * removeCallbacks cannot drop unrelated posts.
     */
    Handler longPressHandler = new Handler(getContext().getMainLooper());
    Handler uiHandler = new Handler(getContext().getMainLooper());
    /**
     * Set by the long-click and cleared on release or cancel; repeatRunnable keeps rescheduling
     * only while it is true.
     */
    boolean longPressing;
    private View rootView;

    /**
     * Static, so setting it on any instance replaces it for all, and the static shareGifFromCache
     * can reach it.
     */
    static GifShowListener listener;
    private GifGridAdapter gridAdapter;
    /**
     * Filled by loadGifs and read by shareGifFromCache, which therefore relies on loadGifs having
     * run first.
     */
    private static List<String> sharedPackages;
    private List<GifItem> gifItems;
    private ImageButton backKeyboardButton;
    private ImageButton backSpaceButton;
    /**
     * Each instance's initViews overwrites these, and the adapters switch between them statically.
     */
    static ViewPager viewPager;
    static GridView gridView;

    /**
     * Read by GifGridAdapter on every bind; the last constructed panel's style wins.
     */
    static int textColor;

    
	
    public GifShowListener getmListener() {
        return listener;
    }

    /**
     * Writes the static field, so the listener is shared by every panel.
     */
    public void setmListener(GifShowListener mListener) {
        this.listener = mListener;
    }

    public GifShowView(Context context) {
        this(context, null);
    }

    public GifShowView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funGifViewStyle);
    }

    public GifShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initViews runs first because the styling below needs rootView and both buttons to exist.
        initViews();
        //xml binding
        TypedArray array = context.obtainStyledAttributes(attrs, EmojiStyleable.FuncationGif, defStyle, R.style.FuncationGif);
        int keyboardButtonIcon = array.getResourceId(
                R.styleable.FuncationGif_gifKeyboardIcon,
                R.drawable.foto_keyboard_icon_white
        );
        int backspaceButtonIcon = array.getResourceId(
                R.styleable.FuncationGif_gifDeleteIcon,
                R.drawable.foto_sym_keyboard_delete_holo
        );
        int backgroundSelector = array.getResourceId( // for button background
                R.styleable.FuncationGif_gifTabBackground,
                R.drawable.foto_background_tab
        );
        int lineSpec = array.getResourceId(
                R.styleable.FuncationGif_gifLineCrossSpec,
                R.drawable.foto_line_cross_spec
        );
        int backgroundColor = array.getColor(
                R.styleable.FuncationGif_gifBackgroundColor,
                getResources().getColor(R.color.emoji_background)
        );
        // With no gifBackground set, getResourceId returns the emoji_background colour value as
        // its default, and the check below treats that value as meaning no drawable was given.
        int backgroundDraw = array.getResourceId(
                R.styleable.FuncationGif_gifBackground,
                getResources().getColor(R.color.emoji_background)
        );
        int funTextColor = array.getColor(
                R.styleable.FuncationGif_gifTextColor,
                getResources().getColor(android.R.color.white)
        );

        // Recycled only after every attribute has been read; the TypedArray cannot be used
        // afterwards.
        array.recycle();

        if (backgroundDraw != getResources().getColor(R.color.emoji_background)){
            rootView.setBackgroundResource(backgroundDraw);
        }else{
            rootView.setBackgroundColor(backgroundColor);
        }

        // Stored statically rather than per view so adapters can read it without a reference to
        // this panel.
        textColor = funTextColor;

        rootView.findViewById(R.id.gif_line_cross_spec).setBackgroundResource(lineSpec);
        backSpaceButton.setImageResource(backspaceButtonIcon);
        backSpaceButton.setBackgroundResource(backgroundSelector);
        backKeyboardButton.setImageResource(keyboardButtonIcon);
        backKeyboardButton.setBackgroundResource(backgroundSelector);



    }

    private void initViews(){
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates straight into this layout, so rootView is the panel itself with the layout's
        // children attached.
        rootView = inflater.inflate(R.layout.foto_gif_layout,this);
        // empty listener keeps taps on the panel from passing through
        rootView.findViewById(R.id.gif_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        gridView = (GridView) rootView.findViewById(R.id.gif_layout_gridview);
        viewPager = (ViewPager) rootView.findViewById(R.id.gif_layout_viewpager);
        backKeyboardButton = (ImageButton) rootView.findViewById(R.id.gif_back_keyboard);
        backSpaceButton = (ImageButton) rootView.findViewById(R.id.gif_back_space);

        // load the gifs once the message queue is idle
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadGifs();
                // Returning false removes the idle handler, so loadGifs runs only once for this
                // view.
                return false;
            }
        });
    }

    /**
     * One grid per GifDataSource category, at the same index as its pager page; null until
     * loadGifs runs.
     */
    List<GridView> gridViews;

    /**
     * Sets up the category grid from the asset, builds the per-category grids, attaches the pager
     * adapter and wires the buttons. The order matters: gridViews must be filled before the pager
     * adapter is set, because the adapter reads it as soon as pages are instantiated.
     */
    final void loadGifs(){
        Resources resources = getResources();
        sharedPackages = Arrays.asList(
                resources.getStringArray(R.array.emoji_shared_packages_gif_file));

        //配置gif预览
        gifItems = new ArrayList<>();
        gridAdapter = new GifGridAdapter(
                gifItems,
                getContext(),
                0);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(categoryClickListener);
        // The asset is a JSON array of objects with "n" and "u" fields. If the whole array fails
        // to parse, the category grid stays empty. An element that cannot be read is skipped, and
        // the rest still load.
        String strJson = AssetReader.readAsset(getContext(), "gif_url.json");
        if (strJson.length() > 0){

            JSONArray array = null;
            try {
                array = new JSONArray(strJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (array != null){
                List<GifItem> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {

                    JSONObject json = null;
                    try {
                        json = array.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (json != null){
                        try {
                            items.add(new GifItem(
                                    json.getString("n"),
                                    json.getString("u")
                            ));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                gridAdapter.updateItems(items);
            }

        }
        // Wired even when the asset is empty, so the panel can always be left.
        backKeyboardButton.setOnClickListener(backKeyboardClickListener);


        this.gridViews = new ArrayList<>();
        // Each category grid starts empty in mode 1; GifCategoryPagerAdapter fills it when its
        // page is first shown.
        for (int i = 0; i < GifDataSource.categories.length; i++) {
            ArrayList<GifItem> items = new ArrayList<>();
            GifGridAdapter gridAdapter = new GifGridAdapter(items, getContext(), 1);
            GridView gridView = (GridView) inflate(getContext(), R.layout.foto_gif_gridview, null);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(gridItemClickListener);
            this.gridViews.add(gridView);
        }
        viewPager.setAdapter(new GifCategoryPagerAdapter(this));

        backSpaceButton.setOnClickListener(backSpaceClickListener);
        // The touch listener returns false, so the same press still reaches the click and
        // long-click listeners.
        backSpaceButton.setOnTouchListener(backSpaceTouchListener);
        backSpaceButton.setOnLongClickListener(backSpaceLongClickListener);


    }


    private OnClickListener backSpaceClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onBackspace();
            }
        }
    };

    private OnLongClickListener backSpaceLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The repeat starts only when a listener is present, since repeatRunnable calls it
            // without a check. Returning true consumes the press, so the tap listener does not
            // fire on release.
            if(listener != null) {
                longPressing = true;
                longPressHandler.post(repeatRunnable);
            }
            return true;
        }
    };

    private OnTouchListener backSpaceTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Release or cancel ends the repeat and drops any pending run, so no delete fires
            // after the finger lifts.
            if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if(longPressing) {
                    longPressing = false;
                    longPressHandler.removeCallbacks(repeatRunnable);
                }
            }
            return false;
        }
    };

    Runnable repeatRunnable = new Runnable(){
        @Override
        public void run() {

            // First run is immediate, then every 50 ms, so a one-second hold sends about 20
            // backspaces.
            if(longPressing) {
                listener.onBackspace();
                longPressHandler.postDelayed(this, 50);
            }
        }
    };



    private AdapterView.OnItemClickListener categoryClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // get the selected item from its adapter
            GifItem selectItem = (GifItem) parent.getItemAtPosition(position);
            String showItemName = selectItem.getName().substring(1);
            // The clicked position is used as the pager index, so the asset's category order has
            // to match GifDataSource.categories.
            viewPager.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.INVISIBLE);
            viewPager.setCurrentItem(position);

        }
    };

    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // get the selected item from its adapter
            GifItem selectItem = (GifItem) parent.getItemAtPosition(position);


            Log.i("TAG", "mItemSubClickListener：" + position);
            // Position 0 is the back cell that GifCategoryPagerAdapter prepends; any other
            // position keeps the pager showing.
            if(position == 0){
                viewPager.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }else {
               viewPager.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.INVISIBLE);
            }
        }
    };

    private OnClickListener backKeyboardClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onBackToKeyboard();
            }
        }
    };

    /**
     * When the current app is one of sharedPackages, the gif is looked up in Fresco's main disk
     * cache by its encoded cache key. A hit is copied under a .gif name into a share folder and
     * sent with ACTION_SEND. A miss shows a toast and asks the pipeline to prefetch, so the user
     * has to tap again. Any other app instead receives the url, padded with a space on each side,
     * through listener.onGifSelected.
     */
    protected static void shareGifFromCache(Context context, String url) {
        if (sharedPackages.contains(IntentExtras.currentPackage)){
            final ImageRequest request = ImageRequest.fromUri(url);

            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
            if (resource != null){
                FileBinaryResource res = (FileBinaryResource)resource;
                File file  = res.getFile();
                String name = file.getName();
                // Keeps the cache file's base name and swaps its extension, so "abc.xyz" becomes
                // "abc.gif".
                String gifName = name.substring(0, name.lastIndexOf("."))+".gif";
                File outputDir;
                File outputFile = null;
                // Without mounted external storage nothing is copied or shared, and no message is
                // shown.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    if (context != null){
                        if (context.getExternalCacheDir() != null && context.getExternalCacheDir().getAbsolutePath() != null){
                            outputDir =  new File(context.getExternalCacheDir().getAbsolutePath()+"/share/gif/");
                            outputFile = new File(outputDir, gifName);
                        }else if (context.getExternalFilesDir(null) != null && context.getExternalFilesDir(null).getAbsolutePath() != null){
                            // The share cache is cleared only on this fallback path to the
                            // external files directory.
                            GifNewShowView.clearShareCache(context);
                            outputDir =  new File(context.getExternalFilesDir(null).getAbsolutePath()+"/share/gif/");
                            outputFile = new File(outputDir, gifName);
                        }

                        // Copying happens only when no file of that name exists yet in the chosen
                        // directory; sharing happens either way.
                        if (outputFile != null){
                            try {
                                if (!outputFile.exists()) {
                                    AppUtils.copyFile(file, outputFile);
                                }
                                startShareIntent(context, outputFile, IntentExtras.currentPackage);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }


            }else{
                Toast.makeText(context, R.string.pic_share_loading, Toast.LENGTH_LONG).show();
                ImagePipeline mImagePipeline = Fresco.getImagePipeline();
                mImagePipeline.prefetchToBitmapCache(request,context);
            }
        }else{
            // With no listener set, a tap in an app outside sharedPackages does nothing.
            if(listener !=null)
                listener.onGifSelected(" "+url+" ");
        }
    }



    private static void startShareIntent(Context context, File file, String package_name) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(package_name);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType("image/gif");
        context.startActivity(intent);
    }


}
