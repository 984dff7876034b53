/*
 * Shows a photo passed in the launching Intent as a Uri under "path_key", lets the user draw on it
 * with selectable pen type, size and colour, and saves or shares the drawn bitmap. Touches on the
 * draw view are counted in pointerCount and scaling. Once a second finger lands, events go to a
 * DrawGestureDetector whose listener pans and zooms. Otherwise the listener returns false, leaving
 * the event to the view's own touch handling. Toolbar and menu clicks arrive through
 * clickCallback. The stroke lists are parked in the ListManager singleton on instance-state save
 * and copied back on restore.
 */
package com.pelnemex.mirror.ui.activity.file;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import com.pelnemex.common.bitmap.BitmapUtil;
import com.pelnemex.common.storage.StoragePath;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.manager.ListManager;
import com.pelnemex.mirror.ui.activity.MirrorCastActivity;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.dialog.DrawMenuDialog;
import com.pelnemex.mirror.ui.view.file.PhotoDetailDelegate;
import com.pelnemex.mirror.util.LaunchUtil;
import com.pelnemex.mirror.util.UiConstants;
import com.pelnemex.mirror.util.draw.DrawGestureDetector;
import com.pelnemex.mvpframe.view.ViewCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoDetailActivity extends BaseActivity<PhotoDetailDelegate> {

    private final String logTag = "PhotoDetailActivity-";

    private DrawGestureDetector gestureHandler;
    /**
     * Bounds for the zoom level in onScale; a pinch that would go past either end is pinned to it,
     * e.g. 3.5 × 1.2 = 4.2 becomes 4.0.
     */
    private final float maxScale = 4.0F;
    private final float minScale = 0.25F;

    /**
     * Called from the save and share worker threads, so the bitmap is read from the draw view off
     * the UI thread.
     */
    private Bitmap getDrawBitmap() {
        return mViewDelegate.getDrawImageView().getBitmap();
    }

    /**
     * overridePendingTransition has to come right after finish() for the slide animation to apply
     * to this exit.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();

        // Created once per bind; it only receives events that the touch listener below passes on.
        gestureHandler = new DrawGestureDetector(this, new DrawGestureListener());

        mViewDelegate.getDrawImageView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP match whichever finger caused them.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(logTag, "ACTION_DOWN");
                        // The count restarts at 1 on every first finger, so a gesture never
                        // inherits a count left over from an earlier one.
                        pointerCount = 1;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        Log.d(logTag, "ACTION_CANCEL");
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.d(logTag, "ACTION_UP");
                        // scaling is cleared only when the last finger lifts. A zoom that ends
                        // below 1.0 snaps back to scale 1 at zero translation. For example, ending
                        // at 0.6 resets to 1.0, while ending at 2.0 is kept as is.
                        scaling = false;
                        if (mViewDelegate.getDrawImageView().getScale() < 1.0F) {
                            mViewDelegate.getDrawImageView().setScale(1.0f);
                            mViewDelegate.getDrawImageView().setTranslation(0.0f, 0.0f);
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        Log.d(logTag, "ACTION_POINTER_DOWN");
                        // A second finger switches the draw view into scaling mode, so two-finger
                        // input is not treated as a stroke.
                        pointerCount++;
                        scaling = true;
                        mViewDelegate.getDrawImageView().setScaling(true);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        Log.d(logTag, "ACTION_POINTER_UP");
                        // scaling stays true after a finger lifts, so the remaining finger keeps
                        // panning through the gesture handler until ACTION_UP.
                        pointerCount--;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.d(logTag, "ACTION_MOVE");
                        break;
                }

                // Trace: one finger gives count 1 with scaling false, so false is returned and the
                // view handles it. A second finger gives count 2, and the event goes to the
                // handler. Lifting one finger gives count 1, but scaling is still true, so the
                // handler keeps the events. The final ACTION_UP has already cleared scaling, so it
                // goes back to the view.
                if (pointerCount >= 2 || scaling == true) {
                    gestureHandler.onTouchEvent(event);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Routes the delegate's view clicks into clickCallback below.
        mViewDelegate.setCallback(clickCallback);

        // The image load runs 100 ms later through mHandler. It quietly does nothing if the Intent
        // has no "path_key" Uri or if BitmapUtil returns null. It passes 800 and 600 to the
        // thumbnail loader rather than decoding at full size.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getIntent() == null || getIntent().getParcelableExtra("path_key") == null) {
                    return;
                }

                Bitmap bitmap = BitmapUtil.getThumbnailByUri((Uri) getIntent().getParcelableExtra("path_key"), 800, 600);
                if (bitmap == null) {
                    return;
                }
                mViewDelegate.setImageBitmap(bitmap);
            }

        }, 100L);
    }

    @Override
    protected Class getDelegateClass() {
        return PhotoDetailDelegate.class;
    }

    /**
     * Turns scale-gesture callbacks into zoom around the fingers' focus point, plus a pan that
     * follows that focus and single-finger scrolls.
     */
    private class DrawGestureListener extends DrawGestureDetector.GestureHandler {
        /**
         * These are boxed so that null can mean there is no previous focus yet in the current
         * scale gesture.
         */
        private Float lastFocusX;
        private Float lastFocusY;
        private float pivotX;
        private float pivotY;
        private float focusX;
        private float focusY;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            // The pivot is converted from screen to image coordinates so that applyScale zooms
            // around the spot under the fingers.
            pivotX = mViewDelegate.getDrawImageView().toImageX(focusX);
            pivotY = mViewDelegate.getDrawImageView().toImageY(focusY);

            // Moving the focus between callbacks pans the image by the same delta, so a two-finger
            // drag moves while it zooms. The first call after onScaleBegin skips this because the
            // last focus is null.
            if (lastFocusX != null && lastFocusY != null) {
                float dx = focusX - lastFocusX;
                float dy = focusY - lastFocusY;
                mViewDelegate.getDrawImageView().setTranslation(
                        mViewDelegate.getDrawImageView().getTransX() + dx, mViewDelegate.getDrawImageView().getTransY() + dy);
            }

            // New scale = current scale × step factor, clamped to [minScale, maxScale]. For
            // example, 0.3 × 0.8 = 0.24 is raised to 0.25.
            float scale = mViewDelegate.getDrawImageView().getScale() * detector.getScaleFactor();
            if ((scale > maxScale) || (scale < minScale)) {
                scale = (scale > maxScale) ? maxScale : minScale;
            }
            mViewDelegate.getDrawImageView().applyScale(scale, pivotX, pivotY);

            // Stored for the next onScale so the next pan delta is measured from this focus.
            lastFocusX = focusX;
            lastFocusY = focusY;
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Clearing these stops the first onScale of a new pinch from jumping by the distance
            // to the previous pinch's last focus.
            lastFocusX = null;
            lastFocusY = null;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mViewDelegate.getDrawImageView().setTranslation(
                    mViewDelegate.getDrawImageView().getTransX() - distanceX, mViewDelegate.getDrawImageView().getTransY() - distanceY);
            return true;
        }

    }

    // 主要的viewClick实现
    ViewCallback clickCallback = new ViewCallback() {

        // Dispatches by view id and ignores clicks once the delegate or draw view is gone. The
        // size, colour and pen-type toggle buttons each flip their own menu and hide the other
        // two. Picking a menu item hides all three menus and refreshes its indicator.
        public void onViewClick(View v) {
            if (mViewDelegate == null || mViewDelegate.getDrawImageView() == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.iv_back:
                    finishWithAnimation();
                    break;

                case R.id.iv_mirror:
                    startActivity(new Intent(PhotoDetailActivity.this, MirrorCastActivity.class));
                    break;

                case R.id.iv_pen:
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    // Opens the pen-type menu only when the pen view is not already selected, so a
                    // second tap closes it.
                    mViewDelegate.showOrHidePenTypeMenu(!mViewDelegate.isPenViewSelected());
                    mViewDelegate.refreshTypeView();
                    break;

                case R.id.iv_more:
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    // The dialog's three callbacks save to the album, share, or wipe all strokes.
                    DrawMenuDialog dialog = new DrawMenuDialog(PhotoDetailActivity.this, new DrawMenuDialog.DrawMenuListener() {
                        @Override
                        public void onSaveAlbum() {
                            // Encoding and writing the PNG run on a new thread. The file goes in
                            // public DCIM, named by current millis, so two saves in the same
                            // millisecond would share a name.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".png");
                                    String savePath = file.getAbsolutePath();

                                    BitmapUtil.saveBitmap(getDrawBitmap(), savePath);
                                    //通知系统相册更新
                                    MediaScannerConnection.scanFile(PhotoDetailActivity.this, new String[]{savePath}, null, null);

                                    // 吐司在handler 里面显示
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            String content = getString(R.string.save_suc) + savePath;
                                            Toast.makeText(PhotoDetailActivity.this, content, Toast.LENGTH_LONG).show();
                                        }

                                    }, 10L);
                                }
                            }).start();

                        }

                        @Override
                        public void onShare() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The share copy is written to the app cache directory instead
                                    // of DCIM, and then that single path is handed to
                                    // LaunchUtil.shareAll, still on the worker thread.
                                    File cacheDir = StoragePath.getCacheDirectory(PhotoDetailActivity.this);
                                    File picPath = new File(cacheDir, System.currentTimeMillis() + ".png");
                                    String savePath = picPath.getAbsolutePath();
                                    BitmapUtil.saveBitmap(getDrawBitmap(), savePath);
                                    List<String> fileList = new ArrayList<>();
                                    fileList.add(savePath);
                                    LaunchUtil.shareAll(PhotoDetailActivity.this, fileList);
                                }
                            }).start();
                        }

                        @Override
                        public void onEmpty() {
                            // Both the drawn list and the past list are emptied before refresh, so
                            // neither undo nor redo can bring strokes back. The back/forward
                            // buttons are then reset to match.
                            mViewDelegate.getDrawImageView().getDrawList().clear();
                            mViewDelegate.getDrawImageView().getPastDrawList().clear();
                            mViewDelegate.getDrawImageView().refresh();
                            mViewDelegate.resetBackForwardView();
                        }
                    });
                    dialog.show();
                    break;
                case R.id.cscv_size:
                    mViewDelegate.showOrHideSizeMenu(!mViewDelegate.isSizeViewSelected());
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    break;
                case R.id.cscv_color:
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHideColorMenu(!mViewDelegate.isColorViewSelected());
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    break;

                case R.id.rl_size_small:
                    // Each size button passes its own size code to the draw view and then
                    // refreshes both the size indicator and its menu. The middle and big cases
                    // differ only in the code.
                    mViewDelegate.getDrawImageView().setDrawPenSizeType(2);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshSizeView();
                    mViewDelegate.refreshSizeMenuView();
                    break;

                case R.id.rl_size_middle:
                    mViewDelegate.getDrawImageView().setDrawPenSizeType(3);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshSizeView();
                    mViewDelegate.refreshSizeMenuView();
                    break;

                case R.id.rl_size_big:
                    mViewDelegate.getDrawImageView().setDrawPenSizeType(4);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshSizeView();
                    mViewDelegate.refreshSizeMenuView();
                    break;

                case R.id.iv_pen_type_pen:
                    // The pen, pencil and water-pen buttons pass different draw-type codes. After
                    // setting one, both the type menu and the type indicator are refreshed.
                    mViewDelegate.getDrawImageView().setDrawType(6);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshTypeMenuView();
                    mViewDelegate.refreshTypeView();
                    break;

                case R.id.iv_pen_type_pencil:
                    mViewDelegate.getDrawImageView().setDrawType(11);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshTypeMenuView();
                    mViewDelegate.refreshTypeView();
                    break;

                case R.id.iv_pen_type_water_pen:
                    mViewDelegate.getDrawImageView().setDrawType(10);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshTypeMenuView();
                    mViewDelegate.refreshTypeView();
                    break;

                case R.id.cscv_black:
                    // The colour cases differ only in the palette constant. Each one refreshes the
                    // colour indicator and menu so the shown choice matches the draw view.
                    mViewDelegate.getDrawImageView().setDrawColor(UiConstants.PaletteColors.colorBlack);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshColorMenuView();
                    break;
                case R.id.cscv_white:
                    mViewDelegate.getDrawImageView().setDrawColor(UiConstants.PaletteColors.colorWhite);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshColorMenuView();
                    break;
                case R.id.cscv_red:
                    mViewDelegate.getDrawImageView().setDrawColor(UiConstants.PaletteColors.colorRed);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshColorMenuView();
                    break;
                case R.id.cscv_blue:
                    mViewDelegate.getDrawImageView().setDrawColor(UiConstants.PaletteColors.colorBlue);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshColorMenuView();
                    break;
                case R.id.cscv_green:
                    mViewDelegate.getDrawImageView().setDrawColor(UiConstants.PaletteColors.colorGreen);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshColorMenuView();
                    break;
                case R.id.cscv_yellow:
                    mViewDelegate.getDrawImageView().setDrawColor(UiConstants.PaletteColors.colorYellow);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshColorMenuView();
                    break;
                case R.id.cscv_purple:
                    mViewDelegate.getDrawImageView().setDrawColor(UiConstants.PaletteColors.colorPurple);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshColorMenuView();
                    break;
                case R.id.iv_draw_pre:
                    // The back/forward buttons are refreshed after undo so their enabled state
                    // follows what the lists now hold. redo below does the same.
                    mViewDelegate.getDrawImageView().undo();
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshBackForwardView();
                    break;
                case R.id.iv_draw_next:
                    mViewDelegate.getDrawImageView().redo();
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshBackForwardView();
                    break;
            }
        }

        @Override
        public void execute(Object args) {
            // Adapts the generic callback. A non-View argument would throw ClassCastException
            // here.
            this.onViewClick((View) args);
        }

    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishWithAnimation runs after super so the slide transition is applied to this exit.
        finishWithAnimation();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (mViewDelegate == null || mViewDelegate.getDrawImageView() == null) {
            return;
        }

        // The lists are copied into the view's existing list objects with clear/addAll, not
        // swapped, and only when the view returns a non-null list.
        if (mViewDelegate.getDrawImageView().getDrawList() != null) {
            mViewDelegate.getDrawImageView().getDrawList().clear();
            mViewDelegate.getDrawImageView().getDrawList().addAll(ListManager.getInstance().deviceList);
        }

        if (mViewDelegate.getDrawImageView().getPastDrawList() != null) {
            mViewDelegate.getDrawImageView().getPastDrawList().clear();
            mViewDelegate.getDrawImageView().getPastDrawList().addAll(ListManager.getInstance().historyList);
        }

        mViewDelegate.refreshAllView();

        // Landscape hides the navigation and status bars with sticky immersive mode, while
        // portrait restores them. Any other orientation value leaves isLand and the flags
        // unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("info", "landscape");
            mViewDelegate.isLand = true;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("info", "portrait");
            mViewDelegate.isLand = false;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The null check is repeated because the delegate is read again when the delayed
                // task runs.
                if (mViewDelegate == null || mViewDelegate.getDrawImageView() == null) {
                    return;
                } else {
                    mViewDelegate.getDrawImageView().refresh();
                }
            }
        }, 100L);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This stores references to the view's own lists, not copies, so strokes drawn after the
        // save but before the activity is destroyed still appear in ListManager.
        ListManager.getInstance().deviceList = mViewDelegate.getDrawImageView().getDrawList();
        ListManager.getInstance().historyList = mViewDelegate.getDrawImageView().getPastDrawList();
    }

    /**
     * Touch-routing state shared by the touch listener: pointerCount is reset on ACTION_DOWN, and
     * scaling is set on a second finger and cleared on ACTION_UP.
     */
    int pointerCount = 0;
    boolean scaling = false;
}
