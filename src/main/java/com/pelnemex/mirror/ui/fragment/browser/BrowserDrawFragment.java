/*
 * Hosts a drawing board through DrawFragmentDelegate and sends every click the delegate reports
 * into one ViewCallback, which switches on the clicked view's id. Each tool action first changes
 * the board (undo, redo, draw type, color or pen size), then closes the popup menus and asks the
 * delegate to refresh the indicators that changed. The callback is registered in
 * bindEventListener, so clicks reach it only once the delegate is bound. The restore button is
 * forwarded to a callback supplied from outside through setRestoreCallback, and clearDrawing
 * empties the board on a background pool thread.
 */
package com.pelnemex.mirror.ui.fragment.browser;

import android.view.View;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ui.view.browser.DrawFragmentDelegate;
import com.pelnemex.mirror.util.BrowserConstants;
import com.pelnemex.mvpframe.presenter.PresenterFragment;
import com.pelnemex.mvpframe.view.ViewCallback;

public class BrowserDrawFragment extends PresenterFragment<DrawFragmentDelegate> {

    /**
     * execute casts its argument to View, so the delegate must pass the clicked View; any other
     * object throws ClassCastException before any branch runs.
     */
    ViewCallback drawCallback = new ViewCallback() {

        @Override
        public void execute(Object view) {
            handleClick((View) view);
        }

        private void handleClick(View v) {
            // Clicks that arrive while there is no delegate, or while the delegate has no board
            // view, are dropped without any menu or indicator change.
            if(mViewDelegate == null || mViewDelegate.getDrawBoardView() == null) {
                return;
            }

            int viewId = v.getId();
            // Ids not listed here fall through to default and are ignored, so a new button in the
            // delegate's layout does nothing until it gets its own case.
            switch (viewId) {
                // After undo, all three menus close and refreshBackForwardView runs, so the back
                // and forward buttons match the board's history after the step; redo below follows
                // the same order.
                case R.id.rl_back:
                    mViewDelegate.getDrawBoardView().undo();
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshBackForwardView();
                    break;
                case R.id.rl_forward:
                    mViewDelegate.getDrawBoardView().redo();
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshBackForwardView();
                    break;
                // The pen button sets draw type 6, the same value as the plain pen option below,
                // then toggles the pen-type menu: it opens when isPenViewSelected() is false and
                // closes when it is true. The color and size menus are closed first, so at most
                // one popup stays open. Only the toolbar indicator is refreshed here, not the
                // pen-type menu.
                case R.id.rl_pen:
                    mViewDelegate.getDrawBoardView().setDrawType(6);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(!mViewDelegate.isPenViewSelected());
                    mViewDelegate.refreshTypeView();
                    break;
                // The three pen-type options set draw types 10, 11 and 6, close every menu, and
                // refresh both the pen-type menu and the toolbar indicator, so both show the new
                // choice.
                case R.id.iv_pen_type_water_pen:
                    mViewDelegate.getDrawBoardView().setDrawType(10);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshTypeMenuView();
                    mViewDelegate.refreshTypeView();
                    break;
                case R.id.iv_pen_type_pencil:
                    mViewDelegate.getDrawBoardView().setDrawType(11);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshTypeMenuView();
                    mViewDelegate.refreshTypeView();
                    break;
                case R.id.iv_pen_type_pen:
                    mViewDelegate.getDrawBoardView().setDrawType(6);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshTypeMenuView();
                    mViewDelegate.refreshTypeView();
                    break;
                // Each color option takes its value from BrowserConstants.DrawColor, closes all
                // menus, then refreshes the color indicator and the size menu. The seven color
                // cases differ only in the constant they pass.
                case R.id.cscv_red:
                    mViewDelegate.getDrawBoardView().setDrawColor(BrowserConstants.DrawColor.red);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshSizeMenuView();
                    break;
                case R.id.cscv_yellow:
                    mViewDelegate.getDrawBoardView().setDrawColor(BrowserConstants.DrawColor.yellow);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshSizeMenuView();
                    break;
                case R.id.cscv_green:
                    mViewDelegate.getDrawBoardView().setDrawColor(BrowserConstants.DrawColor.green);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshSizeMenuView();
                    break;
                case R.id.cscv_blue:
                    mViewDelegate.getDrawBoardView().setDrawColor(BrowserConstants.DrawColor.blue);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshSizeMenuView();
                    break;
                case R.id.cscv_purple:
                    mViewDelegate.getDrawBoardView().setDrawColor(BrowserConstants.DrawColor.purple);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshSizeMenuView();
                    break;
                case R.id.cscv_black:
                    mViewDelegate.getDrawBoardView().setDrawColor(BrowserConstants.DrawColor.black);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshSizeMenuView();
                    break;
                case R.id.cscv_white:
                    mViewDelegate.getDrawBoardView().setDrawColor(BrowserConstants.DrawColor.white);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshSizeMenuView();
                    break;
                // The color and size buttons only toggle their own menu, based on the delegate's
                // selected state, and close the other two; the board and the indicators are left
                // unchanged.
                case R.id.rl_color:
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHideColorMenu(!mViewDelegate.isColorViewSelected());
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    break;
                case R.id.rl_size:
                    mViewDelegate.showOrHideSizeMenu(!mViewDelegate.isSizeViewSelected());
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    break;
                // Size options map small, middle and big to pen size types 2, 3 and 4, then close
                // the menus and refresh both the size indicator and the size menu.
                case R.id.rl_size_small:
                    mViewDelegate.getDrawBoardView().setDrawPenSizeType(2);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshSizeView();
                    mViewDelegate.refreshSizeMenuView();
                    break;
                case R.id.rl_size_middle:
                    mViewDelegate.getDrawBoardView().setDrawPenSizeType(3);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshSizeView();
                    mViewDelegate.refreshSizeMenuView();
                    break;
                case R.id.rl_size_big:
                    mViewDelegate.getDrawBoardView().setDrawPenSizeType(4);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshSizeView();
                    mViewDelegate.refreshSizeMenuView();
                    break;
                // restoreCallback is read at click time and given the clicked view; if none has
                // been set, this button does nothing.
                case R.id.rl_restore:
                    if (restoreCallback != null) {
                        restoreCallback.execute(v);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Names the delegate type that mViewDelegate is declared as through the class's generic
     * parameter.
     */
    @Override
    protected Class getDelegateClass() {
        return DrawFragmentDelegate.class;
    }


    /**
     * The superclass binding runs first; mViewDelegate is used here without a null check, so it
     * must already exist when this method is called.
     */
    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setCallback(drawCallback);
    }

    /**
     * The queued task reads mViewDelegate and the board with no null check, so both must still
     * exist when the pool thread gets to it, not just when this method is called.
     */
    public void clearDrawing() {
        // clear() runs on a short-pool thread, so clearDrawing returns before the board is cleared.
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                mViewDelegate.getDrawBoardView().clear();
            }
        });
    }

    /**
     * Stays null until setRestoreCallback is called; since handleClick reads it on each click, it
     * can be set or replaced at any time.
     */
    ViewCallback restoreCallback;

    public void setRestoreCallback(ViewCallback restoreCallback) {
        this.restoreCallback = restoreCallback;
    }
}
