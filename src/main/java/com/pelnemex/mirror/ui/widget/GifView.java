/*
 * Plays an animated GIF inside an ImageView with android.graphics.Movie. The GIF comes either from
 * a raw, drawable or mipmap resource named in the XML src attribute, or from setMovie or
 * setMovieResource. Each onDraw derives the frame time from the uptime clock, draws that frame
 * scaled to fit, and posts the next frame on the animation tick. The loop keeps itself going until
 * it is paused or a visibility callback reports the view, its window or the screen hidden. Drawing
 * uses a software layer, which Movie rendering needs.
 */
package com.pelnemex.mirror.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class GifView extends AppCompatImageView {

    private int measuredWidth;
    private int measuredHeight;
    private Movie movie;
    private long movieStart;
    private int movieTime;
    private int movieResId;
    private volatile boolean paused;
    private float scale = 1f;
    private float baseScale = 1f;
    private float offsetX;
    private float offsetY;
    private boolean visible = true;

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        useSoftwareLayer();
        init(context, attrs);
    }

    // 设置为软件层
    public void useSoftwareLayer() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save();
        canvas.scale(scale, scale);
        // The canvas is scaled, so the offsets are divided by the scale to stay in view pixels.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    private void loadSrcResource(AttributeSet attrs) {
        // 这里从 xml 的 src 属性里获取资源变量 id
        final String namespace = "http://schemas.android.com/apk/res/android";
        final String attribute = "src";
        // This returns 0 when src is absent or not a resource reference, and then nothing is
        // loaded.
        int id = attrs.getAttributeResourceValue(namespace, attribute, 0);
        if (id > 0) {
            // 获取资源类型字符串
            String typeName = getResources().getResourceTypeName(id);
            // gif 可能放在 drawable、raw、mipmap 中
            String[] movieTypes = new String[]{"raw", "drawable", "mipmap"};

            // 资源文件的类型没有区分 gif 和静态图片，
            // 可以把 gif 放在 movieTypes 中的文件夹中。
            // 以下预先判断一下类型名，
            // 数值资源类型名为："integer"
            // 色彩资源类型名为："color"
            // gif 类型名一般为上面三种文件夹的类型名。
            if (Arrays.asList(movieTypes).contains(typeName)) {
                // Clearing the static drawable stops the ImageView from drawing its own image
                // beneath the movie frames.
                setImageResource(0);
                setMovieResource(id);
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            loadSrcResource(attrs);
        }
    }

    private void invalidateIfVisible() {
        if(visible){
            // Posting the next frame only while visible stops the self-sustaining redraw loop when
            // hidden; a later visibility callback restarts it.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (movie != null) {

            if (!paused) {
                updateMovieTime();
                drawFrame(canvas);
                invalidateIfVisible();
            } else {
                // While paused, the frame at movieTime is drawn once and no next frame is
                // scheduled.
                drawFrame(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && movie != null) {
            // This fits the whole movie while keeping its aspect ratio: a 300x200 view and a
            // 100x100 movie give min(3, 2) = 2.
            float scaleX = (float) getWidth() / (float) movie.width();
            float scaleY = (float) getHeight() / (float) movie.height();
            scale = Math.min(scaleX, scaleY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            int movieMeasureWidth;
            int movieMeasureHeight;

            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            // AT_MOST caps the movie's own size at the offered limit, so a 400-pixel movie under a
            // 300 limit measures 300. Other modes take the offered size as given.
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                movieMeasureWidth = Math.min(movieWidth, MeasureSpec.getSize(widthMeasureSpec));
            } else {
                movieMeasureWidth = MeasureSpec.getSize(widthMeasureSpec);
            }
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                movieMeasureHeight = Math.min(movieHeight, MeasureSpec.getSize(heightMeasureSpec));
            } else {
                movieMeasureHeight = MeasureSpec.getSize(heightMeasureSpec);
            }

            measuredWidth = movieMeasureWidth;
            measuredHeight = movieMeasureHeight;

            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // All three callbacks overwrite one flag, so the latest report wins. The clock keeps
        // running while the view is hidden, so playback resumes further on.
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        updateScale();
        requestLayout();
        invalidate();
    }

    public void setMovieResource(int resId) {
        this.movieResId = resId;
        // 读取流
        InputStream is = getResources().openRawResource(this.movieResId);
        try {
            // The stream is closed even if decoding throws, and a failed close is ignored.
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        updateScale();
        // Re-measures so onMeasure sizes the view to the new movie. Scale is recomputed here for
        // the current bounds and again in onLayout when the bounds change.
        requestLayout();
    }

    public void setMovieTime(int time) {
        movieTime = time;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Backdating the start by movieTime resumes on the stopped frame: movieTime 700 at
            // uptime 20000 sets the start to 19300.
            movieStart = SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }


    private void updateScale(){
        if (movie != null) {
            float scaleX = (float) getWidth() / (float) movie.width();
            float scaleY = (float) getHeight() / (float) movie.height();
            scale = Math.min(scaleX, scaleY);
        }
    }

    /**
     * Calculate current movie time and remember it for next drawing.
     */
    private void updateMovieTime() {
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) { // first time
            movieStart = now;
        }

        int dur = movie.duration();
        // A zero duration is treated as 2000 ms, which also keeps the modulo below from dividing
        // by zero.
        if (dur == 0) {
            dur = 2000;
        }
        // Time loops over the duration: start 10000, now 13700 and duration 1500 give frame time
        // 700.
        int relTime = (int) ((now - movieStart) % dur);
        movieTime = relTime;
    }
}
