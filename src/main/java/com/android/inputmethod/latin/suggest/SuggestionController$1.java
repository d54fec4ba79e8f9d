package com.android.inputmethod.latin.suggest;

import com.android.inputmethod.keyboard.TextListener;

class SuggestionController$1 implements TextListener {
   final SuggestionController controller;

   SuggestionController$1(SuggestionController controller) {
      this.controller = controller;
   }

   /**
    * Text is committed before the refresh, so suggestions are rebuilt after the new text is in
    * place.
    */
   public void onText(String text) {
      this.controller.ime.commitText(text);
      this.controller.ime.updateSuggestions();
   }
}
