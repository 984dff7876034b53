/*
 * Draws a palette swatch: a filled circle or rounded square in the current pen colour, with a
 * small centred icon that switches to a hover version when the view is selected or pressed. The
 * constructor sets the defaults, reads the round-or-square attribute, and creates the fill paint.
 * setPenColor, setRadius, setSize and setSelected each change the state that onDraw reads and then
 * call invalidate. setSize also records a size type and derives the radius from the view width, or
 * from the screen width before layout.
 */
package com.pelnemex.mirror.ui.widget.draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelnemex.mirror.GlobalApplication;
import com.pelnemex.mirror.R;
import com.pelnemex.mirror.ResourceIds;
import com.pelnemex.mirror.util.DisplayUtil;
import com.pelnemex.mirror.util.UiConstants;

public class ChooseSizeColorView extends AppCompatImageView {

    /**
     * This is the fill paint. Its colour is changed only by setPenColor. onDraw makes a separate
     * paint for the white outline.
     */
    Paint paint;
    boolean circle;
    int offset;
    int penColor;
    int sizeType;
    /**
     * This is the half-extent in pixels of the drawn shape, used directly with no dp conversion.
     */
    int radius;

    public ChooseSizeColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseSizeColorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.circle = true;
        this.offset = 0;
        this.penColor = UiConstants.PaletteColors.colorRed;
        this.sizeType = 2;
        this.radius = 20;
        initAttributes(attributeSet);
        initPaint();
    }

    private void initAttributes(AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }
        // setWillNotDraw(false) keeps onDraw running. Both are skipped without an attribute set.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, ResourceIds.ChooseSizeColorView);
        if (attributes != null) {
            // Shape defaults to a circle.
            this.circle = attributes.getBoolean(R.styleable.ChooseSizeColorView_isRound, true);
            attributes.recycle();
        }
    }

    public void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        // Red until setPenColor replaces it.
        this.paint.setColor(Color.RED);
    }

    public int getPenColor() {
        return this.penColor;
    }

    public int getSizeType() {
        return this.sizeType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r and t are the centre x and y in the view's own coordinates. For example, a view 80 px
        // wide and 60 px tall gives r = 40 and t = 30.
        float r = (getRight() - getLeft()) / 2f;
        float t = (-getTop() + getBottom()) / 2f;
        // The icon is a square 20 dp wide, centred on (r, t), whatever the value of radius.
        int iconHalfSize = DisplayUtil.dp2px(getContext(), 10f);
        int strokeInset = DisplayUtil.dp2px(getContext(), 1f);
        // a white pen gets a grey outline so it stays visible
        if (this.penColor == UiConstants.PaletteColors.colorWhite) {
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#666666"));
            paint.setStrokeWidth(1f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            // The outline is drawn at the full radius. The white fill below is shrunk by
            // strokeInset so that the outline stays visible around it.
            if (this.circle) {
                int radius = this.radius;
                canvas.drawOval(r - radius, t - radius, r + radius, t + radius, paint);
            } else {
                int radius = this.radius;
                canvas.drawRoundRect(r - radius, t - radius, r + radius, t + radius, 3f, 3f, paint);
            }
        }
        if (this.circle) {
            if (this.penColor == UiConstants.PaletteColors.colorWhite) {
                int radius = this.radius;
                canvas.drawOval(r - (radius - strokeInset), t - (radius - strokeInset), (radius - strokeInset) + r, t + (radius - strokeInset), this.paint);
            } else {
                int radius = this.radius;
                canvas.drawOval(r - radius, t - radius, r + radius, t + radius, this.paint);
            }
            // The icon goes on top of the fill because it is drawn after it.
            Drawable drawable = getResources().getDrawable(R.mipmap.stroke_normal, null);
            if (isSelected() || isPressed()) {
                drawable = getResources().getDrawable(R.mipmap.page_hover, null);
            }
            int left = (int) (r - iconHalfSize);
            int top = (int) (t - iconHalfSize);
            int right = (int) (r + iconHalfSize);
            int bottom = (int) (t + iconHalfSize);
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        } else {
            int radius = this.radius;
            // The square is inset by strokeInset for every colour, not only white. With radius 20
            // and an inset of 3 px it spans 17 px on each side of the centre.
            canvas.drawRoundRect(r - radius + strokeInset, t - radius + strokeInset, r + radius - strokeInset, t + radius - strokeInset, 3f, 3f, this.paint);
            Drawable drawable2 = getResources().getDrawable(R.mipmap.thickness, null);
            if (isSelected() || isPressed()) {
                drawable2 = getResources().getDrawable(R.mipmap.thickness_hover, null);
            }
            int left = (int) (r - iconHalfSize);
            int top = (int) (t - iconHalfSize);
            int right = (int) (r + iconHalfSize);
            int bottom = (int) (t + iconHalfSize);
            drawable2.setBounds(left, top, right, bottom);
            drawable2.draw(canvas);
        }
        // The superclass drawing comes last, so any image set on the view is painted over the
        // swatch.
        super.onDraw(canvas);
    }

    /**
     * Both the field and the paint are updated, because onDraw compares penColor against white but
     * fills with paint.
     */
    public void setPenColor(int color) {
        Log.e("color", "" + color);
        this.penColor = color;
        this.paint.setColor(color);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * The override forces a redraw so that onDraw can switch between the normal icon and the hover
     * icon.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    /**
     * sizeType is stored whichever branch runs. Once the view is laid out, the radius is size
     * times one eighth of the width: for a width of 160 px and size 2, the step is 20 and the
     * radius is 40.
     */
    public void setSize(int size) {
        this.sizeType = size;
        int step = (getRight() - getLeft()) / 8;
        if (step == 0) {
            // not laid out yet: derive the step from the screen width
            int minStep = GlobalApplication.screenWidth / 256;
            // Steps of 6 to 9 are raised to 10, while steps of 5 or less and of 10 or more are
            // kept. A screen 1920 px wide gives 7, raised to 10, so size 2 gives radius 20. A
            // screen 1080 px wide gives 4, so size 2 gives radius 8.
            if (minStep > 5 && minStep < 10) {
                minStep = 10;
            }
            Log.e("minsize", minStep + "/" + GlobalApplication.screenWidth);
            this.radius = minStep * size;
        } else {
            this.radius = size * step;
        }

        invalidate();
    }
}
