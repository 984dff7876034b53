/*
 * Displays a bitmap scaled to fit and centred in the view, and records finger-drawn annotations
 * over it: freehand, soft-brush, highlighter and eraser strokes, arrows, lines, rectangles, ovals
 * and text. Each gesture builds a DrawInfo in bitmap coordinates in currentDrawList. On finger
 * lift onTouchEvent moves it to drawList and paints it into a mutable copy of the bitmap (the
 * cache); undo and redo move entries between drawList and pastDrawList and repaint the cache from
 * the base. onDraw paints the cache and the in-progress shapes through the transform baseOffset +
 * trans + image * fitScale * scale, plus a magnifier circle when loupeZoom is positive. setBitmap
 * or onLayout must run with a measured size first, because fitBitmap is what creates the cache.
 */
package com.pelnemex.mirror.ui.widget.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.pelnemex.mirror.bean.DrawInfo;
import com.pelnemex.mirror.util.DensityUtil;
import com.pelnemex.mirror.util.draw.LoupeRenderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DrawImageView extends View {
    /**
     * Notifications to the host: refreshBackForward after each committed shape, and hideMenu on
     * each finger lift that is not flagged as scaling.
     */
    public interface BackForwardCallback {
        void refreshBackForward();
        void hideMenu();
    }

    private final String TAG = "DrawImageView";
    /**
     * Optional; each use is null-checked, so without it nothing is hidden or refreshed.
     */
    BackForwardCallback callback;
    /**
     * Ratio from bitmap pixels to view pixels at zoom 1, chosen by fitBitmap so the whole bitmap
     * fits.
     */
    private float fitScale;
    /**
     * Bitmap size after fitScale, in view pixels; one of the pair equals the measured view size,
     * and clampTranslation multiplies both by scale to get the on-screen size.
     */
    private int fittedWidth;
    private int fittedHeight;
    /**
     * Margins from fitBitmap that centre the fitted image at zoom 1 with no pan.
     */
    private float baseOffsetX;
    private float baseOffsetY;
    /**
     * User zoom on top of fitScale, and the pan in screen pixels; every public setter that changes
     * them also clamps the pan.
     */
    private float scale = 1.0f;
    private float transX = 0.0f;
    private float transY = 0.0f;

    private Bitmap baseBitmap;

    /**
     * Mutable copy of baseBitmap holding the base plus every committed shape; redrawAll rebuilds
     * it and onTouchEvent adds to it one shape at a time.
     */
    private Canvas cacheCanvas;
    private Bitmap cacheBitmap;

    /**
     * Shape code for the next gesture, per the switches below: 0 arrow, 1 text, 2 oval, 3 line, 4
     * rectangle, 6 freehand, 7 eraser, 10 soft brush, 11 highlighter.
     */
    private int drawType = 6;
    private float strokeWidth;
    private int eraserSize;
    private int drawColor;
    private int penSizeType;
    /**
     * Stays 0 until setDrawPenTransparency is called, and createStrokePaint copies it into the
     * stroke, fill and marker paints.
     */
    private int drawAlpha; // 画笔透明度

    private int pointerCount;
    /**
     * Screen coordinates of the gesture: down is the first touch, cur the latest sample and prev
     * the one before it; the loupe is centred on cur.
     */
    private float prevX, prevY;
    private float curX, curY;
    private float downX, downY;

    private boolean smoothEnabled = false;
    private Path smoothPath;
    private Path quadPath;
    private Paint strokePaint;
    private boolean clipEnabled = true;
    boolean scaling;

    private boolean enabled = false;
    private boolean showOriginal;
    /**
     * Redo stack holding the entries removed by undo.
     */
    private CopyOnWriteArrayList pastDrawList = new CopyOnWriteArrayList();
    /**
     * Committed shapes in drawing order; redrawAll replays them onto the cache.
     */
    private CopyOnWriteArrayList drawList = new CopyOnWriteArrayList();
    /**
     * Shapes still under the finger; onDraw paints them over the cache on every frame until the
     * finger lifts.
     */
    private CopyOnWriteArrayList currentDrawList = new CopyOnWriteArrayList();
    /**
     * Loupe magnification relative to the fitted image; the loupe is drawn only while this is
     * above 0.
     */
    private float loupeZoom = 0;
    private int loupeX;
    private float loupeRadius;
    private Path loupePath;
    private Paint loupePaint;

    public DrawImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Re-fits on every layout pass, which also replaces the cache with a fresh copy of the base,
     * so redrawAll must follow to put the committed shapes back.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitBitmap();
        redrawAll(this.cacheCanvas);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until fitBitmap has built the cache, or after either bitmap has been
        // recycled.
        if (this.baseBitmap == null || this.cacheBitmap == null
            || this.baseBitmap.isRecycled() || this.cacheBitmap.isRecycled()) {
            return;
        }
        // The save and restore keep the viewport transform that drawCanvas leaves on the canvas
        // from leaking into the loupe drawing.
        canvas.save();

        drawCanvas(canvas);

        canvas.restore();

        if (this.loupeZoom > 0) {
            canvas.save();
            // render loupe
            if (curY <= (loupeRadius * 2)) {
                canvas.translate(this.loupeX, getMeasuredHeight() - (loupeRadius * 2));
            } else {
                canvas.translate(this.loupeX, 0);
            }
            // Clipping to the circle keeps the black backing and the magnified content round.
            canvas.clipPath(this.loupePath);
            canvas.drawColor(0xFF000000);

            canvas.save();
            // This local scale hides the field. Dividing by the current zoom cancels the zoom that
            // drawCanvas applies again, so the loupe always shows the image at fitScale *
            // loupeZoom.
            float scale = this.loupeZoom / this.scale;
            canvas.scale(scale, scale);
            // With the scale above, this maps the screen point (curX, curY) to the loupe centre:
            // (curX - curX + r/s) * s = r.
            canvas.translate(-curX + loupeRadius / scale, -curY + loupeRadius / scale);
            drawCanvas(canvas);
            canvas.restore();

            LoupeRenderer.drawCircle(canvas, loupeRadius, loupeRadius, loupeRadius, this.loupePaint);

            canvas.restore();
        }

    }

    /**
     * Paints the image through the viewport transform and leaves that transform on the canvas, so
     * callers save and restore around it.
     */
    private void drawCanvas(Canvas canvas) {

        // Translate first and scale second, so the offsets stay in screen pixels and everything
        // drawn afterwards is in bitmap pixels, matching toImageX/Y.
        canvas.translate(this.baseOffsetX + this.transX, this.baseOffsetY + this.transY);
        canvas.scale(this.fitScale * this.scale, this.fitScale * this.scale);

        canvas.save();
        // The bitmap-bounds clip is applied only when clipEnabled is false.
        if (!this.clipEnabled) {
            canvas.clipRect(0, 0, this.baseBitmap.getWidth(), this.baseBitmap.getHeight());
        }

        // Shows the untouched bitmap and skips both the cache and the in-progress shapes.
        if (this.showOriginal) {
            canvas.drawBitmap(this.baseBitmap, 0, 0, null);
            return;
        }

        canvas.drawBitmap(this.cacheBitmap, 0, 0, null);
        if (this.smoothEnabled) {
            // This runs only when the finger has not moved since touch-down. The quad then ends
            // half a screen pixel past that point, because (cur + prev + 1) / 2 = cur + 0.5 when
            // cur equals prev.
            if (this.downX == this.curX && this.downY == this.curY
                && this.downX == this.prevX && this.downY == this.prevY) {
                this.quadPath.reset();
                this.quadPath.addPath(this.smoothPath);
                this.quadPath.quadTo(
                    toImageX(this.prevX), toImageY(this.prevY),
                    toImageX((this.curX + this.prevX + 1) / 2),
                    toImageY((this.curY + this.prevY + 1) / 2));
            }

            this.strokePaint.setStrokeWidth(this.strokeWidth);
        }

        // This restore drops only the clip, so the in-progress shapes below are still drawn in
        // bitmap coordinates, like the cache.
        canvas.restore();
        for (DrawInfo drawInfo : (List<DrawInfo>) currentDrawList) {
            drawInfo(canvas, drawInfo);
        }
    }

    /**
     * Rebuilds the path as a closed arrow outline from the rect's left/top corner (the touch-down
     * point) to its right/bottom corner (the tip), scaled by the stroke width. With width 6 the
     * head reaches 24 px back from the tip with barbs 15 px to each side, and the neck is 6 px to
     * each side at 18 px back, tapering to a point at the start.
     */
    private void buildArrow(DrawInfo drawInfo) {
        DrawInfo c = drawInfo;
        int width = (int) drawInfo.getPaint().getStrokeWidth();

        int c0x = c.getRect().left;
        int c2x = c.getRect().right;
        int c0y = c.getRect().top;
        int c2y = c.getRect().bottom;

        Path p = drawInfo.getPath();
        int width2 = 2 * width;
        int x1, x2, y1, y2;
        int x3, x4, y3, y4;

        // The barb point lies 1.25 * width2 sideways and 2 * width2 back along the shaft, which is
        // about 32 degrees from the shaft and 2.36 * width2 from the tip.
        double atan = Math.atan(width2 * 1.25 / (width2 * 2));
        double v = Math.sqrt(width2 * 1.25 * width2 * 1.25 + width2 * 2 * width2 * 2);
        // The shaft direction, rotated and rescaled to length v, is subtracted from the tip,
        // placing one point behind the tip on each side.
        double[] a = rotatePoint(c2x - c0x, c2y - c0y, atan, true, v);
        double[] a2 = rotatePoint(c2x - c0x, c2y - c0y, -atan, true, v);
        x1 = new Double(c2x - a[0]).intValue();
        y1 = new Double(c2y - a[1]).intValue();
        x2 = new Double(c2x - a2[0]).intValue();
        y2 = new Double(c2y - a2[1]).intValue();

        // The neck points use width sideways over 3 * width along the shaft, about 18.4 degrees
        // and 3.16 * width from the tip.
        double atan1 = Math.atan((double) width / (width * 3));
        double v1 = Math.sqrt(1 * width * 1 * width + 3 * width * 3 * width);
        double[] b = rotatePoint(c2x - c0x, c2y - c0y, atan1, true, v1);
        double[] b2 = rotatePoint(c2x - c0x, c2y - c0y, -atan1, true, v1);
        x3 = new Double(c2x - b[0]).intValue();
        y3 = new Double(c2y - b[1]).intValue();
        x4 = new Double(c2x - b2[0]).intValue();
        y4 = new Double(c2y - b2[1]).intValue();
        // The outline runs tip, barb, neck, start, neck, barb, tip; type 0 gets a fill paint from
        // createPaintForType, so the outline is filled.
        p.reset();
        p.moveTo(c2x, c2y);
        p.lineTo(x1, y1);
        p.lineTo(x3, y3);
        p.lineTo(c0x, c0y);
        p.lineTo(x4, y4);
        p.lineTo(x2, y2);
        p.lineTo(c2x, c2y);
        p.close();

        invalidate();
    }

    /**
     * Rotates (x, y) by angle radians with the standard rotation matrix, which looks clockwise on
     * screen because y grows downward. With nomalize set, it rescales the result to length v.
     */
    private double[] rotatePoint(int x, int y, double angle, boolean nomalize, double v) {
        double[] point = new double[2];
        double x1 = x * Math.cos(angle) - y * Math.sin(angle);
        double y1 = x * Math.sin(angle) + y * Math.cos(angle);
        // 只有在归一化时才写入结果，否则返回零向量
        if (nomalize) {
            double v1 = Math.sqrt(x1 * x1 + y1 * y1);
            point[0] = x1 / v1 * v;
            point[1] = y1 / v1 * v;
        }
        return point;
    }

    /**
     * Rebuilds a canvas from scratch: clear, base bitmap, then every committed shape in order.
     * Order matters, since an eraser stroke paints base pixels over the shapes committed before it
     * but not over later ones.
     */
    private void redrawAll(Canvas canvas) {
        if (this.baseBitmap == null || this.drawList == null || canvas == null) {
            return;
        }

        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        canvas.drawBitmap(this.baseBitmap, 0.0f, 0.0f, null);

        synchronized (drawList) {
            for (DrawInfo drawInfo : (List<DrawInfo>)drawList) {
                drawInfo(canvas, drawInfo);
            }
        }
    }

    /**
     * Paints one shape in whatever space the canvas is in: bitmap pixels for the cache, and the
     * viewport that onDraw applies for the view. Unknown types draw nothing.
     */
    private void drawInfo(Canvas canvas, DrawInfo drawInfo) {
        switch (drawInfo.getDrawType()) {
            case 6:
            case 7:// 绘制涂鸦和橡皮
            case 10:// 画笔
            case 11:// 荧光笔
                canvas.drawPath(drawInfo.getPath(), drawInfo.getPaint());
                break;
            case 0:// 箭头
                canvas.drawPath(drawInfo.getPath(), drawInfo.getPaint());
                break;
            case 1:// 文字
                // The baseline is lowered by half the stroke width; with the marker paint's width
                // of 5, that is 2.5 px below the touch point.
                canvas.drawText(drawInfo.getText(), drawInfo.getStartX(),
                        drawInfo.getStartY() + drawInfo.getPaint().getStrokeWidth() / 2,
                        drawInfo.getPaint());
                break;
            case 2:// 椭圆
                canvas.drawOval(drawInfo.getRectF(), drawInfo.getPaint());
                break;
            case 3:// 直线
                // The rect is used as two endpoints, not as a normalized rectangle: left/top is
                // the touch-down point and right/bottom is the latest point.
                canvas.drawLine(drawInfo.getRect().left, drawInfo.getRect().top, drawInfo.getRect().right,
                        drawInfo.getRect().bottom, drawInfo.getPaint());
                break;
            case 4:// 矩形
                canvas.drawRect(drawInfo.getRect(), drawInfo.getPaint());
                break;
            default:
                break;
        }
    }

    /**
     * Eraser strokes follow the same smoothing as freehand strokes.
     */
    private void smoothInfo(DrawInfo drawInfo) {
        smoothPath(drawInfo);
    }

    /**
     * Extends the path with a quadratic curve. The control point is the previous anchor (startX/Y)
     * and the end is the midpoint to the latest point, which then becomes the new anchor. Moves
     * under 3 bitmap pixels on both axes are skipped and build up. Example: anchor (10,10), latest
     * (14,11) gives dx 4, so quadTo((10,10),(12,10.5)) runs and the anchor becomes (14,11). The
     * path always stops half a step behind the finger.
     */
    private void smoothPath(DrawInfo drawInfo) {
        float endX = drawInfo.getRectF().right;
        float endY = drawInfo.getRectF().bottom;

        float startX = drawInfo.getStartX();
        float startY = drawInfo.getStartY();

        float dx = Math.abs(endX - startX);
        float dy = Math.abs(endY - startY);
        if (dx >= 3 || dy >= 3) {
            float cX = (endX + startX) / 2;
            float cY = (endY + startY) / 2;

            drawInfo.getPath().quadTo(startX, startY, cX, cY);// 贝塞尔曲线

            invalidate();

            drawInfo.setStartX(endX);
            drawInfo.setStartY(endY);
        }
    }

    /**
     * Colour, alpha and width come from drawColor, drawAlpha and strokeWidth; setAlpha runs after
     * setColor, so it replaces the alpha carried in drawColor.
     */
    private Paint createStrokePaint() {
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(drawColor);
        paint.setAlpha(drawAlpha);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(true);
        paint.setAntiAlias(true);
        return paint;
    }

    private Paint createFillPaint() {
        final Paint paint = createStrokePaint();
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * Replaces the cache with a mutable RGB_565 copy of the base, which has no alpha channel and
     * holds no committed shapes until the next redrawAll. The old cache is recycled, so a bitmap
     * returned earlier by getBitmap is no longer usable after a re-fit.
     */
    private void createCache() {
        if (this.cacheBitmap != null) {
            this.cacheBitmap.recycle();
        }
        this.cacheBitmap = this.baseBitmap.copy(Bitmap.Config.RGB_565, true);
        cacheCanvas = new Canvas(cacheBitmap);
    }

    /**
     * The stroke paints the base bitmap back under it; the colour supplies only alpha.
     */
    private Paint createEraserPaint() {
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        if (this.baseBitmap != null) {
            // Shader coordinates follow the canvas's local space, which is bitmap pixels in both
            // the cache and the transformed view canvas, so the erased area lines up with the base
            // image.
            paint.setShader(new BitmapShader(this.baseBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    /**
     * Fill style with a fixed width of 5, used for text; that width sets the baseline offset in
     * drawInfo.
     */
    private Paint createMarkerPaint() {
        Paint p = createStrokePaint();
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(5);
        return p;
    }

    /**
     * Maps drawType to a paint; a type not listed (5, 8, 9 or any other) keeps a default Paint.
     */
    private Paint createPaintForType() {
        Paint paint = new Paint();
        switch (this.drawType) {
            case 0: // 箭头
                paint = createFillPaint();
                break;
            case 1: // 文字
                paint = createMarkerPaint();
                break;
            case 2: // 空心椭圆
            case 3: // 直线
            case 4: // 空心矩形
            case 6: // 铅笔
                paint = createStrokePaint();
                break;
            case 7: // 橡皮
                paint = createEraserPaint();
                break;
            case 10: // 画笔
                paint = createSoftPaint();
                break;
            case 11: // 荧光笔
                paint = createHighlighterPaint();
                break;
        }
        return paint;
    }

    /**
     * Uses a fixed alpha of 153 (60%) and a width of 4, 2 or 1 from penSizeType, ignoring
     * drawAlpha and strokeWidth. Pen size type 1, or any other, keeps Paint's default width of 0,
     * which draws a hairline.
     */
    private Paint createHighlighterPaint() {
        Paint paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(drawColor);
        paint.setAlpha(153);
        switch (penSizeType) {
            case 4: // 大画笔
                paint.setStrokeWidth(4);
                break;
            case 3: // 中画笔
                paint.setStrokeWidth(2);
                break;
            case 2: // 小画笔
                paint.setStrokeWidth(1);
                break;
        }

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Uses a fixed alpha of 102 (40%), widths of 56, 28 or 14 by penSizeType, square caps and
     * bevel joins; other pen size types keep width 0.
     */
    private Paint createSoftPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(drawColor);
        paint.setAlpha(102);
        switch (penSizeType) {
            case 4: // 大画笔
                paint.setStrokeWidth(56);
                break;
            case 3: // 中画笔
                paint.setStrokeWidth(28);
                break;
            case 2: // 小画笔
                paint.setStrokeWidth(14);
                break;
        }
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setDither(true);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Works per axis. When the zoomed image is smaller than the view, it is kept fully inside;
     * when larger, its edges may not come inside the view, so no gap shows. Example: view 1080
     * wide, fittedWidth 1080, baseOffsetX 0, scale 2 gives an image 2160 wide. transX 100 becomes
     * 0, and transX -1500 (right edge at 660) becomes 1080 - 2160 = -1080.
     */
    private void clampTranslation() {
        boolean needZoom = false;
        if (this.fittedWidth * this.scale < getMeasuredWidth()) {
            // Example: view 1080 wide, fittedWidth 800 (baseOffsetX 140), scale 1. transX -200
            // puts the left edge at -60, so transX becomes -140.
            if (this.transX + this.baseOffsetX < 0) {
                this.transX = -this.baseOffsetX;
                needZoom = true;
            } else if (this.transX + this.baseOffsetX + this.fittedWidth * this.scale > getMeasuredWidth()) {
                this.transX = getMeasuredWidth() - this.baseOffsetX - this.fittedWidth * this.scale;
                needZoom = true;
            }
        } else {
            if (this.transX + this.baseOffsetX > 0) {
                this.transX = -this.baseOffsetX;
                needZoom = true;
            } else if (this.transX + this.baseOffsetX + this.fittedWidth * this.scale < getMeasuredWidth()) {
                this.transX = getMeasuredWidth() - this.baseOffsetX - this.fittedWidth * this.scale;
                needZoom = true;
            }
        }

        if (this.fittedHeight * this.scale < getMeasuredHeight()) {
            if (this.transY + this.baseOffsetY < 0) {
                this.transY = -this.baseOffsetY;
                needZoom = true;
            } else if (this.transY + this.baseOffsetY + this.fittedHeight * this.scale > getMeasuredHeight()) {
                this.transY = getMeasuredHeight() - this.baseOffsetY - this.fittedHeight * this.scale;
                needZoom = true;
            }
        } else {
            if (this.transY + this.baseOffsetY > 0) {
                this.transY = -this.baseOffsetY;
                needZoom = true;
            } else if (this.transY + this.baseOffsetY + this.fittedHeight * this.scale < getMeasuredHeight()) {
                this.transY = getMeasuredHeight() - this.baseOffsetY - this.fittedHeight * this.scale;
                needZoom = true;
            }
        }
        if (needZoom) {
            onViewportChanged();
        }
    }

    /**
     * Contain-fit: the side with the larger bitmap-to-view ratio fills the view, and the other is
     * scaled to match and centred. Example: a 4000x3000 bitmap in a 1080x1920 view gives ratios
     * 3.70 and 1.56, so fitScale is 0.27, the fitted size is 1080x810 and baseOffsetY is (1920 -
     * 810) / 2 = 555. scale and the pan are kept, not reset.
     */
    private void fitBitmap() {
        if (this.baseBitmap == null) return;
        // Before measurement there is nothing to fit to; onLayout calls again once the size is
        // known.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) return;

        int bitmapWidth = this.baseBitmap.getWidth();
        int bitmapHeight = this.baseBitmap.getHeight();
        float widthScale = bitmapWidth * 1.0f / getMeasuredWidth();
        float heightScale = bitmapHeight * 1.0f / getMeasuredHeight();
        if (widthScale > heightScale) {
            this.fitScale = 1.0f / widthScale;
            this.fittedWidth = getMeasuredWidth();
            this.fittedHeight = (int) (bitmapHeight * this.fitScale);
        } else {
            this.fitScale = 1.0f / heightScale;
            this.fittedWidth = (int) (bitmapWidth * this.fitScale);
            this.fittedHeight = getMeasuredHeight();
        }

        this.baseOffsetX = (getMeasuredWidth() - this.fittedWidth) / 2.0f;
        this.baseOffsetY = (getMeasuredHeight() - this.fittedHeight) / 2.0f;

        createCache();

        onViewportChanged();

        // The integer division happens before the float conversion. For a 1080x1920 view the
        // radius is 270 and loupeX is 540 - 270 = 270, which centres the loupe across the shorter
        // side.
        this.loupeRadius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 4;
        this.loupePath = new Path();
        this.loupePath.addCircle(this.loupeRadius, this.loupeRadius, this.loupeRadius, Path.Direction.CCW);
        this.loupeX = (int) (Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2 - this.loupeRadius);

        // The ring width is 1 dp in pixels divided by fitScale; at fitScale 0.27 and 3 px per dp,
        // that is about 11.
        float loupeStrokeWidth = DensityUtil.dp2px(getContext(), 1.0f) / this.fitScale;
        LoupeRenderer.setStrokeWidth(loupeStrokeWidth);

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "MotionEvent.ACTION_DOWN");
                // scaling changes only through setScaling, so each new touch starts as a drawing
                // gesture.
                scaling = false;

                pointerCount = 1;
                prevX = curX = downX = event.getX();
                prevY = curY = downY = event.getY();
                // The new shape starts collapsed to the touch point in bitmap coordinates. Later,
                // rect and rectF right/bottom follow the finger, while left/top and the path start
                // stay at the down point.
                DrawInfo drawInfo = new DrawInfo();
                drawInfo.setPaint(createPaintForType());
                drawInfo.setDrawType(drawType);
                drawInfo.setRect(new Rect((int) toImageX(downX), (int) toImageY(downY), (int) toImageX(downX), (int) toImageY(downY)));
                drawInfo.setRectF(new RectF(toImageX(downX), toImageY(downY), toImageX(downX), toImageY(downY)));
                drawInfo.setStartX(toImageX(downX));
                drawInfo.setStartY(toImageY(downY));
                Path drawPath = new Path();
                drawPath.reset();
                // The path start is truncated to whole bitmap pixels, unlike startX/Y.
                drawPath.moveTo((int) toImageX(downX), (int) toImageY(downY));
                drawInfo.setPath(drawPath);
                synchronized (this.currentDrawList){
                    this.currentDrawList.add(drawInfo);
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "MotionEvent.ACTION_MOVE count: " + event.getPointerCount());
                // Moves with two or more pointers only redraw and leave the shape unchanged.
                if (event.getPointerCount() < 2) {
                    prevX = curX;
                    prevY = curY;
                    curX = event.getX();
                    curY = event.getY();
                    DrawInfo drawInfo1;
                    synchronized (this.currentDrawList) {
                        if (currentDrawList.size() <= 0) {
                            return false;
                        }
                        drawInfo1 = (DrawInfo) currentDrawList.get(currentDrawList.size() - 1);
                        drawInfo1.getRect().right = (int) toImageX(this.curX);
                        drawInfo1.getRect().bottom = (int) toImageY(this.curY);
                        drawInfo1.getRectF().right = toImageX(this.curX);
                        drawInfo1.getRectF().bottom = toImageY(this.curY);

                        // Types 6, 11 and 7 get smoothed curves, 0 is rebuilt whole and 10 gets
                        // straight segments; types 2, 3 and 4 need no path, because their rect
                        // defines them.
                        if (drawInfo1.getDrawType() == 6 || drawInfo1.getDrawType() == 11) {
                            smoothPath(drawInfo1);
                        } else if (drawInfo1.getDrawType() == 0) {
                            buildArrow(drawInfo1);
                        } else if (drawInfo1.getDrawType() == 7) {
                            smoothInfo(drawInfo1);
                        } else if(drawInfo1.getDrawType() == 10){
                            drawInfo1.getPath().lineTo(toImageX(this.curX), toImageY(this.curY));
                        }
                    }
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                Log.d(TAG, "MotionEvent.ACTION_UP");
                // A gesture flagged as scaling discards its shape instead of committing it.
                if (scaling) {
                    synchronized (this.currentDrawList){
                        if (this.currentDrawList.size() > 0) {
                            this.currentDrawList.remove(this.currentDrawList.size() - 1);
                        }
                    }
                    return false;
                }
                synchronized (this.pastDrawList) {
                    this.pastDrawList.clear();//no redo operation
                }
                if(callback != null){
                callback.hideMenu();
                }

                this.pointerCount = 0;
                prevX = curX;
                prevY = curY;
                curX = event.getX();
                curY = event.getY();

                // This catches a tap with no movement: prev holds the last move sample and cur the
                // lift point. Nudging the end one screen pixel right and down gives the shape a
                // nonzero extent, so something is drawn.
                if (downX == curX && downY == curY && downX == prevX && downY == prevY) {
                    curX = downX + 1;
                    curY = downY + 1;
                }
                DrawInfo drawInfo1;
                synchronized (this.currentDrawList){
                    if (currentDrawList.size() <= 0) {
                        return false;
                    }
                    drawInfo1 = (DrawInfo)currentDrawList.get(currentDrawList.size() - 1);
                    drawInfo1.getRect().right = (int) toImageX(this.curX);
                    drawInfo1.getRect().bottom = (int) toImageY(this.curY);
                    drawInfo1.getRectF().right = toImageX(this.curX);
                    drawInfo1.getRectF().bottom = toImageY(this.curY);
                    // The lift point goes through the same per-type rules as a move.
                    if (drawInfo1.getDrawType() == 6 || drawInfo1.getDrawType() == 11) {
                        smoothPath(drawInfo1);
                    } else if (drawInfo1.getDrawType() == 0) {
                        buildArrow(drawInfo1);
                    } else if (drawInfo1.getDrawType() == 7) {
                        smoothInfo(drawInfo1);
                    } else if(drawInfo1.getDrawType() == 10){
                        drawInfo1.getPath().lineTo(toImageX(this.curX), toImageY(this.curY));
                    }
                    // Lock order here is currentDrawList, then drawList. undo takes drawList, then
                    // pastDrawList.
                    synchronized (this.drawList) {
                        // Commit: the shape leaves the live list and is painted once into the
                        // cache, so no full redraw is needed.
                        this.currentDrawList.remove(drawInfo1);
                        this.drawList.add(drawInfo1);
                        // 将完成的绘制写入缓存画布
                        if (cacheCanvas != null) {
                            drawInfo(cacheCanvas, drawInfo1);
                        }
                    }
                }
                if (callback != null) {
                    callback.refreshBackForward();
                }
                invalidate();
                return true;
            }
            // Extra pointers only change pointerCount; this method never changes zoom or pan
            // itself.
            case MotionEvent.ACTION_POINTER_DOWN:
                this.pointerCount += 1;
                invalidate();
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                this.pointerCount -= 1;
                invalidate();
                return true;

            default:
                return super.onTouchEvent(event);
        }
    }

    // 视口变化时调用，目前不做任何处理
    private void onViewportChanged() {
    }

    /**
     * Uses baseOffsetX/Y as the bitmap-space pivot that stays fixed on screen.
     */
    public void setScale(float scale) {
        this.applyScale(scale, this.baseOffsetX, this.baseOffsetY);
    }

    /**
     * The value is used as screen pixels and then clamped, so the stored transX can differ from
     * the argument.
     */
    public void setTransX(float transXDp) {
        this.transX = transXDp;
        this.clampTranslation();
        invalidate();
    }

    public void setTransY(float transYDp) {
        this.transY = transYDp;
        this.clampTranslation();
        invalidate();
    }

    /**
     * Zooms while keeping the given bitmap point at the same screen spot. Its screen position is
     * read at the old scale, then the pan is solved at the new one. Example: fitScale 0.5, offsets
     * and pan 0, scale 1 to 2, pivot x 400 sits at screen x 200. New transX = 200 - 400 * 0.5 * 2
     * = -200, and 0 - 200 + 400 = 200 again. Clamping may still shift it.
     */
    public void applyScale(float newRequestedScale, float imagePivotX, float imagePivotY) {
        float screenPivotX = this.imageToScreenX(imagePivotX);
        float screenPivotY = this.imageToScreenY(imagePivotY);
        this.scale = newRequestedScale;
        this.transX = this.computeTransX(screenPivotX, imagePivotX);
        this.transY = this.offsetYForScale(screenPivotY, imagePivotY);
        this.clampTranslation();
        onViewportChanged();
        invalidate();
    }

    public void setTranslation(float newTransX, float newTransY) {
        this.transX = newTransX;
        this.transY = newTransY;
        clampTranslation();
        onViewportChanged();
        invalidate();
    }

    public final float imageToScreenX(float imageX) {
        return this.baseOffsetX + this.transX + imageX * this.fitScale * this.scale;
    }

    public final float imageToScreenY(float imageY) {
        return this.baseOffsetY + this.transY + imageY * this.fitScale * this.scale;
    }

    /**
     * The inverse of imageToScreenX. fitScale is 0 until fitBitmap runs, so results before then
     * are not finite.
     */
    public final float toImageX(float screenX) {
        return (screenX - this.baseOffsetX - this.transX) / (this.fitScale * this.scale);
    }

    public final float toImageY(float screenY) {
        return (screenY - this.baseOffsetY - this.transY) / (this.fitScale * this.scale);
    }

    /**
     * Gives the pan that places bitmap point imagePivotX at fingerScreenX at the current scale,
     * solved from imageToScreenX.
     */
    public final float computeTransX(float fingerScreenX, float imagePivotX) {
        return fingerScreenX - this.baseOffsetX - imagePivotX * this.fitScale * this.scale;
    }

    public final float offsetYForScale(float fingerScreenY, float imagePivotY) {
        return fingerScreenY - this.baseOffsetY - imagePivotY * this.fitScale * this.scale;
    }

    /**
     * Returns the live redo list, not a copy.
     */
    public List<DrawInfo> getPastDrawList(){
        return pastDrawList;
    }

    /**
     * Returns the live list; changes made through it reach the cache only after refresh, undo or
     * redo repaints it.
     */
    public List<DrawInfo> getDrawList(){
        synchronized (this.drawList) {
            return drawList;
        }
    }

    public int getDrawType() {
        return this.drawType;
    }

    public void setDrawType(int drawType) {
        this.drawType = drawType;
    }

    /**
     * The value goes straight into paint widths, which apply in bitmap pixels, so the on-screen
     * width is this times fitScale * scale.
     */
    public void setDrawSize(int dp) {
        this.strokeWidth = (float) dp;
        this.eraserSize = dp * 3;
    }

    public void setDrawColor(int color) {
        this.drawColor = color;
    }

    /**
     * Types 1 and 2 both give 6, 3 gives 10 and 4 gives 14; any other value is stored but leaves
     * strokeWidth unchanged. The soft and highlighter paints read penSizeType directly instead.
     */
    public void setDrawPenSizeType(int type) {
        this.penSizeType = type;
        switch (this.penSizeType) {
            case 1: // 普通画笔
                setDrawSize(6);
                break;
            case 2: // 小画笔
                setDrawSize(6);
                break;
            case 3: // 中画笔
                setDrawSize(10);
                break;
            case 4: // 大画笔
                setDrawSize(14);
                break;
        }
    }

    /**
     * Progress 0 gives alpha 255 (opaque) and 255 gives 0; the value is stored without range
     * checks.
     */
    public void setDrawPenTransparency(int progress) {
        this.drawAlpha = 255 - progress;
        Log.d(TAG, "setDrawPenTransparency alpha:" + this.drawAlpha);
    }

    /**
     * Returns the live cache (the base plus committed shapes, without in-progress ones); it is
     * recycled and replaced on the next fitBitmap.
     */
    public Bitmap getBitmap(){
        return cacheBitmap;
    }

    /**
     * Replays drawList into the cache; does nothing before the cache exists.
     */
    public void refresh(){
        if (cacheCanvas == null) {
            return;
        }
        redrawAll(cacheCanvas);
        invalidate();
    }

    /**
     * Fits and rebuilds the cache only if the view is already measured; the cache then holds just
     * the base until refresh or the next layout replays drawList.
     */
    public void setBitmap(Bitmap bitmap){
        this.baseBitmap = bitmap;
        fitBitmap();
    }

    /**
     * Moves the newest undone shape back to the end of drawList and repaints the cache. The size
     * check runs outside the lock, and the two locks are taken one after the other, never nested.
     */
    public void redo() {
        if (this.pastDrawList.size() > 0) {
            DrawInfo info;
            synchronized (this.pastDrawList) {//lock
                info = (DrawInfo) this.pastDrawList.get(this.pastDrawList.size() - 1);
                this.pastDrawList.remove(info);
            }
            if (info == null){
                return;
            }
            synchronized (this.drawList){
                drawList.add(info);
            }
        } else {
            return;
        }

        redrawAll(cacheCanvas);
        invalidate();
    }

    /**
     * Moves the newest committed shape onto the redo stack, then repaints the whole cache, because
     * a shape cannot be taken back out of the pixels in place.
     */
    public void undo() {
        final DrawInfo info;
        synchronized (this.drawList) {//lock
            if (this.drawList.size() > 0) {
                info = (DrawInfo)this.drawList.get(this.drawList.size() - 1);
            } else {
                return;
            }
            if (info == null){
                return;
            }
            synchronized (this.pastDrawList){
                this.pastDrawList.add(info);
            }
            this.drawList.remove(info);
        }
        redrawAll(cacheCanvas);
        invalidate();
    }

    /**
     * Read on finger lift to drop the in-progress shape instead of committing it; each touch-down
     * resets it to false.
     */
    public void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    public int getDrawAlpha() {
        return this.drawAlpha;
    }

    public float getTransX() {
        return this.transX;
    }

    public float getTransY() {
        return this.transY;
    }

    public float getScale() {
        return this.scale;
    }

    public int getDrawColor(){
       return drawColor;
    }

    public int getPenSizeType(){
        return penSizeType;
    }

    public void setBackForwardCallback(BackForwardCallback callback){
       this.callback = callback;
    }
}
