/*
 * Draws a horizontal slider with a circle for each section label and a thumb bitmap, and turns
 * touches into a value from 0 to maxProgress. onMeasure derives the circle spacing and the track
 * ends from the view width and the bitmap sizes. updateProgress maps a touch x onto that track,
 * clamps it and derives sectionCount. onDraw reads progress, sectionCount and the track fields to
 * paint the base line, the filled part, the circles with their labels above, and the thumb. Touch
 * and drawing both depend on the fields set in onMeasure, so measurement has to run first.
 */
package com.pelnemex.mirror.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pelnemex.mirror.R;
import com.pelnemex.mirror.util.DensityUtil;

import java.util.ArrayList;

public class MyCustomSeekBar extends View {
    private final String tag = "CustomSeekbar";
    public interface TouchResponseListener {

    }
    public void setResponseOnTouch(TouchResponseListener listener) {

    }
    private int downX = 0;
    private int downY = 0;
    private int upX = 0;
    private int upY = 0;
    private int moveX = 0;
    private int moveY = 0;
    private float scale;
    private int progress;//当前进度
    /**
     * Horizontal gap between neighbouring circles, set in onMeasure.
     */
    private int sectionSpacing = 0;
    private int halfSpacing = 50 * 2;
    private int thumbRadius = 19 * 2;
    private int labelOffset = 30 * 2;
    private int labelTextSize;
    private int lineWidth;
    /**
     * colors[0] paints the filled track and the reached circles; colors[1] paints the base track,
     * the circle borders and the unreached circles.
     */
    private int[] colors = new int[]{0xFF00C2FB, 0x1A000000};
    private int maxProgress = 100;
    /**
     * trackStart and trackEnd are the x positions for progress 0 and maxProgress; the thumb and
     * the end of the fill are placed between them.
     */
    private int trackStart;
    private int trackEnd;
    private int viewWidth;
    private int viewHeight;
    private ArrayList<String> sectionLabels;
    /**
     * Circles whose index is below this value are drawn in colors[0].
     */
    private int sectionCount =0;;
    private Paint paint;
    private Paint textPaint;
    private Paint bitmapPaint;
    private Bitmap bufferBitmap = Bitmap.createBitmap(450 * 2, 450 * 2, Bitmap.Config.ARGB_8888);
    private int strokeInset;
    private Canvas bufferCanvas = new Canvas();
    private Bitmap thumbBitmap;
    private Bitmap greyBitmap;
    private Bitmap blueBitmap;

