package com.brinedor.fotoime.ui;

/**
 * Receives the presses on the candidate bar's buttons (CandidatesContainer).
 */
public interface CandidateActionListener {

    void onCloseClick();

    void onArrowRightClick();

    void onBackClick();

    /**
     * expanded is the menu's state from before this press.
     */
    void onMenuClick(boolean expanded, CandidatesContainer container);

    void onEmojiClick();

    void onFaceClick();

    void onGifClick();

    void onPicClick();

    void onHeartClick();
}
