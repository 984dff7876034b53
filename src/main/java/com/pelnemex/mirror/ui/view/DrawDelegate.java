/*
 * Runs the drawing screen's toolbars and menus around a drawing board. It binds the views from the
 * layout and loads the board's pen alpha, size, colour and type from SettingManager. Each click
 * registered here goes unchanged to the inherited mCallback. The refresh methods copy the board's
 * state onto icons and selection states. The board calls back to refresh the undo and redo buttons
 * or to close the three popup menus. The isLand flag is set outside this class and makes the touch
 * checks, menu slides and bar collapse work along the x axis and width instead of y and height.
 */
package com.pelnemex.mirror.ui.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.widget.draw.ChooseSizeColorView;
import com.pelnemex.mirror.ui.widget.draw.DrawImageView;
import com.pelnemex.mirror.util.BrowserConstants;
import com.pelnemex.mirror.util.DensityUtil;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class DrawDelegate extends BaseDelegate implements View.OnClickListener {

    /**
     * Bound to the main looper, so the delayed tasks posted in initWidget (hiding the tip, setting
     * the bar sizes) run on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Public and never assigned in this class; other code must set it to match the layout that
     * changeHRotate or changeVRotate applied.
     */
    public boolean isLand = false;
    private Activity mActivity;
    /**
     * 绘制 图片
     */
    private DrawImageView mDrawBoardView;
    /**
     * 前一步
     */
    private ImageView iv_draw_pre;
    /**
     * 后一步
     */
    private ImageView iv_draw_next;
    /**
     * 螢幕捕捉
     */
    public ImageView iv_draw_board;
    /**
     * 投影
     */
    public ImageView iv_mirror;
    /**
     * 退出
     */
    public ImageView iv_back;
    /**
     * 上标题栏
     */
    private LinearLayout layout_title;
    /**
     * 下菜单
     */
    private RelativeLayout rll_bottom_menu;
    private RelativeLayout rl_layout_title;
    /**
     * 绘制提示
     */
    TextView tv_draw_tips;
    /**
     * 展开菜单
     */
    ImageView iv_spread;
    /**
     * 画笔状态
     */
    private ImageView iv_pen;
    private ImageView iv_more;
    private RelativeLayout rl_pen_type_menu;
    private ImageView iv_pen_type_pen;
    private ImageView iv_pen_type_pencil;
    private ImageView iv_pen_type_water_pen;
    private ChooseSizeColorView mColorView;
    private ChooseSizeColorView mSizeView;
    private LinearLayout ll_color_menu;
    private LinearLayout ll_size_menu;
    //红
    public ChooseSizeColorView cscv_red;
    //黄
    public ChooseSizeColorView cscv_yellow;
    //蓝
    public ChooseSizeColorView cscv_blue;
    //绿
    public ChooseSizeColorView cscv_green;
    //紫
    public ChooseSizeColorView cscv_purple;
    //黑
    public ChooseSizeColorView cscv_black;
    //白
    public ChooseSizeColorView cscv_white;
    //小型笔
    public ChooseSizeColorView cscv_size_small;
    //中型笔
    public ChooseSizeColorView cscv_size_middle;
    //大型笔
    public ChooseSizeColorView cscv_size_big;
    /**
     * 阴影
     */
    View v_shadow;
    /**
     * 分割线
     */
    View v_line;
    /**
     * Pixel sizes used as the open end values of the bar collapse animation. They stay 0 until the
     * task posted in initWidget runs after 100 ms.
     */
    int titleHeight;
    int titleWidth;
    int bottomHeight;
    int bottomWidth;
    /**
     * 按下时的坐标
     */
    int downY;
    private RelativeLayout rl_size_small;
    private RelativeLayout rl_size_middle;
    private RelativeLayout rl_size_big;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_draw_test;
    }

    /**
     * Captures the whole window, both bars included. It turns on the decor view's drawing cache,
     * builds it and returns the cached bitmap. Caching is left on, and the bitmap belongs to the
     * view's cache rather than being a separate copy.
     */
    public Bitmap getScreenShot() {
        View decorview = getActivity().getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        decorview.buildDrawingCache();
        return decorview.getDrawingCache();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mActivity = getActivity();
        mDrawBoardView = get(R.id.dbv_draw);
        iv_draw_board = get(R.id.iv_draw_board);
        iv_mirror = get(R.id.iv_mirror);
        iv_back = get(R.id.iv_back);
        tv_draw_tips = get(R.id.tv_draw_tips);

        // The tip is shown on entry and hidden by the task posted just below, 2000 ms later.
        tv_draw_tips.setVisibility(View.VISIBLE);

        v_shadow = get(R.id.v_shadow);
        v_line = get(R.id.v_line);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against the field being null when the delayed task runs.
                if (tv_draw_tips == null) {
                    return;
                }
                tv_draw_tips.setVisibility(View.GONE);
            }
        }, 2000);
        iv_spread = get(R.id.iv_spread);
        // Tapping the spread button reopens both bars and hides the button itself. Each
        // swipe-to-collapse path makes it visible again.
        iv_spread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_hide_top_bottom(true);
                iv_spread.setVisibility(View.GONE);
            }
        });
        rll_bottom_menu = get(R.id.rll_bottom_menu);
        layout_title = get(R.id.layout_title);
        rl_layout_title = get(R.id.rl_layout_title);
        // A swipe on the title bar collapses both bars. On ACTION_DOWN, downY stores the start
        // position, which is x in landscape and y in portrait. A move more than 20 px toward the
        // edge then collapses them. In portrait that means upward: down at y=100 and move to y=79
        // gives 21 > 20. In landscape it means x growing. Returning true keeps the move events of
        // the gesture coming to this listener.
        layout_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isLand) {
                            downY = (int) event.getX();
                        } else {
                            downY = (int) event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isLand) {
                            if (event.getX() - downY > 20) {
                                show_hide_top_bottom(false);
                                iv_spread.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (downY - event.getY() > 20) {
                                show_hide_top_bottom(false);
                                iv_spread.setVisibility(View.VISIBLE);
                            }
                        }

                        break;
                }
                return true;
            }
        });
        // The same swipe check for the bottom bar, with the direction reversed. Portrait collapses
        // when y grows by more than 20 px, landscape when x shrinks by more than 20 px. downY is
        // shared with the title listener, and each gesture's ACTION_DOWN overwrites it.
        rll_bottom_menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isLand) {
                            downY = (int) event.getX();
                        } else {
                            downY = (int) event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isLand) {
                            if (downY - event.getX() > 20) {
                                show_hide_top_bottom(false);
                                iv_spread.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (event.getY() - downY > 20) {
                                show_hide_top_bottom(false);
                                iv_spread.setVisibility(View.VISIBLE);
                            }
                        }

                        break;
                }
                return true;
            }
        });
        iv_draw_pre = get(R.id.iv_draw_pre);
        iv_draw_next = get(R.id.iv_draw_next);
        iv_pen = get(R.id.iv_pen);
        iv_more = get(R.id.iv_more);
        iv_more.setOnClickListener(this);
        // The stored pen settings go onto the board before the callback is set and before
        // refreshAllView reads them back.
        mDrawBoardView.setDrawPenTransparency(SettingManager.getInstance().getDrawPenAlpha());
        mDrawBoardView.setDrawPenSizeType(SettingManager.getInstance().getDrawPenSize());
        mDrawBoardView.setDrawColor(SettingManager.getInstance().getDrawColor());
        mDrawBoardView.setDrawType(SettingManager.getInstance().getDrawType());
        // The board calls refreshBackForward so the undo and redo buttons follow its lists. It
        // calls hideMenu to close all three popup menus at once.
        mDrawBoardView.setBackForwardCallback(new DrawImageView.BackForwardCallback() {
            @Override
            public void refreshBackForward() {
                // 刷新
                refreshBackForwardView();
            }

            @Override
            public void hideMenu() {
                showOrHideColorMenu(false);
                showOrHideSizeMenu(false);
                showOrHidePenTypeMenu(false);
            }
        });
        //颜色菜单
        mColorView = get(R.id.cscv_color);
        //大小菜单
        mSizeView = get(R.id.cscv_size);
        //大小菜单使用灰色
        mSizeView.setPenColor(Color.parseColor("#666666"));
        //颜色选择框
        ll_color_menu = get(R.id.ll_color_menu);
        //笔划大小选择框
        ll_size_menu = get(R.id.ll_draw_size_menu);

        // The seven colour swatches. Each gets a fixed colour from BrowserConstants.ColorDefaults,
        // and refreshColorView later compares the board's colour against these same values.
        cscv_red = get(R.id.cscv_red);
        cscv_yellow = get(R.id.cscv_yellow);
        cscv_blue = get(R.id.cscv_blue);
        cscv_green = get(R.id.cscv_green);
        cscv_purple = get(R.id.cscv_purple);
        cscv_black = get(R.id.cscv_black);
        cscv_white = get(R.id.cscv_white);

        //设置颜色
        cscv_red.setPenColor(BrowserConstants.ColorDefaults.red);
        cscv_yellow.setPenColor(BrowserConstants.ColorDefaults.yellow);
        cscv_blue.setPenColor(BrowserConstants.ColorDefaults.blue);
        cscv_green.setPenColor(BrowserConstants.ColorDefaults.green);
        cscv_purple.setPenColor(BrowserConstants.ColorDefaults.purple);
        cscv_black.setPenColor(BrowserConstants.ColorDefaults.black);
        cscv_white.setPenColor(BrowserConstants.ColorDefaults.white);
        //设置圆点半径
        mColorView.setRadius(DensityUtil.dpToPx(getActivity(),5));
        cscv_red.setRadius(DensityUtil.dpToPx(getActivity(),5));
        cscv_yellow.setRadius(DensityUtil.dpToPx(getActivity(),5));
        cscv_blue.setRadius(DensityUtil.dpToPx(getActivity(),5));
        cscv_green.setRadius(DensityUtil.dpToPx(getActivity(),5));
        cscv_purple.setRadius(DensityUtil.dpToPx(getActivity(),5));
        cscv_black.setRadius(DensityUtil.dpToPx(getActivity(),5));
        cscv_white.setRadius(DensityUtil.dpToPx(getActivity(),5));
        // Size swatches are grey dots of 4, 6 and 8 dp. This matches the radii refreshSizeMenuView
        // picks for pen size types 2, 3 and 4.
        cscv_size_small = get(R.id.cscv_size_small);
        cscv_size_middle = get(R.id.cscv_size_middle);
        cscv_size_big = get(R.id.cscv_size_big);
        cscv_size_small.setPenColor(Color.parseColor("#666666"));
        cscv_size_small.setRadius(DensityUtil.dpToPx(getActivity(),4));
        cscv_size_middle.setPenColor(Color.parseColor("#666666"));
        cscv_size_middle.setRadius(DensityUtil.dpToPx(getActivity(),6));
        cscv_size_big.setPenColor(Color.parseColor("#666666"));
        cscv_size_big.setRadius(DensityUtil.dpToPx(getActivity(),8));
        //选择笔状态框
        rl_pen_type_menu = get(R.id.rl_pen_type_menu);
        //笔控件
        iv_pen_type_pen = get(R.id.iv_pen_type_pen);
        iv_pen_type_pencil = get(R.id.iv_pen_type_pencil);
        iv_pen_type_water_pen = get(R.id.iv_pen_type_water_pen);
        // Every view given this listener, including the size rows, swatches, undo and redo buttons
        // and the board itself, reaches onClick. There it is handed to mCallback.
        iv_pen_type_pen.setOnClickListener(this);
        iv_pen_type_pencil.setOnClickListener(this);
        iv_pen_type_water_pen.setOnClickListener(this);
        rl_size_small = get(R.id.rl_size_small);
        rl_size_middle = get(R.id.rl_size_middle);
        rl_size_big = get(R.id.rl_size_big);
        rl_size_small.setOnClickListener(this);
        rl_size_middle.setOnClickListener(this);
        rl_size_big.setOnClickListener(this);

        //画笔状态 屏幕捕捉
        iv_draw_board.setOnClickListener(this);
        iv_mirror.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_pen.setOnClickListener(this);
        //画笔大小
        mSizeView.setOnClickListener(this);
        //画笔颜色
        mColorView.setOnClickListener(this);
        //颜色设置
        cscv_red.setOnClickListener(this);
        cscv_yellow.setOnClickListener(this);
        cscv_blue.setOnClickListener(this);
        cscv_green.setOnClickListener(this);
        cscv_purple.setOnClickListener(this);
        cscv_black.setOnClickListener(this);
        cscv_white.setOnClickListener(this);
        //前一步
        iv_draw_pre.setOnClickListener(this);
        iv_draw_next.setOnClickListener(this);
        mDrawBoardView.setOnClickListener(this);
        // Runs only after every view is bound, because the refresh methods dereference the swatch
        // and pen-type fields directly.
        refreshAllView();

        // After 100 ms the bar sizes are fixed at 70 dp for the title and 49 dp for the bottom
        // bar. A collapse before then animates between 0 and 0, so the bars do not move.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layout_title == null || rll_bottom_menu == null) {
                    return;
                }
                titleHeight = DensityUtil.dpToPx(mActivity,70);
                titleWidth = DensityUtil.dpToPx(mActivity,70);
                bottomHeight = DensityUtil.dpToPx(mActivity,49);
                bottomWidth = DensityUtil.dpToPx(mActivity,49);
            }
        }, 100);
    }

    /**
     * The pen icon's selected state is set by showOrHidePenTypeMenu, so this reports whether that
     * menu was last asked to show. It returns false before the view is bound.
     */
    public boolean isPenViewSelected() {
        if (iv_pen == null) {
            return false;
        }
        return iv_pen.isSelected();
    }

    /**
     * Mirrors showOrHideColorMenu, which sets the colour button's selected state; false before
     * binding.
     */
    public boolean isColorViewSelected() {
        if (mColorView == null) {
            return false;
        }
        return mColorView.isSelected();
    }

    /**
     * Mirrors showOrHideSizeMenu, which sets the size button's selected state; false before
     * binding.
     */
    public boolean isSizeViewSelected() {
        if (mSizeView == null) {
            return false;
        }
        return mSizeView.isSelected();
    }

    public DrawImageView getDrawBoardView() {
        return mDrawBoardView;
    }


    /**
     * This class holds no click logic: the clicked view is passed to mCallback, and if no callback
     * is set the click is ignored.
     */
    @Override
    public void onClick(View v) {
        if (mCallback != null)
            mCallback.execute(v);
    }

    /**
     * 改变横屏的ui
     */
    public void changeHRotate() {
        // Landscape styling: the title gets a white background, the divider shows, the shadow
        // hides and dark icons are used. Each toolbar icon turns to -90 degrees so it reads
        // upright when the bars sit sideways. This does not change isLand.
        rl_layout_title.setBackgroundResource(R.color.white);
        v_line.setVisibility(View.VISIBLE);
        v_shadow.setVisibility(View.GONE);
        iv_back.setImageResource(R.mipmap.close_black);
        iv_draw_board.setImageResource(R.mipmap.draw_new_black);
        iv_mirror.setImageResource(R.drawable.icon_mirror_selector);
        // animate().rotation runs a ViewPropertyAnimator to an absolute angle. Calling this method
        // again leaves the icons at -90 rather than turning them further.
        iv_draw_board.animate().rotation(-90);
        iv_mirror.animate().rotation(-90);
        iv_back.animate().rotation(-90);
        iv_pen.animate().rotation(-90);
        iv_draw_pre.animate().rotation(-90);
        iv_draw_next.animate().rotation(-90);
        iv_more.animate().rotation(-90);

    }

    /**
     * 改变竖屏的ui
     */
    public void changeVRotate() {
        // Portrait styling: it undoes changeHRotate, restoring the primary-colour title, the
        // shadow, the light icons and a rotation of 0 on all seven icons.
        v_line.setVisibility(View.GONE);
        v_shadow.setVisibility(View.VISIBLE);
        rl_layout_title.setBackgroundResource(R.color.colorPrimary);
        iv_back.setImageResource(R.mipmap.close_top);
        iv_draw_board.setImageResource(R.mipmap.draw_new);
        iv_mirror.setImageResource(R.mipmap.icon_mirror_top);
        iv_draw_board.animate().rotation(0);
        iv_mirror.animate().rotation(0);
        iv_back.animate().rotation(0);
        iv_pen.animate().rotation(0);
        iv_draw_pre.animate().rotation(0);
        iv_draw_next.animate().rotation(0);
        iv_more.animate().rotation(0);

    }

    /**
     * 刷新所有view
     */
    public void refreshAllView() {
        // Syncs every indicator to the board: swatch selection, size selection, pen icon, colour
        // and size menu dots, pen-type selection, then undo and redo availability.
        refreshColorView();
        refreshSizeView();
        refreshTypeMenuView();
        refreshColorMenuView();
        refreshSizeMenuView();
        refreshTypeView();
        refreshBackForwardView();
    }

    /**
     * 刷新画笔颜色
     */
    public void refreshColorMenuView() {
        if (mColorView == null) {
            return;
        }
        if (mDrawBoardView == null) {
            return;
        }
        // The colour menu button's dot is painted in the board's current colour, so the closed
        // menu still shows the active colour.
        mColorView.setPenColor(mDrawBoardView.getDrawColor());
    }


    /**
     * 刷新颜色选择框
     */
    public void refreshColorView() {
        if (mDrawBoardView == null) {
            return;
        }
        // All swatches are cleared first so at most one ends up selected. A board colour that
        // matches none of the seven leaves all of them unselected.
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

    /**
     * 刷新线条粗细菜单
     */
    public void refreshSizeMenuView() {
        if (mSizeView == null) {
            return;
        }
        if (mDrawBoardView == null) {
            return;
        }
        // Pen size types 2, 3 and 4 map to dot radii of 4, 6 and 8 dp. Any other value leaves the
        // radius as it was.
        switch (mDrawBoardView.getPenSizeType()) {
            case 2:
                //小
                mSizeView.setRadius(DensityUtil.dpToPx(getActivity(),4));
                break;
            case 3:
                //中
                mSizeView.setRadius(DensityUtil.dpToPx(getActivity(),6));
                break;
            case 4:
                //大
                mSizeView.setRadius(DensityUtil.dpToPx(getActivity(),8));
                break;
        }
    }

    /**
     * 刷新线条粗细
     */
    public void refreshSizeView() {
        if (mDrawBoardView == null) {
            return;
        }
        // Clears the three size swatches, then selects the one for the board's size type. Types
        // other than 2, 3 and 4 leave none selected.
        cscv_size_small.setSelected(false);
        cscv_size_middle.setSelected(false);
        cscv_size_big.setSelected(false);
        switch (mDrawBoardView.getPenSizeType()) {
            case 2:
                //小
                cscv_size_small.setSelected(true);
                break;
            case 3:
                //中
                cscv_size_middle.setSelected(true);
                break;
            case 4:
                //大
                cscv_size_big.setSelected(true);
                break;
        }
    }

    /**
     * 刷新笔类型
     */
    public void refreshTypeMenuView() {
        if (iv_pen == null) {
            return;
        }

        // Draw type codes 6, 11 and 10 choose the pen, pencil or water-pen icon. Other codes keep
        // the current icon. Only iv_pen is null-checked here, and the board is used directly.
        int penType = mDrawBoardView.getDrawType();
        switch (penType) {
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

    /**
     * 刷新笔类型
     */
    public void refreshTypeView() {
        if (mDrawBoardView == null) {
            return;
        }
        // Clears the three pen-type buttons, then selects the one for the board's draw type, with
        // the same 6, 11 and 10 codes as above.
        iv_pen_type_pencil.setSelected(false);
        iv_pen_type_pen.setSelected(false);
        iv_pen_type_water_pen.setSelected(false);
        int penType = mDrawBoardView.getDrawType();
        switch (penType) {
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
     * 改变点击状态
     */
    public void refreshBackForwardView() {
        if (mDrawBoardView == null) {
            return;
        }
        // Undo is active while the board's draw list is non-empty, and redo while its past list is
        // non-empty. An inactive button is made unclickable and dimmed to 0.4 alpha. Example:
        // list=3 and past=0 gives undo clickable at full alpha and redo unclickable at 0.4.
        int list = mDrawBoardView.getDrawList().size();
        int past = mDrawBoardView.getPastDrawList().size();
        if (list > 0) {
            iv_draw_pre.setClickable(true);
            iv_draw_pre.setAlpha(1f);
        } else {
            iv_draw_pre.setClickable(false);
            iv_draw_pre.setAlpha(0.4f);
        }
        if (past > 0) {
            iv_draw_next.setClickable(true);
            iv_draw_next.setAlpha(1f);
        } else {
            iv_draw_next.setClickable(false);
            iv_draw_next.setAlpha(0.4f);
        }
    }

    /**
     * 重置
     */
    public void resetBackForwardView() {
        if (mDrawBoardView == null) {
            return;
        }
        // Disables and dims both buttons whatever the board's lists hold, until
        // refreshBackForwardView runs again.
        iv_draw_pre.setClickable(false);
        iv_draw_pre.setAlpha(0.4f);
        iv_draw_next.setClickable(false);
        iv_draw_next.setAlpha(0.4f);
    }

    /**
     * 显示画笔颜色菜单
     */
    public void showOrHideColorMenu(boolean isShow) {
        // The colour button's selected state is updated before the early returns, so it follows
        // the request even when no animation runs.
        if (ll_color_menu == null) {
            return;
        }
        if (mColorView == null) {
            return;
        }
        mColorView.setSelected(isShow);
        // A show is skipped only if the menu is already visible and not animating, and a hide is
        // skipped if it is already GONE. A show arriving during a hide slide goes on and replaces
        // that slide.
        if (isShow && ll_color_menu.getVisibility() == View.VISIBLE
                && ll_color_menu.getAnimation() == null) {
            return;
        }
        if (!isShow && ll_color_menu.getVisibility() == View.GONE)
            return;
        // Any running slide is cleared first. The menu is then made VISIBLE for both directions,
        // so a hide slides out on screen and becomes GONE only in its end listener.
        ll_color_menu.clearAnimation();
        ll_color_menu.setVisibility(View.VISIBLE);
        TranslateAnimation animation = null;
        if (isShow) {
            if (isLand) {
                // The offsets are raw pixels, not dp. Showing slides in from 300 px to the left in
                // landscape or 300 px below in portrait; hiding runs the opposite way.
                animation = new TranslateAnimation(-300, 0, 0, 0);
            } else {
                animation = new TranslateAnimation(0, 0, 300, 0);
            }
        } else {
            if (isLand) {
                animation = new TranslateAnimation(0, -300, 0, 0);
            } else {
                animation = new TranslateAnimation(0, 0, 0, 300);
            }
            // The end listener is attached only to hide animations, so only a finished hide sets
            // the menu to GONE.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (ll_color_menu == null) {
                        return;
                    }
                    ll_color_menu.clearAnimation();
                    ll_color_menu.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // 300 ms for both directions, the same length as the bar animations.
        animation.setDuration(300);
        ll_color_menu.startAnimation(animation);

    }

    /**
     * 显示笔状态菜单
     */
    public void showOrHidePenTypeMenu(boolean isShow) {
        if (rl_pen_type_menu == null) {
            return;
        }
        if (iv_pen == null) {
            return;
        }
        // Same state rules and slide animation as showOrHideColorMenu, applied to the pen-type
        // menu, with the pen icon's selected state as the indicator.
        iv_pen.setSelected(isShow);
        if (isShow && rl_pen_type_menu.getVisibility() == View.VISIBLE
                && rl_pen_type_menu.getAnimation() == null) {
            return;
        }
        if (!isShow && rl_pen_type_menu.getVisibility() == View.GONE)
            return;
        rl_pen_type_menu.clearAnimation();
        rl_pen_type_menu.setVisibility(View.VISIBLE);
        TranslateAnimation animation = null;
        if (isShow) {
            if (isLand) {
                animation = new TranslateAnimation(-300, 0, 0, 0);
            } else {
                animation = new TranslateAnimation(0, 0, 300, 0);
            }
        } else {
            if (isLand) {
                animation = new TranslateAnimation(0, -300, 0, 0);
            } else {
                animation = new TranslateAnimation(0, 0, 0, 300);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (rl_pen_type_menu == null) {
                        return;
                    }
                    rl_pen_type_menu.clearAnimation();
                    // Setting GONE only when the hide slide ends lets the menu stay drawn for the
                    // whole slide.
                    rl_pen_type_menu.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        animation.setDuration(300);
        rl_pen_type_menu.startAnimation(animation);

    }

    /**
     * 显示画笔大小菜单
     */
    public void showOrHideSizeMenu(boolean isShow) {
        if (ll_size_menu == null) {
            return;
        }
        if (mSizeView == null) {
            return;
        }
        // Same state rules and slide animation as showOrHideColorMenu, applied to the pen size
        // menu, with the size button's selected state as the indicator.
        mSizeView.setSelected(isShow);
        if (isShow && ll_size_menu.getVisibility() == View.VISIBLE
                && ll_size_menu.getAnimation() == null) {
            return;
        }
        if (!isShow && ll_size_menu.getVisibility() == View.GONE)
            return;
        ll_size_menu.clearAnimation();
        ll_size_menu.setVisibility(View.VISIBLE);
        TranslateAnimation animation = null;
        if (isShow) {
            if (isLand) {
                animation = new TranslateAnimation(-300, 0, 0, 0);
            } else {
                animation = new TranslateAnimation(0, 0, 300, 0);
            }
        } else {
            if (isLand) {
                animation = new TranslateAnimation(0, -300, 0, 0);
            } else {
                animation = new TranslateAnimation(0, 0, 0, 300);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (ll_size_menu == null) {
                        return;
                    }
                    ll_size_menu.clearAnimation();
                    // Setting GONE only when the hide slide ends lets the menu stay drawn for the
                    // whole slide.
                    ll_size_menu.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        animation.setDuration(300);
        ll_size_menu.startAnimation(animation);

    }

    /**
     * 显示或隐藏顶部和底部工具栏
     */
    public void show_hide_top_bottom(boolean isShow) {

        // The title bar's layout height acts as the shown or hidden flag. Showing is skipped while
        // it is above 0, and hiding is skipped once it is exactly 0.
        if (layout_title.getLayoutParams().height > 0 && isShow) {
            return;
        }
        if (layout_title.getLayoutParams().height == 0 && !isShow) {
            return;
        }

        // All popup menus are closed before the bars move, so no menu is left floating over a
        // collapsed bar.
        showOrHideColorMenu(false);
        showOrHideSizeMenu(false);
        showOrHidePenTypeMenu(false);
        ValueAnimator valueAnimator = null;
        // The title animates its width in landscape and its height in portrait, between 0 and the
        // stored size. If 70 dp comes to 210 px, a hide runs 210 to 0 over 300 ms.
        if (isLand) {
            valueAnimator = ValueAnimator.ofInt(0, titleWidth);
        } else {
            valueAnimator = ValueAnimator.ofInt(0, titleHeight);
        }

        // For a hide, the animator is replaced with one running from the stored size down to 0.
        if (!isShow) {
            if (isLand) {
                valueAnimator = ValueAnimator.ofInt(titleWidth, 0);
            } else {
                valueAnimator = ValueAnimator.ofInt(titleHeight, 0);
            }
        }
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The cast needs the bar's parent to be a RelativeLayout; any other params type
                // throws ClassCastException on the first frame.
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        (layout_title.getLayoutParams());
                if (isLand) {
                    layoutParams.width = value;
                } else {
                    layoutParams.height = value;
                }
                layout_title.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();

        // The bottom bar always animates to or from bottomHeight. In landscape that value is
        // applied to its width. It starts together with the title animator and has the same 300 ms
        // length.
        ValueAnimator valueAnimatorb = ValueAnimator.ofInt(0, bottomHeight);
        if (!isShow) {
            valueAnimatorb = ValueAnimator.ofInt(bottomHeight, 0);
        }
        valueAnimatorb.setDuration(300);
        valueAnimatorb.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        (rll_bottom_menu.getLayoutParams());
                if (isLand){
                    layoutParams.width = value;
                }else{
                    layoutParams.height = value;
                }
                rll_bottom_menu.setLayoutParams(layoutParams);
            }
        });
        valueAnimatorb.start();

    }
}
