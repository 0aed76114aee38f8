/*
 * Draws an audio waveform as vertical bars, seven evenly spaced time labels and a playback cursor,
 * and turns short taps into seeks. Samples, scale and total length come from the WaveformData in
 * waveData, and both drawing and touch do nothing until it reports ready. While playing is true,
 * each draw reads the player position through the listener, which must then be a
 * SingleAudioSpeedActivity. Each such draw also calls invalidate, so the cursor keeps moving.
 */
package com.prisario.videoconvert.model.soundclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.c_2;
import com.prisario.videoconvert.activity.SingleAudioSpeedActivity;

import app.util.AppUtils;

import app.waveform.WaveListener;
import app.waveform.AudioFileParser;
import app.waveform.WaveformData;

public class AudioWavePreView extends View {
    public final int textColor;
    public final int waveColor;
    public final int cursorColor;
    public final Paint wavePaint;
    public final Paint cursorPaint;
    public final Paint textPaint;
    public final WaveformData waveData;
    /**
     * Gap between the text height below the top padding and the label baseline; it starts as 2 and
     * the constructor converts it to 2 dp in pixels.
     */
    public int textOffset;
    /**
     * Cursor position in the same units as waveData.maxPixel. It is set by setCurrentPosition, or
     * read from the player during draws while playing.
     */
    public int currentPosition;
    public boolean playing;

    /**
     * Stays -1 until the first ACTION_DOWN, so an up event with no recorded down gives a huge
     * interval and never seeks.
     */
    public long touchDownTime;
    public WaveListener waveListener;
    public int paddingBottom;
    public int paddingTop;
    public final Rect bounds;
    public int drawHeight;
    /**
     * The last drawn width, which onTouchEvent reuses to map a touch x to a position.
     */
    public int width;

    public AudioWavePreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colors are fixed here instead of read from attrs; wave bars use a 1-pixel stroke and the
     * cursor a 1 dp stroke.
     */
    public AudioWavePreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textColor = 0xFFFFFFFF;
        waveColor = 0xFF00FFF8;
        cursorColor = 0xFFFFFF00;
        bounds = new Rect();
        textOffset = 2;
        touchDownTime = -1;
        textOffset = AppUtils.dpToPx(context, textOffset);
        int waveStrokeWidth = AppUtils.dpToPx(context, 1);
        int cursorWidth = AppUtils.dpToPx(context, 1);
        int circleSize = AppUtils.dpToPx(context, 30);
        int strokeWidth = AppUtils.dpToPx(context, 30);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(AppUtils.spToPx(getContext(), 12));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(false);
        cursorPaint.setColor(Color.YELLOW);
        cursorPaint.setStrokeWidth(waveStrokeWidth);
        cursorPaint.setStyle(Paint.Style.FILL);

        wavePaint = new Paint();
        wavePaint.setAntiAlias(false);
        wavePaint.setColor(0xFF00FFF8);
        wavePaint.setStrokeWidth(1f);
        wavePaint.setStyle(Paint.Style.FILL);

