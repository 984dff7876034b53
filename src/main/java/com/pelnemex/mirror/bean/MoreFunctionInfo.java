/*
 * Maps a function type code to the icon and localized label shown for it. The constructor stores
 * the code, and init fills resId and text from the matching resource pair. Each of the nine
 * FUNCTION_ constants has its own icon and string. setText can later replace the label, while the
 * type and the icon stay fixed.
 */
package com.pelnemex.mirror.bean;

import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;

public class MoreFunctionInfo {
    /**
     * The codes run from 1 to 9 with no gaps but are listed out of numeric order, so check the
     * values, not the positions, before adding one.
     */
    public static final int FUNCTION_BROWSER = 6;
    public static final int FUNCTION_DOCUMENT = 5;
    public static final int FUNCTION_DRAW = 7;
    public static final int FUNCTION_PHOTOS = 2;

    public static final int FUNCTION_MUSIC = 3;
    public static final int FUNCTION_TRANSFER = 1;
    public static final int FUNCTION_VIDEO = 4;
    public static final int FUNCTION_MIRROR_PC = 8;
    public static final int FUNCTION_MIRROR_MOBILE = 9;
    private int functionType;
    private int resId;
    private String text;

    public MoreFunctionInfo(int functionType) {
        this.functionType = functionType;
        init(this.functionType);
    }

    /**
     * Each case sets both fields and returns. For example, new MoreFunctionInfo(FUNCTION_DRAW)
     * gets the more_function_draw icon and the function_draw string. A code such as 0 or 10 takes
     * the default branch and leaves resId 0 and text null, so code that renders the icon or label
     * must handle that.
     */
    private void init(int functionType) {
        switch (functionType) {
            case FUNCTION_TRANSFER:
                this.resId = R.mipmap.more_function_pc_transfer;
                this.text = GlobalApplication.getContext().getString(R.string.function_transfer);
                return;
            case FUNCTION_PHOTOS:
                this.resId = R.mipmap.more_function_photo;
                this.text = GlobalApplication.getContext().getString(R.string.function_photos);
                return;
            case FUNCTION_MUSIC:
                this.resId = R.mipmap.more_function_music;
                this.text = GlobalApplication.getContext().getString(R.string.function_music);
                return;
            case FUNCTION_VIDEO:
                this.resId = R.mipmap.more_function_video;
                this.text = GlobalApplication.getContext().getString(R.string.function_video);
                return;
            case FUNCTION_DOCUMENT:
                this.resId = R.mipmap.more_function_document;
                this.text = GlobalApplication.getContext().getString(R.string.function_document);
                return;
            case FUNCTION_BROWSER:
                this.resId = R.mipmap.more_function_browser;
                this.text = GlobalApplication.getContext().getString(R.string.function_browser);
                return;
            case FUNCTION_DRAW:
                this.resId = R.mipmap.more_function_draw;
                this.text = GlobalApplication.getContext().getString(R.string.function_draw);
                return;
            case FUNCTION_MIRROR_PC:
                this.resId = R.mipmap.more_function_mirrorpc;
                this.text = GlobalApplication.getContext().getString(R.string.function_mirror_pc);
                return;
            case FUNCTION_MIRROR_MOBILE:
                this.resId = R.mipmap.more_function_mirrormobile;
                this.text = GlobalApplication.getContext().getString(R.string.function_mirror_mobile);
                return;
            default:
                return;
        }
    }

    public int getFunctionType() {
        return this.functionType;
    }

    public int getResId() {
        return this.resId;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
