/*
 * Fills its area with two rectangles, played and unplayed, painted in two translucent colours.
 * onSizeChanged makes the played rectangle span the whole view and gives the unplayed one zero
 * width, so only the played colour shows until unplayedRect is changed.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class AudioPlayProgressView extends View {
    public Paint playedPaint, unplayedPaint;
    public Rect playedRect, unplayedRect;

    public AudioPlayProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        playedPaint = new Paint();
        unplayedPaint = new Paint();
        playedPaint.setColor(Color.parseColor("#2047abff"));
        unplayedPaint.setColor(Color.parseColor("#4047abff"));

        playedRect = new Rect();
        unplayedRect = new Rect();
    }

    /**
     * Goes through the three-argument constructor, which creates the paints and rects that
     * onSizeChanged and onDraw use.
     */
    public AudioPlayProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the measured size but keeps super's result unchanged.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
    }

    /**
     * Called on every size change, so the rectangles always match the current bounds.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        playedRect.left = 0;
        playedRect.right = w;
        playedRect.top = 0;
        playedRect.bottom = h;

        unplayedRect.left = 0;
        // Zero width, so this rectangle draws nothing.
        unplayedRect.right = 0;
        unplayedRect.bottom = h;
        unplayedRect.top = 0;

        postInvalidate();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(playedRect, playedPaint);
        canvas.drawRect(unplayedRect, unplayedPaint);
    }
}
