package com.pelnemex.mirror.ui.view;

import android.widget.EditText;

/**
 * MCodeNumDelegate under the names the cast-by-number screen uses: the typed code read as an IP,
 * the button label, the progress circle and the authorization tips of the same layout.
 */
public class MirrorNumViewDelegate extends MCodeNumDelegate {

    public EditText getInputView() {
        return getEditText();
    }

    /** The typed code as an IP ("" when it is not 4 or 8 hex digits). */
    public String getInputText() {
        return getCode();
    }

    public void setButtonText(String text) {
        setText(text);
    }

    public void showLinking() {
        linkBar();
    }

    public void resetButton() {
        unLinkBar();
    }

    public void hideLoading() {
        unLinkBar();
    }

    /** Hides the tips panel (the layout's only message panel). */
    public void hideError() {
        hideTip();
    }

    public void showTips(String tips) {
        showTip(tips);
    }

    public void hideTips() {
        hideTip();
    }

    /** While clients are connected, an edit of the code turns the button back to disconnect. */
    public void showConnected() {
        connTextChange();
    }
}