        waveData = new WaveformData();
        // At scale 1 the visible span in onDrawImpl equals the width in pixels.
        waveData.scale = 1;
    }

    public AudioFileParser getSoundFile() {
        return waveData.audioFile;
    }

    private int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void setOnWaveListener(WaveListener listener) {
        waveListener = listener;
    }

    /**
     * Reported in maxPixel units, the same units as cursor positions and seek targets.
     */
    public int getDuration() {
        return waveData.maxPixel;
    }

    /**
     * postInvalidate lets this be called from any thread; a redraw with playing true starts the
     * self-repeating cursor updates.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        postInvalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        WaveformData data = waveData;
        // Until the data is ready, only the transparent fill is drawn.
        if (!data.isReady()) return;
        drawHeight = getHeight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        width = getWidth();
        // The height inside vertical padding: a 200-pixel view with 10 top and 10 bottom gives
        // 180.
        drawHeight = drawHeight - paddingTop - paddingBottom;
        onDrawImpl(canvas, data, paddingTop, paddingBottom, drawHeight, width);
    }

    private void onDrawImpl(Canvas canvas, WaveformData data, int paddingTop, int paddingBottom, int drawHeight, int width) {
        bounds.set(0, paddingTop, width, drawHeight);

        // 绘制波形
        Paint paint = wavePaint;
        paint.setColor(waveColor);
        float[] waveform = data.envelope;
        float scale = data.scale;
        if (!(scale <= 0.0f)) {
            int s = data.indexAt(0);
            // e is the end of the visible span, rounded up: width 300 gives s + 300 at scale 1 and
            // s + 150 at scale 2.
            int e = s + (int) ((width + scale - 1) / scale);
            int x;
            if (s > 0) x = s;
            else x = 0;
            paint.setColor(waveColor);
            // Bars are spread so the whole envelope fits within e pixels: with s 0, e 300 and 600
            // samples, xRatio is 0.5 and sample 400 lands at x 200.
            float xRatio = e / (waveform.length * 1.0f);
            for (int i = x; i >= 0 && i < waveform.length; i++) {
                // Bar height is 90 percent of the drawable height times the amplitude, at least 1
                // pixel, and centred vertically. drawHeight 100 and amplitude 0.5 give a 45-pixel
                // bar starting at paddingTop + 27.5.
                float fl = Math.max(1f, drawHeight * waveform[i] * 0.9f);
                canvas.drawLine(i * xRatio, paddingTop + (drawHeight - fl) / 2, i * xRatio, paddingTop + (drawHeight - fl) / 2 + fl, paint);
            }
        }

        // 绘制时间刻度
        final Paint textPaint = this.textPaint;
        textPaint.setColor(textColor);
        int margin = textOffset;
        float textY = paddingTop + AppUtils.getTextHeight(textPaint) + margin;
        int count = 7;
        int interval = width / count;
        // The division is done on ints before widening to float, so width 700 and maxPixel 70005
        // give labels every 100 pixels reading multiples of 10000.
        float mod = data.maxPixel / count;
        for (int i = 0; i <= count; i++) {
            canvas.drawText(i >= 0 ? c_2.r((int) (i * mod)) : "", i * interval, textY, textPaint);
        }

        // 绘制游标
        if (playing) currentPosition = ((SingleAudioSpeedActivity) waveListener).audioPlayer.getCurrentPosition();
        // Widening to long keeps currentPosition * width from overflowing int; position 30000,
        // width 300 and maxPixel 60000 give x 150. Results outside the width are not drawn.
        final float cursorX = ((long) currentPosition * width / data.maxPixel);
        final Paint paint1 = cursorPaint;
        paint1.setColor(cursorColor);
        if (cursorX >= 0 && cursorX <= width) {
            canvas.drawLine(cursorX, 0, cursorX, getHeight(), paint1);
        }
        // Requesting another frame while playing makes the cursor advance on each draw until
        // setPlaying(false).
        if (playing) invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                WaveformData data = waveData;
                if (!data.isReady()) break;
                long interval = System.currentTimeMillis() - touchDownTime;
                // A short press seeks to the touched position
                if (interval < 230) {
                    float x = event.getX();
                    // Maps x back with the last drawn width: x 150 on width 300 with maxPixel
                    // 60000 seeks to 30000. Results outside 0 to maxPixel are ignored.
                    int currentPosition = (int) (x * data.maxPixel / width);
                    if (waveListener != null && currentPosition >= 0 && currentPosition <= data.maxPixel) {
                        ((SingleAudioSpeedActivity) waveListener).audioPlayer.seekTo(currentPosition);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for each event keeps the down delivered to this view, so the press can be
        // timed.
        return true;
    }

    public void setCurrentPosition(int position) {
        // Clamped to the range 0 to the duration, so -5 becomes 0 and a value past the end becomes
        // the duration.
        currentPosition = Math.max(0, Math.min(position, getDuration()));
        postInvalidate();
    }
}
