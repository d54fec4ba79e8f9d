package com.android.inputmethod.latin.suggest;

import com.android.inputmethod.keyboard.TextListener;
import com.android.inputmethod.latin.ComposingWord;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.latin.SuggestionCallback;
import com.android.inputmethod.latin.utils.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the suggestions of the word being typed. While a word is typed the dispatcher is paused
 * on it and each key posts a request (type 2); when the word ends, one commit request (type 3)
 * shows the words for the empty word after it and releases the dispatcher. A refresh of the word in place
 * (after a deletion) waits for its result and shows it here.
 */
public class SuggestionController {
   /** How long a refresh waits for the dispatcher's thread. */
   private static final long REFRESH_TIMEOUT_MS = 200;

   final LatinIME ime;
   /** The word the latest request is for; the dispatcher's thread reads it. */
   public final ComposingWord composer = new ComposingWord();
   final SuggestedWords emptySuggestions = SuggestedWords.EMPTY;
   boolean pending;
   private final SuggestionDispatcher dispatcher;
   private int sequenceNumber;

   public SuggestionController(LatinIME ime) {
      this.ime = ime;
      this.dispatcher = new SuggestionDispatcher(ime, this);
   }

   /** The keyboard's text goes in through this: committed first, then the suggestions follow. */
   public TextListener getTextListener() {
      return new CommitTextListener(this);
   }

   /** Called after each key with the word now being typed (empty when the key ended it). */
   public void updateSuggestions(ComposingWord word) {
      if(word.isComposing()) {
         if(!this.dispatcher.isPaused()) {
            this.dispatcher.pause();
         }
         this.dispatcher.requestSuggestions(word, ++this.sequenceNumber);
      } else if(this.dispatcher.isPaused()) {
         this.dispatcher.requestSuggestionsWithCommit(word, ++this.sequenceNumber);
      }
   }

   /**
    * Shows the suggestions of the word as it is now, waiting for them. With too few of them for a
    * word of two letters or more, the typed word is shown with the empty suggestions.
    */
   public void refreshSuggestions(ComposingWord word, boolean commit) {
      this.pending = true;
      this.composer.setComposingWord(word);
      ResultListener<SuggestedWords> holder = new ResultListener<SuggestedWords>();
      this.dispatcher.sendResult(2, ++this.sequenceNumber, new RefreshResultCallback(this, holder));
      SuggestedWords words = holder.get(this.emptySuggestions, REFRESH_TIMEOUT_MS);
      new RefreshDisplayCallback(this, commit).onSuggestions(words);
   }

   /** Drops the queued requests and releases the dispatcher, as when the editor changes. */
   public void cancel() {
      this.dispatcher.cancelPending();
      this.dispatcher.resume();
   }

   public void destroy() {
      this.dispatcher.cancelPending();
      this.dispatcher.quitLooper();
   }

   /** The typed word first, then the other words of the given list. */
   static SuggestedWords buildSuggestions(SuggestionController controller, String typedWord, SuggestedWords previous) {
      List<String> words = new ArrayList<String>();
      words.add(typedWord);
      for(int i = 0; i < previous.size(); i++) {
         String word = previous.getWord(i);
         if(!word.equals(typedWord)) {
            words.add(word);
         }
      }
      return new SuggestedWords(words, true);
   }

   static class CommitTextListener implements TextListener {
      final SuggestionController controller;

      CommitTextListener(SuggestionController controller) {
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

   static class RefreshResultCallback implements SuggestionCallback {
      final SuggestionController controller;
      final ResultListener listener;

      RefreshResultCallback(SuggestionController controller, ResultListener listener) {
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

   static class RefreshDisplayCallback implements SuggestionCallback {
      final SuggestionController controller;
      final boolean commit;

      RefreshDisplayCallback(SuggestionController controller, boolean commit) {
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
}
