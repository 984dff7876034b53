/*
 * Draws a drop shadow behind its children by painting one rectangle with a shadow layer. Styled
 * attributes set the shadow colour, blur, offsets and the sides that get shadow space. Each layout
 * pass pulls the rectangle in on those sides and pads the children to match, and onDraw paints it
 * beneath them.
 */
package com.pelnemex.mirror.ui.widget.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.pelnemex.mirror.ResourceIds;

public class ShadowLayout extends RelativeLayout {
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF shadowRect = new RectF();

    private int shadowColor = 0;
    private float shadowRadius = 0;
    private float shadowDx = 0;
    private float shadowDy = 0;
    // bit flags: 0x0001 left, 0x0010 top, 0x0100 right, 0x1000 bottom
    private int shadowSides = 0x1111;

    private float cornerRadius = 4f;

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    /**
     * Scales dp by screen density and adds half a pixel, so at density 2, 5 dp gives 10.5.
     */
    private float dpToPx(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * Without attributes, the paint gets no shadow layer and onDraw stays disabled.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }


        // Software drawing lets the shadow layer render on a plain rectangle, and a ViewGroup
        // skips onDraw unless told otherwise.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        TypedArray attr = getContext().obtainStyledAttributes(attrs, ResourceIds.ShadowLayout);
        if (attr != null) {
            // styleable indices: 0 corner radius, 1 color, 2 dx, 3 dy, 4 radius, 5 sides
            shadowColor = attr.getColor(1, ContextCompat.getColor(getContext(), android.R.color.black));
            shadowRadius = attr.getDimension(4, 0f);
            shadowDx = attr.getDimension(2, 0f);
            shadowDy = attr.getDimension(3, 0f);
            cornerRadius = attr.getDimension(0, 10f);
            shadowSides = attr.getInt(5, 0x1111);
            attr.recycle();
        }

        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(shadowColor);
        // The shadow uses the fill colour, blurred by shadowRadius and shifted by shadowDx and
        // shadowDy.
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs before the children are drawn, so they sit on top of the rectangle.
        canvas.drawRect(shadowRect, shadowPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Margin on each flagged side is the blur plus 5 dp: with radius 8 px at density 2, that
        // is 8 + 10.5 = 18.5.
        float shadowSize = shadowRadius + dpToPx(5f);

        float left1 = 0f;
        float top1 = 0f;
        float right1 = getWidth();
        float bottom1 = getHeight();

        int rLeftPadding = 0;
        int rRightPadding = 0;
        int rTopPadding = 0;
        int rBottomPadding = 0;

        // On a 200 px wide view with all sides flagged, the rect spans 18.5 to 181.5 and each
        // padding truncates to 18.
        if ((shadowSides & 0x0001) == 0x0001) {
            left1 += shadowSize;
            rLeftPadding = (int) shadowSize;
        }

        if ((shadowSides & 0x0010) == 0x0010) {
            top1 += shadowSize;
            rTopPadding = (int) shadowSize;
        }

        if ((shadowSides & 0x0100) == 0x0100) {
            right1 = getWidth() - shadowSize;
            rRightPadding = (int) shadowSize;
        }

        if ((shadowSides & 0x1000) == 0x1000) {
            bottom1 = getHeight() - shadowSize;
            rBottomPadding = (int) shadowSize;
        }

        // A positive offset shifts the shadow down or right, so that edge moves in further and
        // padding grows: dy 4 lifts the bottom by 4 and adds 4 to the bottom padding.
        if (shadowDy != 0) {
            bottom1 -= shadowDy;

            rBottomPadding += (int) shadowDy;
        }
        if (shadowDx != 0) {
            right1 -= shadowDx;

            rRightPadding += (int) shadowDx;
        }
        shadowRect.left = left1;
        shadowRect.top = top1;
        shadowRect.right = right1;
        shadowRect.bottom = bottom1;
        setPadding(rLeftPadding, rTopPadding, rRightPadding, rBottomPadding);
    }
}
