/*
 * Builds a tabbed emoji panel: the constructor inflates the layout, then reads styled attributes
 * for backgrounds, button icons, the tab indicator colour and five category icons. The pages are
 * built later, when the constructing thread's message queue first goes idle: one GridView per
 * category, filled from a string array and placed in a ViewPager behind a tab strip, reopened at
 * the tab last saved in preferences. Emoji taps, the keyboard button and the backspace button
 * report to the EmojiListener. Holding backspace repeats it every 50 ms until the finger lifts.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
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

import com.brinedor.fotoime.EmojiStyleable;

import java.util.ArrayList;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class EmojiView extends LinearLayout{

    /**
     * This array is static, so every instance shares it and each construction replaces it.
     * setupPages sizes its loop from it and indexes emojiArrayIds at the same position, so both
     * arrays must keep the same length and order.
     */
    static int[] categoryIcons;

    private static final int[] emojiArrayIds = new int[] {
            R.array.foto_emoji_faces,
            R.array.foto_emoji_objects,
            R.array.foto_emoji_nature,
            R.array.foto_emoji_places,
            R.array.foto_emoji_symbols
    };

    private View rootView;
    private ImageButton backspaceButton;
    private ImageButton keyboardButton;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;



    //keep all gridViews
    ArrayList<GridView> gridViews;

    //save data
    SharedPreferences preferences;

    private EmojiPagerAdapter pagerAdapter;


    private int indicatorColor;

    EmojiListener listener;

    /**
     * Field initializers run after the LinearLayout constructor, so getContext() is already set
     * here; the handler posts on the main looper, so backspace repeats run on the UI thread.
     */
    Handler handler = new Handler(getContext().getMainLooper());

    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The emoji string is read from the tag stored under the cell's own id, so a cell
            // without that tag yields null.
            String emoji = (String) view.getTag(view.getId());
            if( listener != null ) {
                listener.onEmojiSelected(emoji);
            }
        }
    };

    private AdapterView.OnItemClickListener emojiItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String emoji = (String) view.getTag(view.getId());
            if( listener != null ) {
                listener.onEmojiSelected(emoji);
            }
        }
    };

    private OnClickListener backspaceClickListener = new OnClickListener(){

        @Override
        public void onClick(View v) {
            if( listener != null ) {
                listener.onBackspace();
            }
        }

    };

    private OnClickListener keyboardClickListener = new OnClickListener(){

        @Override
        public void onClick(View v) {
            if( listener != null ) {
                listener.onKeyboardClick();
            }
        }

    };

    /**
     * A long press on backspace sets this and a release or cancel clears it; repeatRunnable checks
     * it before each repeat.
     */
    boolean repeating;

    Runnable repeatRunnable = new Runnable(){
        @Override
        public void run() {

            // The runnable reposts itself while the flag holds, giving one backspace every 50 ms,
            // e.g. about 20 deletions for a one-second hold. Clearing the flag or removing the
            // callback ends the chain.
            if( repeating ) {
                listener.onBackspace();
                handler.postDelayed(this, 50);
            }
        }
    };

    private OnLongClickListener backspaceLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if( listener != null ) {
                repeating = true;
                handler.post(repeatRunnable);
            }

            // Returning true consumes the long click, so the release adds no backspace after the
            // repeats.
            return true;
        }
    };

    private OnTouchListener backspaceTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Lifting or cancelling stops the chain at once, both by clearing the flag and
                    // by dropping any pending post.
                    if( repeating ) {
                        repeating = false;
                        handler.removeCallbacks(repeatRunnable);
                    }
                    break;

            }

            // Returning false leaves the event to the button, so its click and long-click
            // listeners still fire.
            return false;
        }
    };



    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.attr.funEmojiViewStyle);
    }

    public EmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // initViews has to run first because the styling below uses rootView and the two buttons
        // it finds. The pages wait for the idle handler, and by then categoryIcons is filled.
        initViews();

        TypedArray a = context.obtainStyledAttributes(attrs,
                EmojiStyleable.FuncationEmoji, defStyle, R.style.FuncationEmoji);

        int backgroundDrawableRes = a.getResourceId(R.styleable.FuncationEmoji_emojiBackground, R.drawable.foto_emoji_ime_bg);
        int backgroundColor       = a.getColor(R.styleable.FuncationEmoji_emojiBackgroundColor,getResources().getColor(R.color.emoji_background));
        int backViewBackgroundRes = a.getResourceId(R.styleable.FuncationEmoji_emojiTabBackground, R.drawable.foto_background_tab);
        int keyboardBGDrawableRes = a.getResourceId(R.styleable.FuncationEmoji_emojiKeyboardIcon, R.drawable.foto_keyboard_icon_white);
        int deleteBGDrawableRes   = a.getResourceId(R.styleable.FuncationEmoji_emojiDeleteIcon, R.drawable.foto_sym_keyboard_delete_holo);
        int foto_cross_spec_emoji = a.getResourceId(R.styleable.FuncationEmoji_emojiLineCrossSpec, R.drawable.foto_line_cross_spec);
        indicatorColor = a.getColor(R.styleable.FuncationEmoji_emojiIndicatorColor, getResources().getColor(R.color.new_gif_underline_color));
        int peopleIconId = a.getResourceId(R.styleable.FuncationEmoji_emojiPeopleIcon, R.drawable.ic_emoji_people_light);
        int objectsIconId = a.getResourceId(R.styleable.FuncationEmoji_emojiObjectsIcon, R.drawable.ic_emoji_objects_light);
        int natureIconId = a.getResourceId(R.styleable.FuncationEmoji_emojiNatureIcon, R.drawable.ic_emoji_nature_light);
        int placesIconId = a.getResourceId(R.styleable.FuncationEmoji_emojiPlacesIcon, R.drawable.ic_emoji_places_light);
        int symbolsIconId = a.getResourceId(R.styleable.FuncationEmoji_emojiSymbolsIcon, R.drawable.ic_emoji_symbols_light);

        // All values are read before recycling, and the TypedArray must not be used after this
        // call.
        a.recycle();

        categoryIcons = new int[]{peopleIconId,objectsIconId,natureIconId,placesIconId,symbolsIconId};

        // A non-default background drawable takes precedence; with the default, the plain colour
        // is painted instead.
        if (backgroundDrawableRes != R.drawable.foto_emoji_ime_bg)
        {
            rootView.setBackgroundResource(backgroundDrawableRes);
        }
        else
        {
            rootView.setBackgroundColor(backgroundColor);
        }

        rootView.findViewById(R.id.foto_line_cross_spec_emoji).setBackgroundResource(foto_cross_spec_emoji);




        keyboardButton.setBackgroundResource(backViewBackgroundRes);
        keyboardButton.setImageResource(keyboardBGDrawableRes);

        backspaceButton.setBackgroundResource(backViewBackgroundRes);
        backspaceButton.setImageResource(deleteBGDrawableRes);
    }

    private void initViews() {
        // This private preferences file holds only the last selected tab.
        preferences = getContext().getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);

        // Inflating with this view as root attaches the layout to it and returns the root, so
        // rootView is the EmojiView itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.foto_emoji_layout,this);

        // An empty click listener makes the layout clickable, so touches on its empty areas are
        // consumed instead of reaching views behind the panel.
        rootView.findViewById(R.id.emoji_layout).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {

            }

        });

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        backspaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
        keyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);

        // Page setup waits for the first idle moment so the constructor can finish, including
        // filling categoryIcons. Returning false removes the handler after that single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                setupPages();
                return false;
            }
        });

    }

    final void setupPages() {
        gridViews = new ArrayList<GridView>();
        for (int i = 0, l = categoryIcons.length; i < l; i++) {

            String[] dataArray = getResources().getStringArray(emojiArrayIds[i]);

            EmojiGridAdapter adapter = new EmojiGridAdapter(this,getContext(), dataArray);
            // Each grid is inflated without a parent and kept in gridViews in category order.
            GridView gridView = (GridView) View.inflate(getContext(), R.layout.foto_emoji_gridview, null);
            gridView.setAdapter(adapter);
            gridViews.add(gridView);
            gridView.setOnItemClickListener(gridItemClickListener);
        }

        pagerAdapter = new EmojiPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // The page listener goes to the tab strip rather than the pager, and it is set before
        // setViewPager.
        tabStrip.setOnPageChangeListener(pageChangeListener);
        tabStrip.setViewPager(pager);

        tabStrip.setIndicatorColor(indicatorColor);

        // With nothing stored, the first category (tab 0) opens.
        pager.setCurrentItem(preferences.getInt("last_tab", 0));

        // The buttons get their listeners only here, so they do nothing until the pages are set
        // up.
        backspaceButton.setOnClickListener(backspaceClickListener);
        backspaceButton.setOnLongClickListener(backspaceLongClickListener);
        backspaceButton.setOnTouchListener(backspaceTouchListener);
        keyboardButton.setOnClickListener(keyboardClickListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        // remembers the selected tab
        @Override
        public void onPageSelected(int position) {
            // commit writes synchronously, so the tab is saved even if the panel is torn down
            // right after.
            preferences.edit().putInt("last_tab", position).commit();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    public EmojiListener getmListener() {
        return listener;
    }

    /**
     * Until a listener is set, emoji and button taps are ignored, since the click listeners check
     * for null.
     */
    public void setEventListener(EmojiListener keyboardListener) {
        this.listener = keyboardListener;
    }
}
