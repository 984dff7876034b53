/*
 * Implements a drawing board on a SurfaceView. Touch input builds DrawInfo items in drawList:
 * freehand pen, eraser, highlighter and brush paths, arrows, rectangles, ovals, lines and text. A
 * background thread repaints the surface from that list about every 50 ms. onTouch runs on the UI
 * thread while run() and drawBoard run on the render thread, so both lists are guarded by
 * synchronizing on the list objects themselves. Undo moves the last item to pastDrawList and redo
 * moves it back; adding a new item or committing text empties pastDrawList. Past 50 items,
 * finished batches of 50 are drawn once into an offscreen bitmap and only the remainder is redrawn
 * each frame.
 */
package com.pelnemex.mirror.ui.widget.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.pelnemex.mirror.bean.DrawInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own surface callback, render loop and touch listener; init, called from both
 * constructors, registers it for the touch and surface callbacks.
 */
public class DrawBoardView extends SurfaceView implements SurfaceHolder.Callback, Runnable, View.OnTouchListener {

    /**
     * Set in surfaceCreated; run() and stopDrawing dereference it, so neither may run before the
     * surface exists.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * Read when each paint is built and pushed to the text box by setDrawColor.
     */
    private int drawColor;
    /**
     * Eraser stroke width; setDrawSize also derives textSize from it.
     */
    private int drawSize;
    /**
     * 255 minus the value given to setDrawPenTransparency; applied by the stroke paint and by the
     * fill and text paints built from it.
     */
    private int drawAlpha;
    /**
     * Tool code that picks the paint in createPaint and the gesture handling in onTouch; 6 is the
     * smoothed freehand pen.
     */
    private int drawType = 6;
    /**
     * Size level; stroke, highlight and brush paints map levels 2, 3 and 4 to fixed widths, and
     * any other level keeps Paint's default width 0, which Android draws as a hairline.
     */
    private int penSizeType;
    /**
     * Floating input box for text mode; its layout params are cast to RelativeLayout.LayoutParams,
     * so it must sit in a RelativeLayout.
     */
    private EditText editText;
    private InputMethodManager inputMethodManager;
    private int textSize;
    /**
     * Volatile so the render thread sees the flag cleared from the UI thread by surfaceDestroyed
     * or stopDrawing.
     */
    private volatile boolean running = true;
    private Thread renderThread;
    /**
     * Items in drawing order, also used as the lock for every access; the last item is the one an
     * ongoing gesture extends.
     */
    private List drawList = new ArrayList();
    /**
     * When true each frame starts on opaque white, otherwise the surface is cleared to
     * transparent.
     */
    boolean whiteBackground = false;
    private Context context;
    /**
     * Undone items in undo order, so its last element is the next one redo restores; also its own
     * lock.
     */
    private ArrayList pastDrawList = new ArrayList();

    BackForwardCallback callback;

    /**
     * Turns the box's current text into a text item anchored at the box's left and top margins,
     * with the paint for the current drawType. It is called from ACTION_DOWN while the box is
     * visible, so the tap after the one that opened the box commits it. As with any new item, the
     * redo history is dropped.
     */
    private void commitText() {
        DrawInfo drawInfo = new DrawInfo();
        drawInfo.setPaint(createPaint());
        drawInfo.setDrawType(drawType);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        drawInfo.setStartX(layoutParams.leftMargin);
        drawInfo.setStartY(layoutParams.topMargin);

        drawInfo.setText(editText.getText().toString());
        synchronized (drawList) {
            this.drawList.add(drawInfo);
        }
        synchronized (pastDrawList) {
            pastDrawList.clear();
        }
    }

