/*
 * Describes one function entry: the constructor resolves an icon and a localized title for the
 * given type, and isFuncAdd, false at first, records whether the entry has been added. Only
 * FUNCTION_PPT is resolved, and setText can replace the title later.
 */
package com.pelnemex.mirror.bean;

import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;

public class FuncManagerInfo {
    public static final int FUNCTION_PPT = 1;
    private int functionType;
    private boolean isFuncAdd = false;
    private int resId;
    private String text;

    public FuncManagerInfo(int function) {
        this.functionType = function;
        // init reads the title through GlobalApplication's context, so that context must be ready
        // before an instance is built.
        init(this.functionType);
    }

    /**
     * Only FUNCTION_PPT gets an icon and a title. Any other type leaves resId at 0 and text
     * null.
     */
    private void init(int function) {
        if (function != FUNCTION_PPT) {
            return;
        }
        resId = R.drawable.ppt_func_selector;
        text = GlobalApplication.getContext().getString(R.string.ppt_func_title);
    }

    public int getFunctionType() {
        return functionType;
    }

    public int getResId() {
        return resId;
    }

    public String getText() {
        return text;
    }

    public boolean isFuncAdd() {
        return isFuncAdd;
    }

    public void setFuncAdd(boolean funcAdd) {
        isFuncAdd = funcAdd;
    }

    public void setText(String text) {
        this.text = text;
    }
}
