/*
 * Binds the drawing screen's toolbar and pop-up menus to a DrawBoardView and keeps what they show
 * in step with the board. initWidget must run first. It looks up every view and loads the pen
 * alpha, size, color and type saved in SettingManager into the board. It then styles the swatches
 * and calls each refresh method once. Every click on the toolbar, menus or board goes unchanged to
 * the ViewCallback, so changing the board happens outside this class, which offers refresh and
 * showOrHide methods to bring the views back in line. The board reaches back in through its
 * BackForwardCallback.
 */
package com.pelnemex.mirror.ui.view.browser;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.widget.draw.ChooseSizeColorView;
import com.pelnemex.mirror.ui.widget.draw.DrawBoardView;
import com.pelnemex.mirror.util.BrowserConstants;
import com.pelnemex.mirror.util.DensityUtil;
import com.pelnemex.mvpframe.view.BaseDelegate;
import com.pelnemex.mvpframe.view.ViewCallback;

public class DrawFragmentDelegate extends BaseDelegate implements View.OnClickListener {
    /**
     * The board is where the refresh methods read the current color, pen size type, draw type and
     * the two history lists from.
     */
    private DrawBoardView mDrawBoardView;
    private RelativeLayout rl_color, rl_pen, rl_size, rl_back, rl_forward, rl_restore, rl_pen_type_menu, rl_size_small, rl_size_middle, rl_size_big;
    private LinearLayout ll_color_menu, ll_size_menu;
    public ChooseSizeColorView cscv_red, cscv_yellow, cscv_blue, cscv_green, cscv_purple, cscv_black, cscv_white;
    public ChooseSizeColorView cscv_size_small, cscv_size_middle, cscv_size_big;
    private ImageView iv_pen_type_pen, iv_pen_type_pencil, iv_pen_type_water_pen;
    private ImageView iv_draw_pre, iv_draw_next, iv_pen;

    /**
     * Toolbar indicators for the color and size menus: their selected state follows whether the
     * matching menu is open, and they draw the current color or a dot sized by the current pen
     * size type.
     */
    private ChooseSizeColorView mColorView, mSizeView;

    @Override
    public int getRootLayoutId() {
        return R.layout.layout_draw;
    }

