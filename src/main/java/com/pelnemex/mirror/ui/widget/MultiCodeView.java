/*
 * Collects a nine-character code split across three inflated text boxes and moves focus between
 * them. Text watchers move focus forward once a box's cursor reaches position 3. Key listeners
 * move it back on delete at the start of a box. Pastes are spread across all three boxes. Every
 * focus move goes through updateFocus, which keeps the single focusedView field in step and
 * restyles the old and new box. The optional CodeCompleteListener hears each text change, and
 * hears the Done action once the joined code has nine characters.
 */
package com.pelnemex.mirror.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelnemex.mirror.R;

public class MultiCodeView extends LinearLayout {
    /**
     * Used for resources and the input method service; hideKeyboard also casts it to Activity.
     */
    private Context context;
    private MyEditText firstBox;
    private MyEditText secondBox;
    private MyEditText thirdBox;
    private CodeCompleteListener listener;
    private InputMethodManager inputMethodManager;
    /**
     * The box last styled as focused; updateFocus resets its look before styling the next one, and
     * the field keeps its old value when updateFocus gets null.
     */
    private View focusedView;
    public MultiCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_multi_code, this);
        firstBox = view.findViewById(R.id.text_1);
        secondBox = view.findViewById(R.id.text_2);
        thirdBox = view.findViewById(R.id.text_3);
        firstBox.setTag(1);
        secondBox.setTag(2);
        thirdBox.setTag(3);
        // Each watcher knows its own box and the box to jump to; the third gets null, so filling
        // it clears its focus and focused look without focusing another box.
        firstBox.addTextChangedListener(new CodeTextWatcher(firstBox, secondBox));
        secondBox.addTextChangedListener(new CodeTextWatcher(secondBox, thirdBox));
        thirdBox.addTextChangedListener(new CodeTextWatcher(thirdBox, null));
        // Each key listener pairs a box with the one before it; the first has none, so delete at
        // its start falls through to normal handling.
        firstBox.setOnKeyListener(new CodeKeyListener(null, firstBox));
        secondBox.setOnKeyListener(new CodeKeyListener(firstBox, secondBox));
        thirdBox.setOnKeyListener(new CodeKeyListener(secondBox, thirdBox));
        firstBox.setOnFocusChangeListener(focusChangeListener);
        secondBox.setOnFocusChangeListener(focusChangeListener);
        thirdBox.setOnFocusChangeListener(focusChangeListener);
        firstBox.setOnEditorActionListener(editorActionListener);
        secondBox.setOnEditorActionListener(editorActionListener);
        thirdBox.setOnEditorActionListener(editorActionListener);
        firstBox.setPasteListener(pasteListener);
        secondBox.setPasteListener(pasteListener);
        thirdBox.setPasteListener(pasteListener);
        //默认展示第一个editText
        setFocusView(firstBox);
    }

    private boolean isCodeComplete() {
        // Complete means the joined text is exactly nine characters, e.g. "123" + "456" + "789"; a
        // longer paste into the third box makes it incomplete again.
        return getCode().length() == 9;
    }

    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus matters; the switch maps the box id back to its field, so tapping
            // a box restyles it and puts the cursor at its start.
            if (hasFocus)
            switch (v.getId()) {
                case R.id.text_1:
                    setFocusView(firstBox);
                    break;
                case R.id.text_2:
                    setFocusView(secondBox);
                    break;
                case R.id.text_3:
                    setFocusView(thirdBox);
                    break;
            }
        }
    };
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Done only finishes when all nine characters are present; otherwise it is ignored
            // here.
            if (actionId == EditorInfo.IME_ACTION_DONE && isCodeComplete()) {
                // With null, updateFocus only drops the focused look from the current box.
                setFocusView(null);
                if (listener != null) {
                    listener.onComplete();
                }
            }
            // Returning false lets the platform still run its default handling of the action.
            return false;
        }
    };

    /**
     * hasFocus here picks the cursor position, not a focus state: true puts the cursor after the
     * last character, false puts it at the start.
     */
    private void updateFocus(View curView, boolean hasFocus){
        //更新背景
        if (focusedView != null && focusedView instanceof EditText) {
            focusedView.setBackground(context.getDrawable(R.drawable.bg_multi_code_box));
            ((EditText) focusedView).setTextColor(context.getResources().getColor(R.color.black_66));
        }
        // With null, the old box is restyled but focusedView keeps pointing at it.
        if (curView != null) {
            focusedView = curView;
            curView.requestFocus();
            if (curView instanceof EditText) {
                focusedView.setBackground(context.getDrawable(R.drawable.bg_multi_code_box_focused));
                ((EditText) focusedView).setTextColor(context.getResources().getColor(R.color.dominantColor));
                if (hasFocus) {
                    ((EditText) focusedView).setSelection(((EditText) focusedView).getText().toString().length());
                } else {
                    ((EditText) focusedView).setSelection(0);
                }
            }else{
                // Reached only for a non-null view that is not an EditText.
                hideKeyboard();
            }
        }
    }

    private void setFocusView(View curView) {
        updateFocus(curView, false);
    }

    public String getCode() {
        // Joins the boxes in order with no padding, so "12", "" and "3" give "123".
        return firstBox.getText().toString() + secondBox.getText().toString() + thirdBox.getText().toString();
    }

    protected void hideKeyboard() {
        // The input method service is fetched once and cached.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Throws ClassCastException unless the view was created with an Activity context.
        Activity activity = (Activity) context;
        // peekDecorView returns null if the window has no decor yet, and then nothing is hidden.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    private Handler handler = new Handler(Looper.getMainLooper());
    private MyEditText.PasteListener pasteListener = new MyEditText.PasteListener() {
        @Override
        public void onPaste(String text) {
            // Surrounding whitespace is trimmed before the text is split into groups of three.
            if (TextUtils.isEmpty(text)) return;
            String trimmed = text.trim();
            // Six or more characters fill all boxes: "123456789" gives "123", "456", "789", and
            // "1234567" gives "123", "456", "7"; everything past the sixth character goes into the
            // third box.
            if (trimmed.length() >= 6) {
                firstBox.setText(trimmed.substring(0, 3));
                secondBox.setText(trimmed.substring(3, 6));
                thirdBox.setText(trimmed.substring(6));
                updateFocus(secondBox, true);
                updateFocus(thirdBox, true);
                // After 60 ms the final focus is applied, once the watcher and focus callbacks run
                // by setText have finished: a full code drops focus from the boxes, and a shorter
                // one leaves the cursor at the end of the third box.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (trimmed.length() >= 9) {
                            secondBox.clearFocus();
                            thirdBox.clearFocus();
                            setFocusView(null);
                        }else{
                            secondBox.clearFocus();
                            updateFocus(thirdBox, true);
                        }
                    }
                }, 60);
            } else if (trimmed.length() > 3) {
                firstBox.setText(trimmed.substring(0, 3));
                secondBox.setText(trimmed.substring(3));
                updateFocus(secondBox, true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateFocus(secondBox, true);
                    }
                }, 60);
            } else {
                // Up to three characters go into the first box only, e.g. "12"; focus is not moved
                // here.
                firstBox.setText(trimmed);
            }
        }
    };

    /**
     * Only one listener is held; a new call replaces the old one, and null stops notifications.
     */
    public void setListener(CodeCompleteListener listener) {
        this.listener = listener;
    }

    public interface CodeCompleteListener {
        void onComplete();
        /**
         * Called after every text change in any box, with the current result of the nine-character
         * check.
         */
        void onCompleteChanged(boolean isComplete);
    }

    /**
     * Handles forward movement: when an edit leaves a box's cursor at position 3, focus passes to
     * nextView.
     */
    public class CodeTextWatcher implements TextWatcher {
        private EditText editText;
        private View nextView;

        public CodeTextWatcher(EditText editText, View nextView) {
            this.editText = editText;
            this.nextView = nextView;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // cursor on last position then move to next step
            if (editText.getSelectionEnd() == 3) {
                // The check uses the cursor position, not the text length, so an edit that leaves
                // the cursor before the end of a full box keeps focus there.
                editText.clearFocus();
                setFocusView(nextView);
            }
            // Fires on every change, including the setText calls made by paste and delete
            // handling, so one user action can cause several calls.
            if (listener != null) {
                listener.onCompleteChanged(isCodeComplete());
            }
        }
    }

    /**
     * Handles backward movement: delete pressed with the cursor at the start of a box jumps to the
     * previous box and removes its last character.
     */
    public class CodeKeyListener implements View.OnKeyListener {
        private EditText previousView;
        private View currentView;

        public CodeKeyListener(EditText previousView, View currentView) {
            this.currentView = currentView;
            this.previousView = previousView;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Only the key-down half acts, so one press removes one character rather than two.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Example: the second box is empty and the first holds "123"; delete moves
                    // focus to the first box, which becomes "12" with the cursor after the "2".
                    if (previousView != null && currentView instanceof EditText && (((EditText) currentView).getSelectionEnd() == 0)) {
                        currentView.clearFocus();
                        setFocusView(previousView);
                        String previousText = previousView.getText().toString();
                        if (previousText.length() > 0) {
                            previousView.setText(previousText.substring(0, previousText.length() - 1));
                            previousView.setSelection(previousText.length() - 1);
                        }
                        // Consuming the event keeps the current box from also handling the delete.
                        return true;
                    }
                }
            } 
            // Other keys, key-up, and delete with the cursor inside the text go to default
            // handling.
            return false;
        }
    }
}
