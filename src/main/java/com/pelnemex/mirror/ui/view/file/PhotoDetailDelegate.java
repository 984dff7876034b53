/*
 * Binds the photo-detail drawing screen: `initWidget` finds the views, loads the saved pen alpha,
 * size, color and type from `SettingManager` into `DrawImageView`, and then calls
 * `refreshAllView`, which copies that view's state onto the menu widgets. Clicks on the controls
 * do not change the drawing directly; they all go through `onClick` to `mCallback`, and the
 * refresh and show/hide methods here are then called to make the widgets match. A swipe on the
 * title or bottom bar hides both bars and shows `iv_spread`, and tapping `iv_spread` brings them
 * back. The color, size and pen-type menus slide in and out over 300 ms, along an axis chosen by
 * `isLand`. The refresh methods use widgets bound in `initWidget`, so it must run first.
 */
package com.pelnemex.mirror.ui.view.file;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.widget.draw.ChooseSizeColorView;
import com.pelnemex.mirror.ui.widget.draw.DrawImageView;
import com.pelnemex.mirror.util.BrowserConstants;
import com.pelnemex.mirror.util.DensityUtil;
import com.pelnemex.mvpframe.view.BaseDelegate;

public class PhotoDetailDelegate extends BaseDelegate implements View.OnClickListener {

    /**
     * Public flag set by callers that switches to the landscape axis: the swipe checks read X
     * instead of Y, and the menus slide horizontally from -300 px instead of vertically from +300
     * px.
     */
    public boolean isLand = false;
    /**
     * Shown once a swipe has hid the bars; tapping it restores them.
     */
    ImageView iv_spread;
    private ImageView iv_back, iv_mirror;
    private DrawImageView mDrawImageView;
    private ImageView iv_pen, iv_more;
    private ImageView iv_draw_pre, iv_draw_next;
    private RelativeLayout rll_bottom_menu;
    private LinearLayout ll_title;
    private LinearLayout ll_color_menu, ll_size_menu;
    private ChooseSizeColorView mColorView, mSizeView;
    public ChooseSizeColorView cscv_red, cscv_yellow, cscv_blue, cscv_green, cscv_purple, cscv_black, cscv_white;
    public ChooseSizeColorView cscv_size_small, cscv_size_big, cscv_size_middle;
    private RelativeLayout rl_size_small, rl_size_middle, rl_size_big;
    private ImageView iv_pen_type_pen, iv_pen_type_water_pen, iv_pen_type_pencil;
    private RelativeLayout rl_pen_type_menu;
    /**
     * Touch-down coordinate shared by both bar touch listeners; in landscape it holds the X value
     * despite its name.
     */
    int downY;

    public DrawImageView getDrawImageView() {
        return mDrawImageView;
    }

