/*
 * Draws a pen option swatch for a drawing toolbar: a filled circle in round mode, or a rounded
 * square otherwise, in the pen colour, with a 20dp icon drawable centred on top that switches to a
 * hover variant while the view is selected or pressed. setPenColor and setRadius change what is
 * drawn and request a redraw, and setSize derives the radius from a size type. Round mode comes
 * from the isRound XML attribute. When the pen colour equals the eraser colour, the round swatch
 * also gets a thin outline so it stays visible.
 */
package com.pelnemex.mirrorreceiver.vnc.view.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelnemex.mirrorreceiver.AppConstants;
import com.pelnemex.mirrorreceiver.DrawableIds;
import com.pelnemex.mirrorreceiver.ResStyleable;
import com.pelnemex.mirrorreceiver.vnc.config.VncConfig;
import com.pelnemex.mirror.util.DensityUtil;

public class ChooseSizeColorView extends AppCompatImageView {
    int radius = 20;
    boolean isCenterRound = true;
    Paint paint;
    int holdcount = 0;
    /**
     * paint starts red and only takes this colour once setPenColor runs.
     */
    int penColor = VncConfig.defaultPenColor;
    int sizeType = 2;

    public int getPenColor() {
        return penColor;
    }

    public int getSizeType() {
        return sizeType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the view's size, used as the centre point in view coordinates; a 60x60 view gives
        // 30, 30.
        float width = (float) ((this.getRight() - this.getLeft()) / 2.0);
        float height = (float) ((-this.getTop() + this.getBottom()) / 2.0);

        // Half-side of the icon, so the icon covers a 20dp square around the centre.
        int recsize = DensityUtil.dpToPx(getContext(), 10);
        int paddingpx = DensityUtil.dpToPx(getContext(), 1);

        // The eraser swatch gets a 1-pixel outline at full radius, and its fill is shrunk by 1dp
        // so the outline stays visible; only round mode draws this outline.
        if (this.penColor == VncConfig.eraserColor) {
            Paint borderPaint = new Paint();
            borderPaint.setColor(Color.parseColor("#666666"));
            borderPaint.setStrokeWidth(1);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            if (this.isCenterRound) {
                canvas.drawOval(width - radius, height - radius, width + radius, height + radius, borderPaint);
            }
        }
        if (this.isCenterRound) {
            if (this.penColor == VncConfig.eraserColor) {
                canvas.drawOval(width - (radius - paddingpx), height - (radius - paddingpx), width + radius - paddingpx, height + radius - paddingpx, this.paint);
            } else {
                canvas.drawOval(width - radius - 1, height - radius - 1, width + radius, height + radius, this.paint);
            }
            Drawable draw = getResources().getDrawable(DrawableIds.stroke_normal_white, null);
            if (isSelected() || isPressed()) {
                draw = getResources().getDrawable(DrawableIds.page_hover, null);
            }
            int drawSizeHalf = recsize;
            draw.setBounds((int) (width - drawSizeHalf), (int) (height - drawSizeHalf), (int) (width + drawSizeHalf), (int) (height + drawSizeHalf));
            draw.draw(canvas);
        } else {
            canvas.drawRoundRect(width - radius + paddingpx, height - radius + paddingpx, width + radius - paddingpx, height + radius - paddingpx, 3, 3, this.paint);
            Drawable draw = getResources().getDrawable(DrawableIds.thickness_white, null);
            if (isSelected() || isPressed()) {
                draw = getResources().getDrawable(DrawableIds.thickness_hover, null);
            }
            int drawSizeHalf = recsize;
            draw.setBounds((int) (width - drawSizeHalf), (int) (height - drawSizeHalf), (int) (width + drawSizeHalf), (int) (height + drawSizeHalf));
            draw.draw(canvas);

        }
        // Called last, so any drawable set on the image view is painted over the swatch and icon.
        super.onDraw(canvas);
    }

    public ChooseSizeColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseSizeColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        initPaint();
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Both calls only happen when XML attributes are given; willNotDraw false keeps onDraw
            // being called.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            this.setWillNotDraw(false);
            TypedArray a = getContext().obtainStyledAttributes(attrs, ResStyleable.VncChooseSizeColorView);
            if (a != null) {
                isCenterRound = a.getBoolean(ResStyleable.VncChooseSizeColorView_isRound, true);
                a.recycle();
            }
        }
    }

    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
    }

    public void setCenterRound(boolean centerRound) {
        isCenterRound = centerRound;
    }

    public void setPenColor(int penColor) {
        Log.e("color", penColor + "");
        this.penColor = penColor;
        // paint is updated too, because onDraw fills with paint and uses penColor only for the
        // eraser check.
        this.paint.setColor(penColor);
        invalidate();
    }


    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }


    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();

    }

    /**
     * Radius is a unit of one eighth of the view width times the size type: 160 pixels wide with
     * size 2 gives 20 * 2 = 40.
     */
    public void setSize(int size) {
        sizeType = size;
        int size1 = (this.getRight() - this.getLeft()) / 8;
        if (size1 == 0) {
            // not laid out yet: derive the unit from the screen width
            size1 = AppConstants.screenWidth / 256;

            // Units of 6 to 9 are raised to 10: a 1920-pixel screen gives 7, then 10, so size 2
            // gives radius 20; 1080 gives 4, which is kept, for radius 8.
            if (size1 > 5 && size1 < 10) {
                size1 = 10;
            }

            Log.e("minsize", size1 + "/" + AppConstants.screenWidth);
            radius = size1 * size;
        } else {
            radius = size1 * size;
        }
        invalidate();
    }

}
