/*
 * Builds a candidate bar: a relative layout that, while it is being constructed, reads a set of
 * themed drawable IDs from style attributes and inflates its child layout into itself. Once
 * inflation finishes, it looks up the children, paints them with those drawables and routes their
 * touches to itself. It shows one of three areas at a time (the suggestion strip, the back panel
 * or the function panel of tab buttons), and the show/update methods switch between them. Touches
 * reset the tab icons, light up the touched one and forward the action to a
 * CandidateActionListener, while menuExpanded tracks the logo's 45-degree rotation across calls.
 */
package com.brinedor.fotoime.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.crashlytics.android.core.CrashlyticsCore;
import com.brinedor.fotoime.EmojiStyleable;
import com.brinedor.fotoime.utils.AppUtils;
import com.brinedor.fotoime.utils.NetworkUtils;

import io.fabric.sdk.android.Fabric;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

public class CandidatesContainer extends RelativeLayout implements View.OnTouchListener, VisibilityListener {

    private ImageButton backButton;


    private SuggestionStripView suggestionStrip;

    /**
     * Receives every tab action; onTouch calls it without a null check, so it must be set through
     * setListener before the first touch reaches a tab.
     */
    CandidateActionListener listener;

    private RelativeLayout backContainer;
    private ImageButton arrowRightButton;
    /**
     * True while the logo sits rotated to 45 degrees; rotateMenu toggles it and rotateMenuBack
     * only clears it.
     */
    private boolean menuExpanded = false;

    private ImageButton adGifButton;

    /**
     * All resource ID fields below stay 0 until initAttributes fills them, and onFinishInflate and
     * resetIcons read them from there on.
     */
    private int bgRes;

    private int suggestionBgRes;

    private int rightLineRes;
    private int collapseRes;
    private int crossSpecRes;
    private int tabBgRes;
    private int moreBtnRes;
    private int verticalLineRes;

    private int closeIconRes;

    private int picOnRes;
    private int picOffRes;
    private int gifOnRes;
    private int gifOffRes;
    private int smileOnRes;
    private int smileOffRes;
    private int faceOnRes;
    private int faceOffRes;
    private int heartOnRes;
    private int heartOffRes;

    private int redDotRes;
    private int giftRes;

    private FrameLayout rootLayout;
    private ImageView logoView;
    private ImageButton emojiButton;
    private ImageButton faceButton;
    private ImageButton gifButton;
    private ImageButton picButton;
    private ImageButton heartButton;
    private ImageButton closeButton;
    private RelativeLayout wordContainer;
    private RelativeLayout funContainerDynamic;