    @Override
    public void initWidget() {
        // Every `get` lookup below depends on the layout named by `getRootLayoutId`.
        super.initWidget();

        iv_back = get(R.id.iv_back);
        iv_mirror = get(R.id.iv_mirror);
        iv_back.setOnClickListener(this);
        iv_mirror.setOnClickListener(this);

        iv_spread = get(R.id.iv_spread);
        // Undoes a swipe-hide: restores the title and bottom bar, then hides this handle.
        iv_spread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_hide_top_bottom(true);
                iv_spread.setVisibility(View.GONE);
            }
        });

        //上面 下面
        ll_title = get(R.id.ll_title);
        rll_bottom_menu = get(R.id.rll_bottom_menu);


        iv_pen = get(R.id.iv_pen);
        iv_more = get(R.id.iv_more);
        iv_pen.setOnClickListener(this);
        iv_more.setOnClickListener(this);


        // Swipe on the title bar: in portrait, a finger moving up more than 20 px hides the bars;
        // e.g. down at y=100, move to y=75 gives 100-75=25>20. In landscape the test is a move of
        // more than 20 px toward larger X. Returning true consumes the down event, so Android
        // keeps sending the move events to this listener.
        ll_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isLand) {
                            downY = (int) motionEvent.getX();
                        } else {
                            downY = (int) motionEvent.getY();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isLand) {
                            // Fires on every later move event past the threshold;
                            // `show_hide_top_bottom` returns early once the title is `GONE`, so
                            // the repeats only set `iv_spread` visible again.
                            if (motionEvent.getX() - downY > 20) {
                                show_hide_top_bottom(false);
                                iv_spread.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (downY - motionEvent.getY() > 20) {
                                show_hide_top_bottom(false);
                                iv_spread.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                return true;
            }
        });

        // Same gesture on the bottom bar, with the direction reversed: portrait needs a downward
        // move over 20 px (down 500, move 530 gives 30), and landscape a move toward smaller X.
        rll_bottom_menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isLand) {
                            downY = (int) motionEvent.getX();
                        } else {
                            downY = (int) motionEvent.getY();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isLand) {
                            if (downY - motionEvent.getX() > 20) {
                                show_hide_top_bottom(false);
                                iv_spread.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (motionEvent.getY() - downY > 20) {
                                show_hide_top_bottom(false);
                                iv_spread.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                return true;
            }
        });

        //画笔
        mDrawImageView = get(R.id.div_draw);
        iv_draw_pre = get(R.id.iv_draw_pre);
        iv_draw_next = get(R.id.iv_draw_next);

        // The saved settings are loaded before `refreshAllView` runs at the end, so the menus
        // start out showing them.
        mDrawImageView.setDrawPenTransparency(SettingManager.getInstance().getDrawPenAlpha());
        mDrawImageView.setDrawPenSizeType(SettingManager.getInstance().getDrawPenSize());
        mDrawImageView.setDrawColor(SettingManager.getInstance().getDrawColor());
        mDrawImageView.setDrawType(SettingManager.getInstance().getDrawType());
        // Hooks called by `DrawImageView`: `refreshBackForward` re-checks the two step buttons
        // from its lists, and `hideMenu` closes all three pop-up menus.
        mDrawImageView.setBackForwardCallback(new DrawImageView.BackForwardCallback() {
            @Override
            public void refreshBackForward() {
                refreshBackForwardView();
            }

            @Override
            public void hideMenu() {
                showOrHideColorMenu(false);
                showOrHideSizeMenu(false);
                showOrHidePenTypeMenu(false);
            }
        });

        //选择颜色
        mColorView = get(R.id.cscv_color);
        mSizeView = get(R.id.cscv_size);
        // The size trigger is fixed gray, so only its radius (set in `refreshSizeMenuView`) shows
        // the current size.
        mSizeView.setPenColor(Color.parseColor("#666666"));
        ll_color_menu = get(R.id.ll_color_menu);
        ll_size_menu = get(R.id.ll_draw_size_menu);
        //颜色
        cscv_red = get(R.id.cscv_red);
        cscv_yellow = get(R.id.cscv_yellow);
        cscv_blue = get(R.id.cscv_blue);
        cscv_green = get(R.id.cscv_green);
        cscv_purple = get(R.id.cscv_purple);
        cscv_black = get(R.id.cscv_black);
        cscv_white = get(R.id.cscv_white);

        // Color swatches and the color trigger share a 5 dp radius; `dp2px` converts it to pixels
        // for this screen.
        mColorView.setRadius(DensityUtil.dp2px(getActivity(), 5));
        cscv_red.setRadius(DensityUtil.dp2px(getActivity(), 5));
        cscv_yellow.setRadius(DensityUtil.dp2px(getActivity(), 5));
        cscv_blue.setRadius(DensityUtil.dp2px(getActivity(), 5));
        cscv_green.setRadius(DensityUtil.dp2px(getActivity(), 5));
        cscv_purple.setRadius(DensityUtil.dp2px(getActivity(), 5));
        cscv_black.setRadius(DensityUtil.dp2px(getActivity(), 5));
        cscv_white.setRadius(DensityUtil.dp2px(getActivity(), 5));

        // Each swatch gets one `BrowserConstants` color. `refreshColorView` compares the draw
        // color against these same constants, so a color outside them highlights no swatch.
        cscv_red.setPenColor(BrowserConstants.ColorDefaults.red);
        cscv_yellow.setPenColor(BrowserConstants.ColorDefaults.yellow);
        cscv_blue.setPenColor(BrowserConstants.ColorDefaults.blue);
        cscv_green.setPenColor(BrowserConstants.ColorDefaults.green);
        cscv_purple.setPenColor(BrowserConstants.ColorDefaults.purple);
        cscv_black.setPenColor(BrowserConstants.ColorDefaults.black);
        cscv_white.setPenColor(BrowserConstants.ColorDefaults.white);

        //尺寸
        cscv_size_small = get(R.id.cscv_size_small);
        cscv_size_middle = get(R.id.cscv_size_middle);
        cscv_size_big = get(R.id.cscv_size_big);

        // Radii of 4, 6 and 8 dp match pen size types 2, 3 and 4 in `refreshSizeMenuView` and
        // `refreshSizeView`.
        cscv_size_small.setPenColor(Color.parseColor("#666666"));
        cscv_size_small.setRadius(DensityUtil.dp2px(getActivity(), 4));
        cscv_size_middle.setPenColor(Color.parseColor("#666666"));
        cscv_size_middle.setRadius(DensityUtil.dp2px(getActivity(), 6));
        cscv_size_big.setPenColor(Color.parseColor("#666666"));
        cscv_size_big.setRadius(DensityUtil.dp2px(getActivity(), 8));

        // The size clicks are taken by these containers, not by the `cscv_size_*` circles inside
        // them.
        rl_size_small = get(R.id.rl_size_small);
        rl_size_middle = get(R.id.rl_size_middle);
        rl_size_big = get(R.id.rl_size_big);
        rl_size_small.setOnClickListener(this);
        rl_size_middle.setOnClickListener(this);
        rl_size_big.setOnClickListener(this);

        //画笔类型
        rl_pen_type_menu = get(R.id.rl_pen_type_menu);
        iv_pen_type_pen = get(R.id.iv_pen_type_pen);
        iv_pen_type_pencil = get(R.id.iv_pen_type_pencil);
        iv_pen_type_water_pen = get(R.id.iv_pen_type_water_pen);
        iv_pen_type_pen.setOnClickListener(this);
        iv_pen_type_pencil.setOnClickListener(this);
        iv_pen_type_water_pen.setOnClickListener(this);

        // Like every listener set to this, these clicks go only to `onClick` and on to
        // `mCallback`.
        mColorView.setOnClickListener(this);
        mSizeView.setOnClickListener(this);
        cscv_red.setOnClickListener(this);
        cscv_yellow.setOnClickListener(this);
        cscv_blue.setOnClickListener(this);
        cscv_green.setOnClickListener(this);
        cscv_purple.setOnClickListener(this);
        cscv_black.setOnClickListener(this);
        cscv_white.setOnClickListener(this);

        iv_draw_pre.setOnClickListener(this);
        iv_draw_next.setOnClickListener(this);

        mDrawImageView.setOnClickListener(this);

        // Runs last, after every widget it touches is bound and the saved settings are loaded.
        refreshAllView();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_photo_detail;
    }

    /**
     * Returns false before `initWidget` binds the view. Otherwise it returns the selected flag,
     * which `showOrHideColorMenu` sets when it opens or closes the color menu.
     */
    public boolean isColorViewSelected() {
        if (null == mColorView) {
            return false;
        }
        return mColorView.isSelected();
    }

    /**
     * Selected flag set by `showOrHideSizeMenu`; false before binding.
     */
    public boolean isSizeViewSelected() {
        if (null == mSizeView) {
            return false;
        }
        return mSizeView.isSelected();
    }

    /**
     * Selected flag set by `showOrHidePenTypeMenu`; false before binding.
     */
    public boolean isPenViewSelected() {
        if (null == iv_pen) {
            return false;
        }
        return iv_pen.isSelected();
    }

    @Override
    public void onClick(View v) {
        // With no callback set, clicks are dropped silently.
        if (mCallback != null) {
            mCallback.execute(v);
        }
    }

    /**
     * First marks the chosen items inside the three menus, then updates the three trigger buttons,
     * then the two step buttons.
     */
    public void refreshAllView() {
        refreshColorView();
        refreshSizeView();
        refreshTypeView();

        refreshColorMenuView();
        refreshSizeMenuView();
        refreshTypeMenuView();

        refreshBackForwardView();
    }

    /**
     * 刷新可前进、回退
     */
    public void refreshBackForwardView() {
        if (null == mDrawImageView) {
            return;
        }
        // `iv_draw_pre` is enabled only while `getDrawList` has entries, and `iv_draw_next` only
        // while `getPastDrawList` does; a disabled button is unclickable and dimmed to 0.4 alpha.
        // E.g. one stroke and nothing in the past list gives pre enabled, next dimmed.
        int drawList = mDrawImageView.getDrawList().size();
        int pastDrawList = mDrawImageView.getPastDrawList().size();
        if (drawList > 0) {
            iv_draw_pre.setClickable(true);
            iv_draw_pre.setAlpha(1f);
        } else {
            iv_draw_pre.setClickable(false);
            iv_draw_pre.setAlpha(0.4f);
        }

        if (pastDrawList > 0) {
            iv_draw_next.setClickable(true);
            iv_draw_next.setAlpha(1f);
        } else {
            iv_draw_next.setClickable(false);
            iv_draw_next.setAlpha(0.4f);
        }
    }

    /**
     * The color trigger always shows the current draw color, even one that matches no swatch.
     */
    public void refreshColorMenuView() {
        if (null != mColorView && null != mDrawImageView) {
            mColorView.setPenColor(mDrawImageView.getDrawColor());
        }
    }

    public void refreshSizeMenuView() {
        if (null != mSizeView && null != mDrawImageView) {
            // Maps size types 2/3/4 to radii of 4/6/8 dp; any other type leaves the previous
            // radius in place.
            int penSizeType = mDrawImageView.getPenSizeType();
            if (penSizeType == 2) {
                mSizeView.setRadius(DensityUtil.dp2px(getActivity(), 4));
            } else if (penSizeType == 3) {
                mSizeView.setRadius(DensityUtil.dp2px(getActivity(), 6));
            } else if (penSizeType == 4) {
                mSizeView.setRadius(DensityUtil.dp2px(getActivity(), 8));
            }
        }
    }

    public void refreshTypeMenuView() {
        if (null != iv_pen) {
            // Draw types 6, 10 and 11 pick the pen, water-pen and pencil icons; any other value
            // keeps the current icon.
            int drawType = mDrawImageView.getDrawType();
            if (drawType == 6) {
                iv_pen.setImageResource(R.drawable.draw_pen_type_pen_selector);
            } else if (drawType == 10) {
                iv_pen.setImageResource(R.drawable.draw_pen_type_water_pen_selector);
            } else if (drawType == 11) {
                iv_pen.setImageResource(R.drawable.draw_pen_type_pencil_selector);
            }
        }
    }

    public void refreshColorView() {
        if (null == mDrawImageView) {
            return;
        }

        // Clears every swatch first, so at most one stays selected and an unmatched color selects
        // none.
        cscv_red.setSelected(false);
        cscv_black.setSelected(false);
        cscv_blue.setSelected(false);
        cscv_white.setSelected(false);
        cscv_yellow.setSelected(false);
        cscv_green.setSelected(false);
        cscv_purple.setSelected(false);

        if (mDrawImageView.getDrawColor() == BrowserConstants.ColorDefaults.black) {
            cscv_black.setSelected(true);

        } else if (mDrawImageView.getDrawColor() == BrowserConstants.ColorDefaults.blue) {
            cscv_blue.setSelected(true);

        } else if (mDrawImageView.getDrawColor() == BrowserConstants.ColorDefaults.white) {
            cscv_white.setSelected(true);

        } else if (mDrawImageView.getDrawColor() == BrowserConstants.ColorDefaults.yellow) {
            cscv_yellow.setSelected(true);

        } else if (mDrawImageView.getDrawColor() == BrowserConstants.ColorDefaults.red) {
            cscv_red.setSelected(true);

        } else if (mDrawImageView.getDrawColor() == BrowserConstants.ColorDefaults.green) {
            cscv_green.setSelected(true);

        } else if (mDrawImageView.getDrawColor() == BrowserConstants.ColorDefaults.purple) {
            cscv_purple.setSelected(true);
        }
    }

    public void refreshSizeView() {
        if (null == mDrawImageView) {
            return;
        }
        // Same clear-then-select pattern; sizes other than 2, 3 or 4 leave no circle selected.
        cscv_size_small.setSelected(false);
        cscv_size_middle.setSelected(false);
        cscv_size_big.setSelected(false);

        if (mDrawImageView.getPenSizeType() == 2) {
            cscv_size_small.setSelected(true);

        } else if (mDrawImageView.getPenSizeType() == 3) {
            cscv_size_middle.setSelected(true);

        } else if (mDrawImageView.getPenSizeType() == 4) {
            cscv_size_big.setSelected(true);
        }
    }

    public void refreshTypeView() {
        if (null == mDrawImageView) {
            return;
        }
        // Uses the same 6/10/11 mapping as `refreshTypeMenuView`, but here for the selected state
        // of the menu items.
        iv_pen_type_pencil.setSelected(false);
        iv_pen_type_pen.setSelected(false);
        iv_pen_type_water_pen.setSelected(false);

        int drawType = mDrawImageView.getDrawType();
        if (drawType == 6) {
            iv_pen_type_pen.setSelected(true);
        } else if (drawType == 10) {
            iv_pen_type_water_pen.setSelected(true);
        } else if (drawType == 11) {
            iv_pen_type_pencil.setSelected(true);
        }
    }

    public void showOrHideColorMenu(boolean show) {
        // No-op when the menu is already in the target state, meaning `VISIBLE` for show and
        // `GONE` for hide. Unlike the size and pen menus, the trigger's selected flag is then left
        // unchanged.
        if (null == ll_color_menu || (show && ll_color_menu.getVisibility() == View.VISIBLE) || (!show && ll_color_menu.getVisibility() == View.GONE)) {
            return;
        }

        mColorView.setSelected(show);
        ll_color_menu.clearAnimation();
        // Set `VISIBLE` even when hiding, so the slide-out is drawn; the listener sets `GONE` only
        // after the animation ends.
        ll_color_menu.setVisibility(View.VISIBLE);

        Animation animation;
        if (show) {
            if (isLand) {
                // `ABSOLUTE` offsets are pixels. Showing slides in from 300 px left in landscape
                // or 300 px below in portrait, and hiding runs the reverse path.
                animation = new TranslateAnimation(Animation.ABSOLUTE, -300, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

            } else {
                animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 300, Animation.ABSOLUTE, 0);
            }
        } else {
            if (isLand) {
                animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -300, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 300);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (null == ll_color_menu) {
                        return;
                    }
                    // Clearing before `GONE` keeps the finished animation from being applied to
                    // the hidden view again.
                    ll_color_menu.clearAnimation();
                    ll_color_menu.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // All three menus use the same 300 ms slide.
        animation.setDuration(300);
        ll_color_menu.startAnimation(animation);
    }

    public void showOrHideSizeMenu(boolean show) {
        if (null == ll_size_menu) {
            return;
        }

        // Unlike the color menu, the trigger's selected flag is updated before the early return,
        // so `mSizeView` reflects the latest request even when the menu is already in place.
        mSizeView.setSelected(show);
        if ((show && ll_size_menu.getVisibility() == View.VISIBLE) || (!show && ll_size_menu.getVisibility() == View.GONE)) {
            return;
        }

        ll_size_menu.clearAnimation();
        ll_size_menu.setVisibility(View.VISIBLE);

        Animation animation;
        if (show) {
            if (isLand) {

                animation = new TranslateAnimation(Animation.ABSOLUTE, -300, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 300, Animation.ABSOLUTE, 0);
            }
        } else {
            if (isLand) {
                animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -300, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 300);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (null == ll_size_menu) {
                        return;
                    }
                    ll_size_menu.clearAnimation();
                    // Goes `GONE` only if the trigger is still unselected. A show request during
                    // the slide-out marks it selected and returns early because the menu is still
                    // `VISIBLE`, so the menu stays up.
                    if (!mSizeView.isSelected()) {
                        ll_size_menu.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        animation.setDuration(300);
        ll_size_menu.startAnimation(animation);
    }

    public void showOrHidePenTypeMenu(boolean show) {
        if (null == rl_pen_type_menu || null == iv_pen) {
            return;
        }

        // Same ordering as the size menu: `iv_pen`'s selected flag follows every request before
        // the visibility check.
        iv_pen.setSelected(show);
        if ((show && rl_pen_type_menu.getVisibility() == View.VISIBLE) || (!show && rl_pen_type_menu.getVisibility() == View.GONE)) {
            return;
        }

        rl_pen_type_menu.clearAnimation();
        rl_pen_type_menu.setVisibility(View.VISIBLE);

        Animation animation;
        if (show) {
            if (isLand) {
                animation = new TranslateAnimation(Animation.ABSOLUTE, -300, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 300, Animation.ABSOLUTE, 0);
            }
        } else {
            if (isLand) {
                animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -300, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            } else {
                animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 300);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (null == rl_pen_type_menu) {
                        return;
                    }
                    rl_pen_type_menu.clearAnimation();
                    // Unlike the size menu, this always goes `GONE` at the end of a hide, whatever
                    // `iv_pen` shows.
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
     * Dims and disables both step buttons without reading the draw lists; a later
     * `refreshBackForwardView` re-enables them from the list sizes.
     */
    public void resetBackForwardView() {
        iv_draw_pre.setClickable(false);
        iv_draw_pre.setAlpha(0.4f);
        iv_draw_next.setClickable(false);
        iv_draw_next.setAlpha(0.4f);
    }

    public void setImageBitmap(Bitmap bitMap) {
        // Hands the bitmap straight to the drawing view.
        mDrawImageView.setBitmap(bitMap);
    }

    public void show_hide_top_bottom(boolean show) {
        // Only the title's visibility is checked; the bottom bar is assumed to match because both
        // are always set together below.
        if ((show && ll_title.getVisibility() == View.VISIBLE) || (!show && ll_title.getVisibility() == View.GONE)) {
            return;
        }
        // All three menus are closed before the bars change, so none is left open over hidden
        // bars.
        showOrHideColorMenu(false);
        showOrHideSizeMenu(false);
        showOrHidePenTypeMenu(false);

        ll_title.setVisibility(show ? View.VISIBLE : View.GONE);
        rll_bottom_menu.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