    public MyCustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inset of the inner disc inside each circle, leaving a 2dp ring of the white fill around
        // it.
        strokeInset = DensityUtil.dp2px(context, 2.0F);
        bufferCanvas.setBitmap(bufferBitmap);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_custom);
        greyBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.grey_hover);
        blueBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.blue_hover);
        // Half the thumb height; the thumb is drawn this far above the track line, so it is
        // vertically centred on it.
        thumbRadius = thumbBitmap.getHeight() / 2;
        // Label baselines sit 22 px above the thumb's top edge.
        labelOffset = thumbRadius + 22;
        labelTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3.0F);
        textPaint = new Paint(Paint.DITHER_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(0xFFAAAAAA);
        bitmapPaint=new Paint(Paint.DITHER_FLAG);
        bitmapPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(0);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(),paint);
        paint.setAlpha(255);//绘制底线轨
        paint.setColor(colors[1]);
        // The track line runs at two thirds of the view height; the base line spans from
        // thumbRadius to trackEnd.
        canvas.drawLine( thumbRadius, viewHeight*2/3,trackEnd, viewHeight*2/3, paint);
        paint.setColor(colors[0]);
        // The filled part ends at the thumb's x, progress * (trackEnd - trackStart) / maxProgress
        // + trackStart, e.g. 50 * (930 - 30) / 100 + 30 = 480.
        canvas.drawLine( thumbBitmap.getWidth()/2 + blueBitmap.getWidth(),viewHeight*2/3,progress*(trackEnd - trackStart)/maxProgress+trackStart, viewHeight*2/3, paint);
        for(int i=0; i<sectionLabels.size(); i++){
            //画白色圆圈
            //画边框
            Paint paintFrame = new Paint();
            paintFrame.setStrokeWidth(DensityUtil.dp2px(getContext(), (float)1));  //边框宽度
            paintFrame.setColor(colors[1]);
            paintFrame.setStyle(Paint.Style.STROKE); //空心效果
            // Circle i has its left edge at thumbWidth/2 + i * (blueWidth + sectionSpacing) and is
            // blueWidth wide and high; the border is drawn first, then a white fill over it.
            canvas.drawOval(new RectF(thumbBitmap.getWidth()/2+ blueBitmap.getWidth()*(i)+ sectionSpacing*( (i)), viewHeight*2/3 - blueBitmap.getHeight()/2, thumbBitmap.getWidth()/2+ blueBitmap.getWidth()*(i)+ blueBitmap.getWidth() + sectionSpacing*( (i)), viewHeight*2/3 - blueBitmap.getHeight()/2 + blueBitmap.getWidth()),paintFrame);
            paint.setColor(Color.WHITE);
            canvas.drawOval(new RectF(thumbBitmap.getWidth()/2+ blueBitmap.getWidth()*(i)+ sectionSpacing*( (i)), viewHeight*2/3 - blueBitmap.getHeight()/2, thumbBitmap.getWidth()/2+ blueBitmap.getWidth()*(i)+ blueBitmap.getWidth() + sectionSpacing*( (i)), viewHeight*2/3 - blueBitmap.getHeight()/2 + blueBitmap.getWidth()),paint);
            // Circles below sectionCount get a colors[0] disc inset by strokeInset and the rest
            // get a colors[1] disc; with sectionCount 2, circles 0 and 1 are filled.
            if(i<sectionCount){
                paint.setColor(colors[0]);
                canvas.drawOval(new RectF(thumbBitmap.getWidth()/2+ blueBitmap.getWidth()*(i)+ sectionSpacing*( (i)) + strokeInset, viewHeight*2/3 - blueBitmap.getHeight()/2 + strokeInset, thumbBitmap.getWidth()/2+ blueBitmap.getWidth()*(i)+ blueBitmap.getWidth() + sectionSpacing*( (i)) - strokeInset, viewHeight*2/3 - blueBitmap.getHeight()/2 + blueBitmap.getWidth() - strokeInset),paint);
            }else{
                paint.setAlpha(255);
                paint.setColor(colors[1]);
                canvas.drawOval(new RectF(thumbBitmap.getWidth()/2+ blueBitmap.getWidth()*(i)+ sectionSpacing*( (i)) + strokeInset, viewHeight*2/3 - greyBitmap.getHeight()/2 + strokeInset, thumbBitmap.getWidth()/2+ blueBitmap.getWidth()*(i)+ blueBitmap.getWidth() + sectionSpacing*( (i)) - strokeInset, viewHeight*2/3 - greyBitmap.getHeight()/2 + blueBitmap.getWidth() - strokeInset),paint);
            }
            //drawText
            if (i == 0) {
                // The first label starts at its circle's left edge, the last ends near the right
                // end, and the middle ones are centred on their circle, so the end labels stay
                // inside the view.
                canvas.drawText(sectionLabels.get(i),thumbBitmap.getWidth()/2+ blueBitmap.getWidth()*(i)+ sectionSpacing*( (i)), viewHeight*2/3 - labelOffset, textPaint);
            } else if (i == sectionLabels.size() - 1) {
                canvas.drawText(sectionLabels.get(i),thumbBitmap.getWidth() + blueBitmap.getWidth()*(i)+ sectionSpacing*( (i)) - textPaint.measureText(sectionLabels.get(i)), viewHeight*2/3 - labelOffset, textPaint);
            } else {
                canvas.drawText(sectionLabels.get(i),thumbBitmap.getWidth()/2+ blueBitmap.getWidth()*(i)+ sectionSpacing*( (i)) - textPaint.measureText(sectionLabels.get(i))/2, viewHeight*2/3 - labelOffset, textPaint);
            }
        }
        //画button
        canvas.drawBitmap(thumbBitmap, progress * (trackEnd - trackStart) / maxProgress + trackStart - thumbBitmap.getWidth()/2, viewHeight*2/3 - thumbRadius, bitmapPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = widthSize;
        scale = (float) Math.max(widthSize / 1080, heightSize / 1920);
        // Height is always 62dp, whatever the parent asked for; width takes the size from the
        // spec.
        viewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                62, getResources().getDisplayMetrics());
        setMeasuredDimension(viewWidth, viewHeight);
        // The usable width leaves room for half a thumb radius on the right.
        viewWidth -= thumbRadius / 2;
        // Splits what remains after all circles and half a thumb into equal gaps; e.g. width 1000,
        // 4 labels, 40 px circles and a 60 px thumb give (1000 - 160 - 30) / 3 = 270. With fewer
        // than two labels this divides by zero.
        sectionSpacing = (viewWidth - sectionLabels.size()*(greyBitmap.getWidth()) - thumbBitmap.getWidth()/2) / (sectionLabels.size() - 1);
        halfSpacing = sectionSpacing / 2;
        trackEnd = (sectionLabels.size() -1 )* sectionSpacing + (sectionLabels.size() - 1) * blueBitmap.getWidth() + trackStart;
        // With trackStart at half the thumb width, the thumb's left edge sits at x = 0 when
        // progress is 0.
        trackStart = 0 + thumbBitmap.getWidth()/2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops the parent from intercepting, so a drag inside a scrolling container stays with
        // the slider.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down, move and up each reload the thumb bitmap and move progress to the touch x.
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_custom);
                downX = (int) event.getX();
                downY = (int) event.getY();
                updateProgress(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_custom);
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                updateProgress(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_custom);
                upX = (int) event.getX();
                upY = (int) event.getY();
                updateProgress(upX, upY);
                break;
        }
        // Returning true claims the whole gesture, so move and up events keep arriving.
        return true;
    }

    private void updateProgress(int downX, int downY) {
        //获取当前滑杆进度值并刷新
        int nowProgress = (downX - trackStart) * maxProgress / (trackEnd - trackStart);
        progress = nowProgress;
        if (progress > maxProgress) {
            progress = maxProgress;
            sectionCount = sectionLabels.size();
        }
        if (progress < 0) {
            progress = 0;
        }
        // Integer division sets the level by thirds: progress 0–32 gives 1, 33–65 gives 2, 66–98
        // gives 3, and 99 or 100 gives 4.
        sectionCount = progress/33 +1;
        if (sectionCount < 1){
            sectionCount = 1;
        }
        Log.d(tag, "nowProgress:" + progress + "cur_sections:" +sectionCount );
        invalidate();
    }

    /**
     * Stores the value as given, without the clamping or level update done for touches, then
     * redraws.
     */
    public void setNowProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
    /**
     * Sets how many circles are filled, independent of progress; e.g. 3 fills circles 0 to 2.
     */
    public void setLevel(int level) {
        this.sectionCount = level;
        invalidate();
    }

}
