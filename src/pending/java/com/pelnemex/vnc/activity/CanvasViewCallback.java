/*
 * Handles clicks on the remote-screen controls: execute switches on the clicked view's id and
 * either changes drawing state kept on the activity's VNCDelegate (colour, pen size, pen type,
 * menu visibility, undo and redo counters) or sends a command to the remote side. Drawing commands
 * take one of two routes chosen by connection.deviceType: 1 uses the activity's writeXxxToMac
 * methods, any other value posts a numeric event through VNCSocketManager. The brush button gates
 * drawing mode on VipManager, showing VipLimitDialog and, after a login, either the purchase
 * screen or a background VipCheckRunnable. The flags it shares with the activity are drawPicMode,
 * time, isHandleLogin and vipLimitDialog.
 */
package com.pelnemex.vnc.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import com.pelnemex.account.event.AccountEvent;
import com.pelnemex.account.manager.LoginEventManager;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.account.AccountManager;
import com.pelnemex.mirror.account.VipManager;
import com.pelnemex.mirror.ui.activity.VipPurchaseActivity;
import com.pelnemex.mirror.ui.dialog.VipLimitDialog;
import com.pelnemex.mirror.util.BrowserConstants;
import com.pelnemex.mvpframe.view.ViewCallback;
import com.pelnemex.vnc.mgr.VNCSocketManager;
import com.pelnemex.vnc.view.VNCDelegate;
import com.dratalor.accountui.util.AccountStartUtil;

/**
 * Keeps no state of its own beyond the activity reference; the flags it toggles live on
 * VncCanvasActivity, so the activity's exit() can see whether drawing mode is still on and end it.
 */
class CanvasViewCallback implements ViewCallback<View> {

    /**
     * Package-private because VipCheckRunnable reaches the activity and its delegate through this
     * field.
     */
    final VncCanvasActivity activity;

