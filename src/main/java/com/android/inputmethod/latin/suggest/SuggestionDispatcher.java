/*
 * Runs suggestion results on a background looper of its own and hands each one to
 * LatinIME.handleSuggestionResult with its request type and sequence number. A request first
 * stores the composing word in the controller's composer. It then wraps a callback that shows the
 * words on the suggestion strip, or the controller's empty set, and posts it. The paused flag
 * gates every request: postSuggestions does work only while it is true, and a commit callback
 * clears it. cancelPending drops queued messages and quitLooper ends the thread.
 */
package com.android.inputmethod.latin.suggest;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.android.inputmethod.compat.LooperCompat;
import com.android.inputmethod.latin.ComposingWord;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.latin.SuggestionCallback;

class SuggestionDispatcher implements Handler.Callback {
   /**
    * Overrides the request, pause, resume, send and cancel methods with empty bodies, so the null
    * handler, ime and controller from the no-argument constructor are never reached through them;
    * handleMessage only reports the message as handled.
    */
   public static final SuggestionDispatcher NO_OP = new SuggestionDispatcher() {
      public void cancelPending() {
      }

      public boolean handleMessage(Message message) {
         return true;
      }

      public void pause() {
      }

      public void requestSuggestions(ComposingWord word, int sequenceNumber) {
      }

      public void resume() {
      }

      public void requestSuggestionsWithCommit(ComposingWord word, int sequenceNumber) {
      }

      public void sendResult(int requestType, int sequenceNumber, SuggestionCallback callback) {
      }
   };
   final Handler handler;
   final LatinIME ime;
   final SuggestionController controller;
   /**
    * Guards paused in pause, resume and postSuggestions; isPaused and the commit callback touch
    * the flag without it.
    */
   private final Object lock = new Object();
   boolean paused;


   SuggestionDispatcher() {
      this.handler = null;
      this.ime = null;
      this.controller = null;
   }

   public SuggestionDispatcher(LatinIME ime, SuggestionController controller) {
      // Each dispatcher starts its own HandlerThread, and its looper runs handleMessage, so the
      // IME result call happens on that thread rather than on the caller's.
      HandlerThread thread = new HandlerThread(SuggestionDispatcher.class.getSimpleName());
      thread.start();
      this.handler = new Handler(thread.getLooper(), this);
      this.ime = ime;
      this.controller = controller;
   }

   public void cancelPending() {
      // A null token removes every queued callback and message on this handler, including results
      // that sendResult has posted but that have not run yet.
      this.handler.removeCallbacksAndMessages(null);
   }

   public void quitLooper() {
      LooperCompat.quit(this.handler.getLooper());
   }

   public boolean handleMessage(Message message) {
      switch(message.what) {
      // What code 1 is the only one that sendResult posts: arg1 carries the request type, arg2 the
      // sequence number and obj the callback. The case falls through to default, so every message
      // returns true.
      case 1:
         this.ime.handleSuggestionResult(message.arg1, message.arg2, (SuggestionCallback)message.obj);
      default:
         return true;
      }
   }

   public void pause() {
      synchronized(this.lock) {
         this.paused = true;
      }
   }

   public boolean isPaused() {
      return this.paused;
   }

   private void postSuggestions(ComposingWord word, int sequenceNumber, final boolean commit) {
      synchronized(this.lock) {
         // When paused is false, the call returns without touching the composer or posting
         // anything.
         if(this.paused) {
            this.controller.composer.setComposingWord(word);
            int requestType;
            if(commit) {
               // A commit request is tagged 3 and a plain request 2; requestSuggestionsWithCommit,
               // for example, reaches handleSuggestionResult with arg1 equal to 3.
               requestType = 3;
            } else {
               requestType = 2;
            }

            SuggestionCallback callback = new SuggestionCallback() {
               public void onSuggestions(SuggestedWords words) {
                  SuggestedWords shown;
                  // An empty result is swapped for the controller's emptySuggestions, so the strip
                  // receives that object instead of the empty list.
                  if(words.isEmpty()) {
                     shown = controller.emptySuggestions;
                  } else {
                     shown = words;
                  }

                  ime.suggestionStrip.showSuggestions(shown, commit);
                  if(commit) {
                     // Only a commit result clears paused. After it, postSuggestions drops later
                     // requests until pause is called again.
                     paused = false;
                     ime.suggestionStrip.showCommittedSuggestions(shown);
                  }

               }
            };
            this.sendResult(requestType, sequenceNumber, callback);
         }

      }
   }

   public void requestSuggestions(ComposingWord word, int sequenceNumber) {
      this.postSuggestions(word, sequenceNumber, false);
   }

   public void resume() {
      synchronized(this.lock) {
         this.paused = false;
      }
   }

   public void requestSuggestionsWithCommit(ComposingWord word, int sequenceNumber) {
      this.postSuggestions(word, sequenceNumber, true);
   }

   public void sendResult(int requestType, int sequenceNumber, SuggestionCallback callback) {
      // Packs the type, sequence and callback into one message of code 1 and queues it on the
      // background handler.
      this.handler.obtainMessage(1, requestType, sequenceNumber, callback).sendToTarget();
   }
}