    /**
     * 绘制画板材质
     *
     * @param canvas 传入需要绘制的
     */
    private void drawBackground(Canvas canvas) {
        // CLEAR mode is needed because a transparent fill under the default SRC_OVER blending
        // would leave the previous content unchanged.
        if (whiteBackground) {
            canvas.drawColor(Color.WHITE);
        } else {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Rebuilds the arrow outline on every move event. The tail is the rect's left/top (touch-down
     * point) and the tip its right/bottom (latest point). The closed polygon runs tip, outer barb,
     * inner shoulder, tail, inner shoulder, outer barb, tip, and it is filled by the fill paint.
     */
    private void drawArrow(DrawInfo drawInfo) {
        // Outer barb: H back along the shaft and L to the side. With stroke width 6, H = 24 and L
        // = 15, giving an angle of atan(15/24) ≈ 32° and a distance of √801 ≈ 28.3 from the tip.
        double H = Math.max((int) drawInfo.getPaint().getStrokeWidth(), 1) * 4;
        double L = Math.max((int) drawInfo.getPaint().getStrokeWidth(), 1) * 2.5;
        int x3 = drawInfo.getRect().left;
        int y3 = drawInfo.getRect().top;
        int x4 = drawInfo.getRect().right;
        int y4 = drawInfo.getRect().bottom;
        Path path = drawInfo.getPath();
        double b = Math.atan(L / H);
        double l = Math.sqrt(H * H + L * L);
        int vx = x4 - x3;
        int vy = y4 - y3;
        // The shaft vector is turned by +b and −b and scaled to length l; subtracting each result
        // from the tip puts one barb on each side of the shaft.
        double[] arg = rotateVector(vx, vy, b, true, l);
        double[] arg2 = rotateVector(vx, vy, -b, true, l);
        double x5 = x4 - arg[0];
        double y5 = y4 - arg[1];
        double x6 = x4 - arg2[0];
        double y6 = y4 - arg2[1];

        // intValue truncates toward zero, the same as an (int) cast.
        Double X5 = new Double(x5);
        int x5i = X5.intValue();
        Double Y5 = new Double(y5);
        int y5i = Y5.intValue();
        Double X6 = new Double(x6);
        int x6i = X6.intValue();
        Double Y6 = new Double(y6);
        int y6i = Y6.intValue();

        // Inner shoulder: with stroke width 6, H = 18 and L = 6, which is about 19 px from the tip
        // at 18°. It sits nearer the shaft than the barb, so the head narrows where the outline
        // runs back to the tail.
        H = Math.max((int) drawInfo.getPaint().getStrokeWidth(), 1) * 3;
        L = Math.max((int) drawInfo.getPaint().getStrokeWidth(), 1);
        b = Math.atan(L / H);
        l = Math.sqrt(H * H + L * L);
        arg = rotateVector(vx, vy, b, true, l);
        arg2 = rotateVector(vx, vy, -b, true, l);
        double x7 = x4 - arg[0];
        double y7 = y4 - arg[1];
        double x8 = x4 - arg2[0];
        double y8 = y4 - arg2[1];

        Double X7 = new Double(x7);
        int x7i = X7.intValue();
        Double Y7 = new Double(y7);
        int y7i = Y7.intValue();
        Double X8 = new Double(x8);
        int x8i = X8.intValue();
        Double Y8 = new Double(y8);
        int y8i = Y8.intValue();
        // Clearing first leaves only the latest outline in the path instead of one arrow per move
        // event.
        path.reset();

        path.moveTo((float) x4, (float) y4);
        path.lineTo(x5i, y5i);
        path.lineTo(x7i, y7i);
        path.lineTo((float) x3, (float) y3);
        path.lineTo(x8i, y8i);
        path.lineTo(x6i, y6i);
        path.lineTo((float) x4, (float) y4);
        path.close();
        invalidate();

    }

    /**
     * Extends a freehand path with a quadratic Bézier whose control point is the previous sample
     * (startX/startY) and whose end is the midpoint to the new sample (rectF right/bottom).
     * Chaining midpoints keeps the curve continuous through the samples. For example, previous
     * (10,10) and new (20,14) give quadTo(10,10, 15,12), and (20,14) becomes the previous point.
     */
    private void updateSmoothCurve(DrawInfo drawInfo) {
        float x2 = drawInfo.getRectF().right;  // 终点的x坐标
        float y2 = drawInfo.getRectF().bottom; // 终点的y坐标
        float x1 = drawInfo.getStartX();   // 上一个点的x坐标
        float y1 = drawInfo.getStartY();   // 上一个点的y坐标
        float distanceX = Math.abs(x2 - x1);  // 两点之间的距离
        float distanceY = Math.abs(y2 - y1);  // 两点之间的距离
        // When the new sample is under 3 px away on both axes, nothing is added and the previous
        // point stays, so small jitter is folded into the next larger move.
        if (distanceX >= 3 || distanceY >= 3) { // 相距超过一定距离就使用曲线进行优化
            float cx = (x2 + x1) / 2;  // 结束点
            float cy = (y2 + y1) / 2;
            drawInfo.getPath().quadTo(x1, y1, cx, cy);
            invalidate();
            // 设置上一次的坐标
            drawInfo.setStartX(x2);
            drawInfo.setStartY(y2);
        }
    }

    /**
     * Used for the eraser (type 7), so its strokes are smoothed the same way as the pen.
     */
    private void updateSmoothPath(DrawInfo drawInfo) {
        updateSmoothCurve(drawInfo);
    }

    /**
     * Keeping the surface on top with a translucent pixel format lets whatever lies beneath the
     * view show through where frames are cleared.
     */
    private void init(Context context) {
        this.context = context;
        setOnTouchListener(this);
        setZOrderOnTop(true);     // 置于 顶层画布

        getHolder().setFormat(PixelFormat.TRANSLUCENT); // 设置画布背景透明
        getHolder().addCallback(this);  // 设置生命周期回调接口的实现者

        // Used to show and hide the keyboard around the text box; onTouch checks it for null
        // before each use.
        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    /**
     * Same color, alpha and width as the stroke paint but filled, so the arrow polygon is solid.
     */
    private Paint createFillPaint() {
        Paint paint = createStrokePaint();
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * Base paint for the pen, shapes, text and arrows; round joins and caps keep corners and
     * stroke ends rounded. Levels 2, 3 and 4 give widths of 3, 6 and 12 px.
     */
    private Paint createStrokePaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);   // 设置非填充
        paint.setColor(drawColor);
        paint.setAlpha(drawAlpha);
        switch (penSizeType) {
            case 2:
                paint.setStrokeWidth(3f);
                break;
            case 3:
                paint.setStrokeWidth(6f);
                break;
            case 4:
                paint.setStrokeWidth(12f);
                break;
        }
        paint.setStrokeJoin(Paint.Join.ROUND);    //笔触为圆形
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(true);
        paint.setAntiAlias(true);               // 锯齿不显示
        return paint;
    }

    /**
     * DST_OUT scales existing pixels by one minus the paint's alpha, and opaque white has alpha 1,
     * so the eraser cuts transparent holes instead of painting white. Its width is drawSize, which
     * setDrawPenSizeType sets to 6, 6, 10 or 14.
     */
    private Paint createEraserPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_OUT));
        paint.setAntiAlias(true);                // 锯齿不显示
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);    //笔触为圆形
        paint.setStrokeWidth(drawSize);
        return paint;
    }

    /**
     * 创建画笔
     *
     * @return 返回 画笔
     */
    private Paint createPaint() {
        Paint paint = new Paint();
        switch (drawType) {
            case 2:
            case 3:
            case 4:
            case 6:
                paint = createStrokePaint();
                break;
            case 7:     // 橡皮擦
                paint = createEraserPaint();
                break;
            case 0:     // 箭头
                paint = createFillPaint();
                break;
            case 1:     // 文字
                paint = createTextPaint();
                break;
            case 10:
                paint = createBrushPaint();
                break;
            case 11:
                paint = createHighlightPaint();
                break;
        }

        return paint;
    }

    /**
     * Fixed alpha 0x99 (153 of 255, about 60% opaque) that ignores drawAlpha; widths are 1, 2 and
     * 4 px for levels 2 to 4.
     */
    private Paint createHighlightPaint() {
        Paint paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);   // 设置非填充
        paint.setColor(drawColor);
        paint.setAlpha(0x99);
        switch (penSizeType) {
            case 2:
                paint.setStrokeWidth(1f);
                break;
            case 3:
                paint.setStrokeWidth(2f);
                break;
            case 4:
                paint.setStrokeWidth(4f);
                break;
        }
        paint.setStrokeJoin(Paint.Join.ROUND);    //笔触为圆形
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);               // 锯齿不显示
        return paint;
    }

    /**
     * FILL style makes the glyphs solid. textSize is copied now from setDrawSize (three times
     * drawSize), so it is 0 until a size has been set.
     */
    private Paint createTextPaint() {
        Paint paint = createStrokePaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setStrokeWidth(5);
        return paint;
    }

    /**
     * Fixed alpha 0x66 is 102 of 255, 40% opaque, and ignores drawAlpha. Bevel joins and square
     * caps give flat marker edges, and widths are 14, 28 and 56 px for levels 2 to 4.
     */
    private Paint createBrushPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);   // 设置非填充
        paint.setColor(drawColor);
        paint.setAlpha(0x66);   //透明度60%
        switch (penSizeType) {
            case 2:
                paint.setStrokeWidth(14f);
                break;
            case 3:
                paint.setStrokeWidth(28f);
                break;
            case 4:
                paint.setStrokeWidth(56f);
                break;
        }
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.SQUARE);

        paint.setDither(true);
        paint.setAntiAlias(true);
        return paint;
    }

    // 将向量 (vx, vy) 旋转角度 b，需要时缩放到长度 l
    private double[] rotateVector(int vx, int vy, double b, boolean isGetdefault, double l) {
        double[] arg = new double[2];
        double cos = Math.cos(b);
        double sin = Math.sin(b);
        double tx = vx * cos - vy * sin;
        double ty = vx * sin + vy * cos;
        if (isGetdefault) {
            double d = Math.sqrt(tx * tx + ty * ty);
            arg[0] = (tx / d * l);
            arg[1] = (ty / d * l);
        }
        return arg;
    }

    /**
     * Items per cached batch; drawnCount is kept at a multiple of it, and 0 means nothing is taken
     * from the cache.
     */
    private final int BATCH_SIZE = 50;
    // 已绘制到缓存图片中的图元数量
    private int drawnCount;
    // 缓存已绘制图元的图片对象
    Bitmap bitmap;

    /**
     * 绘制画板
     *
     * @param canvas     画板对象
     * @param doubleSave 是否先清空背景
     */
    public void drawBoard(Canvas canvas, boolean doubleSave) {
        // lockCanvas returns null when no surface is available, so the frame is skipped.
        if (canvas == null) {
            return;
        }
        if (doubleSave) {
            drawBackground(canvas);
        }
        // The whole frame is drawn while holding the drawList lock, so onTouch waits until the
        // frame finishes and the render thread never sees a half-updated list.
        synchronized (drawList) {
            if (drawList.size() > BATCH_SIZE) {
                // n counts the full batches before the newest partial one: 51 items give n = 1,
                // 100 give n = 1, and 101 give n = 2. The −1 keeps at least the last item, which a
                // gesture may still be changing, out of the cache.
                int n = (drawList.size() - 1) / BATCH_SIZE;
                // onMeasure creates the bitmap; until then drawnCount keeps its value and the loop
                // below starts from it.
                if (bitmap != null) {
                    // The cache is rebuilt only when the batch count changes. After an undo from
                    // 101 to 100 items, drawnCount drops to 50 and the bitmap is redrawn.
                    if (n * BATCH_SIZE != drawnCount) {
                        drawnCount = n * BATCH_SIZE;
                        // The cache is cleared with the same background rule before redrawing, so
                        // items removed by undo do not linger in it.
                        Canvas batchCanvas = new Canvas(bitmap);
                        drawBackground(batchCanvas);
                        // This switch must dispatch exactly like the live loop below, or an item
                        // would change appearance when it moves into the cache.
                        for (int i = 0; i < drawnCount; i++) {
                            DrawInfo drawInfo = (DrawInfo) drawList.get(i);
                            switch (drawInfo.getDrawType()) {
                                case 1:
                                    batchCanvas.drawText(drawInfo.getText(), drawInfo.getStartX(),
                                            drawInfo.getStartY() + textSize / 2, drawInfo.getPaint());
                                    break;
                                case 0:
                                case 6:
                                case 7:
                                case 10:
                                case 11:
                                    batchCanvas.drawPath(drawInfo.getPath(), drawInfo.getPaint());
                                    break;
                                case 4:
                                    batchCanvas.drawRect(drawInfo.getRect(), drawInfo.getPaint());
                                    break;
                                case 2:
                                    batchCanvas.drawOval(drawInfo.getRectF(), drawInfo.getPaint());
                                    break;
                                case 3:
                                    batchCanvas.drawLine(
                                            drawInfo.getRect().left, drawInfo.getRect().top,
                                            drawInfo.getRect().right, drawInfo.getRect().bottom,
                                            drawInfo.getPaint());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // The cached batches are composited first so the live items, including eraser
                    // strokes, land on top of them.
                    canvas.drawBitmap(bitmap, 0, 0, new Paint());
                }
            } else {
                // At 50 items or fewer everything is drawn live, and zeroing drawnCount makes the
                // cache rebuild when the list grows past 50 again.
                drawnCount = 0;
            }
            // Draws the items not covered by the cache, from drawnCount to the end.
            for (int i = drawnCount; i < drawList.size(); i++) {
                DrawInfo drawInfo = (DrawInfo) drawList.get(i);
                switch (drawInfo.getDrawType()) {
                    // The baseline sits half the current textSize below the box's top margin,
                    // using integer division: drawSize 5 gives textSize 15 and an offset of 7.
                    case 1:
                        canvas.drawText(drawInfo.getText(), drawInfo.getStartX(),
                                drawInfo.getStartY() + textSize / 2, drawInfo.getPaint());
                        break;
                    // The arrow, pen, eraser, brush and highlighter all keep their shape in the
                    // path.
                    case 0:
                    case 6:
                    case 7:
                    case 10:
                    case 11:
                        canvas.drawPath(drawInfo.getPath(), drawInfo.getPaint());
                        break;
                    // Rectangles, ovals and lines span from the down point (left/top) to the
                    // latest point (right/bottom).
                    case 4:
                        canvas.drawRect(drawInfo.getRect(), drawInfo.getPaint());
                        break;
                    case 2:
                        canvas.drawOval(drawInfo.getRectF(), drawInfo.getPaint());
                        break;
                    case 3:
                        canvas.drawLine(
                                drawInfo.getRect().left, drawInfo.getRect().top,
                                drawInfo.getRect().right, drawInfo.getRect().bottom,
                                drawInfo.getPaint());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Moves the most recently undone item back to the end of drawList; with undo this gives two
     * stacks. Nothing happens when the redo list is empty.
     */
    public void redo() {
        if (pastDrawList.size() > 0) {
            DrawInfo drawInfo;
            synchronized (pastDrawList) {
                drawInfo = (DrawInfo) pastDrawList.get(pastDrawList.size() - 1);
                pastDrawList.remove(drawInfo);
            }
            if (drawInfo != null) {
                synchronized (drawList) {
                    drawList.add(drawInfo);
                }
            }
        }
    }

    public int getDrawAlpha() {
        return drawAlpha;
    }

    public int getDrawColor() {
        return drawColor;
    }

    /**
     * Returns the list itself, and the lock is released on return, so a caller that iterates must
     * synchronize on it.
     */
    public List<DrawInfo> getDrawList() {
        synchronized (drawList) {
            return drawList;
        }
    }

    public int getDrawType() {
        return drawType;
    }

    /**
     * Returns the live redo list without copying it.
     */
    public List<DrawInfo> getPastDrawList() {
        return pastDrawList;
    }

    public int getPenSizeType() {
        return penSizeType;
    }

    /**
     * Drops every drawn and undone item.
     */
    public void clear() {
        // An empty list sends drawBoard to the 50-or-fewer branch, which resets drawnCount so the
        // stale cache is no longer drawn.
        synchronized (drawList) {
            drawList.clear();
        }
        synchronized (pastDrawList) {
            pastDrawList.clear();
        }
    }

    /**
     * 撤销
     */
    public void undo() {
        // The only nested locking in the class goes drawList then pastDrawList; redo, commitText
        // and onTouch take the two locks one after the other.
        synchronized (drawList) {
            if (drawList.size() > 0) {
                DrawInfo drawInfo = (DrawInfo) drawList.get(drawList.size() - 1);
                if (drawInfo == null) return;
                synchronized (pastDrawList) {
                    pastDrawList.add(drawInfo);
                }
                // getDrawList takes the drawList lock again, which Java monitors allow for the
                // thread already holding it.
                getDrawList().remove(drawInfo);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cache bitmap is created once at the first measured size and is not resized later.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Text mode toggles: a tap while the box is hidden opens it at the tap point with
                // the keyboard, and the next tap commits the text and hides both the box and the
                // keyboard.
                if (drawType == 1) {
                    if (editText == null) {
                        return false;
                    }
                    if (editText.getVisibility() == VISIBLE) {
                        commitText();
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(
                                    editText.getWindowToken(), 0);
                        }
                        editText.setText("");
                        editText.setVisibility(GONE);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                editText.getLayoutParams();
                        // The margins place the box's top-left corner at the touch point;
                        // commitText later reads them back as the text anchor.
                        layoutParams.topMargin = (int) event.getY();
                        layoutParams.leftMargin = (int) event.getX();
                        editText.setLayoutParams(layoutParams);
                        editText.setVisibility(VISIBLE);
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);

                        editText.requestFocus();
                        if (inputMethodManager != null) {
                            inputMethodManager.showSoftInput(editText,
                                    InputMethodManager.SHOW_FORCED);
                        }
                    }
                    return false;
                } else {
                    // A new item records the down point as its start, as both corners of its rect
                    // and rectF, and as the first point of its path; move events then grow it.
                    DrawInfo drawInfo = new DrawInfo();
                    drawInfo.getPointList().add(
                            new Point((int) event.getX(), (int) event.getY()));
                    // The paint is captured here, so changing the color, alpha or size mid-gesture
                    // affects only later items.
                    drawInfo.setPaint(createPaint());
                    drawInfo.setDrawType(drawType);
                    drawInfo.setRect(new Rect((int) event.getX(), (int) event.getY(),
                            (int) event.getX(), (int) event.getY()));
                    drawInfo.setRectF(new RectF(event.getX(), event.getY(),
                            event.getX(), event.getY()));
                    drawInfo.setStartX(event.getX());
                    drawInfo.setStartY(event.getY());
                    Path path = new Path();
                    path.reset();
                    path.moveTo((int) event.getX(), (int) event.getY());
                    drawInfo.setPath(path);
                    synchronized (drawList) {
                        drawList.add(drawInfo);
                    }
                    // Adding a new item drops the redo history.
                    synchronized (pastDrawList) {
                        pastDrawList.clear();
                    }
                    // Lets the host refresh its undo and redo controls and hide its menu; undo,
                    // redo and clear do not call it.
                    if (callback != null) {
                        callback.refreshBackForward();
                        callback.hideMenu();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (drawType == 1) {
                    return false;
                }
                synchronized (drawList) {
                    // If the list was emptied mid-gesture, by clear or stopDrawing, the event is
                    // ignored.
                    if (drawList.size() <= 0) {
                        return false;
                    }
                    DrawInfo drawInfo = (DrawInfo) drawList
                            .get(drawList.size() - 1);
                    // -------------画笔及擦除----------------
                    drawInfo.getPointList().add(
                            new Point((int) event.getX(), (int) event.getY()));
                    // Right/bottom follow the latest point while left/top stay at the down point,
                    // which sizes the rectangle, oval, line and arrow; smoothing reads rectF
                    // right/bottom as the new sample.
                    drawInfo.getRect().right = (int) event.getX();
                    drawInfo.getRect().bottom = (int) event.getY();
                    drawInfo.getRectF().right = (event.getX());
                    drawInfo.getRectF().bottom = (event.getY());
                    // -------------路径样式（贝兹曲线特征）----------------->
                    if (drawInfo.getDrawType() == 6
                            || drawInfo.getDrawType() == 11) {
                        updateSmoothCurve(drawInfo);
                    } else if (drawInfo.getDrawType() == 0) {
                        drawArrow(drawInfo);
                    } else if (drawInfo.getDrawType() == 7) {
                        //------------绘图样式(贝兹曲线特征)--------------->
                        updateSmoothPath(drawInfo);
                    } else if (drawInfo.getDrawType() == 10) {
                        drawInfo.getPath().lineTo(event.getX(), event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawType == 1) {
                    return false;
                }
                synchronized (drawList) {
                    if (drawList.size() <= 0) {
                        return false;
                    }
                    DrawInfo drawInfo = (DrawInfo) drawList.get(drawList.size() - 1);
                    drawInfo.getPointList().add(
                            new Point((int) event.getX(), (int) event.getY()));
                    drawInfo.getRect().right = (int) event
                            .getX();
                    drawInfo.getRect().bottom = (int) event
                            .getY();
                    drawInfo.getRectF().right = (event.getX());
                    drawInfo.getRectF().bottom = (event.getY());
                    // Same handling as ACTION_MOVE except that the eraser gets no final segment.
                    if (drawInfo.getDrawType() == 6
                            || drawInfo.getDrawType() == 11) {
                        updateSmoothCurve(drawInfo);
                    } else if (drawInfo.getDrawType() == 0) {
                        drawArrow(drawInfo);
                    } else if (drawInfo.getDrawType() == 10) {
                        drawInfo.getPath().lineTo(event.getX(), event.getY());
                    }
                }
                break;
            default:
                break;
        }
        // Returning true consumes the event so later events of the gesture keep arriving.
        return true;
    }

    /**
     * Empties the list and waits 100 ms, longer than the loop's 50 ms pause, so a blank frame can
     * be posted. It then stops the loop and waits 60 ms before releasing the surface; these are
     * timed waits, not a join as in surfaceDestroyed.
     */
    public void stopDrawing() {
        Log.d("DrawBoardView", "stopRightNow");
        synchronized (drawList) {
            drawList.clear();
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        running = false;
        try {
            Thread.sleep(60);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        surfaceHolder.getSurface().release();
    }

    @Override
    public void run() {
        try {
            while (running) {
                Canvas canvas = surfaceHolder.lockCanvas();
                // true repaints the background first, since a locked canvas is not guaranteed to
                // hold the previous frame.
                drawBoard(canvas, true);
                surfaceHolder.unlockCanvasAndPost(canvas);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBackForwardCallback(BackForwardCallback callback) {
        this.callback = callback;
    }

    public void setDrawColor(int drawColor) {
        this.drawColor = drawColor;
        // Recolors the text box so typed text previews in the pen color.
        if(editText!=null){
            editText.setTextColor(drawColor);
        }
    }

    /**
     * Levels 1 and 2 both give drawSize 6, and other values leave drawSize and textSize unchanged.
     * Example: level 3 gives drawSize 10, textSize 30, a 6 px pen and a 28 px brush.
     */
    public void setDrawPenSizeType(int penSizeType) {
        this.penSizeType = penSizeType;
        switch (penSizeType) {
            case 1:
                setDrawSize(6);
                break;
            case 2:
                setDrawSize(6);
                break;
            case 3:
                setDrawSize(10);
                break;
            case 4:
                setDrawSize(14);
                break;
        }
    }

    public void setDrawPenTransparency(int transparency) {
        // Transparency 0 gives alpha 255 (opaque) and 255 gives alpha 0 (invisible).
        drawAlpha = 255 - transparency;
        Log.d("DrawBoardView", "setDrawPenTransparency alpha:" + drawAlpha);
    }

    public void setDrawSize(int drawSize) {
        this.drawSize = drawSize;
        // Keeps text three times the eraser width: drawSize 14 gives textSize 42.
        textSize = drawSize * 3;
    }

    public void setDrawType(int drawType) {
        // Takes effect at the next ACTION_DOWN; existing items keep the type they were created
        // with.
        this.drawType = drawType;
    }

    public void setEditText(EditText editText) {
        // Required for text mode; while it is null, ACTION_DOWN in mode 1 returns false and does
        // nothing.
        this.editText = editText;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Size changes are only logged; the cache bitmap keeps the size it was created with.
        Log.d("DrawBoardView", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("DrawBoardView", "surfaceCreated");
        this.surfaceHolder = holder;
        // Setting the flag again lets the loop run after surfaceDestroyed has cleared it.
        running = true;
        // Each surface creation starts a new render thread. surfaceDestroyed clears running and
        // waits for the old loop to end.
        renderThread = new Thread(this);
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("DrawBoardView", "surfaceDestroyed");
        running = false;
        if (renderThread != null) {
            try {
                // The join blocks the UI thread until the loop finishes its current frame and
                // pause, so the loop is no longer drawing when the callback returns.
                renderThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than discarding it.
                Thread.currentThread().interrupt();
            }
            renderThread = null;
        }
    }

    /**
     * Both constructors call init; there is no constructor taking only a Context.
     */
    public DrawBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DrawBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Log tag used by onTouch.
     */
    private final String TAG = "DrawBoardView";

    /**
     * Notified on each ACTION_DOWN that adds a non-text item.
     */
    public interface BackForwardCallback {
        void refreshBackForward();

        void hideMenu();
    }
}