    CanvasViewCallback(VncCanvasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(View view) {
        // The view id alone selects the action; an id with no case falls through the switch and
        // the click does nothing.
        int id = view.getId();
        switch (id) {
            // Each colour button stores its colour from BrowserConstants.ColorDefaults, closes all
            // three pop-up menus, then refreshes both the colour indicator and the size menu view.
            case R.id.cscv_black: {
                ((VNCDelegate)activity.getViewDelegate()).mDrawColor = ((BrowserConstants.ColorDefaults)null).black;
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).refreshColorView();
                ((VNCDelegate)activity.getViewDelegate()).refreshSizeMenuView();
                break;
            }
            // Same sequence as the black button, with a different colour constant.
            case R.id.cscv_blue: {
                ((VNCDelegate)activity.getViewDelegate()).mDrawColor = ((BrowserConstants.ColorDefaults)null).blue;
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).refreshColorView();
                ((VNCDelegate)activity.getViewDelegate()).refreshSizeMenuView();
                break;
            }
            case R.id.cscv_green: {
                ((VNCDelegate)activity.getViewDelegate()).mDrawColor = ((BrowserConstants.ColorDefaults)null).green;
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).refreshColorView();
                ((VNCDelegate)activity.getViewDelegate()).refreshSizeMenuView();
                break;
            }
            case R.id.cscv_purple: {
                ((VNCDelegate)activity.getViewDelegate()).mDrawColor = ((BrowserConstants.ColorDefaults)null).purple;
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).refreshColorView();
                ((VNCDelegate)activity.getViewDelegate()).refreshSizeMenuView();
                break;
            }
            case R.id.cscv_red: {
                ((VNCDelegate)activity.getViewDelegate()).mDrawColor = ((BrowserConstants.ColorDefaults)null).red;
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).refreshColorView();
                ((VNCDelegate)activity.getViewDelegate()).refreshSizeMenuView();
                break;
            }
            case R.id.cscv_white: {
                ((VNCDelegate)activity.getViewDelegate()).mDrawColor = ((BrowserConstants.ColorDefaults)null).white;
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).refreshColorView();
                ((VNCDelegate)activity.getViewDelegate()).refreshSizeMenuView();
                break;
            }
            case R.id.cscv_yellow: {
                ((VNCDelegate)activity.getViewDelegate()).mDrawColor = ((BrowserConstants.ColorDefaults)null).yellow;
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).refreshColorView();
                ((VNCDelegate)activity.getViewDelegate()).refreshSizeMenuView();
                break;
            }
            // The tips overlay is closed by its acknowledge button and reopened by the help icon.
            case R.id.tv_i_know: {
                ((VNCDelegate)activity.getViewDelegate()).showOrHideTips(false);
                break;
            }
            case R.id.iv_help: {
                ((VNCDelegate)activity.getViewDelegate()).showOrHideTips(true);
                break;
            }
            case R.id.iv_show_menu: {
                // In drawing mode the draw menu is toggled first, so it reads isMenuShow() before
                // showOrHideMenu flips the main menu, and both end up following the same new
                // state.
                if (activity.drawPicMode) {
                    ((VNCDelegate)activity.getViewDelegate()).showOrHideDrawMenu(!((VNCDelegate)activity.getViewDelegate()).isMenuShow());
                }
                ((VNCDelegate)activity.getViewDelegate()).showOrHideMenu(!((VNCDelegate)activity.getViewDelegate()).isMenuShow());
                break;
            }
            // Toggles the text-send bar by inverting its current enabled state.
            case R.id.iv_key_board: {
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSend(!((VNCDelegate)activity.getViewDelegate()).isSendWordEnable());
                break;
            }
            case R.id.iv_exit: {
                // Opens a confirmation dialog; teardown runs only if the user confirms there.
                activity.showExitDialog();
                break;
            }
            case R.id.iv_mirror_flip: {
                ((VNCDelegate)activity.getViewDelegate()).mirrorFlip();
                break;
            }
            // The pen button first closes the colour and size menus, then flips its own selected
            // state and shows the pen-type menu only while selected, so a second tap hides it
            // again.
            case R.id.rl_pen: {
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).rl_pen.setSelected(!((VNCDelegate)activity.getViewDelegate()).rl_pen.isSelected());
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(((VNCDelegate)activity.getViewDelegate()).rl_pen.isSelected());
                ((VNCDelegate)activity.getViewDelegate()).refreshTypeView();
                break;
            }
            // The size button flips its selected state and makes the size menu follow it, closing
            // the colour and pen-type menus so only one pop-up is open.
            case R.id.rl_size: {
                ((VNCDelegate)activity.getViewDelegate()).rl_size.setSelected(!((VNCDelegate)activity.getViewDelegate()).rl_size.isSelected());
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(((VNCDelegate)activity.getViewDelegate()).rl_size.isSelected());
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                break;
            }
            // The three size buttons store 4, 3 or 2 in mDrawPenSize (big, middle, small), close
            // every menu and refresh the size indicator.
            case R.id.rl_size_big: {
                ((VNCDelegate)activity.getViewDelegate()).mDrawPenSize = 4;
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).refreshSizeMenuView();
                break;
            }
            case R.id.rl_size_middle: {
                ((VNCDelegate)activity.getViewDelegate()).mDrawPenSize = 3;
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).refreshSizeMenuView();
                break;
            }
            case R.id.rl_size_small: {
                ((VNCDelegate)activity.getViewDelegate()).mDrawPenSize = 2;
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).refreshSizeMenuView();
                break;
            }
            // The pen-type buttons store the type code 6, 10 or 11 in mDrawType, close the menus
            // and refresh the pen-type view.
            case R.id.iv_pen_type_pen: {
                ((VNCDelegate)activity.getViewDelegate()).mDrawType = 6;
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).refreshTypeView();
                break;
            }
            case R.id.iv_pen_type_water_pen: {
                ((VNCDelegate)activity.getViewDelegate()).mDrawType = 10;
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).refreshTypeView();
                break;
            }
            case R.id.iv_pen_type_pencil: {
                ((VNCDelegate)activity.getViewDelegate()).mDrawType = 11;
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).refreshTypeView();
                break;
            }
            // The colour button closes the size menu, flips its selected state, shows the colour
            // menu only while selected, and closes the pen-type menu.
            case R.id.rl_color: {
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).rl_color.setSelected(!((VNCDelegate)activity.getViewDelegate()).rl_color.isSelected());
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(((VNCDelegate)activity.getViewDelegate()).rl_color.isSelected());
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                break;
            }
            case R.id.rl_forward: {
                // Redo. The local counters move one step from the past list back to the current
                // list immediately, without waiting for the send queued for the Mac client or
                // posted as event 4371; e.g. 1 drawn and 1 undone become 2 and 0, and
                // refreshBackForwardView redraws the buttons from those counts.
                if (activity.connection.deviceType == 1) {
                    activity.writeDrawNextToMac();
                } else {
                    VNCSocketManager.getInstance().notifyDataChanged(4371, null);
                }
                ((VNCDelegate)activity.getViewDelegate()).mDrawPastListSize--;
                ((VNCDelegate)activity.getViewDelegate()).mDrawListSize++;
                ((VNCDelegate)activity.getViewDelegate()).refreshBackForwardView();
                break;
            }
            case R.id.rl_back: {
                // Undo mirrors redo with writeDrawProToMac or event 4370, moving one count the
                // other way, e.g. 2 drawn and 0 undone become 1 and 1.
                if (activity.connection.deviceType == 1) {
                    activity.writeDrawProToMac();
                } else {
                    VNCSocketManager.getInstance().notifyDataChanged(4370, null);
                }
                ((VNCDelegate)activity.getViewDelegate()).mDrawListSize--;
                ((VNCDelegate)activity.getViewDelegate()).mDrawPastListSize++;
                ((VNCDelegate)activity.getViewDelegate()).refreshBackForwardView();
                break;
            }
            case R.id.rl_restore: {
                ((VNCDelegate)activity.getViewDelegate()).showOrHideColorMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideSizeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHidePenTypeMenu(false);
                ((VNCDelegate)activity.getViewDelegate()).showOrHideDrawMenu(false);
                // Leaving drawing mode hides every drawing menu, sends the end-draw command, and
                // clears drawPicMode so exit() does not send the end command a second time.
                if (activity.connection.deviceType == 1) {
                    activity.writeEndDrawPicToMac();
                } else {
                    VNCSocketManager.getInstance().notifyDataChanged(4369, null);
                }
                activity.drawPicMode = false;
                break;
            }

            case R.id.iv_brush: {

                // Non-VIP users get the limit dialog instead of drawing mode; the dialog is
                // created once, kept on the activity and reused, and its result listener is
                // replaced on each tap.
                if (!VipManager.getInstance().isVip()) {
                    if (activity.vipLimitDialog == null) {
                        activity.vipLimitDialog = new VipLimitDialog();
                    }
                    // r is the dialog's boolean result; false means the user did not choose to go
                    // on, so nothing else happens. Both paths return null.
                    activity.vipLimitDialog.setResultListener(r -> {
                        boolean hasLogin = (boolean) r;
                        if (!hasLogin) {
                            return null;
                        }
                        if (AccountManager.getInstance().isLogin()) { //已经登录，就跳转到购买VIP界面
                            // The purchase screen gets the same source tag twice: through the
                            // static currentSource and through the vipFromSource extra.
                            VipPurchaseActivity.currentSource = "涂鸦";
                            Intent intent = new Intent(activity, VipPurchaseActivity.class);
                            intent.putExtra("vipFromSource", "涂鸦");
                            activity.startActivity(intent);
                        } else {
                            //没有登录，就去登录
                            AccountStartUtil.INSTANCE.startLogin(activity, "mirror", null);

                            // 收到登录消息，就检查VIP
                            LoginEventManager.INSTANCE.observe(activity, (Observer<AccountEvent>) accountEvent -> {
                                // Only LoginSuccessEvent is acted on; any other AccountEvent
                                // reaching this observer is ignored.
                                if (accountEvent instanceof AccountEvent.LoginSuccessEvent) {
                                    Log.d("VncCanvasActivity", "login suc");
                                    // isHandleLogin blocks re-entry while a check is in progress.
                                    // It is set before the loading overlay appears and is cleared
                                    // when the VIP result is known, either in the VIP branch below
                                    // or by VipCheckRunnable on the main thread.
                                    if (!activity.isHandleLogin) {
                                        activity.isHandleLogin = true;
                                        ((VNCDelegate)activity.getViewDelegate()).flLoading.setVisibility(View.VISIBLE);
                                        // When VIP info is not loaded yet and the user is not VIP,
                                        // the wait moves to VipCheckRunnable on the short pool so
                                        // the main thread is not blocked; the overlay stays
                                        // visible until that runnable hides it.
                                        if (VipManager.getInstance().hasNoVipInfo()){
                                            Logger.d("VncCanvasActivity", "vip info null");

                                            if (VipManager.getInstance().isVip()) {
                                                Logger.d("VncCanvasActivity", "vip info  is vip");
                                                ((VNCDelegate)activity.getViewDelegate()).flLoading.setVisibility(View.GONE);
                                                activity.isHandleLogin = false;
                                            } else {
                                                // Inside a lambda, this is the enclosing
                                                // CanvasViewCallback, which is what VipCheckRunnable
                                                // takes to reach the activity.
                                                ThreadManager.getShortPool().execute(new VipCheckRunnable(this));
                                            }
                                        } else {
                                            // VIP info is already known, so the overlay is hidden
                                            // at once and the purchase screen opens only for a
                                            // non-VIP user.
                                            Logger.d("VncCanvasActivity", "vip info not null");
                                            ((VNCDelegate)activity.getViewDelegate()).flLoading.setVisibility(View.GONE);
                                            if (!VipManager.getInstance().isVip()) {
                                                VipPurchaseActivity.currentSource = "涂鸦";
                                                Intent intent = new Intent(activity, VipPurchaseActivity.class);
                                                intent.putExtra("vipFromSource", "涂鸦");
                                                activity.startActivity(intent);
                                            }
                                            activity.isHandleLogin = true;
                                        }
                                    }
                                }
                            });

                        }

                        return null;
                    });
                    activity.vipLimitDialog.show(activity.getSupportFragmentManager(), "brush");
                } else {
                    // Entering drawing mode resets both undo and redo counters to zero, sends the
                    // start-draw command by device type, then shows the drawing menu.
                    activity.drawPicMode = true;
                    ((VNCDelegate)activity.getViewDelegate()).mDrawPastListSize  = 0;
                    ((VNCDelegate)activity.getViewDelegate()).mDrawListSize  = 0;
                    if (activity.connection.deviceType == 1) {
                        activity.writeStartDrawPicToMac();
                    } else {
                        VNCSocketManager.getInstance().notifyDataChanged(4368, null);
                    }
                    ((VNCDelegate)activity.getViewDelegate()).showOrHideDrawMenu(true);
                }

                break;
            }
            case R.id.tv_ppt_up: {
                // Presentation page up and down go through VNCSocketManager with no deviceType
                // branch, unlike the drawing commands.
                VNCSocketManager.getInstance().notifyDataChanged(4689, null);
                break;
            }
            case R.id.tv_ppt_down: {
                VNCSocketManager.getInstance().notifyDataChanged(4690, null);
                break;
            }

            case R.id.iv_screen: {
                // Throttles screen switching to one event per second: with time last set at 0 ms,
                // a tap at 600 ms is ignored and one at 1200 ms is sent and becomes the new
                // reference. Since time starts at 0, the first tap always passes.
                if (System.currentTimeMillis() - activity.time > 1000) {
                    VNCSocketManager.getInstance().notifyDataChanged(4665, null);
                    activity.time = System.currentTimeMillis();
                }
                break;
            }
            case R.id.tv_ppt_go: {
                String item = "";
                int pageIndex = 0;
                // If the delegate or its page field is missing, page 0 is sent instead of reading
                // any text.
                if (activity.getViewDelegate() == null || ((VNCDelegate)activity.getViewDelegate()).et_ppt_index == null) {
                    pageIndex = 0;
                } else {
                    item = ((VNCDelegate)activity.getViewDelegate()).et_ppt_index.getText().toString();
                    try {
                        // Integer.valueOf throws on empty or non-numeric text such as "" or "3a";
                        // the catch leaves pageIndex at 0, so 0 is sent, while "12" sends 12,
                        // boxed as an Integer.
                        pageIndex = Integer.valueOf(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                VNCSocketManager.getInstance().notifyDataChanged(4691, pageIndex);
                break;
            }
            case R.id.tv_send: {
                // The text is read and sent before the field is cleared; empty text is sent as it
                // is.
                VNCSocketManager.getInstance().notifyDataChanged(4661, ((VNCDelegate)activity.getViewDelegate()).et_send_words.getText().toString());
                ((VNCDelegate)activity.getViewDelegate()).et_send_words.getText().clear();
                break;
            }
        }
    }
}
