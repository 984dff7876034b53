/*
 * Intercepts the context-menu paste so that a PasteListener receives the clipboard text instead of
 * the default insert. When a listener is set, the text is handed over as a String, and the paste
 * is reported as handled even if the clipboard holds no text. Without a listener, paste and every
 * other menu item go to the default handling.
 */
package com.pelnemex.mirror.ui.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if(pasteListener != null){
                CharSequence text = clipboard.getText();
                if (text != null) {
                    pasteListener.onPaste(text.toString());
                }
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    private PasteListener pasteListener;

    public interface PasteListener {
        void onPaste(String text);
    }

    public void setPasteListener(PasteListener pasteListener) {
        this.pasteListener = pasteListener;
    }
}
