package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.TextListener;
import com.android.inputmethod.latin.SuggestedWords;
import com.brinedor.fotoime.ui.CandidatesContainer;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * The bar's suggestion strip: one cell per word in its child candidates_container_word; tapping
 * a cell hands its word to the listener. Each change lets the enclosing CandidatesContainer switch
 * between the strip and the panel buttons.
 */
public class SuggestionStripView extends RelativeLayout implements View.OnClickListener {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SuggestedWords mSuggestedWords = SuggestedWords.EMPTY;
    private LinearLayout wordRow;
    private TextListener listener;

    public SuggestionStripView(Context context) {
        super(context);
    }

    public SuggestionStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wordRow = new LinearLayout(getContext());
        wordRow.setOrientation(LinearLayout.HORIZONTAL);
        ((ViewGroup) findViewById(R.id.candidates_container_word)).addView(wordRow,
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Receives the word of a tapped cell. */
    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    public SuggestedWords getmSuggestedWords() {
        return mSuggestedWords;
    }

    /** Shows the words as given, on the main thread; words still on their way from the other thread are older and dropped. */
    public void showSuggestions(SuggestedWords words) {
        mainHandler.removeCallbacksAndMessages(null);
        show(words);
    }

    private void show(SuggestedWords words) {
        mSuggestedWords = words;
        wordRow.removeAllViews();
        for (int i = 0; i < words.size(); i++) {
            TextView cell = new TextView(getContext());
            cell.setText(words.getWord(i));
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cell.setTextColor(getResources().getColor(R.color.white));
            cell.setOnClickListener(this);
            wordRow.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof CandidatesContainer)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((CandidatesContainer) parent).updateSuggestionVisibility();
        }
    }

    /**
     * From any thread. A list of one is shown as it is, and so is any list on commit; otherwise
     * the typed word is left out.
     */
    public void showSuggestions(final SuggestedWords words, final boolean commit) {
        mainHandler.post(() -> show(commit || words.size() <= 1 ? words : words.withoutTypedWord()));
    }

    /** From any thread: the typed word is in the text now, so only the other words stay. */
    public void showCommittedSuggestions(final SuggestedWords words) {
        mainHandler.post(() -> show(words.withoutTypedWord()));
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onText(((TextView) view).getText().toString());
        }
    }
}
