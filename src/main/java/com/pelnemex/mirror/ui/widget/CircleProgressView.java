/*
 * Draws a ring progress indicator sized to the smaller of the view's width and height. It draws a
 * full circle in the track color, then a clockwise arc from the top for the progress share of
 * maxProgress, then the progress value with a percent sign, and up to two optional hint lines.
 * Colors, stroke width and the maximum come from XML attributes read in the constructor. One Paint
 * and one RectF are reused on every draw, so style, color and size are set again before each use.
 */
package com.pelnemex.mirror.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pelnemex.mirror.ResourceIds;

public class CircleProgressView extends View {

    private final int mode;
    private int progressColor;
    private int trackColor;
    private int maxProgress = 100;
    private int progress = 30;
    private float ringRadius;
    private float strokeWidth;
    private int shape;
    private Context context;
    private RectF arcBounds;
    private Paint paint;
    private String hint1;
    private String hint2;
    private boolean showHint;
    private int hint1Color;


    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Does not redraw; the new maximum, like the hint setters below, shows at the next draw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * Redraws at once and must run on the UI thread. From a worker thread, use
     * setProgressNotInUiThread, which schedules the redraw with postInvalidate.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public String getmTxtHint1() {
        return hint1;
    }

    public String getmTxtHint2() {
        return hint2;
    }

    public void setmTxtHint1(String hint1) {
        this.hint1 = hint1;
    }

    public void setmTxtHint2(String hint2) {
        this.hint2 = hint2;
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mode = 2;
        initAttributes(context, attrs);
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // Each attribute is read by its index in the styleable array and falls back to the given
        // default when absent from XML. The array is recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.CircleProgressView);

        trackColor = typedArray.getColor(1, Color.RED);
        progressColor = typedArray.getColor(2, Color.GREEN);
        hint1Color=typedArray.getColor(5, Color.GREEN);
        ringRadius = typedArray.getDimension(7, 15f);
        strokeWidth = typedArray.getDimension(3, 5f);
        maxProgress = typedArray.getInteger(0, 100);
        showHint = typedArray.getBoolean(6, true);
        shape = typedArray.getInt(4, 0);
        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // A square drawing area keeps the ring circular; a 200x300 view draws in its top-left
        // 200x200.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        paint.setAntiAlias(true);
        paint.setColor(trackColor);
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(strokeWidth);

        paint.setStyle(Paint.Style.STROKE);
        // Insetting by half the stroke keeps the stroke inside the view; with width 200 and stroke
        // 10 the bounds run from 5 to 195.
        arcBounds.left = strokeWidth / 2;
        arcBounds.top = strokeWidth / 2;
        arcBounds.right = width - strokeWidth / 2;
        arcBounds.bottom = height - strokeWidth / 2;
        canvas.drawArc(arcBounds, -90, 360, false, paint);
        paint.setColor(progressColor);
        // The sweep is progress/maxProgress of a full turn: 30 of 100 gives 108 degrees clockwise
        // from the top.
        canvas.drawArc(arcBounds, -90, progress * 360f / maxProgress, false, paint);
        paint.setStrokeWidth(2);
        String perStr = progress + "%";
        // The label is a quarter of the height, with its baseline half a text size below center:
        // height 200 gives size 50 at y 125. It is drawn in the progress color still on the paint.
        int textSize = height / 4;
        paint.setTextSize(textSize);

        int length = (int) paint.measureText(perStr, 0, perStr.length());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(perStr, width / 2 - length / 2, textSize / 2 + height / 2, paint);

        if (!TextUtils.isEmpty(hint1)) {
            paint.setStrokeWidth(2);
            String hint = hint1;
            // The first hint is an eighth of the height: height 200 gives size 25 at baseline 50 +
            // 12 = 62.
            int hint1Size = height / 8;
            paint.setTextSize(hint1Size);
            paint.setColor(hint1Color);

            int length1 = (int) paint.measureText(hint, 0, hint.length());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(hint, width / 2 - length1 / 2, textSize + hint1Size / 2, paint);
        }

        if (!TextUtils.isEmpty(hint2)) {
            paint.setStrokeWidth(2);
            String hint = hint2;
            // The second hint keeps the paint's last color: hint1Color if the first hint was
            // drawn, otherwise the progress color. Its baseline sits near three quarters of the
            // height, at 162 for height 200.
            int hint2Size = height / 8;
            paint.setTextSize(hint2Size);

            int length1 = (int) paint.measureText(hint, 0, hint.length());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(hint, width / 2 - length1 / 2, height * 3 / 4 + hint2Size / 2, paint);
        }

    }


}
