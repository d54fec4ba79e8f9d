package com.android.inputmethod.latin;

/**
 * The word being typed: the letters since the last separator, commit or cursor move.
 */
public class ComposingWord {
    private final StringBuilder typed = new StringBuilder();

    public synchronized void add(CharSequence text) {
        typed.append(text);
    }

    /** Drops the last letter; false when there was none. */
    public synchronized boolean deleteLast() {
        if (typed.length() == 0) {
            return false;
        }
        typed.setLength(typed.length() - 1);
        return true;
    }

    public synchronized void reset() {
        typed.setLength(0);
    }

    public synchronized boolean isComposing() {
        return typed.length() > 0;
    }

    public synchronized String getTypedWord() {
        return typed.toString();
    }

    /** Takes a copy of the other word's letters. */
    public void setComposingWord(ComposingWord word) {
        String letters = word.getTypedWord();
        synchronized (this) {
            typed.setLength(0);
            typed.append(letters);
        }
    }
}
