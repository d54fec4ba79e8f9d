package com.android.inputmethod.latin.suggest;

import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.latin.SuggestionCallback;
import com.android.inputmethod.latin.utils.ResultListener;

class SuggestionController$2 implements SuggestionCallback {
   final SuggestionController controller;
   final ResultListener listener;

   SuggestionController$2(SuggestionController controller, ResultListener listener) {
      this.controller = controller;
      this.listener = listener;
   }

   /**
    * With at most one suggestion and a typed word longer than one character, the listener gets a
    * list built from the typed word and the empty suggestions. Otherwise the engine's list passes
    * through unchanged.
    */
   public void onSuggestions(SuggestedWords words) {
      String typedWord = this.controller.composer.getTypedWord();
      if(words.size() <= 1 && typedWord.length() > 1) {
         SuggestedWords built = SuggestionController.buildSuggestions(this.controller, typedWord, this.controller.emptySuggestions);
         this.listener.onResult(built);
      } else {
         this.listener.onResult(words);
      }
   }
}
