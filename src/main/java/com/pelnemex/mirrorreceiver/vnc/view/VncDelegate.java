/*
 * Binds the VNC canvas screen's views once the layout is ready, routes their clicks onward and
 * keeps the drawing toolbar's highlighted choices in step with the pen size, type and colour
 * fields. onViewReady looks up every view, loads the pen settings from ReceiverSettingManager,
 * applies the initial selection and undo/redo state, and registers this object as the click
 * listener. onClick does not handle anything itself; it hands the clicked view to owner. The
 * canvas reports pointer moves through MousePositionListener, which places a cursor image by
 * layout margins, and adjustMousePointer later shifts those margins when the canvas itself moves.
 * Menus slide in and out with 300 ms horizontal translate animations; most update and animate
 * methods use views bound in onViewReady, so they need it to have run first.
 */
package com.pelnemex.mirrorreceiver.vnc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.decoder.opengles.MyGlSurfaceView;
import com.pelnemex.mirrorreceiver.LayoutRes2;
import com.pelnemex.mirrorreceiver.ViewIds;
import com.pelnemex.mirrorreceiver.manager.ReceiverSettingManager;
import com.pelnemex.mirrorreceiver.vnc.config.VncConfig;
import com.pelnemex.mirror.util.DensityUtil;
import com.pelnemex.mirrorreceiver.vnc.view.draw.ChooseSizeColorView;

/**
 * vnc view delegate
 */
public class VncDelegate extends BaseView implements View.OnClickListener {

    public RelativeLayout contentLayout;
    private Activity activity;
    LinearLayout vncMenu;
    private final String logTag = "VNCDelegate";
    public RelativeLayout sendWordsLayout;
    public EditText sendEditText;
    public VncCanvas2 vncCanvas;
    ImageView mouseImage;
    public RelativeLayout vncMenuLayout;
    /**
     * Canvas offset already included in the pointer margins.
     */
    private int mouseOffsetX, mouseOffsetY;

    /**
     * Read only by updateUndoRedoButtons, which enables the back control when undoCount is above
     * zero and the forward control when redoCount is above zero; nothing in this class changes
     * either count.
     */
    public int undoCount;
    public int redoCount;
    /**
     * penSize 2, 3 and 4 select the small, middle and big size entries; penType 10, 6 and 11
     * select the water pen, pen and pencil images; penColor is matched against the VncConfig
     * colours. Any other value leaves no entry selected.
     */
    public int penSize, penType, penColor;

    public ImageView drawPreImage;
    public ImageView drawNextImage;

    RelativeLayout restoreLayout;
    RelativeLayout backLayout;
    RelativeLayout forwardLayout;

    private LinearLayout tipsLayout;
    RelativeLayout drawMenuLayout;

    /**
     * Preview of the current pen size, drawn in white; updatePenSizeSelection sets its radius from
     * penSize.
     */
    public ChooseSizeColorView sizeView;
    ChooseSizeColorView bigSizeView, middleSizeView, smallSizeView;
    public ChooseSizeColorView colorView;
    RelativeLayout bigSizeLayout, middleSizeLayout, smallSizeLayout;
    public RelativeLayout penLayout;
    public ImageView penImage;

    LinearLayout sizeMenu;
    LinearLayout colorMenu;
    ChooseSizeColorView redView, blueView, greenView, whiteView, purpleView, blackView, yellowView;

    RelativeLayout penTypeMenu;
    ImageView pencilImage, waterPenImage, penTypeImage;