    public CandidatesContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    public CandidatesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing the theme attribute as the default style lets a theme restyle the bar without
        // each layout naming a style.
        initAttributes(context, attrs, R.attr.candidateViewStyle);
    }


    /**
     * This constructor skips initAttributes, so no style is read and no child layout is inflated.
     */
    public CandidatesContainer(Context context) {
        super(context);
    }

    /**
     * Reads every drawable slot from the style and then inflates the child layout; because the
     * constructors run it, the children already exist when onFinishInflate calls bindViews.
     */
    public void initAttributes(final Context context, AttributeSet attrs,
                               int defStyle) {

        // The indices are positions within EmojiStyleable.CandidatesContainer. Each read
        // falls back to a built-in drawable when the style leaves that slot unset.
        TypedArray a = context.obtainStyledAttributes(attrs, EmojiStyleable.CandidatesContainer,
                defStyle, R.style.CandidatesContainer);

        bgRes = a.getResourceId(R.styleable.CandidatesContainer_candidateBackground, R.drawable.foto_skb_container_bg);
        suggestionBgRes = a.getResourceId(R.styleable.CandidatesContainer_candidateSuggestionBackground, R.drawable.btn_suggestion_klp);

        rightLineRes = a.getResourceId(R.styleable.CandidatesContainer_candidateRightLine, R.drawable.foto_candidates_right_line);
        collapseRes = a.getResourceId(R.styleable.CandidatesContainer_candidateCollapseIcon, R.drawable.foto_candidates_collapse);

        crossSpecRes = a.getResourceId(R.styleable.CandidatesContainer_candidateLineCrossSpec, R.drawable.foto_line_cross_spec);

        tabBgRes = a.getResourceId(R.styleable.CandidatesContainer_candidateTabBackground, R.drawable.foto_background_tab);

        moreBtnRes = a.getResourceId(R.styleable.CandidatesContainer_candidateMoreIcon, R.drawable.foto_more_btn_select);

        verticalLineRes = a.getResourceId(R.styleable.CandidatesContainer_candidateVerticalLine, R.drawable.foto_line_vertical);

        picOffRes = a.getResourceId(R.styleable.CandidatesContainer_candidatePicOffIcon, R.drawable.foto_pic_normal_off_icon);
        picOnRes = a.getResourceId(R.styleable.CandidatesContainer_candidatePicOnIcon, R.drawable.foto_pic_normal_on_icon);

        gifOffRes = a.getResourceId(R.styleable.CandidatesContainer_candidateGifOffIcon, R.drawable.foto_gif_normal_off_icon);
        gifOnRes = a.getResourceId(R.styleable.CandidatesContainer_candidateGifOnIcon, R.drawable.foto_gif_normal_on_icon);


        smileOffRes = a.getResourceId(R.styleable.CandidatesContainer_candidateSmileOffIcon, R.drawable.foto_smile_off_icon);

        smileOnRes = a.getResourceId(R.styleable.CandidatesContainer_candidateSmileOnIcon, R.drawable.foto_smile_on_icon);


        faceOffRes = a.getResourceId(R.styleable.CandidatesContainer_candidateFaceOffIcon, R.drawable.foto_facekeyboard_off_face);
        faceOnRes = a.getResourceId(R.styleable.CandidatesContainer_candidateFaceOnIcon, R.drawable.foto_facekeyboard_on_face);

        heartOffRes = a.getResourceId(R.styleable.CandidatesContainer_candidateHeartOffIcon, R.drawable.foto_heart_off_icon);

        heartOnRes = a.getResourceId(R.styleable.CandidatesContainer_candidateHeartOnIcon, R.drawable.foto_heart_on_icon);

        closeIconRes = a.getResourceId(R.styleable.CandidatesContainer_candidateCloseIcon, R.drawable.foto_close_icon_off_white);

        redDotRes = a.getResourceId(R.styleable.CandidatesContainer_candidateRedDotIcon, R.drawable.gif_red_dot);
        giftRes = a.getResourceId(R.styleable.CandidatesContainer_candidateGiftIcon, R.drawable.gift);

        // The TypedArray must be recycled only after the last read, so any new slot has to be read
        // above this line.
        a.recycle();

        // attachToRoot is true, so the inflated views become direct children of this container
        // instead of being returned for the caller to add.
        LayoutInflater.from(getContext()).inflate(R.layout.foto_candidates_container, this, true);

    }

    /**
     * Each lookup depends on the ID existing in the inflated layout; a missing ID leaves that
     * field null and the styling in onFinishInflate then fails on it.
     */
    public void bindViews() {
        rootLayout = (FrameLayout) findViewById(R.id.candidates_container);

        logoView = (ImageView) findViewById(R.id.imageButton_logo);
        emojiButton = (ImageButton) findViewById(R.id.imageButton_emoj);
        faceButton = (ImageButton) findViewById(R.id.imageButton_face);
        gifButton = (ImageButton) findViewById(R.id.imageButton_gif);
        picButton = (ImageButton) findViewById(R.id.imageButton_pic);
        heartButton = (ImageButton) findViewById(R.id.imageButton_heart);
        closeButton = (ImageButton) findViewById(R.id.imageButton_close);

        backButton = (ImageButton) findViewById(R.id.candidate_back_btn);
        wordContainer = (RelativeLayout) findViewById(R.id.candidates_container_word);
        funContainerDynamic = (RelativeLayout) findViewById(R.id.candidates_container_fun);
        backContainer = (RelativeLayout) findViewById(R.id.candidates_back_ll);
        suggestionStrip = (SuggestionStripView) findViewById(R.id.suggestion_strip_view);

        arrowRightButton = (ImageButton) findViewById(R.id.arrow_right_btn);

        adGifButton = (ImageButton) findViewById(R.id.imageButton_ad_gif);
    }

    /**
     * GONE releases the panel's space; hideFunPanel instead uses INVISIBLE, which keeps the space
     * reserved.
     */
    public void setFunVisible(boolean isVisiable) {
        if (isVisiable) {
            funContainerDynamic.setVisibility(VISIBLE);
        } else {
            funContainerDynamic.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();

        // The arrow and back buttons both show the close icon, so these two controls look alike
        // and differ only in the panel they switch to.
        arrowRightButton.setImageResource(closeIconRes);
        arrowRightButton.setBackgroundResource(tabBgRes);

        rootLayout.setBackgroundResource(bgRes);
        rootLayout.findViewById(R.id.candidates_back_ll).setBackgroundResource(bgRes);

        // The word container is looked up inside the suggestion strip, so it must be a descendant
        // of the strip in the layout.
        suggestionStrip.findViewById(R.id.candidates_container_word).setBackgroundResource(bgRes);

        backButton.setImageResource(closeIconRes);
        backButton.setBackgroundResource(tabBgRes);

        rootLayout.findViewById(R.id.candidates_container_right_line).setBackgroundResource(rightLineRes);
        // setBackgroundResource throws Resources.NotFoundException when the drawable cannot be
        // loaded; the failure is only logged, so the bar still finishes styling.
        try {
            rootLayout.findViewById(R.id.foto_line_cross_spec_bt).setBackgroundResource(crossSpecRes);
        } catch (Resources.NotFoundException exception) {
            if (Fabric.isInitialized()) {
                CrashlyticsCore.getInstance().log("CandidatesCantainer not found .9.png picture");
            }
        }

        logoView.setImageResource(moreBtnRes);
        ((ImageView) rootLayout.findViewById(R.id.imageView_left_lv)).setImageResource(verticalLineRes);
        picButton.setImageResource(picOffRes);
        picButton.setBackgroundResource(tabBgRes);
        gifButton.setImageResource(gifOffRes);
        gifButton.setBackgroundResource(tabBgRes);

        emojiButton.setImageResource(smileOffRes);
        emojiButton.setBackgroundResource(tabBgRes);
        faceButton.setImageResource(faceOffRes);
        faceButton.setBackgroundResource(tabBgRes);

        heartButton.setImageResource(heartOffRes);
        heartButton.setBackgroundResource(tabBgRes);
        closeButton.setImageResource(closeIconRes);
        closeButton.setBackgroundResource(tabBgRes);

        adGifButton.setBackgroundResource(tabBgRes);
        adGifButton.setImageResource(redDotRes);

        // If the first lookup here throws, the second assignment is skipped as well, so
        // candidates_line_cross_spec_bt keeps its layout background.
        try {
            rootLayout.findViewById(R.id.fun_line_cross_spec_bt).setBackgroundResource(crossSpecRes);

            rootLayout.findViewById(R.id.candidates_line_cross_spec_bt).setBackgroundResource(crossSpecRes);
        } catch (Resources.NotFoundException exception) {
            if (Fabric.isInitialized()) {
                CrashlyticsCore.getInstance().log("CandidatesCantainer not found .9.png picture");
            }
        }

        logoView.setOnTouchListener(this);
        emojiButton.setOnTouchListener(this);
        faceButton.setOnTouchListener(this);
        gifButton.setOnTouchListener(this);
        picButton.setOnTouchListener(this);
        heartButton.setOnTouchListener(this);
        backButton.setOnTouchListener(this);

        // The close button is the only control that uses a click listener instead of the shared
        // touch handler, so it fires on release rather than on press.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });

        arrowRightButton.setOnTouchListener(this);
        adGifButton.setOnTouchListener(this);

    }

    public void setListener(CandidateActionListener listener) {
        this.listener = listener;
    }

    /**
     * Reached only from the arrow button; it hides both the strip and the function panel so that
     * only the back panel remains.
     */
    private void showBackPanel() {
        suggestionStrip.setVisibility(View.GONE);
        backContainer.setVisibility(View.VISIBLE);
        funContainerDynamic.setVisibility(View.GONE);
    }

    // Shows the suggestion strip when there are suggestions, otherwise the function panel
    public void updateSuggestionVisibility() {
        // The back panel is hidden first, so leaving it always lands on either the strip or the
        // function panel, chosen by whether the strip currently holds any suggested words.
        backContainer.setVisibility(View.GONE);
        if (suggestionStrip != null && suggestionStrip.getmSuggestedWords().size() > 0) {
            suggestionStrip.setVisibility(View.VISIBLE);
            funContainerDynamic.setVisibility(View.GONE);
        } else {
            suggestionStrip.setVisibility(View.GONE);
            funContainerDynamic.setVisibility(View.VISIBLE);
        }

    }

    public void showFunPanel() {
        suggestionStrip.setVisibility(View.GONE);
        backContainer.setVisibility(View.GONE);
        funContainerDynamic.setVisibility(View.VISIBLE);
    }

    public void hideFunPanel(){
        funContainerDynamic.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the background and every tab icon to the off state; the close and gift buttons are
     * left as they are, so the gift button keeps whichever icon it last showed.
     */
    public void resetIcons() {
        rootLayout.setBackgroundResource(bgRes);
        logoView.clearAnimation();

        logoView.setImageResource(moreBtnRes);
        emojiButton.setImageResource(smileOffRes);
        faceButton.setImageResource(faceOffRes);
        gifButton.setImageResource(gifOffRes);
        picButton.setImageResource(picOffRes);
        heartButton.setImageResource(heartOffRes);
    }

    public void showSmileSelected() {
        suggestionStrip.setVisibility(View.GONE);
        funContainerDynamic.setVisibility(View.VISIBLE);
        emojiButton.setImageResource(smileOnRes);
        // This uses a plain colour instead of bgRes; the next resetIcons brings back the themed
        // background.
        rootLayout.setBackgroundResource(R.color.candiate_bg_color);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only the press is handled, so each tap triggers one action, on touch-down instead of
        // release.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            resetIcons();
            // The logo is skipped here so that rotateMenu below can toggle it; any other touch
            // first collapses an expanded menu.
            if (view != logoView) {
                rotateMenuBack();
            }

            if (view == arrowRightButton) {
                showBackPanel();
                listener.onArrowRightClick();
                // Returning false leaves the event unconsumed, so the view's own pressed-state
                // handling still runs.
                return false;
            } else if (view == backButton) {
                updateSuggestionVisibility();
                listener.onBackClick();
                return false;
            }

            if (view == logoView) {
                // The listener gets the state before the toggle: with the menu collapsed (false)
                // it receives false, then the logo turns from 0 to 45 degrees and menuExpanded
                // becomes true.
                listener.onMenuClick(menuExpanded, this);
                rotateMenu((ImageView) view);
                AppUtils.logEvent("PANEL_MENU_CLICK");
            } else if (view == emojiButton) {
                listener.onEmojiClick();
                emojiButton.setImageResource(smileOnRes);
            } else if (view == faceButton) {
                listener.onFaceClick();
                faceButton.setImageResource(faceOnRes);
            } else if (view == gifButton) {
                listener.onGifClick();
                gifButton.setImageResource(gifOnRes);
            } else if (view == picButton) {

                // Without a network only the toast appears, and the pic icon stays off because
                // resetIcons already cleared it.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    listener.onPicClick();
                    picButton.setImageResource(picOnRes);
                } else {
                    Toast.makeText(getContext(), R.string.notification_network_set, Toast.LENGTH_LONG).show();
                }
            } else if (view == heartButton) {
                listener.onHeartClick();
                heartButton.setImageResource(heartOnRes);
            } else if (view == adGifButton) {

                // The gift icon replaces the red dot whether or not the network is up, and the
                // event below is logged in both cases.
                adGifButton.setImageResource(giftRes);

                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    // Any failure while showing the ad is only reported, so a faulty ad cannot
                    // break the touch handling.
                    try {
                        GiftAdPopup.getInstance().showAd(view, getContext());
                    } catch (Exception ex) {
                        if (Fabric.isInitialized()) {
                            CrashlyticsCore.getInstance().logException(ex);
                        }
                    }

                } else {
                    Toast.makeText(getContext(), R.string.notification_network_set, Toast.LENGTH_LONG).show();
                }

                AppUtils.logEvent("PANEL_GIFT_CLICK");

            }
        }

        // The handler never consumes the event.
        return false;
    }

    /**
     * Each branch animates from fixed start and end angles over 200 ms, so the rotation always
     * ends at exactly 0 or 45 degrees.
     */
    private void rotateMenu(ImageView targetView) {
        if (!menuExpanded) {
            menuExpanded = true;
            final ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "rotation", 0.0F, 45.0F);
            animator.setDuration(200);
            animator.start();
        } else {
            menuExpanded = false;
            final ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "rotation", 45.0F, 0.0F);
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * This does nothing when the menu is already collapsed, so the many callers can run it without
     * checking the state first.
     */
    private void rotateMenuBack() {
        if (menuExpanded) {
            menuExpanded = false;
            final ObjectAnimator animator = ObjectAnimator.ofFloat(logoView, "rotation", 45.0F, 0.0F);
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * The gif button is GONE in both branches; only the other four tabs switch between VISIBLE and
     * INVISIBLE, and INVISIBLE keeps their slots so the layout does not shift.
     */
    public void setButtonsVisible(boolean visiable) {
        if (visiable) {
            emojiButton.setVisibility(VISIBLE);
            gifButton.setVisibility(GONE);
            picButton.setVisibility(VISIBLE);
            faceButton.setVisibility(VISIBLE);
            heartButton.setVisibility(VISIBLE);
        } else {
            emojiButton.setVisibility(INVISIBLE);
            faceButton.setVisibility(INVISIBLE);
            gifButton.setVisibility(GONE);
            picButton.setVisibility(INVISIBLE);
            heartButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibleValue) {
        // Each time the bar reports itself visible it starts with the menu collapsed.
        if (visibleValue) {
            rotateMenuBack();
        }
    }
}
