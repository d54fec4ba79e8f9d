package com.android.inputmethod.latin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.RelativeLayout;

import com.android.inputmethod.keyboard.KeyboardTheme;
import com.android.inputmethod.keyboard.TextListener;
import com.android.inputmethod.latin.settings.LatinSettings;
import com.android.inputmethod.latin.suggest.SuggestionController;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.android.inputmethod.latin.updateVersion.ImeUpdateCheck;
import com.brinedor.fotoime.ui.CandidateActionListener;
import com.brinedor.fotoime.ui.CandidatesContainer;
import com.brinedor.fotoime.ui.ThemeChangeNotifier;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.ui.SettingIndex.SettingIndexView;
import com.brinedor.fotoime.ui.SettingIndex.ThemeChangeCallback;
import com.brinedor.fotoime.ui.emoji.ArtEmojiListener;
import com.brinedor.fotoime.ui.emoji.ArtEmojiView;
import com.brinedor.fotoime.ui.emoji.EmojiListener;
import com.brinedor.fotoime.ui.emoji.EmojiView;
import com.brinedor.fotoime.ui.emoji.FaceEmojiListener;
import com.brinedor.fotoime.ui.emoji.FaceEmojiView;
import com.brinedor.fotoime.ui.gif.GifActionListener;
import com.brinedor.fotoime.ui.gif.GifNewShowView;
import com.brinedor.fotoime.ui.gif.GifShowListener;
import com.brinedor.fotoime.ui.gif.GifShowView;
import com.brinedor.fotoime.ui.picture.PictureEventListener;
import com.brinedor.fotoime.ui.picture.PictureShowView;
import com.brinedor.fotoime.dict.DictionaryManager;
import com.brinedor.fotoime.utils.AppUtils;
import com.brinedor.fotoime.utils.IntentExtras;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * The input method: the candidate bar, the panels and the keyboard, built in the saved theme's
 * style, commit what they send into the editor.
 */
