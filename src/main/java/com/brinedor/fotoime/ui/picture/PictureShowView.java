/*
 * Shows a grid of pictures listed in the picture_url.json asset, with a back-to-keyboard button
 * and a backspace button that repeats while held. The constructors inflate the layout and wire the
 * backspace listeners. An idle handler then runs loadPictures once the message queue is idle; it
 * builds the adapter, fills it, and reads the packages that accept image files. A tapped picture
 * goes to sharePicture: a listed current package gets the cached file by intent, any other gets
 * the URL through the listener. The listener and the package list are static, so every instance
 * shares them.
 */
package com.brinedor.fotoime.ui.picture;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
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
import com.brinedor.fotoime.ui.gif.GifItem;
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

public class PictureShowView extends LinearLayout {

    private ImageButton backSpaceButton;
    private ImageButton backKeyboardButton;
    private GridView gridView;
    /**
     * Tied to the main looper, so the repeating backspace runs on the UI thread.
     */
    Handler handler = new Handler(getContext().getMainLooper());
    /**
     * True from a long press until the matching up or cancel event; longPressRunnable stops
     * repeating once it turns false.
     */
    boolean longPressing;
    private PictureAdapter adapter;
    private List<GifItem> pictures;

    static PictureEventListener eventListener;
    private static List<String> sharedPackages;

    public PictureShowView(Context context) {
        super(context);
        setupViews();
    }

    public PictureShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public PictureShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    public PictureEventListener getmEventListener() {
        return eventListener;
    }

    public void setmEventListener(PictureEventListener mEventListener) {
        // Writes a static field, so setting it through one instance changes it for all of them.
        this.eventListener = mEventListener;
    }

    private void setupViews(){
        View v = View.inflate(getContext(), R.layout.foto_pic_layout, this);
        //consume clicks so they don't reach the views below
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        backKeyboardButton = (ImageButton) v.findViewById(R.id.pic_back_keyboard);
        gridView = (GridView) v.findViewById(R.id.pic_layout_gridview);
        backSpaceButton = (ImageButton) v.findViewById(R.id.pic_back_space);
        backSpaceButton.setOnClickListener(backSpaceClickListener);
        backSpaceButton.setOnLongClickListener(backSpaceLongClickListener);
        backSpaceButton.setOnTouchListener(backSpaceTouchListener);

        //load the pictures once the message queue is idle
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadPictures();
                // Returning false removes the idle handler, so loadPictures runs only once per
                // view.
                return false;
            }
        });
    }

    /**
     * Creates a new list and adapter on each call and parses the asset on the calling thread.
     */
    final void loadPictures(){
        pictures = new ArrayList<>();
        adapter = new PictureAdapter(pictures, getContext());
        gridView.setAdapter(adapter);
        backKeyboardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null)
                    eventListener.onKeyboardBack();
            }
        });
        String picJSON = AssetReader.readAsset(getContext(), "picture_url.json");
        try {
            JSONArray urls = new JSONObject(picJSON).getJSONArray("urls");
            List<GifItem> items = new ArrayList<>();
            for (int i=0; i<urls.length(); i++){
                String url = (String) urls.get(i);
                items.add(new GifItem("", url));
            }
            adapter.setPictures(items);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // sharePicture reads this list, so it stays null until the first loadPictures call reaches
        // this line.
        sharedPackages = Arrays.asList(getResources().getStringArray(R.array.emoji_shared_packages_pic_file));
    }

    private View.OnClickListener backSpaceClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (eventListener != null)
                eventListener.onBackspace();
        }
    };

    private OnLongClickListener backSpaceLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the click listener does not fire on
            // release.
            if (eventListener != null){
                longPressing = true;
                // Starts the repeat loop: each run sends one backspace and posts itself again.
                handler.post(longPressRunnable);
            }
            return true;
        }
    };

    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (longPressing){
                eventListener.onBackspace();
                // Every 50 ms, about 20 deletions a second, until the touch listener clears
                // longPressing and removes the pending post.
                handler.postDelayed(this, 50);
            }
        }
    };

    private OnTouchListener backSpaceTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (longPressing) {
                    longPressing = false;
                    handler.removeCallbacks(longPressRunnable);

                }
            }
            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // still receive it.
            return false;
        }
    };

    static void sharePicture(Context context, String url){
        if (sharedPackages.contains(IntentExtras.currentPackage)){
            ImageRequest request = ImageRequest.fromUri(url);
            // Builds the same encoded cache key the pipeline used when it stored this URL, so the
            // lookup finds the downloaded file.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache().getResource(cacheKey);
            // A null resource means the image is not on disk yet: a loading toast is shown and a
            // prefetch starts, so a later tap can share it.
            if (resource != null){
                File binFile = ((FileBinaryResource) resource).getFile();
                String imgName = binFile.getName();
                // Keeps the cache file's base name and swaps its extension, e.g. "abc.cnt" becomes
                // "abc.png".
                String extImgName = imgName.substring(0, imgName.lastIndexOf(".")) + ".png";
                // The copy goes to share/pic/ under the external cache directory; nothing in this
                // method creates that folder.
                File cacheImgPath = new File(context.getExternalCacheDir().getAbsolutePath() + "/share/pic/");
                File targetImgFile = new File(cacheImgPath, extImgName);
                try {
                    AppUtils.copyFile(binFile, targetImgFile);
                    startShareIntent(context, targetImgFile, IntentExtras.currentPackage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, R.string.pic_share_loading, Toast.LENGTH_LONG).show();
                Fresco.getImagePipeline().prefetchToBitmapCache(request, context);
            }
        }else {
            // Packages outside the list get the URL as text, with one space added on each side.
            if (eventListener != null)
                eventListener.onShare(" " + url + " ");
        }
    }

    private static void startShareIntent(Context context, File data, String pkgName){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Limits the intent to the current package, so no app chooser is shown.
        intent.setPackage(pkgName);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(data));
        // Needed because the context may not be an Activity, and starting an activity from another
        // kind of context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("image/*");
        context.startActivity(intent);
    }
}
