/*
 * Builds a face-emoticon keyboard panel: a tab strip over a pager of grids, one grid per
 * string-array resource, plus backspace and back-to-keyboard buttons. The constructor inflates the
 * layout and queues page building for the thread's next idle moment, then reads the style values
 * the pages need. Because of this, pages are built only after construction has finished. Picks,
 * backspaces and keyboard returns go to the listener set with setEventListener, and the chosen tab
 * is saved to shared preferences and restored when pages are built.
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

public class FaceEmojiView extends LinearLayout {

	/**
	 * populatePages walks pageIcons.length entries and indexes this array by the same position, so
	 * entry i fills page i.
	 */
	private static final int[] faceResourceArrays = { R.array.facekeyboard_face1, R.array.facekeyboard_happy,
			R.array.facekeyboard_unhappy };

	/**
	 * Static, so every instance shares it and the most recently constructed view's icons replace
	 * earlier ones.
	 */
	static int[] pageIcons;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private ImageButton backKeyboardButton;
	private ImageButton backspaceButton;
	private FaceEmojiPagerAdapter pagerAdapter;

	private View rootView;

	/**
	 * One grid per page, filled by populatePages and read by FaceEmojiPagerAdapter; null until the
	 * idle handler runs.
	 */
	ArrayList<View> pageViews;
	FaceEmojiListener listener;

	SharedPreferences preferences;
	/**
	 * Created on the constructing thread, so repeat-delete callbacks run on that thread's looper.
	 */
	Handler handler = new Handler();

	private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid adapter stored each cell's string under the cell's own id, so it is read
			// back with that key.
			String text = (String) view.getTag(view.getId());

			if (listener != null) {
				listener.onEmojiSelected(text);
			}
		}
	};

	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onBackspace();
			}
		}
	};

	

	private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onKeyboardClick();
			}
		}
	};

	/**
	 * True from a long press on backspace until the finger lifts or the touch is cancelled; the
	 * repeat runnable stops once it turns false.
	 */
	boolean longPressing;

	private View.OnLongClickListener deleteLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (listener != null) {
				longPressing = true;
				handler.post(repeatDeleteRunnable);
			}
			// Returning true consumes the long click, so the release delivers no extra click.
			return true;
		}
	};

	private View.OnTouchListener deleteTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				if (longPressing) {
					longPressing = false;
					// Removing the pending callback stops the loop at once instead of waiting for
					// its next run to see the flag.
					handler.removeCallbacks(repeatDeleteRunnable);
				}
			}
			// Returning false leaves the event to the button's normal click and long-click
			// handling.
			return false;
		}
	};

	// Repeats backspace every 50 ms while the delete key is held down
	Runnable repeatDeleteRunnable = new Runnable() {
		@Override
		public void run() {
			if (longPressing) {
				FaceEmojiView.this.listener.onBackspace();
				handler.postDelayed(this, 50);
			}
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// commit writes synchronously; populatePages reads this key to reopen the same tab.
			preferences.edit().putInt("last_tab_face", position).commit();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	/**
	 * Read from the style in the constructor and applied by FaceEmojiGridAdapter on each bind.
	 */
	int textColor;
	private int indicatorColor;

	public FaceEmojiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initViews must run first: it inflates rootView and finds the buttons styled below. Its
		// idle handler builds the pages only after this constructor has set pageIcons and
		// indicatorColor.
		initViews();

		TypedArray a = context.obtainStyledAttributes(attrs, EmojiStyleable.FuncationFaceEmoji, defStyle,
				R.style.FuncationFaceEmoji);

		int emojiBackground = a.getResourceId(
				R.styleable.FuncationFaceEmoji_faceEmojiBackground, R.drawable.foto_emoji_ime_bg);
		int emojiBg = a.getColor(R.styleable.FuncationFaceEmoji_faceEmojiBackgroundColor, getResources().getColor(
				R.color.emoji_background));
		int emojiBackToKeyboardBg = a.getResourceId(
				R.styleable.FuncationFaceEmoji_faceEmojiTabBackground, R.drawable.foto_background_tab);
		int emojiBacktoKeyboard = a.getResourceId(
				R.styleable.FuncationFaceEmoji_faceEmojiKeyboardIcon, R.drawable.foto_keyboard_icon_white);
		int emojiDelete = a.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiDeleteIcon,
				R.drawable.foto_sym_keyboard_delete_holo);
		int emojiLine = a.getResourceId(
				R.styleable.FuncationFaceEmoji_faceEmojiLineCrossSpec,
				R.drawable.foto_line_cross_spec);
		int faceTabIcon = a.getResourceId(
				R.styleable.FuncationFaceEmoji_faceEmojiFaceIcon,
				R.drawable.selector_facekeyboard_face);
		int happyTabIcon = a.getResourceId(
				R.styleable.FuncationFaceEmoji_faceEmojiHappyIcon,
				R.drawable.selector_facekeyboard_happy);
		int unhappyTabIcon = a.getResourceId(
				R.styleable.FuncationFaceEmoji_faceEmojiUnhappyIcon,
				R.drawable.selector_facekeyboard_unhappy);
		indicatorColor = a.getColor(R.styleable.FuncationFaceEmoji_faceEmojiIndicatorColor, getResources()
				.getColor(R.color.new_gif_underline_color));

		textColor = a.getColor(R.styleable.FuncationFaceEmoji_faceEmojiTextColor, getResources()
				.getColor(android.R.color.white));
		a.recycle();
		pageIcons = new int[] { faceTabIcon, happyTabIcon, unhappyTabIcon };

		// A style that names its own background drawable gets it; when the default drawable comes
		// back, the solid color attribute is used instead, so a theme can set just a color.
		if (emojiBackground != (R.drawable.foto_emoji_ime_bg)) {
			rootView.setBackgroundResource(emojiBackground);
		} else {
			rootView.setBackgroundColor(emojiBg);
		}

		View lineView = rootView.findViewById(R.id.face_emoji_line_cross_spec);

		lineView.setBackgroundResource(emojiLine);

		backKeyboardButton.setBackgroundResource(emojiBackToKeyboardBg);

		backKeyboardButton.setImageResource(emojiBacktoKeyboard);

		backspaceButton.setBackgroundResource(emojiBackToKeyboardBg);

		backspaceButton.setImageResource(emojiDelete);

	}
	public FaceEmojiListener getmListener() {
		return listener;
	}
	public FaceEmojiView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.funFaceEmojiViewStyle);
	}

	public FaceEmojiView(Context context) {
		this(context, null);
	}

	private void initViews() {
		preferences = getContext().getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);

		// Inflating with this view as root attaches the layout to it and returns the root, so
		// rootView is this LinearLayout itself.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.emoji_facekeyboard_layout, this);

		// Setting an empty listener makes the view clickable, so taps on it are consumed there and
		// do not reach views beneath.
		rootView.findViewById(R.id.emoji_facekey).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.face_tabs);
		pager = (ViewPager) rootView.findViewById(R.id.face_pager);
		backspaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
		backKeyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);

		// Build the pages once the message queue is idle
		MessageQueue queue = Looper.myQueue();
		queue.addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				populatePages();
				// Returning false removes the idle handler, so the pages are built once.
				return false;
			}
		});

	}

	public void setEventListener(FaceEmojiListener listener) {
		this.listener = listener;
	}

	final void populatePages() {
		pageViews = new ArrayList<View>();

		for (int i = 0, length = pageIcons.length; i < length; i++) {
			String[] chars = getResources().getStringArray(faceResourceArrays[i]);

			FaceEmojiGridAdapter adapter = new FaceEmojiGridAdapter(this, getContext(), chars);
			GridView gridView = (GridView) View.inflate(getContext(), R.layout.foto_emoji_gridview_face, null);

			gridView.setAdapter(adapter);
			pageViews.add(gridView);
			gridView.setOnItemClickListener(gridItemClickListener);

		}

		// The pager adapter is created after pageViews is filled because its getCount reads that
		// list's size.
		pagerAdapter = new FaceEmojiPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		tabs.setOnPageChangeListener(pageChangeListener);
		tabs.setViewPager(pager);
		tabs.setIndicatorColor(indicatorColor);

		int lastTab = preferences.getInt("last_tab_face", 0);
		// Restores the tab saved by pageChangeListener, defaulting to the first page.
		pager.setCurrentItem(lastTab);
		// The button listeners are attached only here, so the buttons do nothing until the idle
		// handler has run.
		backspaceButton.setOnClickListener(deleteClickListener);
		backspaceButton.setOnLongClickListener(deleteLongClickListener);
		backspaceButton.setOnTouchListener(deleteTouchListener);

		backKeyboardButton.setOnClickListener(keyboardClickListener);

	}
}