public class LatinIME extends InputMethodService implements CandidateActionListener,
        EmojiListener, FaceEmojiListener, ArtEmojiListener, GifShowListener, GifActionListener,
        PictureEventListener, ThemeChangeCallback, KeyboardView.OnKeyboardActionListener {

    public SuggestionStripView suggestionStrip;
    CandidatesContainer candidatesContainer;
    RelativeLayout panelContainer;
    KeyboardView keyboardView;
    TextListener textListener;
    ImeUpdateCheck updateCheck;

    /** How long a key press vibrates, in milliseconds. */
    private static final int KEY_VIBRATION_MS = 20;
    /** Completions offered besides the typed word. */
    private static final int MAX_SUGGESTIONS = 3;
    final ComposingWord composingWord = new ComposingWord();
    SuggestionController suggestionController;
    /** The installed dictionary of the current language, most frequent words first. */
    volatile List<String> dictionaryWords = Collections.emptyList();
    /** Installing or downloading a dictionary ends with this broadcast. */
    final BroadcastReceiver newDictReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDictionary();
        }
    };
    /** CustomThemeActivity sends this once a photo theme is saved and selected. */
    final BroadcastReceiver themeUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshKeyboardTheme();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ThemeChangeNotifier.getInstance().setLatinIME(this);
        updateCheck = new ImeUpdateCheck(this);
        updateCheck.startUpdateChecks();
        suggestionController = new SuggestionController(this);
        textListener = suggestionController.getTextListener();
        registerReceiver(newDictReceiver, new IntentFilter("teclado.go.keyboard.flash.keyboard.kika.keyboard.dictionarypack.aosp.newdict"));
        registerReceiver(themeUpdateReceiver, new IntentFilter("teclado.go.keyboard.flash.keyboard.kika.keyboardupdate.theme.action"));
        DictionaryManager.requestDownload(this, getDictionaryLanguage());
        DictionaryManager.downloadPending(this);
        loadDictionary();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(newDictReceiver);
        unregisterReceiver(themeUpdateReceiver);
        suggestionController.destroy();
        ThemeChangeNotifier.getInstance().setLatinIME(null);
        super.onDestroy();
    }

    /**
     * The bar, the panel container and the keyboard, inflated in the saved theme, whose style sets
     * candidateViewStyle and the fun*ViewStyle attributes the bar and the panels read.
     */
    @Override
    public View onCreateInputView() {
        Context themed = new ContextThemeWrapper(this, KeyboardTheme.getThemeStyle(this));
        View inputView = LayoutInflater.from(themed).inflate(R.layout.foto_input_view, null);
        Drawable background = KeyboardTheme.getCustomBackground(this);
        if (background != null) {
            inputView.setBackgroundDrawable(background);
        }

        candidatesContainer = (CandidatesContainer) inputView.findViewById(R.id.input_candidates_container);
        candidatesContainer.setListener(this);
        suggestionStrip = (SuggestionStripView) inputView.findViewById(R.id.suggestion_strip_view);
        suggestionStrip.setListener(this::pickSuggestion);

        // Panels made for an older input view carry its theme, so they are made anew.
        panelContainer = (RelativeLayout) inputView.findViewById(R.id.input_panel_container);
        ViewSwitcher.getInstance().clearCache();
        ViewSwitcher.getInstance().setContainer(panelContainer);

        keyboardView = (KeyboardView) inputView.findViewById(R.id.input_keyboard_view);
        keyboardView.setKeyboard(new Keyboard(themed, R.xml.foto_keyboard_letters));
        keyboardView.setOnKeyboardActionListener(this);
        return inputView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // The share code sends GIFs and pictures to this package.
        IntentExtras.currentPackage = info.packageName;
        composingWord.reset();
        suggestionController.cancel();
        suggestionStrip.showSuggestions(SuggestedWords.EMPTY);
    }

    /** A cursor moved off the end of the word being typed leaves the word as typed. */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        InputConnection ic = getCurrentInputConnection();
        if (composingWord.isComposing() && ic != null && (newSelStart != newSelEnd || newSelEnd != candidatesEnd)) {
            composingWord.reset();
            ic.finishComposingText();
            updateSuggestions();
        }
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        super.onCurrentInputMethodSubtypeChanged(subtype);
        DictionaryManager.requestDownload(this, getDictionaryLanguage());
        loadDictionary();
    }

    /**
     * Rebuilds the input view in the theme saved as "pref_keyboard_layout_20110916".
     */
    public void refreshKeyboardTheme() {
        setInputView(onCreateInputView());
    }

    /**
     * A letter joins the word being typed, shown as composing text; other text ends that word
     * (left as typed) and goes in after it.
     */
    public void commitText(String text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (text.length() == 1 && Character.isLetter(text.charAt(0))) {
            composingWord.add(text);
            ic.setComposingText(composingWord.getTypedWord(), 1);
            return;
        }
        if (composingWord.isComposing()) {
            composingWord.reset();
            ic.finishComposingText();
        }
        ic.commitText(text, 1);
    }

    public void updateSuggestions() {
        suggestionController.updateSuggestions(composingWord);
    }

    /** A tapped suggestion replaces the typed word. */
    void pickSuggestion(String word) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        composingWord.reset();
        ic.commitText(word, 1);
        updateSuggestions();
    }

    /**
     * On the dispatcher's thread: the typed word first, then the dictionary's words that start with
     * it (any case; a capital first letter is kept), most frequent first.
     */
    public void handleSuggestionResult(int type, int seq, SuggestionCallback cb) {
        String typed = suggestionController.composer.getTypedWord();
        List<String> words = new ArrayList<String>();
        if (typed.length() > 0) {
            words.add(typed);
            boolean capital = Character.isUpperCase(typed.charAt(0));
            for (String word : dictionaryWords) {
                if (words.size() > MAX_SUGGESTIONS) {
                    break;
                }
                if (word.length() > typed.length() && word.regionMatches(true, 0, typed, 0, typed.length())) {
                    words.add(capital ? word.substring(0, 1).toUpperCase() + word.substring(1) : word);
                }
            }
        }
        cb.onSuggestions(new SuggestedWords(words, true));
    }

    /** The current subtype's language, as the dictionaries are named: "en_US" is "en". */
    String getDictionaryLanguage() {
        InputMethodSubtype subtype = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).getCurrentInputMethodSubtype();
        String language = subtype != null && subtype.getLocale().length() > 0 ? subtype.getLocale() : Locale.getDefault().toString();
        if (!IntentExtras.allLanguages.contains(language) && language.contains("_")) {
            language = language.substring(0, language.indexOf('_'));
        }
        return language;
    }

    /**
     * Reads the installed dictionary, AppUtils.getDictDir()/main_&lt;language&gt; (or of its base
     * language), one word a line; none installed gives no words.
     */
    void loadDictionary() {
        String language = getDictionaryLanguage();
        File file = new File(AppUtils.getDictDir(), "main_" + language);
        if (!file.isFile() && language.contains("_")) {
            file = new File(AppUtils.getDictDir(), "main_" + language.substring(0, language.indexOf('_')));
        }
        List<String> words = new ArrayList<String>();
        if (file.isFile()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.trim().length() > 0) {
                            words.add(line.trim());
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        dictionaryWords = words;
    }

    private void showKeyboard() {
        panelContainer.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        candidatesContainer.resetIcons();
        candidatesContainer.onVisibilityChanged(true);
    }

    /**
     * Shows the panel in the keyboard's place; the keyboard stays laid out, so the panel takes its
     * size.
     */
    private View showPanel(Class<? extends View> panelClass) {
        ViewSwitcher.getInstance().showView(panelClass);
        keyboardView.setVisibility(View.INVISIBLE);
        panelContainer.setVisibility(View.VISIBLE);
        return ViewSwitcher.getInstance().getCurrentView();
    }

    // ---- the candidate bar

    @Override
    public void onCloseClick() {
        requestHideSelf(0);
    }

    @Override
    public void onArrowRightClick() {
        showKeyboard();
    }

    @Override
    public void onBackClick() {
        showKeyboard();
    }

    /**
     * expanded is the menu's state before this press: a closed menu opens the settings panel, an
     * open one goes back to the keyboard.
     */
    @Override
    public void onMenuClick(boolean expanded, CandidatesContainer container) {
        if (expanded) {
            showKeyboard();
            return;
        }
        SettingIndexView settings = (SettingIndexView) showPanel(SettingIndexView.class);
        if (settings != null) {
            settings.setLatinIME(this);
            settings.setmSettingIndexListener(container);
            settings.setEventListener(this);
        }
    }

    @Override
    public void onEmojiClick() {
        EmojiView view = (EmojiView) showPanel(EmojiView.class);
        if (view != null) {
            view.setEventListener(this);
        }
    }

    @Override
    public void onFaceClick() {
        FaceEmojiView view = (FaceEmojiView) showPanel(FaceEmojiView.class);
        if (view != null) {
            view.setEventListener(this);
        }
    }

    /**
     * Opens the GIF categories; a press while they show opens the hot-keyword GIF tabs instead,
     * and the next press the categories again.
     */
    @Override
    public void onGifClick() {
        if (panelContainer.getVisibility() == View.VISIBLE
                && ViewSwitcher.getInstance().getCurrentView() instanceof GifShowView) {
            GifNewShowView hot = (GifNewShowView) showPanel(GifNewShowView.class);
            if (hot != null) {
                hot.setmListener(this);
            }
            return;
        }
        GifShowView view = (GifShowView) showPanel(GifShowView.class);
        if (view != null) {
            view.setmListener(this);
        }
    }

    @Override
    public void onPicClick() {
        PictureShowView view = (PictureShowView) showPanel(PictureShowView.class);
        if (view != null) {
            view.setmEventListener(this);
        }
    }

    @Override
    public void onHeartClick() {
        ArtEmojiView.setmEventListener(this);
        showPanel(ArtEmojiView.class);
    }

    // ---- the panels

    /**
     * The emoji panel sends a hexadecimal code point, the face and art panels their text.
     */
    @Override
    public void onEmojiSelected(String text) {
        if (ViewSwitcher.getInstance().getCurrentView() instanceof EmojiView) {
            text = String.valueOf(Character.toChars(Integer.decode("0x" + text)));
        }
        commitText(text);
    }

    @Override
    public void onGifSelected(String url) {
        commitText(url);
    }

    @Override
    public void onShare(String content) {
        commitText(content);
    }

    /**
     * Deletes the character before the cursor; an emoji outside the BMP is two chars.
     */
    @Override
    public void onBackspace() {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (composingWord.deleteLast()) {
            ic.setComposingText(composingWord.getTypedWord(), 1);
            suggestionController.refreshSuggestions(composingWord, false);
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(2, 0);
        int length = 1;
        if (before != null && before.length() == 2
                && Character.isSurrogatePair(before.charAt(0), before.charAt(1))) {
            length = 2;
        }
        ic.deleteSurroundingText(length, 0);
    }

    @Override
    public void onKeyboardClick() {
        showKeyboard();
    }

    @Override
    public void onBackToKeyboard() {
        showKeyboard();
    }

    @Override
    public void onKeyboardBack() {
        showKeyboard();
    }

    /**
     * The settings panel's backspace button.
     */
    @Override
    public void onBackspaceClick() {
        onBackspace();
    }

    /**
     * The settings panel's back-to-keyboard button.
     */
    @Override
    public void onBackKeyboardClick() {
        showKeyboard();
    }

    // ---- the keyboard

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            onBackspace();
        } else if (primaryCode == '\n') {
            sendKeyChar('\n');
        } else {
            textListener.onText(String.valueOf((char) primaryCode));
        }
    }

    @Override
    public void onText(CharSequence text) {
        textListener.onText(text.toString());
    }

    /**
     * A key press clicks and vibrates as SettingsActivity saved it, read at each press so that a
     * change applies at the next key.
     */
    @Override
    public void onPress(int primaryCode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (LatinSettings.readSoundOn(prefs, getResources())) {
            // -1 plays at the default volume, whatever the system's touch-sound setting.
            ((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, -1f);
        }
        if (LatinSettings.readVibrationOn(prefs, getResources())) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(KEY_VIBRATION_MS);
        }
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
