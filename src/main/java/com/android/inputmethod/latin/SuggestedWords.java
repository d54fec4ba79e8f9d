package com.android.inputmethod.latin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The words offered for one typed word. When typedWordIncluded, the first word is the typed word
 * itself and the rest are dictionary words.
 */
public class SuggestedWords {
    public static final SuggestedWords EMPTY = new SuggestedWords(new ArrayList<String>(), false);

    private final List<String> words;
    public final boolean typedWordIncluded;

    public SuggestedWords(List<String> words, boolean typedWordIncluded) {
        this.words = Collections.unmodifiableList(new ArrayList<String>(words));
        this.typedWordIncluded = typedWordIncluded && !words.isEmpty();
    }

    public int size() {
        return words.size();
    }

    public boolean isEmpty() {
        return words.isEmpty();
    }

    public String getWord(int index) {
        return words.get(index);
    }

    public SuggestedWords withoutTypedWord() {
        if (!typedWordIncluded) {
            return this;
        }
        return new SuggestedWords(words.subList(1, words.size()), false);
    }
}
