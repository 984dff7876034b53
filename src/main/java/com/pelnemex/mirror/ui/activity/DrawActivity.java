/*
 * Hosts a full-screen drawing board: it sizes a white bitmap to the screen, loads a saved note's
 * stroke lists when an index extra is given, and turns toolbar clicks into pen, colour, size,
 * undo/redo, save, share and clear actions. A touch listener counts pointers and sends
 * multi-finger gestures to a pinch/pan detector, while single-finger events fall through to the
 * board view itself. The board's two lists and its rotation pass through DrawBoardManager when
 * saved as notes, through DeviceListManager across instance-state save and restore, and through
 * SettingManager for pen settings on stop. bindEventListener or onNewIntent must fill the lists
 * before resetDrawBoard installs the bitmap.
 */
package com.pelnemex.mirror.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelnemex.common.bitmap.BitmapUtil;
import com.pelnemex.common.storage.StoragePath;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.agora.AgoraState;
import com.pelnemex.mirror.bean.DrawBoardInfo;
import com.pelnemex.mirror.bean.DrawInfo;
import com.pelnemex.mirror.manager.DeviceListManager;
import com.pelnemex.mirror.manager.DrawBoardManager;
import com.pelnemex.mirror.manager.SettingManager;
import com.pelnemex.mirror.ui.base.BaseActivity;
import com.pelnemex.mirror.ui.dialog.DrawMenuDialog;
import com.pelnemex.mirror.ui.view.DrawDelegate;
import com.pelnemex.mirror.util.BrowserConstants;
import com.pelnemex.mirror.util.ImageSaver;
import com.pelnemex.mirror.util.LaunchUtil;
import com.pelnemex.mirror.util.draw.MultiTouchGestureDetector;
import com.pelnemex.mirrorcast.screencast.mgr.ScreencastExecutor;
import com.pelnemex.mirrorcast.screencast.servlet.CastClientRegistry;
import com.pelnemex.mvpframe.view.ViewCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DrawActivity extends BaseActivity<DrawDelegate> {
    private final String TAG = DrawActivity.class.getSimpleName();
    /**
     * Receives only the events the touch listener forwards, meaning those with two or more
     * pointers down or a pinch still in progress.
     */
    private MultiTouchGestureDetector gestureDetector;
    /**
     * Set when a second finger lands and cleared on the final ACTION_UP, so a pinch keeps going to
     * the detector even after one finger lifts.
     */
    boolean scaling = false;
    /**
     * Number of fingers on the board: reset to 1 on ACTION_DOWN, then raised and lowered by the
     * pointer down/up events.
     */
    int pointerCount = 0;
    /**
     * Upper and lower bounds that ZoomScrollListener.onScale clamps the board scale to.
     */
    private final float maxScale = 4;
    private final float minScale = 0.25f;
    private ActivityResultLauncher permissionLauncher;
    boolean initialized = true;

    @Override
    protected void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState");
        // Rebuilds the board from the holder fields that onSaveInstanceState filled: rotation
        // first, because resetDrawBoard sizes the new bitmap from it, then both stroke lists.
        if (mViewDelegate != null && mViewDelegate.getDrawBoardView() != null) {
            rotation = DeviceListManager.getInstance().selectedIndex;
            resetDrawBoard();
            if (mViewDelegate.getDrawBoardView().getDrawList() != null) {
                mViewDelegate.getDrawBoardView().getDrawList().clear();
                // The stroke list is kept in the manager's devices field and the undone list in
                // pendingDevices; these names are used only as storage slots here.
                mViewDelegate.getDrawBoardView().getDrawList().addAll(DeviceListManager.getInstance().devices);
            }
            if (mViewDelegate.getDrawBoardView().getPastDrawList() != null) {
                mViewDelegate.getDrawBoardView().getPastDrawList().clear();
                mViewDelegate.getDrawBoardView().getPastDrawList().addAll(DeviceListManager.getInstance().pendingDevices);
            }
            mViewDelegate.refreshAllView();
            // Landscape hides the navigation and status bars with sticky immersive mode, and
            // portrait clears those flags; isLand tells the delegate which layout applies.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.i("info", "landscape");
                mViewDelegate.isLand = true;
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.i("info", "portrait");
                mViewDelegate.isLand = false;
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            // The board refresh runs 100 ms later through the handler instead of inline, after the
            // restored lists and bitmap are in place.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mViewDelegate != null && mViewDelegate.getDrawBoardView() != null) {
                        mViewDelegate.getDrawBoardView().refresh();
                    }
                }
            }, 100);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mViewDelegate == null || mViewDelegate.getDrawBoardView() == null) {
            return;
        }
        // Saves the pen size, colour, type and alpha so a later session starts with the same pen.
        SettingManager.getInstance().setDrawPenSize(mViewDelegate.getDrawBoardView().getPenSizeType());
        SettingManager.getInstance().setDrawColor(mViewDelegate.getDrawBoardView().getDrawColor());
        SettingManager.getInstance().setDrawType(mViewDelegate.getDrawBoardView().getDrawType());
        // The value saved is 255 minus the board's alpha, so a board alpha of 55 is saved as 200.
        SettingManager.getInstance().setDrawPenAlpha(255 - mViewDelegate.getDrawBoardView().getDrawAlpha());
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
        // Assigns the board's list objects to the holder with no copy made here;
        // onRestoreInstanceState reads them back from the same three fields.
        DeviceListManager.getInstance().devices = mViewDelegate.getDrawBoardView().getDrawList();
        DeviceListManager.getInstance().pendingDevices = mViewDelegate.getDrawBoardView().getPastDrawList();
        DeviceListManager.getInstance().selectedIndex = rotation;

    }

    @Override
    protected Class<DrawDelegate> getDelegateClass() {
        return DrawDelegate.class;
    }


    /**
     * Position of the loaded note in DrawBoardManager's list, or -1 for a fresh board that has no
     * note yet; the save handler uses it to choose between updating and adding.
     */
    int noteIndex = -1;
    // The note this fresh board was last saved as; a later save replaces it (unless deleted).
    DrawBoardInfo savedNote;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title window feature is requested before super.onCreate, because window features
        // must be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        // hide the mirror entry while a cast is already running
        if (CastClientRegistry.getClients().size() > 0) {
            if (mViewDelegate != null) {
                mViewDelegate.iv_mirror.setVisibility(View.GONE);
            }
        }
        if (AgoraState.isConnected) {
            if (mViewDelegate != null) {
                mViewDelegate.iv_mirror.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The activity is reused for a new request, so the old strokes and note tracking are
        // dropped before the new intent's note is loaded.
        super.onNewIntent(intent);
        setIntent(intent);
        mViewDelegate.getDrawBoardView().getDrawList().clear();
        mViewDelegate.getDrawBoardView().getPastDrawList().clear();
        noteIndex = -1;
        // Clearing savedNote keeps the next save of this fresh board from replacing a note saved
        // during the previous intent.
        savedNote = null;
        if (getIntent() != null && getIntent().hasExtra("draw_note_index")) {
            int index = getIntent().getIntExtra("draw_note_index", -1);
            // An index outside the note list, or no extra at all, leaves noteIndex at -1 and an
            // empty board; with 3 notes, only indexes 0 to 2 load anything.
            if (index >= 0 && index < DrawBoardManager.getInstance().getDrawBoardList().size()) {
                noteIndex = index;
                List<DrawBoardInfo> noteInfoList = DrawBoardManager.getInstance().getDrawBoardList();
                DrawBoardInfo info = noteInfoList.get(index);
                if (info.drawInfoList != null) {
                    mViewDelegate.getDrawBoardView().getDrawList().addAll(info.drawInfoList);
                }
                if (info.pastDrawInfoList != null) {
                    mViewDelegate.getDrawBoardView().getPastDrawList().addAll(info.pastDrawInfoList);
                }
                // The note's stored rotation is applied before resetDrawBoard so the bitmap gets
                // that note's orientation.
                rotation = info.rotation;
            }
        }
        // Installs a fresh white bitmap sized for the current rotation, then redraws the strokes
        // loaded above.
        resetDrawBoard();
        mViewDelegate.getDrawBoardView().refresh();

    }

    private void finishWithAnimation(){
        finish();
        // The exit animation is set right after finish so the screen slides out to the right.
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // The orientation is recorded before any layout work so the delegate knows whether it is
        // in landscape.
        mViewDelegate.isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        gestureDetector=new MultiTouchGestureDetector(this, new ZoomScrollListener());
        // The permission launcher is registered here so onSaveAlbum can launch it later; a grant
        // triggers the gallery save and a denial does nothing.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                (result) -> {
                    if (result) {
                        saveDrawToGallery();
                    }
                });
        mViewDelegate.getDrawBoardView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // ACTION_MASK removes the pointer index bits, so a second finger shows up as
                // ACTION_POINTER_DOWN instead of an indexed action code.
                int eventaction = action & MotionEvent.ACTION_MASK;
                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(TAG, "ACTION_DOWN");
                        // A new gesture always starts at one pointer, whatever the count was after
                        // the last gesture.
                        pointerCount = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        Log.d(TAG, "ACTION_POINTER_DOWN");
                        pointerCount++;
                        scaling = true;
                        // The board is told it is scaling so it can leave this multi-finger input
                        // out of its stroke drawing.
                        mViewDelegate.getDrawBoardView().setScaling(scaling);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.d(TAG, "ACTION_MOVE");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.d(TAG, "ACTION_CANCEL");
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d(TAG, "ACTION_UP");
                        // On the last finger up, a board zoomed below 1 snaps back to scale 1 with
                        // no offset, so it can never stay smaller than the screen; zoom above 1 is
                        // kept.
                        if (mViewDelegate.getDrawBoardView().getScale() < 1) {
                            mViewDelegate.getDrawBoardView().setScale(1);
                            mViewDelegate.getDrawBoardView().setTranslation(0, 0);
                        }
                        scaling = false;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        Log.d(TAG, "ACTION_POINTER_UP");
                        pointerCount--;
                        break;
                }


                // Returning true consumes the event for zoom and pan, and returning false lets the
                // board view handle it as drawing. For a pinch: DOWN gives 1 (drawing),
                // POINTER_DOWN gives 2 with scaling on (detector), POINTER_UP gives 1 but scaling
                // keeps the detector, and the final UP clears scaling and returns false.
                if(pointerCount>=2||scaling){
                    gestureDetector.onTouchEvent(motionEvent);
                    return true;
                }else {
                    return false;
                }
            }
        });

        mViewDelegate.setCallback(viewCallback);
        Log.d(TAG, "bindEventListener");
        // The lists are cleared before any note is loaded so nothing from an earlier state mixes
        // in.
        if (mViewDelegate.getDrawBoardView() != null) {
            mViewDelegate.getDrawBoardView().getDrawList().clear();
            mViewDelegate.getDrawBoardView().getPastDrawList().clear();
        }
        noteIndex = -1;
        // Same note-loading steps as onNewIntent: a valid draw_note_index copies that note's two
        // lists and rotation into the board and marks it as being edited.
        if (getIntent() != null && getIntent().hasExtra("draw_note_index")) {
            int index = getIntent().getIntExtra("draw_note_index", -1);
            if (index >= 0 && index < DrawBoardManager.getInstance().getDrawBoardList().size()) {
                noteIndex = index;
                List<DrawBoardInfo> noteInfoList = DrawBoardManager.getInstance().getDrawBoardList();
                DrawBoardInfo info = noteInfoList.get(index);
                if (info.drawInfoList != null) {
                    mViewDelegate.getDrawBoardView().getDrawList().addAll(info.drawInfoList);
                }
                if (info.pastDrawInfoList != null) {
                    mViewDelegate.getDrawBoardView().getPastDrawList().addAll(info.pastDrawInfoList);
                }
                rotation = info.rotation;
            }
        }

        // Runs last because initData reads the rotation that may have been set just above.
        resetDrawBoard();
    }

    /**
     * Sends every toolbar and menu click by view id; each choice also closes the three pop-up
     * menus so only one is open at a time.
     */
    ViewCallback viewCallback = new ViewCallback<View>() {
        @Override
        public void execute(View aView) {
            if (mViewDelegate == null || mViewDelegate.getDrawBoardView() == null) {
                return;
            }
            switch (aView.getId()) {
                case R.id.iv_back:
                    finishWithAnimation();
                    break;
                case R.id.iv_draw_board:
                    // Saving runs on a worker thread because it encodes and writes a PNG; isSaving
                    // makes a second tap return at once while a save is running.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // skip while a previous save is still in progress
                            if (isSaving) {
                                return;
                            }
                            isSaving = true;
                            File cacheDirectory = StoragePath.getCacheDirectory(DrawActivity.this);
                            // The file name comes from the current time in milliseconds, so each
                            // save writes a new file in the cache directory.
                            File destFile = new File(cacheDirectory, System.currentTimeMillis() + ".png");
                            // get bitmap and save to local directory
                            Bitmap drawBitmap = getDrawBitmap();
                            Bitmap goodBitmap = drawBitmap;
                            String savePath = destFile.getAbsolutePath();
                            BitmapUtil.saveBitmap(goodBitmap, savePath);

                            //to draw board
                            List<DrawInfo> physicalDrawList = new ArrayList<>();
                            physicalDrawList.addAll(mViewDelegate.getDrawBoardView().getDrawList());
                            List<DrawInfo> virtualDrawList = new ArrayList<>();
                            virtualDrawList.addAll(mViewDelegate.getDrawBoardView().getPastDrawList());
                            DrawBoardInfo info = new DrawBoardInfo(physicalDrawList, virtualDrawList, rotation);
                            info.savePath = savePath;
                            // For a fresh board, the first save appends the info and remembers it
                            // in savedNote. Later saves find that entry and replace it in place,
                            // and if the note was removed from the list, the lookup fails and a
                            // new entry is appended.
                            if (noteIndex == -1) {
                                int savedIndex = DrawBoardManager.getInstance().getDrawBoardList().indexOf(savedNote);
                                if (savedIndex >= 0) {
                                    DrawBoardManager.getInstance().getDrawBoardList().set(savedIndex, info);
                                } else {
                                    DrawBoardManager.getInstance().getDrawBoardList().add(info);
                                }
                                savedNote = info;
                            } else {
                                // When editing an existing note, only its lists and image path are
                                // replaced; its stored rotation is kept.
                                DrawBoardManager.getInstance().getDrawBoardList().get(noteIndex).drawInfoList = info.drawInfoList;
                                DrawBoardManager.getInstance().getDrawBoardList().get(noteIndex).pastDrawInfoList = info.pastDrawInfoList;
                                DrawBoardManager.getInstance().getDrawBoardList().get(noteIndex).savePath = info.savePath;
                            }
                            // Opens the note list after the save and then clears isSaving so
                            // another save can start.
                            startActivity(new Intent(DrawActivity.this, DrawNoteActivity.class));
                            isSaving=false;
                        }
                    }).start();
                    break;
                case R.id.iv_mirror:
                    startActivity(new Intent(DrawActivity.this, MirrorCastActivity.class));
                    break;
                case R.id.iv_pen:
                    // Toggles the pen-type menu from its current selected state and closes the
                    // colour and size menus.
                    mViewDelegate.showOrHidePenTypeMenu(!mViewDelegate.isPenViewSelected());
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.refreshTypeMenuView();
                    break;
                case R.id.rl_size_big:
                    // Size buttons pass type 4, 3 or 2 to the board and then refresh both the
                    // toolbar size icon and the size menu.
                    mViewDelegate.getDrawBoardView().setDrawPenSizeType(4);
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
                case R.id.rl_size_small:
                    mViewDelegate.getDrawBoardView().setDrawPenSizeType(2);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshSizeView();
                    mViewDelegate.refreshSizeMenuView();
                    break;
                case R.id.iv_pen_type_pencil:
                    // Pen-type buttons pass type 11, 6 or 10 to the board; these are the same
                    // values onStop saves through getDrawType.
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
                case R.id.iv_pen_type_water_pen:
                    mViewDelegate.getDrawBoardView().setDrawType(10);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshTypeMenuView();
                    mViewDelegate.refreshTypeView();
                    break;
                case R.id.cscv_size:
                    // The size and colour buttons toggle their own menu and close the other two.
                    mViewDelegate.showOrHideSizeMenu(!mViewDelegate.isSizeViewSelected());
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.showOrHideColorMenu(false);
                    break;
                case R.id.cscv_black:
                    // Colour buttons set a BrowserConstants colour on the board and refresh both
                    // the colour indicator and the colour menu.
                    mViewDelegate.getDrawBoardView().setDrawColor(BrowserConstants.ColorDefaults.BLACK);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshColorMenuView();
                    break;
                case R.id.cscv_white:
                    mViewDelegate.getDrawBoardView().setDrawColor(BrowserConstants.ColorDefaults.WHITE);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshColorMenuView();
                    break;
                case R.id.cscv_purple:
                    mViewDelegate.getDrawBoardView().setDrawColor(BrowserConstants.ColorDefaults.PURPLE);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshColorMenuView();
                    break;
                case R.id.cscv_blue:
                    mViewDelegate.getDrawBoardView().setDrawColor(BrowserConstants.ColorDefaults.BLUE);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshColorMenuView();
                    break;
                case R.id.cscv_green:
                    mViewDelegate.getDrawBoardView().setDrawColor(BrowserConstants.ColorDefaults.GREEN);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshColorMenuView();
                    break;
                case R.id.cscv_yellow:
                    mViewDelegate.getDrawBoardView().setDrawColor(BrowserConstants.ColorDefaults.YELLOW);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshColorMenuView();
                    break;
                case R.id.cscv_red:
                    mViewDelegate.getDrawBoardView().setDrawColor(BrowserConstants.ColorDefaults.RED);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshColorView();
                    mViewDelegate.refreshColorMenuView();
                    break;
                case R.id.cscv_color:
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.showOrHideColorMenu(!mViewDelegate.isColorViewSelected());
                    break;
                case R.id.iv_draw_next:
                    // Redo and undo change the board's history, then refreshBackForwardView
                    // updates the two arrow buttons.
                    mViewDelegate.getDrawBoardView().redo();
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.refreshBackForwardView();
                    break;
                case R.id.iv_draw_pre:
                    mViewDelegate.getDrawBoardView().undo();
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.refreshBackForwardView();
                    break;
                case R.id.iv_more:
                    mViewDelegate.showOrHidePenTypeMenu(false);
                    mViewDelegate.showOrHideColorMenu(false);
                    mViewDelegate.showOrHideSizeMenu(false);
                    DrawMenuDialog dialog = new DrawMenuDialog(DrawActivity.this, new DrawMenuDialog.DrawMenuListener() {
                        @Override
                        public void onSaveAlbum() {
                            // Above Android 10 the gallery save runs without asking for
                            // permission. On Android 10 and below it needs WRITE_EXTERNAL_STORAGE,
                            // so a missing grant goes through permissionLauncher, whose callback
                            // saves on success.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                saveDrawToGallery();
                            } else {
                                if (ContextCompat.checkSelfPermission(DrawActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    saveDrawToGallery();
                                } else {
                                    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            }
                        }

                        @Override
                        public void onShare() {
                            // Sharing writes the current bitmap to a timestamped PNG in the cache
                            // on a worker thread and passes that single path to
                            // LaunchUtil.shareAll.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    File cacheDirectory = StoragePath.getCacheDirectory(DrawActivity.this);
                                    File destFile = new File(cacheDirectory, System.currentTimeMillis() + ".png");
                                    Bitmap drawBitmap = getDrawBitmap();
                                    Bitmap goodBitmap = drawBitmap;
                                    String savePath = destFile.getAbsolutePath();
                                    BitmapUtil.saveBitmap(goodBitmap, savePath);

                                    List<String> files = new ArrayList<>();
                                    files.add(savePath);
                                    LaunchUtil.shareAll(DrawActivity.this, files);
                                }
                            }).start();
                        }

                        @Override
                        public void onEmpty() {
                            // Empties both the stroke list and the undone list, so neither undo
                            // nor redo can bring back the cleared drawing, then redraws and resets
                            // the arrow buttons.
                            mViewDelegate.getDrawBoardView().getDrawList().clear();
                            mViewDelegate.getDrawBoardView().getPastDrawList().clear();
                            mViewDelegate.getDrawBoardView().refresh();
                            mViewDelegate.resetBackForwardView();
                        }
                    });
                    dialog.show();
                    break;
            }
        }
    };
    /**
     * Guards the save-to-note thread; it is set at the start of a save and cleared after
     * DrawNoteActivity is started.
     */
    boolean isSaving=false;

    private void initData() {
        // getRealMetrics gives the full display size including system bar areas, so the bitmap
        // covers the whole screen.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // The saved draw-rotation setting decides the bitmap shape: 1 forces portrait (height at
        // least width), 2 forces landscape (width at least height), and 0 follows the rotation
        // field. Any other value keeps the raw metrics.
        int oritation = SettingManager.getInstance().getDrawRotation();
        switch (oritation) {
            case 0:
                // Rotation 0 means no orientation has been picked yet, so the current
                // configuration picks one and stores it. For example, metrics of 1080x2340 in
                // landscape swap to width 2340 and height 1080, and rotation becomes 2. In
                // portrait the height is kept as the larger side and rotation becomes 1.
                if (rotation == 0) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (screenHeight > screenWidth) {
                            screenHeight = metrics.widthPixels;
                            screenWidth = metrics.heightPixels;
                        }
                        rotation = 2;
                    } else {
                        if (screenHeight < screenWidth) {
                            screenHeight = metrics.widthPixels;
                            screenWidth = metrics.heightPixels;
                        }
                        rotation = 1;
                    }
                } else if (rotation == 2) {
                    if (screenHeight > screenWidth) {
                        screenHeight = metrics.widthPixels;
                        screenWidth = metrics.heightPixels;
                    }
                } else {
                    if (screenHeight < screenWidth) {
                        screenHeight = metrics.widthPixels;
                        screenWidth = metrics.heightPixels;
                    }
                }
                break;
            case 1:
                if (screenHeight < screenWidth) {
                    screenHeight = metrics.widthPixels;
                    screenWidth = metrics.heightPixels;
                }
                break;
            case 2:
                if (screenHeight > screenWidth) {
                    screenHeight = metrics.widthPixels;
                    screenWidth = metrics.heightPixels;
                }
                break;
            default:
                break;
        }

    }

    //清空画板
    private void resetDrawBoard() {
        // initData runs first because it sets screenWidth, screenHeight and possibly rotation, and
        // the bitmap is built from those.
        initData();
        // RGB_565 has no alpha channel, so the board is opaque; erasing to white gives it a white
        // background.
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.WHITE);
        mViewDelegate.getDrawBoardView().setBitmap(bitmap);
    }

    private Bitmap getDrawBitmap() {
        // Returns the board's own bitmap object, so save, share and gallery export all encode what
        // is on the board at that moment.
        return mViewDelegate.getDrawBoardView().getBitmap();
    }

    /**
     * Bitmap size in pixels, set by initData and possibly swapped so it matches the chosen
     * orientation.
     */
    int screenWidth, screenHeight;

    /**
     * Board orientation: 0 until initData picks one, 1 for portrait and 2 for landscape. It is
     * saved with notes and kept across instance-state save and restore.
     */
    int rotation = 0;

    private void saveDrawToGallery() {
        // The gallery write runs on the ScreencastExecutor, and the success toast is posted back
        // to the UI thread because toasts are shown from there.
        ScreencastExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ImageSaver.saveToGallery(getDrawBitmap(), DrawActivity.this, System.currentTimeMillis() + ".png", null, 100);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DrawActivity.this, getString(R.string.key_save_draw_sus), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Turns forwarded multi-finger events into board zoom and pan. lastFocus values hold the
     * previous pinch centre so each scale step can also pan by how far the centre moved.
     */
    private class ZoomScrollListener extends MultiTouchGestureDetector.GestureListener {
        float focusX, focusY;
        float pivotX, pivotY;
        private Float lastFocusX;
        private Float lastFocusY;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Clearing the last focus at the start of a pinch stops the first step from panning by
            // the distance to where the previous pinch ended.
            lastFocusX = null;
            lastFocusY = null;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            // The pinch centre is converted to image coordinates so the scale is applied around
            // the content under the fingers rather than a screen point.
            pivotX = mViewDelegate.getDrawBoardView().toImageX(focusX);
            pivotY = mViewDelegate.getDrawBoardView().toImageY(focusY);

            if (lastFocusX != null && lastFocusY != null) {
                // Moving the pinch centre pans the board by the same screen distance. For example,
                // a centre moving from 500 to 520 on x adds 20 to the x translation.
                float dx = focusX - lastFocusX;
                float dy = focusY - lastFocusY;
                mViewDelegate.getDrawBoardView().setTranslation(mViewDelegate.getDrawBoardView().getTransX() + dx, mViewDelegate.getDrawBoardView().getTransY() + dy);
            }

            // The new scale is the current scale times this step's factor, kept within 0.25 to 4.
            // For example, 3.5 times 1.2 gives 4.2, which is clamped to 4. Values below 1 are
            // allowed here, and the touch listener resets them to 1 on the final ACTION_UP.
            float sc = mViewDelegate.getDrawBoardView().getScale() * detector.getScaleFactor();
            if (sc > maxScale) {
                sc = maxScale;
            } else if (sc < minScale) {
                sc = minScale;
            }
            mViewDelegate.getDrawBoardView().applyScale(sc, pivotX, pivotY);

            lastFocusX = focusX;
            lastFocusY = focusY;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The scroll distances are subtracted from the current translation on each event, so
            // panning builds up over the gesture.
            mViewDelegate.getDrawBoardView().setTranslation(mViewDelegate.getDrawBoardView().getTransX() - distanceX, mViewDelegate.getDrawBoardView().getTransY() - distanceY);

            return true;
        }
    }
}
