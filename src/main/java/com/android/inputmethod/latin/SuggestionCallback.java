package com.android.inputmethod.latin;

/**
 * Receives the suggested words computed for one request.
 */
public interface SuggestionCallback {
    void onSuggestions(SuggestedWords words);
}
