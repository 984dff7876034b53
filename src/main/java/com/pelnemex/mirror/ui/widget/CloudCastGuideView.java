/*
 * Dims the whole view and cuts out one circular hole plus two smaller trailing circles around the
 * spot given by setGuideCircle. Nothing is drawn while the radius is zero.
 */
package com.pelnemex.mirror.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CloudCastGuideView extends View {
    private Paint paint;
    private final Xfermode clearMode;
    private int centerX;
    private int centerY;
    private float radius;

    public CloudCastGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CloudCastGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    }

    public void setGuideCircle(int centerX, int centerY, float radis) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radis;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius != 0) {
            int layout = getMeasuredWidth();
            int height = getMeasuredHeight();
            paint.setColor(Color.parseColor("#CC000000"));
            // An offscreen layer keeps the SRC_OUT circles acting on the overlay alone. There they
            // replace the dark pixels beneath them instead of painting onto the window below.
            int saveCount = canvas.saveLayer(0, 0, layout, height, null);
            canvas.drawRect(0, 0, layout, height, paint);
            paint.setXfermode(clearMode);
            canvas.drawCircle(centerX, centerY, radius, paint);

            // The trailing circles step up and left: center (300,400) with radius 80 gives radius
            // 20 at (220,300) and radius 10 at (180,260).
            canvas.drawCircle(centerX - radius, centerY - (radius + radius / 4), radius / 4, paint);
            canvas.drawCircle(centerX - (radius + radius / 4 + radius / 4), centerY - (radius + radius / 2 + radius / 4), radius / 8, paint);

            // Resetting the mode makes the next draw's dark rectangle paint normally.
            paint.setXfermode(null);
            canvas.restoreToCount(saveCount);

        }

    }

}