    @Override
    public int getLayoutId() {
        // Layout inflated for this delegate; every ViewIds lookup in onViewReady must exist in it
        // or getView cannot bind the field.
        return LayoutRes2.activity_vnc_canvas;
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        this.activity = this.getActivity();
        contentLayout = getView(ViewIds.rl_content);
        mouseImage = getView(ViewIds.iv_mouse);
        // The initial pointer visibility follows the setting; the canvas callback below can also
        // make it visible on the first pointer move.
        mouseImage.setVisibility(ReceiverSettingManager.getInstance().isShowMouse() ? View.VISIBLE : View.GONE);

        // Pen settings are loaded before the update calls below, which read these three fields.
        penSize = ReceiverSettingManager.getInstance().getDrawPenSize();
        penColor = ReceiverSettingManager.getInstance().getDrawColor();
        penType = ReceiverSettingManager.getInstance().getDrawType();

        vncMenuLayout = getView(ViewIds.rl_vnc_menu);
        drawMenuLayout = getView(ViewIds.rl_draw_menu);
        drawMenuLayout.setOnClickListener(this);

        restoreLayout = getView(ViewIds.rl_restore);
        restoreLayout.setOnClickListener(this);

        penImage = getView(ViewIds.iv_pen);
        drawPreImage = getView(ViewIds.iv_draw_pre);
        drawNextImage = getView(ViewIds.iv_draw_next);

        colorView = getView(ViewIds.cscv_color);
        sizeView = getView(ViewIds.cscv_size);
        sizeView.setPenColor(Color.WHITE);

        penLayout = getView(ViewIds.rl_pen);

        colorMenu = getView(ViewIds.ll_color_menu);
        sizeMenu = getView(ViewIds.ll_draw_size_menu);

        redView = getView(ViewIds.cscv_red);
        yellowView = getView(ViewIds.cscv_yellow);
        blueView = getView(ViewIds.cscv_blue);
        greenView = getView(ViewIds.cscv_green);
        purpleView = getView(ViewIds.cscv_purple);
        blackView = getView(ViewIds.cscv_black);
        whiteView = getView(ViewIds.cscv_white);

        // Every colour swatch and the current-colour preview use the same 5 dp radius, so only
        // their colours tell them apart.
        colorView.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));
        redView.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));
        yellowView.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));
        blueView.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));
        greenView.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));
        purpleView.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));
        blackView.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));
        whiteView.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));

        redView.setPenColor(VncConfig.redColor);
        yellowView.setPenColor(VncConfig.yellowColor);
        blueView.setPenColor(VncConfig.blueColor);
        greenView.setPenColor(VncConfig.greenColor);
        purpleView.setPenColor(VncConfig.purpleColor);
        blackView.setPenColor(VncConfig.blackColor);
        whiteView.setPenColor(VncConfig.whiteColor);

        // Size entries use 4, 6 and 8 dp radii, the same values updatePenSizeSelection copies to
        // sizeView for penSize 2, 3 and 4.
        smallSizeView = getView(ViewIds.cscv_size_small);
        middleSizeView = getView(ViewIds.cscv_size_middle);
        bigSizeView = getView(ViewIds.cscv_size_big);
        smallSizeView.setPenColor(Color.WHITE);
        smallSizeView.setRadius(DensityUtil.dpToPx(getActivity(), 4.0f));
        middleSizeView.setPenColor(Color.WHITE);
        middleSizeView.setRadius(DensityUtil.dpToPx(getActivity(), 6.0f));
        bigSizeView.setPenColor(Color.WHITE);
        bigSizeView.setRadius(DensityUtil.dpToPx(getActivity(), 8.0f));

        smallSizeLayout = getView(ViewIds.rl_size_small);
        middleSizeLayout = getView(ViewIds.rl_size_middle);
        bigSizeLayout = getView(ViewIds.rl_size_big);
        smallSizeLayout.setOnClickListener(this);
        middleSizeLayout.setOnClickListener(this);
        bigSizeLayout.setOnClickListener(this);

        penTypeMenu = getView(ViewIds.rl_pen_type_menu);
        penTypeImage = getView(ViewIds.iv_pen_type_pen);
        pencilImage = getView(ViewIds.iv_pen_type_pencil);
        waterPenImage = getView(ViewIds.iv_pen_type_water_pen);

        penTypeImage.setOnClickListener(this);
        pencilImage.setOnClickListener(this);
        waterPenImage.setOnClickListener(this);

        backLayout = getView(ViewIds.rl_back);
        forwardLayout = getView(ViewIds.rl_forward);

        colorView.setOnClickListener(this);
        penLayout.setOnClickListener(this);
        sizeView.setOnClickListener(this);
        redView.setOnClickListener(this);
        yellowView.setOnClickListener(this);
        blueView.setOnClickListener(this);
        greenView.setOnClickListener(this);
        purpleView.setOnClickListener(this);
        blackView.setOnClickListener(this);
        whiteView.setOnClickListener(this);

        backLayout.setOnClickListener(this);
        forwardLayout.setOnClickListener(this);

        // These run after the listeners above are set, because setOnClickListener makes a view
        // clickable; if updateUndoRedoButtons ran first, a zero count's disabled back or forward
        // control would be made clickable again.
        updatePenColorSelection();
        updatePenTypeSelection();
        refreshPenColorView();
        updatePenSizeSelection();
        updateUndoRedoButtons();

        // Taken from the application context and used by toggleSoftInput to show or hide the
        // keyboard for sendEditText.
        inputMethodManager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        vncCanvas = getView(ViewIds.vnc_canvas2);
        glSurfaceView = getView(ViewIds.gl_surface_view);
        // The canvas reports pointer coordinates relative to itself; the canvas position is added
        // so the cursor image lands on the same spot in the parent layout.
        vncCanvas.setMouseCallback(new MousePositionListener() {
            @Override
            public void changeMousePosition(int mouseX, int mouseY) {
                // The setting is read on each move, so with it off the cursor is neither shown nor
                // moved.
                if (!ReceiverSettingManager.getInstance().isShowMouse()) {
                    return;
                }
                // cursor hidden: show it
                if (mouseImage.getVisibility() == View.GONE) {
                    mouseImage.setVisibility(View.VISIBLE);
                }

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mouseImage.getLayoutParams();
                // The offsets are stored so adjustMousePointer can apply only later changes.
                // Example: pointer (100, 50) with the canvas at (20, 10) gives margins (120, 60)
                // and stored offsets (20, 10).
                mouseOffsetX = (int) vncCanvas.getX();
                mouseOffsetY = (int) vncCanvas.getY();
                layoutParams.leftMargin = mouseX + mouseOffsetX;
                layoutParams.topMargin = mouseY + mouseOffsetY;
                mouseImage.setLayoutParams(layoutParams);
            }
        });

        tipsLayout = getView(ViewIds.rl_tips);

        vncMenu = getView(ViewIds.ll_vnc_menu);

        showMenuImage = getView(ViewIds.iv_show_menu);
        showMenuImage.setOnClickListener(this);

        hideMenuImage = getView(ViewIds.iv_hide_menu);
        hideMenuImage.setOnClickListener(this);

        brushImage = getView(ViewIds.iv_brush);
        brushImage.setOnClickListener(this);

        keyboardImage = getView(ViewIds.iv_key_board);
        keyboardImage.setOnClickListener(this);

        helpImage = getView(ViewIds.iv_help);
        helpImage.setOnClickListener(this);

        screenImage = getView(ViewIds.iv_screen);
        screenImage.setOnClickListener(this);

        exitImage = getView(ViewIds.iv_exit);
        exitImage.setOnClickListener(this);

        knowTextView = getView(ViewIds.tv_i_know);
        knowTextView.setOnClickListener(this);

        sendWordsLayout = getView(ViewIds.rl_send_words);

        sendTextView = getView(ViewIds.tv_send);
        sendTextView.setOnClickListener(this);

        sendEditText = getView(ViewIds.et_send_words);

        // Starts with the text input hidden; this also posts a keyboard hide after 200 ms through
        // toggleSoftInput.
        setSendWordsVisible(false);
    }

    /**
     * Brush
     */
    ImageView brushImage;
    /**
     * Keyboard
     */
    ImageView keyboardImage;
    /**
     * showmenu
     */
    ImageView showMenuImage;

    /**
     * hide menu
     */
    ImageView hideMenuImage;
    /**
     * help
     */
    ImageView helpImage;


    /**
     * screen
     */
    ImageView screenImage;
    /**
     * exit
     */
    ImageView exitImage;

    /**
     * known
     */
    TextView knowTextView;

    /**
     * input method manager for the send words edit text
     */
    InputMethodManager inputMethodManager;

    /**
     * send
     */
    TextView sendTextView;

    public MyGlSurfaceView glSurfaceView;


    public ImageView getScreenImage() {
        return screenImage;
    }

    /**
     * Safe to call before onViewReady, returning false while the layout is unbound.
     */
    public boolean isSendWordsVisible() {
        if (sendWordsLayout == null) {
            return false;
        }
        return sendWordsLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Unlike isSendWordsVisible it has no null check, so it may only be called after onViewReady.
     */
    public boolean isSendWordsShown() {
        return sendWordsLayout.getVisibility() == View.VISIBLE;
    }


    /**
     * A disabled control is made unclickable and its icon dimmed to 40% alpha; a count of zero or
     * below counts as disabled.
     */
    public void updateUndoRedoButtons() {
        int canUndo = undoCount;
        int canRedo = redoCount;
        if (canUndo > 0) {
            backLayout.setClickable(true);
            drawPreImage.setAlpha(1.0f);
        } else {
            backLayout.setClickable(false);
            drawPreImage.setAlpha(0.4f);
        }

        if (canRedo > 0) {
            forwardLayout.setClickable(true);
            drawNextImage.setAlpha(1.0f);
        } else {
            forwardLayout.setClickable(false);
            drawNextImage.setAlpha(0.4f);
        }
    }


    /**
     * Only repaints the current-colour preview; the swatch highlight is left as it is.
     */
    public void refreshPenColorView() {
        if (colorView == null) {
            return;
        }
        colorView.setPenColor(penColor);
    }

    /**
     * Clears all seven swatches, then selects the one equal to penColor; a colour that matches
     * none leaves all unselected, though the preview still shows it.
     */
    public void updatePenColorSelection() {
        redView.setSelected(false);
        blackView.setSelected(false);
        blueView.setSelected(false);
        whiteView.setSelected(false);
        yellowView.setSelected(false);
        greenView.setSelected(false);
        purpleView.setSelected(false);
        if (penColor == VncConfig.blackColor) {
            blackView.setSelected(true);
        } else if (penColor == VncConfig.blueColor) {
            blueView.setSelected(true);
        } else if (penColor == VncConfig.whiteColor) {
            whiteView.setSelected(true);
        } else if (penColor == VncConfig.yellowColor) {
            yellowView.setSelected(true);
        } else if (penColor == VncConfig.redColor) {
            redView.setSelected(true);
        } else if (penColor == VncConfig.greenColor) {
            greenView.setSelected(true);
        } else if (penColor == VncConfig.purpleColor) {
            purpleView.setSelected(true);
        }
        colorView.setPenColor(penColor);
    }

    /**
     * Guarded only by sizeView, so the three size layouts are assumed bound too. Example: penSize
     * 3 selects the middle layout and sets the preview radius to 6 dp; a value outside 2 to 4
     * clears all three and keeps the old radius.
     */
    public void updatePenSizeSelection() {
        if (sizeView == null) {
            return;
        }
        smallSizeLayout.setSelected(false);
        middleSizeLayout.setSelected(false);
        bigSizeLayout.setSelected(false);

        switch (penSize) {
            case 2:
                smallSizeLayout.setSelected(true);
                sizeView.setRadius(DensityUtil.dpToPx(getActivity(), 4.0f));
                break;
            case 3:
                middleSizeLayout.setSelected(true);
                sizeView.setRadius(DensityUtil.dpToPx(getActivity(), 6.0f));
                break;
            case 4:
                bigSizeLayout.setSelected(true);
                sizeView.setRadius(DensityUtil.dpToPx(getActivity(), 8.0f));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (owner != null) {
            owner.execute(v);
        }
    }

    /**
     * Clears the three pen type images and selects the one whose code matches penType; unmatched
     * codes select none.
     */
    public void updatePenTypeSelection() {
        pencilImage.setSelected(false);
        penTypeImage.setSelected(false);
        waterPenImage.setSelected(false);

        switch (penType) {
            case 10:
                waterPenImage.setSelected(true);
                break;
            case 6:
                penTypeImage.setSelected(true);
                break;
            case 11:
                pencilImage.setSelected(true);
                break;
        }
    }

    /**
     * adjust mouse pointer
     */
    public void adjustMousePointer() {
        // Posted so the canvas position is read after work already queued on the canvas. Margins
        // are shifted by the change in canvas offset since it was last applied.
        vncCanvas.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mouseImage.getLayoutParams();
                int offsetX = (int) vncCanvas.getX();
                int offsetY = (int) vncCanvas.getY();
                layoutParams.leftMargin += offsetX - mouseOffsetX;
                layoutParams.topMargin += offsetY - mouseOffsetY;
                mouseOffsetX = offsetX;
                mouseOffsetY = offsetY;
                mouseImage.setLayoutParams(layoutParams);
            }
        });
    }


    public void setColorMenuVisible(boolean visible) {
        if (colorMenu == null) {
            return;
        }
        colorView.setSelected(visible);
        colorMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * animation for draw menu layout
     *
     * @param show
     */
    public void animateDrawMenu(final boolean show) {
        if (show && drawMenuLayout.getVisibility() == View.VISIBLE) return;
        if (!show && drawMenuLayout.getVisibility() == View.GONE) return;

        // Cancels any slide still running before a new one starts.
        drawMenuLayout.clearAnimation();

        // Made visible in both cases so the hide slide can be seen; the end listener sets it GONE.
        drawMenuLayout.setVisibility(View.VISIBLE);
        int start = 0;
        int end = 300;

        if (show) {
            vncMenu.setVisibility(View.GONE);
            start = 300;
            end = 0;
        }

        Animation animation = new TranslateAnimation(start, end, 0, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (!show) {
                    drawMenuLayout.clearAnimation();
                    drawMenuLayout.setVisibility(View.GONE);
                    vncMenu.setVisibility(View.VISIBLE);
                }
            }
        });
        drawMenuLayout.startAnimation(animation);
    }

    /**
     * toggle input method
     */
    public void toggleSoftInput(final boolean show) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    Log.d(logTag, "showSoftInput!!");
                    inputMethodManager.showSoftInput(sendEditText, 0);
                } else {
                    Log.d(logTag, "hideSoftInput!!");
                    inputMethodManager.hideSoftInputFromWindow(sendEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 200);
    }


    /**
     * Bound to the main looper, so the posted keyboard runnables run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * animation for vnc menu layout
     *
     * @param show
     */
    public void animateVncMenu(final boolean show) {
        if (vncMenu == null) return;

        if (show && vncMenu.getVisibility() == View.VISIBLE) return;
        if (!show && vncMenu.getVisibility() == View.GONE) return;

        vncMenu.clearAnimation();
        showMenuImage.clearAnimation();

        if (show) {//show
            Animation startAnimation = new TranslateAnimation(0, 300, 0, 0);
            startAnimation.setDuration(300);
            startAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    vncMenu.setVisibility(View.VISIBLE);
                    Animation endAnimation = new TranslateAnimation(300, 0, 0, 0);
                    endAnimation.setDuration(300);
                    vncMenu.startAnimation(endAnimation);

                    showMenuImage.clearAnimation();
                    showMenuImage.setVisibility(View.GONE);
                }
            });
            showMenuImage.startAnimation(startAnimation);
        } else {//hide
            Animation startAnimation = new TranslateAnimation(0, 300, 0, 0);
            startAnimation.setDuration(300);
            startAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    vncMenu.clearAnimation();
                    vncMenu.setVisibility(View.GONE);

                    showMenuImage.setVisibility(View.VISIBLE);
                    Animation endAnimation = new TranslateAnimation(300, 0, 0, 0);
                    endAnimation.setDuration(300);
                    showMenuImage.startAnimation(endAnimation);
                }
            });
            vncMenu.startAnimation(startAnimation);
        }
    }


    public void animatePenTypeMenu(final boolean show) {
        if (penTypeMenu == null) return;
        if (penImage == null) return;

        // The pen icon's selection is updated before the state checks, so it follows the request
        // even when the menu is already shown or hidden.
        penImage.setSelected(show);

        if (show && penTypeMenu.getVisibility() == View.VISIBLE) return;
        if (!show && penTypeMenu.getVisibility() == View.GONE) return;

        penTypeMenu.clearAnimation();
        // Made visible for both directions so the hide slide can be seen; GONE is set only when
        // that slide ends.
        penTypeMenu.setVisibility(View.VISIBLE);

        Animation animation = null;

        if (show) {
            animation = new TranslateAnimation(300, 0, 0, 0);
        } else {
            animation = new TranslateAnimation(0, 300, 0, 0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (penTypeMenu == null) return;

                    penTypeMenu.clearAnimation();

                    penTypeMenu.setVisibility(View.GONE);
                }
            });
        }
        animation.setDuration(300);
        penTypeMenu.startAnimation(animation);
    }


    /**
     * Also marks the keyboard button selected while open and asks toggleSoftInput to match the new
     * state.
     */
    public void setSendWordsVisible(boolean visible) {
        if (sendWordsLayout == null) {
            return;
        }
        keyboardImage.setSelected(visible);
        sendWordsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        toggleSoftInput(visible);
    }



    /**
     * Marks the size preview selected while its menu is open, the same pairing setColorMenuVisible
     * uses with colorView.
     */
    public void setSizeMenuVisible(boolean visible) {
        if (sizeMenu == null) {
            return;
        }
        sizeView.setSelected(visible);
        sizeMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * tips for help
     *
     * @param visible
     */
    public void setTipsVisible(boolean visible) {
        if (tipsLayout == null) {
            return;
        }
        tipsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Coordinates are relative to the canvas; the listener in onViewReady adds the canvas position
     * before placing the cursor image.
     */
    public interface MousePositionListener {
        void changeMousePosition(int x, int y);
    }
}
