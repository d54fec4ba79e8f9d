package com.brinedor.fotoime;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

/**
 * The attribute sets the keyboard views read with obtainStyledAttributes, by position. Each array
 * is the matching declare-styleable of res/values/attrs.xml, whose attrs are declared in the
 * order of the positions the views read (R.styleable arrays are sorted by attr id, and aapt gives
 * the ids in declaration order).
 */
public final class EmojiStyleable {

    public static final int[] CandidatesContainer = R.styleable.CandidatesContainer;

    public static final int[] FuncationSettingIndex = R.styleable.FuncationSettingIndex;

    public static final int[] FuncationEmoji = R.styleable.FuncationEmoji;

    public static final int[] FuncationFaceEmoji = R.styleable.FuncationFaceEmoji;

    public static final int[] FuncationArtEmoji = R.styleable.FuncationArtEmoji;

    public static final int[] FuncationGif = R.styleable.FuncationGif;

    public static final int[] FuncationNewGif = R.styleable.FuncationNewGif;

    private EmojiStyleable() {
    }
}