    public DrawBoardView getDrawBoardView() {
        return mDrawBoardView;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        rl_restore = get(R.id.rl_restore);
        rl_restore.setOnClickListener(this);
        mDrawBoardView = get(R.id.dbv_draw);
        iv_draw_pre = get(R.id.iv_draw_pre);
        iv_draw_next = get(R.id.iv_draw_next);
        // Settings go into the board before the refresh calls at the end of this method, because
        // those calls read their state back from the board.
        mDrawBoardView.setDrawPenTransparency(SettingManager.getInstance().getDrawPenAlpha());
        mDrawBoardView.setDrawPenSizeType(SettingManager.getInstance().getDrawPenSize());
        mDrawBoardView.setDrawColor(SettingManager.getInstance().getDrawColor());
        mDrawBoardView.setDrawType(SettingManager.getInstance().getDrawType());
        mDrawBoardView.setBackForwardCallback(new DrawBoardView.BackForwardCallback() {
            @Override
            public void refreshBackForward() {
                refreshBackForwardView();
            }

            @Override
            public void hideMenu() {
                // Closes all three menus; each showOrHide method does nothing if its menu view has
                // not been looked up.
                showOrHideColorMenu(false);
                showOrHideSizeMenu(false);
                showOrHidePenTypeMenu(false);
            }
        });
        iv_pen = get(R.id.iv_pen);
        mColorView = get(R.id.cscv_color);
        mSizeView = get(R.id.cscv_size);
        // The size indicator and the size swatches share one fixed grey, so only their radius
        // tells sizes apart.
        mSizeView.setPenColor(Color.parseColor("#666666"));

        rl_color = get(R.id.rl_color);
        rl_pen = get(R.id.rl_pen);
        rl_size = get(R.id.rl_size);
        ll_color_menu = get(R.id.ll_color_menu);
        ll_size_menu = get(R.id.ll_draw_size_menu);

        cscv_red = get(R.id.cscv_red);
        cscv_yellow = get(R.id.cscv_yellow);
        cscv_blue = get(R.id.cscv_blue);
        cscv_green = get(R.id.cscv_green);
        cscv_purple = get(R.id.cscv_purple);
        cscv_black = get(R.id.cscv_black);
        cscv_white = get(R.id.cscv_white);

        // All color swatches and the color indicator get the same 5 dp radius, converted to pixels
        // for the current display, so they differ only by color.
        mColorView.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));
        cscv_red.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));
        cscv_yellow.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));
        cscv_blue.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));
        cscv_green.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));
        cscv_purple.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));
        cscv_black.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));
        cscv_white.setRadius(DensityUtil.dpToPx(getActivity(), 5.0f));

        // Each swatch draws the same constant that refreshColorView compares against the board
        // color, which lets the saved color light up its swatch.
        cscv_red.setPenColor(BrowserConstants.ColorDefaults.red);
        cscv_yellow.setPenColor(BrowserConstants.ColorDefaults.yellow);
        cscv_blue.setPenColor(BrowserConstants.ColorDefaults.blue);
        cscv_green.setPenColor(BrowserConstants.ColorDefaults.green);
        cscv_purple.setPenColor(BrowserConstants.ColorDefaults.purple);
        cscv_black.setPenColor(BrowserConstants.ColorDefaults.black);
        cscv_white.setPenColor(BrowserConstants.ColorDefaults.white);

        cscv_size_small = get(R.id.cscv_size_small);
        cscv_size_middle = get(R.id.cscv_size_middle);
        cscv_size_big = get(R.id.cscv_size_big);

        // Radii of 4, 6 and 8 dp match what refreshSizeMenuView gives the toolbar indicator for
        // size types 2, 3 and 4.
        cscv_size_small.setPenColor(Color.parseColor("#666666"));
        cscv_size_small.setRadius(DensityUtil.dpToPx(getActivity(), 4.0f));
        cscv_size_middle.setPenColor(Color.parseColor("#666666"));
        cscv_size_middle.setRadius(DensityUtil.dpToPx(getActivity(), 6.0f));
        cscv_size_big.setPenColor(Color.parseColor("#666666"));
        cscv_size_big.setRadius(DensityUtil.dpToPx(getActivity(), 8.0f));

        rl_size_small = get(R.id.rl_size_small);
        rl_size_middle = get(R.id.rl_size_middle);
        rl_size_big = get(R.id.rl_size_big);

        // Size choices listen on their container layouts, not on the swatch views, so the callback
        // receives these containers.
        rl_size_small.setOnClickListener(this);
        rl_size_middle.setOnClickListener(this);
        rl_size_big.setOnClickListener(this);

        rl_pen_type_menu = get(R.id.rl_pen_type_menu);
        iv_pen_type_pen = get(R.id.iv_pen_type_pen);
        iv_pen_type_pencil = get(R.id.iv_pen_type_pencil);
        iv_pen_type_water_pen = get(R.id.iv_pen_type_water_pen);

        iv_pen_type_pen.setOnClickListener(this);
        iv_pen_type_pencil.setOnClickListener(this);
        iv_pen_type_water_pen.setOnClickListener(this);
        rl_back = get(R.id.rl_back);
        rl_forward = get(R.id.rl_forward);

        rl_color.setOnClickListener(this);
        rl_pen.setOnClickListener(this);
        rl_size.setOnClickListener(this);
        cscv_red.setOnClickListener(this);
        cscv_yellow.setOnClickListener(this);
        cscv_blue.setOnClickListener(this);
        cscv_green.setOnClickListener(this);
        cscv_purple.setOnClickListener(this);
        cscv_black.setOnClickListener(this);
        cscv_white.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        rl_forward.setOnClickListener(this);
        // Taps on the board itself are passed to the callback as well.
        mDrawBoardView.setOnClickListener(this);

        // Brings every indicator in line with the state just loaded into the board.
        refreshColorView();
        refreshSizeView();
        refreshTypeView();
        refreshTypeMenuView();
        refreshColorMenuView();
        refreshSizeMenuView();
        refreshBackForwardView();
    }

    @Override
    public void onClick(View view) {
        // With no callback set, clicks are dropped. Otherwise the clicked View is passed as it is,
        // so the receiver must tell the controls apart by the view or its id.
        ViewCallback callback = mCallback;
        if (callback != null) {
            callback.execute(view);
        }
    }

    /**
     * Reports whether the size menu is marked open; false before initWidget has run.
     */
    public boolean isSizeViewSelected() {
        if (mSizeView == null) {
            return false;
        }
        return mSizeView.isSelected();
    }

    public boolean isColorViewSelected() {
        if (mColorView == null) {
            return false;
        }
        return mColorView.isSelected();
    }

    public boolean isPenViewSelected() {
        if (iv_pen == null) {
            return false;
        }
        return iv_pen.isSelected();
    }

    /**
     * All seven swatches are cleared first, so at most one stays selected. The board color is
     * matched by exact int equality, so a color outside the seven constants leaves none selected.
     */
    public void refreshColorView() {
        if (mDrawBoardView == null) {
            return;
        }
        cscv_red.setSelected(false);
        cscv_black.setSelected(false);
        cscv_blue.setSelected(false);
        cscv_white.setSelected(false);
        cscv_yellow.setSelected(false);
        cscv_green.setSelected(false);
        cscv_purple.setSelected(false);

        if (mDrawBoardView.getDrawColor() == BrowserConstants.ColorDefaults.black) {
            cscv_black.setSelected(true);
        } else if (mDrawBoardView.getDrawColor() == BrowserConstants.ColorDefaults.blue) {
            cscv_blue.setSelected(true);
        } else if (mDrawBoardView.getDrawColor() == BrowserConstants.ColorDefaults.white) {
            cscv_white.setSelected(true);
        } else if (mDrawBoardView.getDrawColor() == BrowserConstants.ColorDefaults.yellow) {
            cscv_yellow.setSelected(true);
        } else if (mDrawBoardView.getDrawColor() == BrowserConstants.ColorDefaults.red) {
            cscv_red.setSelected(true);
        } else if (mDrawBoardView.getDrawColor() == BrowserConstants.ColorDefaults.green) {
            cscv_green.setSelected(true);
        } else if (mDrawBoardView.getDrawColor() == BrowserConstants.ColorDefaults.purple) {
            cscv_purple.setSelected(true);
        }
    }

    public void refreshSizeView() {
    }

    public void refreshTypeView() {
        if (mDrawBoardView == null) {
            return;
        }
        // Same clear-then-select pattern as the colors; a draw type other than the three listed
        // leaves all three unselected.
        iv_pen_type_pencil.setSelected(false);
        iv_pen_type_pen.setSelected(false);
        iv_pen_type_water_pen.setSelected(false);
        // 6: pen, 10: water pen, 11: pencil
        switch (mDrawBoardView.getDrawType()) {
            case 6:
                iv_pen_type_pen.setSelected(true);
                break;
            case 11:
                iv_pen_type_pencil.setSelected(true);
                break;
            case 10:
                iv_pen_type_water_pen.setSelected(true);
                break;
        }
    }

    /**
     * Swaps the toolbar pen icon for the selector of the current draw type; any other type keeps
     * the icon already shown.
     */
    public void refreshTypeMenuView() {
        if (iv_pen == null) {
            return;
        }
        switch (mDrawBoardView.getDrawType()) {
            case 6:
                iv_pen.setImageResource(R.drawable.draw_pen_type_pen_selector);
                break;
            case 11:
                iv_pen.setImageResource(R.drawable.draw_pen_type_pencil_selector);
                break;
            case 10:
                iv_pen.setImageResource(R.drawable.draw_pen_type_water_pen_selector);
                break;
        }
    }

    public void refreshColorMenuView() {
        if (mColorView == null) {
            return;
        }
        if (mDrawBoardView == null) {
            return;
        }
        // The toolbar color indicator takes on the board's current color.
        mColorView.setPenColor(mDrawBoardView.getDrawColor());
    }

    public void refreshSizeMenuView() {
        if (mSizeView == null) {
            return;
        }
        if (mDrawBoardView == null) {
            return;
        }
        // pen size types 2, 3, 4: small, middle, big
        switch (mDrawBoardView.getPenSizeType()) {
            case 2:
                mSizeView.setRadius(DensityUtil.dpToPx(getActivity(), 4.0f));
                break;
            case 3:
                mSizeView.setRadius(DensityUtil.dpToPx(getActivity(), 6.0f));
                break;
            case 4:
                mSizeView.setRadius(DensityUtil.dpToPx(getActivity(), 8.0f));
                break;
        }
    }

    public void showOrHideColorMenu(boolean isShow) {
        if (ll_color_menu == null) {
            return;
        }
        // The indicator's selected state tracks the menu, and isColorViewSelected reads it back
        // from there.
        mColorView.setSelected(isShow);
        ll_color_menu.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showOrHideSizeMenu(boolean isShow) {
        if (ll_size_menu == null) {
            return;
        }
        mSizeView.setSelected(isShow);
        ll_size_menu.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showOrHidePenTypeMenu(boolean isShow) {
        if (rl_pen_type_menu == null) {
            return;
        }
        if (iv_pen == null) {
            return;
        }
        // The pen icon's selection is set before the early exits, so it follows isShow even when
        // no animation runs.
        iv_pen.setSelected(isShow);
        // A show is skipped only when the menu is already visible and settled. If an animation is
        // still attached, for example a hide that has not finished, the menu restarts as a show.
        if (isShow && rl_pen_type_menu.getVisibility() == View.VISIBLE
                && rl_pen_type_menu.getAnimation() == null) {
            return;
        }
        // Hiding a menu that is already gone does nothing. A menu that is mid-hide is still
        // VISIBLE, so another hide request restarts the slide-out from the top.
        if (!isShow && rl_pen_type_menu.getVisibility() == View.GONE) {
            return;
        }
        // Any running animation is cleared before a new one starts. Visibility is forced on for
        // both directions so the slide-out can be seen; GONE is set only by the hide listener once
        // the slide ends.
        rl_pen_type_menu.clearAnimation();
        rl_pen_type_menu.setVisibility(View.VISIBLE);
        //设置动画
        TranslateAnimation animation;
        if (isShow) {
            // Offsets are in pixels. Showing slides the menu up from 300 px below its place to
            // rest; hiding does the reverse. Both run for 300 ms.
            animation = new TranslateAnimation(0.0f, 0.0f, 300.0f, 0.0f);
        } else {
            animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 300.0f);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (rl_pen_type_menu == null) {
                        return;
                    }
                    // The finished translation is cleared before hiding, so a later show sees
                    // getAnimation() as null once the menu is visible again.
                    rl_pen_type_menu.clearAnimation();
                    rl_pen_type_menu.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        animation.setDuration(300L);
        rl_pen_type_menu.startAnimation(animation);
    }

    /**
     * Back is enabled only while the draw list is non-empty, and forward only while the past-draw
     * list is non-empty. A disabled button's icon is dimmed to 40% opacity. Example: one stroke
     * drawn and nothing undone gives a clickable back at full alpha and an unclickable forward at
     * 0.4.
     */
    public void refreshBackForwardView() {
        if (mDrawBoardView == null) {
            return;
        }
        int sizeDraw = mDrawBoardView.getDrawList().size();
        int sizePastDraw = mDrawBoardView.getPastDrawList().size();
        if (sizeDraw > 0) {
            rl_back.setClickable(true);
            iv_draw_pre.setAlpha(1.0f);
        } else {
            rl_back.setClickable(false);
            iv_draw_pre.setAlpha(0.4f);
        }
        if (sizePastDraw > 0) {
            rl_forward.setClickable(true);
            iv_draw_next.setAlpha(1.0f);
        } else {
            rl_forward.setClickable(false);
            iv_draw_next.setAlpha(0.4f);
        }
    }
}
