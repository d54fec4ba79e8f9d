package com.android.inputmethod.latin.suggest;

import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.latin.SuggestionCallback;

class SuggestionController$3 implements SuggestionCallback {
   final SuggestionController controller;
   final boolean commit;

   SuggestionController$3(SuggestionController controller, boolean commit) {
      this.controller = controller;
      this.commit = commit;
   }

   /**
    * A list of one is shown as it is, and so is any list on commit. Otherwise the typed word is
    * dropped before display.
    */
   public void onSuggestions(SuggestedWords words) {
      SuggestedWords shown;
      if(words.size() <= 1 || this.commit) {
         shown = words;
      } else {
         shown = words.withoutTypedWord();
      }

      this.controller.pending = false;
      this.controller.ime.suggestionStrip.showSuggestions(shown);
   }
}
