/*
 * A keyboard panel that shows a multi-column list of fixed multi-line emoji art, plus a
 * back-to-keyboard button and a delete button. The constructor first inflates and wires the child
 * views through initViews, then styles them from themed attributes. The list adapter is attached
 * later, on the first idle moment of the constructing thread's message queue. Button actions go to
 * one static listener shared by every instance. Holding delete sends a backspace every 50 ms on
 * the main-looper handler until the finger lifts or the gesture is cancelled.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brinedor.fotoime.EmojiStyleable;
import com.brinedor.fotoime.ui.staggerview.MultiColumnListView;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class ArtEmojiView extends LinearLayout {
	
	private ImageButton backKeyboardButton;
	private MultiColumnListView gridView;
	private ImageButton backSpaceButton;
	private View rootView;
	/**
	 * Every entry starts with a newline and is handed unchanged, as one array, to ArtEmojiAdapter
	 * in loadEmojis.
	 */
	private String[] emojiArts = {
			"\n"
					+ "☁☁☁☁☁☁☁\n"
					+ "☁\uD83C\uDF80\uD83C\uDF80☁\uD83C\uDF80\uD83C\uDF80☁\n"
					+ "\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\n"
					+ "\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\n"
					+ "\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\n"
					+ "☁\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80☁\n"
					+ "☁☁\uD83C\uDF80\uD83C\uDF80\uD83C\uDF80☁☁\n" + "☁☁☁\uD83C\uDF80☁☁☁\n"
					+ "☁☁☁☁☁☁☁\n",
			"\n"
					+ "🍸💗💗🍸💗💗🍸\n"
					+ "💗💗💗💗😍😍😍\n"
					+ "💗💗💗💗😍💗😍\n"
					+ "🍸💗💗💗😍💗😍\n"
					+ "🍸🍸💗💗😍😍😍\n"
					+ "🍸🍸🍸💗🍸🍸🍸\n"
					+ "🍸💜💜🍸💜💜🍸\n"
					+ "💜💜💜💜💜💜💜\n"
					+ "💜🌹💜🌹💜💜💜\n"
					+ "🍸🌹💜🌹💜💜🍸\n"
					+ "🍸🌹💜🌹💜🍸🍸\n"
					+ "🍸🍸🌹💜🍸🍸🍸\n",
			"\n"
					+ "🎀✨👱💗👸✨🎀\n"
					+ "🎀✨👨💜👩✨🎀\n"
					+ "🎀✨👴💙👵✨🎀\n"
					+ "🎀✨🐯💛🐰✨🎀\n"
					+ "🎀✨👽💚💀✨🎀\n"
					+ " AllYouNeedIsLove\n" + "😍💓😘💘😜💝☺\n",
			"\n" + "🌴🍃🌺🌺🍃🌴\n" + "💛🌻🌻🌻🌻💚\n" + "🌻🌻   😍  🌻🌻\n"
					+ "🌻 Love YOU 🌻\n" + "🌻🌻   🌹  🌻🌻\n" + "💚🌻🌻🌻🌻💛\n"
					+ "🌴🍃🌺🌺🍃🌴\n",
					"\n"+
					"✨💎💎💎💎✨\n"+
					"💎💎💎💎💎💎\n"+
					"💎💎💎💎💎💎\n"+
					"✨💎💎💎💎✨\n"+
					"✨✨💎💎✨✨\n"+
					"🌟🌟🌟🌟🌟🌟\n",
					"\n"+
					"    💝💝     💝💝    \n"+
					"💝🍡🍡💝🍡🍡💝\n"+
					"💝🍡🍡🍡🍡🍡💝\n"+
					"💝     Miss you!    💝\n"+
					"     💝🍡🍡🍡💝     \n"+
					"          💝🍡💝          \n"+
					"               💝               \n",
					"\n"+
					"☁☁☁😍☁☁☁\n"+
					"☁☁☁☁😃☁☁\n"+
					"😊☁☁☁☁😏☁\n"+
					"☁☁😝☺☁😚☁\n"+
					"😁☁☁☁☁😉☁\n"+
					"☁☁☁☁😄☁☁\n"+
					"☁☁☁😜☁☁☁\n"+
					"☁☁☁☁~~LOL*\n"
					, 
					"\n"+
					"⚡ /■ ■ ■\\💢\n"+
					"    |  🔥 🔥   |   ⚡\n"+
					"    |     👃    👂\n"+
					"⚡ \\＿👄💨/\n" +
					"I'm Sssso ANGRY!\n"+
					"♨♨♨♨♨♨♨\n",
					"\n"+
					"⛳⛳⛳⛳⛳⛳⛳\n"+
					"⛳⛳⛳💣⛳⛳⛳\n"+
					"⛳⛳💣💣💣⛳⛳\n"+
					"⛳💣💣💣💣💣⛳\n"+
					"💣💣💣💣💣💣💣\n"+
					"💣💣💣💣💣💣💣\n"+
					"⛳💣⛳💣⛳💣⛳\n"+
					"⛳⛳⛳💣⛳⛳⛳\n"+
					"⛳⛳💣💣💣⛳⛳\n"+
					"⛳⛳⛳⛳⛳⛳⛳\n"
					,
					"\n"+
					"💐💐😉😊💐💐\n"+
					" ☕ Cheer Up  🍵\n"+
					"🍂 ✨ )) ✨    🍂\n"+
					"🍂┃  (( * ┣┓ 🍂\n"+
					"🍂┃*💗 ┣┛ 🍂\n"+
					"🍂┗━━┛     🍂\n"+
					" 🎂  For YOU  🍰\n"+
					"💐💐😌😚💐💐\n",
					"\n"+
					"💤💤💤💤、、、\n"+
					"、、、💤、、、、\n"+
					"、、💤、、、、、\n"+
					"、💤、、、、、、\n"+
					"💤💤💤💤、、、\n"+
					"、、、💤💤💤、\n"+
					"、、、、、💤、\n"+
					"、、、、💤、、\n"+
					"、、、💤💤💤、\n"+
					"💤💤、、、、、\n"+
					"、💤、、、、、、\n"+
					"💤💤、、、😪zZ\n"+
					"So Sleeeeeeepy💨\n",
					"\n"+
					"🌻🌻🌻🌻🌻\n"+
					"  ♥CHEER♥  \n"+
					".*🌟╦╦╔╗🌟*.\n"+
					"*.🌟║║╠╝🌟.*\n"+
					"*.🌟╚╝╩+🌟*.\n"+
					"🍀🍀🍀🍀🍀\n",
					"\n"+
					"💛💛💛💛💛💛💛\n"+
					" ☎👧💓💓💓👦☎\n"+
					"📱👗👉❗👈👕📱\n"+
					" ☎👖\u00a0Call\u00a0\u00a0me\u00a0👖☎\n"+
					"💛💛💛💛💛💛💛\n",
					"\n"+
					"🍃🌹🌹🌹🌹🌹🍃\n"+
					"?*🌹∵*. 🌹🍃'*🎈\n"+
					"🎁＼*🍃🌹:.*🌹/🎁\n"+
					"🎉  ＼🌹🍃🌹*/ 🎉\n"+
					"         ￣ 🎀 ￣\n"+
					"💓ValentinesDay💓\n",
					"\n"+
					"☀☀☀☀☀☀☀\n"+
					"☀🌹🌹☀🌹🌹☀\n"+
					"🌹☀☀🌹☀☀🌹\n"+
					"🌹MISS ☀ YOU🌹\n"+
					"☀🌹☀☀☀🌹☀\n"+
					"☀☀🌹☀🌹☀☀\n"+
					"☀☀☀🌹☀☀☀\n"+
					"🍀🍀 HAPPY 🍀🍀\n"+
					"VALENTINE'S DAY\n"+
					"🌙🌙🌙🌹🌙🌙🌙\n"+
					"🌙🌙🌹🌙🌹🌙🌙\n"+
					"🌙🌹🌙🌙🌙🌹🌙\n"+
					"🌹LOVE 🌙 YOU🌹\n"+
					"🌹🌙🌙🌹🌙🌙🌹\n"+
					"🌙🌹🌹🌙🌹🌹🌙\n"+
					"🌙🌙🌙🌙🌙🌙🌙\n",
					"\n"+
					"🎈🎈🎈🎈🎈\n"+
					"✨my dear✨\n"+
					"🌹🎩🎩🎩🌹\n"+
					"🌹🎩🎩🎩🌹\n"+
					"🎩🎩🎩🎩🎩\n"+
					"🌹😊😊😊🌹\n"+
					"😊💗😊💗😊\n"+
					"💗😊😊😊💗\n"+
					"😊💗💗💗😊\n"+
					"🌹😊😊😊🌹\n"+
					"💎💎happy💎\n"+
					"🎶valentine's\n"+
					"🎁day🎁🎁🎁\n"+
					"🔔🔔🔔🔔🔔\n",
					"\n"+
					"🌹🎶Happy🎶🌹\n"+
					"/ Valentines day /\n"+
					"💛🎈🎈🎈🎈💛\n"+
					"💛s🎀s ㅡ 🎩 💛\n"+
					"💛s😍s🌹 😍💛\n"+
					"ㅡ👋🌟-🌟👇ㅡ\n"+
					"💛🎉🎉🎉🎉💛\n"+
					"~with my all 🌹~\n",
					"\n"+
					"・+ \"🎅  🌙•   ✨\n"+
					" 🌟   。  • ..☁:\n"+
					" /  ☁   ⚡ *  + ✨\n"+
					" ✨❕Merry✨ 🌟\n"+
					"🎈  Christmas❕\n"+
					"🏠🏢🚶🏃🏦💒\n"+
					"🌷🌷🌷🌷🌷🌷🌷\n",
					"\n"+
					"🌟。♥。😉。🍀\n"+
					"。🎁 。🎉。🌟\n"+
					"✨。＼｜／。🌺\n"+
					"Happy New Year!\n"+
					"💜。／｜＼。💎\n"+
					"。☀。 🌹。🌙。\n"+
					"🌟。 😍。 🎶\n",
					"\n"+
					"🎀🎀🐤🐤🎀🎀\n"+
					"🎀. 🐤🐤🐤  .🎀\n"+
					"🎀🐤🐤🐤🐤🎀\n"+
					"🎀🐤🐤🐤🐤🎀\n"+
					"🎀. 🐤🐤🐤  .🎀\n"+
					"🎀🎀🎀🎀🎀🎀\n"+
					"  \"Happy Easter!\"\n",
					"\n"+
					"*-\u24bd\u24b6\u24c5\u24c5\u24ce-*\n"+
					"✨🌹🌹🌹✨\n"+
					"🌹✨✨✨🌹\n"+
					"🌹🎁🎩🎁🌹\n"+
					"🌹🎁👨🎁🌹\n"+
					"🌹🎁👔🎁🌹\n"+
					"🌹🎁👟🎁🌹\n"+
					"🌹✨✨✨🌹\n"+
					"✨🌹🌹🌹✨\n"+
					"  \u24bb\u24b6\u24c9\u24bd\u24ba\u24c7'\u24c8  \n"+
					" 💜~\u24b9\u24b6\u24ce~💜 \n",
					"\n"+
					"☀☀☀☀☀☀\n"+
					"🌴🌴🌴🌴🌴🌴\n"+
					"🏊🏄🏊🏊🏄🏊\n"+
					"🐳🐬🐳🐬🐳🐬\n"

	};
	
	/**
	 * Because this is static, setting it from any instance replaces the listener for all of them.
	 * While it is null, the keyboard and delete buttons do nothing.
	 */
	static ArtEmojiListener eventListener;
	/**
	 * Field initializers run after the super constructor, so getContext() is already valid here.
	 * The handler is bound to the main looper, so repeatDeleteRunnable always runs on the UI
	 * thread.
	 */
	Handler handler = new Handler(getContext().getMainLooper());
	/**
	 * Set by the long-click listener and cleared by the touch listener. The runnable checks it on
	 * each run, so a callback that is already queued stops once the flag is false.
	 */
	boolean isRepeating;
	
	public static ArtEmojiListener getmEventListener() {
		return eventListener;
	}

	/**
	 * Takes effect immediately for every existing and future instance, because the field is
	 * static.
	 */
	public static void setmEventListener(ArtEmojiListener mEventListener) {
		ArtEmojiView.eventListener = mEventListener;
	}
	
	public ArtEmojiView(Context context) {
		this(context, null);
	}

	public ArtEmojiView(Context context, AttributeSet attrs) {
		// Passes the theme attribute as the default style, so the theme can supply values the XML
		// attributes leave out.
		this(context, attrs, R.attr.funArtEmojiViewStyle);
	}
	
	public ArtEmojiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Must run before the attributes are applied, because the styling below uses rootView and
		// the two buttons that initViews assigns.
		initViews();
		
		// R.style.FuncationArtEmoji is the fallback style when neither the XML attributes nor the
		// theme attribute give a value.
		TypedArray a = context.obtainStyledAttributes(attrs,
				EmojiStyleable.FuncationArtEmoji, defStyle,
				R.style.FuncationArtEmoji);

		// indices into the FuncationArtEmoji styleable
		int artKeyboardSrc = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiKeyboardIcon, R.drawable.foto_keyboard_icon_white);
		int artSpaceSrc = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiDeleteIcon, R.drawable.foto_sym_keyboard_delete_holo);
		int artButtonBg = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiTabBackground, R.drawable.foto_background_tab);
		int emojiSpecialBg = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiLineCrossSpec, R.drawable.foto_line_cross_spec);
		// The default here is a color value, not a resource id. If the attribute is unset, backgroundRes
		// equals that color and the check below falls through to the plain background color.
		int backgroundRes = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiBackground, getResources().getColor(R.color.emoji_background)); 
		int color = a.getColor(R.styleable.FuncationArtEmoji_artEmojiBackgroundColor, getResources().getColor(R.color.emoji_background));
		
		// The TypedArray is recycled only after the last value has been read from it.
		a.recycle();
		
		if (backgroundRes != getResources().getColor(R.color.emoji_background)) {
			rootView.setBackgroundResource(backgroundRes);
		} else {
			rootView.setBackgroundColor(color);
		}
		
		// The separator view from the inflated layout gets the themed line drawable.
		rootView.findViewById(R.id.art_line_cross_spec).setBackgroundResource(emojiSpecialBg);
		
		backSpaceButton.setImageResource(artSpaceSrc);
		backSpaceButton.setBackgroundResource(artButtonBg);
		
		backKeyboardButton.setImageResource(artKeyboardSrc);
		backKeyboardButton.setBackgroundResource(artButtonBg);

	}
	
	private void initViews(){
		// With a non-null root, inflate attaches the layout as children and returns the root
		// itself. So rootView is this LinearLayout, and the background calls above style the
		// panel.
		rootView = View.inflate(getContext(), R.layout.foto_emoji_art_layout, this);
		// The empty listener makes the panel clickable, so taps on its empty space are consumed by
		// the panel and not passed to views behind it.
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		gridView = (MultiColumnListView) rootView.findViewById(R.id.art_gridview);
		backKeyboardButton = (ImageButton) rootView.findViewById(R.id.art_back_keyboard);
		backSpaceButton = (ImageButton) rootView.findViewById(R.id.art_back_space);
		
		backKeyboardButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (eventListener != null) {
					eventListener.onKeyboardClick();
				}
			}
		});
		
		backSpaceButton.setOnClickListener(deleteClickListener);
		backSpaceButton.setOnLongClickListener(deleteLongClickListener);
		backSpaceButton.setOnTouchListener(deleteTouchListener);
		
		// Returning false removes the idle handler after its first run, so the adapter is built
		// exactly once. This happens only after the queue has handled its pending messages, not
		// during construction.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

			@Override
			public boolean queueIdle() {
				loadEmojis();
				return false;
			}
		});
	}
	
	/**
	 * Each call builds a new adapter over the same array and passes this view so the adapter can
	 * reach the panel.
	 */
	final void loadEmojis() {
		ArtEmojiAdapter emoAdapter = new ArtEmojiAdapter(this, getContext(), emojiArts);
		gridView.setAdapter(emoAdapter);
	}
	
	/**
	 * A short tap sends exactly one backspace.
	 */
	private OnClickListener deleteClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (eventListener != null) {
				eventListener.onBackspace();
			}
		}
	};
	
	/**
	 * Returning true consumes the long press, so releasing the button delivers no extra click.
	 */
	private OnLongClickListener deleteLongClickListener = new OnLongClickListener() {

		// The repeat starts only when a listener is set. The first backspace is posted right away,
		// and later ones follow at 50 ms intervals.
		@Override
		public boolean onLongClick(View v) {
			if (eventListener != null) {
				isRepeating = true;
				handler.post(repeatDeleteRunnable);
			}
			return true;
		}
	};
	
	/**
	 * Each run sends one backspace and schedules itself again after 50 ms, about 20 deletions per
	 * second while the button is held. For example, holding for one second after the long press
	 * fires deletes roughly 21 characters, counting the first one.
	 */
	Runnable repeatDeleteRunnable = new Runnable() {

		@Override
		public void run() {
			if (isRepeating) {
				eventListener.onBackspace();
				handler.postDelayed(this, 50);
			}
		}
	};
	
	/**
	 * Stops the repeat when the finger lifts or the gesture is cancelled. It also removes the next
	 * queued run, so no extra backspace follows the release.
	 */
	private OnTouchListener deleteTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int actionType = event.getAction();
			if (actionType == MotionEvent.ACTION_UP
					|| actionType == MotionEvent.ACTION_CANCEL) {
				if (isRepeating) {
					isRepeating = false;
					handler.removeCallbacks(repeatDeleteRunnable);
				}
			}
			// Returning false leaves the event unconsumed, so the button's own click and
			// long-press detection still receive it.
			return false;
		}
	};
}
