/*
 * Draws a scrollable, zoomable audio waveform with a trim range, a playhead and time labels, and
 * turns touches into trim, scroll, zoom and seek actions. Positions are kept in model units, the
 * same units the playback controller reports, and are converted to on-screen x by pixelToValue and
 * back by toPixel. onDraw rebuilds every rectangle each frame, and onDown hit-tests the marker
 * rectangles from the last frame. Gesture callbacks and setters change the shared scroll, clip and
 * playhead fields and report trim changes to the activity behind waveListener. While playing,
 * onDraw invalidates itself so the playhead keeps moving and the view follows it.
 */
package com.prisario.videoconvert.model.soundclip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import com.prisario.videoconvert.activity.AudioTrimActivity;

import app.util.AppUtils;

import app.media2.MediaHelper;

import media.video.to.mp3.convert.R;

import app.waveform.AudioFileParser;
import app.waveform.WaveAlphaUpdater;
import app.waveform.WaveListener;
import app.waveform.WaveformData;

import app.audio.util.PrefsCleaner;

public class AudioWaveView extends View implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    public final Paint textPaint;
    public final int textColor;
    public int textBaselineGap;
    public final Paint waveBarPaint;
    public final int waveColorActive;
    public final int waveColorInactive;
    public final Paint playheadPaint;
    public final int playheadColor;
    public final Paint clipPaint;
    public final int dividerColor;
    public final int dimColor;
    public int markerWidth, markerTop, markerSize;
    public final Drawable leftMarker;
    public final Drawable rightMarker;
    public final WaveformData waveModel;
    public boolean isPlaying;
    public boolean isTouching;
    /**
     * Screen-pixel offset of the content's left edge; onDraw sets it from scrollPosition, and
     * drawWaveBars and the time labels subtract it.
     */
    public float viewOffsetX;
    public float leftClipX;
    public float rightClipX;
    /**
     * Scroll offset in model units, clamped to [0, maxPixel]; the scroller itself works in screen
     * pixels, and computeScroll converts back.
     */
    public int scrollPosition;
    public int currentPosition;
    public int leftClipPosition;
    public int rightClipPosition;
    public final OverScroller scroller;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    /**
     * Chosen in onDown by which marker rectangle was hit; onScroll then moves that clip edge
     * instead of scrolling the wave.
     */
    public boolean draggingLeft, draggingRight;
    public boolean touchOnWave;
    public WaveListener waveListener;
    public long touchDownTime;
    /**
     * Set once the wave has been dragged; it allows onFling and stops the tap-to-seek check on
     * ACTION_UP.
     */
    public boolean flingEnabled;
    /**
     * Full view width, refreshed in onDraw; drawVerticalLine uses it as its right bound, so it is
     * 0 until the first frame.
     */
    public int viewWidth;
    public int waveHeight;
    public int bottomPadding;
    public int topPadding;
    /**
     * Area the markers must overlap to be drawn; set in onDraw.
     */
    public final Rect waveBounds;
    public final Rect leftDimRect;
    public final Rect playheadRect;
    public final Rect rightDimRect;
    /**
     * Touch areas of the left (top) and right (bottom) markers, rebuilt in each onDraw and read by
     * onDown.
     */
    public final Rect leftHitRect;
    public final Rect rightHitRect;
    /**
     * When true, bars inside the trim range use the active color and the outside is dimmed; when
     * false, the colors and the dimmed part swap.
     */
    public boolean clipMiddle;
    public float lastScaleFactor;
    /**
     * Two-stage marker guide: while showGuide is true, guideVisible true means stage one (blink
     * with zoom=true), false means stage two after the left marker was touched.
     */
    public boolean showGuide;
    public boolean guideVisible;
    public ValueAnimator guideAnimator;

    public AudioWaveView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public AudioWaveView(Context context, AttributeSet attr, int defStyle) {

        super(context, attr, defStyle);
        textColor = Color.WHITE;
        waveColorActive = 0xFF3B75FF;
        waveColorInactive = 0xFF284CA4;
        playheadColor = 0xFFFFFF00;
        dividerColor = Color.WHITE;
        dimColor = 0x33000000;

        textBaselineGap = 2;
        markerWidth = 1;
        markerTop = 30;
        markerSize = 30;
        touchDownTime = -1;
        lastScaleFactor = 0;
        waveBounds = new Rect();
        leftDimRect = new Rect();
        playheadRect = new Rect();
        rightDimRect = new Rect();
        leftHitRect = new Rect();
        rightHitRect = new Rect();
        // Default right trim edge before any audio is loaded; resetClipRange also caps the right
        // edge at this value.
        rightClipPosition = 15000;
        clipMiddle = true;
        showGuide = false;
        guideVisible = false;

        textBaselineGap = AppUtils.dpToPx(context, 2);

        int playheadWidth = AppUtils.dpToPx(context, 1);
        markerWidth = AppUtils.dpToPx(context, 1);
        markerTop = AppUtils.dpToPx(context, 30);
        markerSize = AppUtils.dpToPx(context, 30);
        // The clip line stroke uses the same 1dp width as the markers.
        int markerHalfWidth = markerWidth;

        Resources resources = getResources();
        leftMarker = resources.getDrawable(R.drawable.marker_left);
        rightMarker = resources.getDrawable(R.drawable.marker_right);
        // The right marker starts in the selected state and the left in the normal state.
        setMarkerStates(false, true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        float textSize = 12;
        textPaint.setTextSize(AppUtils.spToPx(context, (int) textSize));
        textPaint.setColor(-1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        playheadPaint = new Paint();
        playheadPaint.setAntiAlias(false);
        playheadPaint.setColor(0xFFFFFF00);
        playheadPaint.setStrokeWidth(playheadWidth);
        playheadPaint.setStyle(Paint.Style.FILL);
        waveBarPaint = new Paint();
        waveBarPaint.setAntiAlias(false);
        waveBarPaint.setColor(waveColorActive);
        waveBarPaint.setStrokeWidth(1.0f);
        waveBarPaint.setStyle(Paint.Style.FILL);
        clipPaint = new Paint();
        clipPaint.setAntiAlias(false);
        clipPaint.setColor(-1);
        clipPaint.setStrokeWidth(markerHalfWidth);
        clipPaint.setStyle(Paint.Style.FILL);
        waveModel = new WaveformData();
        waveModel.scale = 1;
        scroller = new OverScroller(context);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, this);
        // Long press is off, so a held touch still reaches onScroll and onFling.
        gestureDetector.setIsLongpressEnabled(false);
    }

    private int getViewWidth() {
        // Width left for content after horizontal padding; centering and scroll limits use this
        // value, not getWidth().
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * 标记与波形区域相交时才画出来
     *
     * @param marker 图片
     * @param rect   要画到那个区域
     */
    public final void drawMarker(Canvas canvas, Drawable marker, Rect rect) {
        if (marker != null) {
            // Same test as Rect.intersects; the contains check also lets a marker fully inside the
            // wave area be drawn.
            if (waveBounds.left < rect.right && rect.left < waveBounds.right
                    && waveBounds.top < rect.bottom && rect.top < waveBounds.bottom || waveBounds.contains(rect)) {
                marker.setBounds(rect);
                marker.draw(canvas);
            }
        }
    }

    public final void drawVerticalLine(Canvas canvas, Paint paint, float x) {
        // 只有在可见区内才画线
        if (x >= 0 && x <= viewWidth) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }

    public final void drawWaveBars(Canvas canvas, Paint paint, float[] waveEnvelope, float pixelsPerSample, int fromIndex, int toIndex) {
        int sampleCount = waveEnvelope.length;
        // The loop stops at whichever bound comes first: toIndex, the end of the envelope, or a
        // negative index.
        for (int i = fromIndex; i >= 0 && i < sampleCount && i <= toIndex; i++) {
            // Bar height is 90% of the wave height times the envelope value, at least 1px; e.g.
            // waveHeight 200 and value 0.5 give 90.
            float amplitude = Math.max(1, waveHeight * waveEnvelope[i] * 0.9f);
            float left = i * pixelsPerSample - viewOffsetX;
            // Centers the bar vertically in the wave area: with the numbers above, top =
            // topPadding + (200 - 90) / 2 = topPadding + 55.
            float top = topPadding + (waveHeight - amplitude) / 2;
            canvas.drawLine(left, top, left, top + amplitude, paint);
        }
    }


    @Override
    public final void computeScroll() {
        // Runs while a fling or smooth scroll from the scroller is active; the screen-x result is
        // turned back into model units and clamped.
        if (scroller.computeScrollOffset()) {
            scrollPosition = Math.max(0, Math.min(waveModel.toPixel(scroller.getCurrX()), waveModel.maxPixel));
            invalidate();
        }
    }


    /**
     * Largest allowed screen scroll offset, so the content's end can stop at the view's center.
     */
    public final float clipPixelOffset(int pixelOffset) {
        // Shift by one halves the width; e.g. 1001 px gives 500.
        float halfViewWidth = getViewWidth() >> 1;
        // The argument is a model position, usually maxPixel; e.g. 3000 px of content in a 1000 px
        // view gives 3000 - 500 = 2500.
        float scrollOffsetValue = waveModel.pixelToValue(pixelOffset);

        // 表示没有滚动 这只是个特殊情况 实质上很多个pixelOffset都会返回0
        if (scrollOffsetValue <= halfViewWidth) {
            return 0.0F;
        }
        return scrollOffsetValue - halfViewWidth;
    }

    /**
     * With fromMicAdjustEntry the range is reset to [0, min(maxPixel, 15000)]; otherwise the
     * current range is pulled inside [0, maxPixel] with right >= left.
     */
    public final void resetClipRange(boolean fromMicAdjustEntry) {
        int maxPixel = waveModel.maxPixel;
        currentPosition = 0;
        if (fromMicAdjustEntry) {
            leftClipPosition = 0;
            rightClipPosition = Math.min(maxPixel, 15000);
        } else {
            if (leftClipPosition > maxPixel) {
                leftClipPosition = maxPixel;
            }
            rightClipPosition = Math.max(leftClipPosition, Math.min(maxPixel, rightClipPosition));
        }
        // Brings the view back toward the start; the listener then gets both edges with fromSystem
        // set to true.
        scrollIfOutside(0);
        if (waveListener != null) {
            ((AudioTrimActivity) waveListener).applyStartTime(leftClipPosition, true);
            ((AudioTrimActivity) waveListener).applyEndTime(rightClipPosition, true);
        }
        postInvalidate();
    }

    public final void scrollIfOutside(int scrollPos) {
        int viewWidth = getViewWidth();
        // Despite its name, this is the full content width in model units.
        int halfWidth = waveModel.toPixel(viewWidth);

        // Scroll to the position if it is near or beyond the edges of the visible area
        final int EDGE_MARGIN = 1000;
        int distanceFromLeft = scrollPos - scrollPosition;
        // Scrolls when the target is left of the view, or less than 1000 units from either edge;
        // e.g. view spanning 8000 from scrollPosition 2000: target 2500 gives 500 (scroll), 6000
        // gives 4000 (no), 9500 gives 7500 >= 7000 (scroll).
        boolean shouldScroll = distanceFromLeft < EDGE_MARGIN
                || distanceFromLeft >= halfWidth - EDGE_MARGIN;
        if (shouldScroll) {
            smoothScrollTo(scrollPos);
        }
    }

    public final void setMarkerStates(boolean pressedLeft, boolean pressedRight) {
        // Selected+enabled state for the pressed marker and the empty state for the other, so its
        // drawable can show a different look.
        final int[] pressedState = AppUtils.stateSelectedEnabled;
        final int[] normalState = AppUtils.stateEmpty;

        if (leftMarker != null) {
            leftMarker.setState(pressedLeft ? pressedState : normalState);
        }
        if (rightMarker != null) {
            rightMarker.setState(pressedRight ? pressedState : normalState);
        }
    }

    // -- METHODS AVAILABLE TO MAIN ACTIVITY
    public int getDuration() {
        // The duration is the model's maxPixel, so it is in the same units as the clip and
        // playback positions.
        return waveModel.maxPixel;
    }

    public int getRightClipPosition() {
        return rightClipPosition;
    }

    public int getLeftClipPosition() {
        return leftClipPosition;
    }

    public AudioFileParser getSoundFile() {
        return waveModel.audioFile;
    }

    public final void setLeftClipPosition(int pos, boolean fromSystem) {
        // Clamped to [0, rightClipPosition]; while playing the view neither scrolls nor redraws
        // here, since onDraw already redraws each frame, but the listener is still told.
        leftClipPosition = Math.max(0, Math.min(pos, rightClipPosition));
        if (!isPlaying) {
            scrollIfOutside(leftClipPosition);
            postInvalidate();
        }
        if (waveListener != null) {
            ((AudioTrimActivity) waveListener).applyStartTime(leftClipPosition, fromSystem);
        }
    }

    public final void setRightClipPosition(int pos, boolean fromSystem) {
        // Clamped to [leftClipPosition, duration], so the right edge cannot pass the left edge.
        rightClipPosition = Math.max(leftClipPosition, Math.min(pos, getDuration()));
        if (!isPlaying) {
            scrollIfOutside(rightClipPosition);
            postInvalidate();
        }
        if (waveListener != null) {
            ((AudioTrimActivity) waveListener).applyEndTime(rightClipPosition, fromSystem);
        }
    }

    public final void startGuideBlink(boolean zoom) {
        // Alpha values run 0 to 255 and back every 500 ms without end; WaveAlphaUpdater applies
        // them with the zoom flag. Callers cancel any old animator first.
        guideAnimator = ValueAnimator.ofInt(0, 255);
        guideAnimator.setDuration(500);
        guideAnimator.setRepeatMode(ValueAnimator.REVERSE);
        guideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        guideAnimator.addUpdateListener(new WaveAlphaUpdater(this, zoom));
        guideAnimator.start();
    }

    public final void smoothScrollTo(int scrollPos) {
        int oldScrollX = scrollPosition;
        int viewWidth = getViewWidth();

        // Half the content width in model units; the target is measured from the current center of
        // the view.
        int halfViewWidth = waveModel.toPixel(viewWidth >> 1);
        int centerPixel = scrollPos - (oldScrollX + halfViewWidth);
        float centerDistance = waveModel.pixelToValue(Math.abs(centerPixel));

        // 动画
        float startX = waveModel.pixelToValue(scrollPosition);
        // New screen offset that would put scrollPos at the center, clamped to [0,
        // clipPixelOffset(maxPixel)] so neither content end scrolls past its limit.
        float targetX = Math.max(0.0F, Math.min(startX + (centerPixel < 0 ? -centerDistance : centerDistance), clipPixelOffset(waveModel.maxPixel)));
        float scrollDelta = targetX - startX;

        if (scrollDelta != 0) {
            // Offsets are truncated to whole pixels; the scroll takes 1500 ms and computeScroll
            // applies each step.
            scroller.startScroll((int) startX, 0, (int) scrollDelta, 0, 1500);
            invalidate();
        }
    }

    public final void zoomIn() {
        WaveformData model = waveModel;
        if (!model.canZoomIn()) {
            return;
        }

        // Any running fling or smooth scroll is stopped before the scale changes.
        scroller.abortAnimation();
        flingEnabled = false;
        if (model.canZoomIn()) {
            // A lower zoomLevel zooms in; the envelope is rebuilt for the new level before
            // redrawing.
            model.zoomLevel -= 1;
            model.computeEnvelope();
        }
        if (waveListener != null) {
            ((AudioTrimActivity) waveListener).updateZoomButtons();
        }
        postInvalidate();
    }

    public final void zoomOut() {
        WaveformData model = waveModel;
        if (!model.canZoomOut()) {
            return;
        }

        scroller.abortAnimation();
        flingEnabled = false;
        if (model.canZoomOut()) {
            // A higher zoomLevel zooms out; the zoom buttons are updated to match the new limits.
            model.zoomLevel += 1;
            model.computeEnvelope();
        }
        WaveListener listener = waveListener;
        if (listener != null) {
            ((AudioTrimActivity) listener).updateZoomButtons();
        }
        postInvalidate();
    }

    // -- TOUCH --
    @Override
    public final boolean onDown(MotionEvent e) {
        // A new touch stops any running scroll, and all gesture flags are cleared before
        // hit-testing.
        scroller.abortAnimation();
        int tx = (int) e.getX();
        int ty = (int) e.getY();
        isTouching = true;
        touchOnWave = false;
        flingEnabled = false;
        draggingLeft = false;
        draggingRight = false;

        // The left marker is checked first, so if the two touch areas overlap, the left one wins.
        if (leftHitRect.contains(tx, ty)) {
            // 按左边的MARK
            draggingLeft = true;
            setMarkerStates(true, false);

            // Touching the left marker during stage one restarts the blink in stage two with
            // zoom=false.
            if (showGuide && guideVisible) {
                if (guideAnimator != null) {
                    guideAnimator.cancel();
                    guideAnimator = null;
                }
                guideVisible = false;
                leftMarker.setAlpha(255);
                startGuideBlink(false);
            } else {
                invalidate();
            }
        } else if (rightHitRect.contains(tx, ty)) {
            // 按右边的MARK
            draggingRight = true;
            setMarkerStates(false, true);

            // Touching the right marker in stage two ends the guide and stores key_clip_guide as
            // false, so the guide is not shown again.
            if (showGuide && !guideVisible) {
                if (guideAnimator != null) {
                    guideAnimator.cancel();
                    guideAnimator = null;
                }
                rightMarker.setAlpha(255);
                showGuide = false;
                PrefsCleaner.getInstance().putBoolean("key_clip_guide", false);
            }
            invalidate();
        } else {
            touchOnWave = true;
            // The down time is kept so ACTION_UP can tell a quick tap from a long press.
            touchDownTime = System.currentTimeMillis();
        }
        // Returning false declines the gesture while disabled or before the waveform is ready, so
        // no scroll, fling or tap follows.
        return isEnabled() && waveModel.isReady();
    }

    @Override
    public final void onDraw(Canvas canvas) { // 必须重画
        // Cleared first, so a frame that returns early leaves no stale touch areas for onDown.
        leftDimRect.setEmpty();
        playheadRect.setEmpty();
        rightDimRect.setEmpty();
        leftHitRect.setEmpty();
        rightHitRect.setEmpty();

        canvas.drawColor(Color.TRANSPARENT);

        WaveformData model = waveModel;
        if (!model.isReady()) {
            // 还没初始化好(比如解析音频数据)
            return;
        }

        viewOffsetX = model.pixelToValue(scrollPosition);
        leftClipX = model.pixelToValue(leftClipPosition) - viewOffsetX;
        rightClipX = model.pixelToValue(rightClipPosition) - viewOffsetX;
        topPadding = this.getPaddingTop();
        bottomPadding = this.getPaddingBottom();
        viewWidth = this.getWidth();
        waveHeight = this.getHeight() - topPadding - bottomPadding;
        // Marker drawing is limited to this area.
        waveBounds.set(0, topPadding, viewWidth, waveHeight);

        Paint waveBar = waveBarPaint;
        waveBar.setColor(waveColorActive);

        float[] waveform = model.envelope;
        float scale = model.scale;
        int waveStartIndex = model.indexAt(scrollPosition);
        // Number of envelope bars that fit in the view; e.g. width 1080 and scale 2 give (1080 +
        // 1) / 2 = 540.
        int scope = (int) ((viewWidth + scale - 1) / scale);
        int waveEndIndex = waveStartIndex + scope;

        // 边界
        if (waveStartIndex < 0) waveStartIndex = 0;
        if (waveEndIndex >= waveform.length - 1) waveEndIndex = waveform.length - 1;

        // Bar index offsets of the clip edges from waveStartIndex; the three calls below draw the
        // bars before the left edge and after the right edge in one color, and the bars between
        // them in the other.
        int leftScrollPos = (int) ((leftClipX + scale - 1) / scale);
        int rightScrollPos = (int) ((rightClipX + scale - 1) / scale);
        waveBar.setColor(clipMiddle ? waveColorInactive : waveColorActive);
        drawWaveBars(canvas, waveBar, waveform, scale, waveStartIndex, waveStartIndex + leftScrollPos);
        drawWaveBars(canvas, waveBar, waveform, scale, waveStartIndex + rightScrollPos, waveEndIndex);
        waveBar.setColor(clipMiddle ? waveColorActive : waveColorInactive);
        drawWaveBars(canvas, waveBar, waveform, scale, waveStartIndex + leftScrollPos + 1, waveStartIndex + rightScrollPos - 1);

        // 绘制时间文字
        Paint textPaint = this.textPaint;
        textPaint.setColor(textColor);
        // A time label is placed every 140 * scale screen pixels, and its value grows by 140 *
        // zoom factor per step.
        int secondsOffset = model.scale * 140;
        float zoomFactor = model.getZoomFactor() * 140;
        int textHeight = AppUtils.getTextHeight(textPaint) + textBaselineGap;

        float textY = getPaddingTop() + textHeight;
        int startX = (int) (viewOffsetX / secondsOffset);
        int endX = (viewWidth + secondsOffset - 1) / secondsOffset + startX;

        // Starts one step early so a label partly off the left edge is still drawn; negative steps
        // get an empty string.
        for (int i = startX - 1; i <= endX; i++) {
            float textX = i * secondsOffset - viewOffsetX;
            String timeText = i >= 0 ? com.bumptech.glide.c_2.r((int) (i * zoomFactor)) : "";
            canvas.drawText(timeText, textX, textY, textPaint);
        }

        // 表示滚动未完成
        boolean isScrolling = false;

        if (isPlaying) {
            // While playing, the playhead comes from the activity's playback controller on every
            // frame.
            currentPosition = ((AudioTrimActivity) this.waveListener).playbackController.getCurrentPosition();
            isScrolling = !scroller.isFinished();
            // Follows playback only when the user is not touching and no scroll is running: the
            // target centers the playhead, clamped like smoothScrollTo.
            if (!isTouching && scroller.isFinished() && currentPosition > 0) {
                int targetX = currentPosition - (scrollPosition + model.toPixel(getViewWidth() >> 1));
                float delta = model.pixelToValue(Math.abs(targetX));

                // 动画
                float startX2 = model.pixelToValue(scrollPosition);
                float targetX2 = Math.max(0.0F, Math.min(startX2 + (targetX < 0 ? -delta : delta), clipPixelOffset(model.maxPixel)));
                float scrollDelta = targetX2 - startX2;

                if (scrollDelta != 0) {
                    // Duration 0 makes the jump happen on the next computeScroll instead of
                    // animating.
                    scroller.startScroll((int) startX2, 0, (int) scrollDelta, 0, 0);
                }
            }
        }

        float currentXRaw;
        float playheadXRaw;
        // Before the playhead reaches the view's center, or while touching, it is drawn at its
        // content position minus the offset.
        if (model.pixelToValue(currentPosition) < (getViewWidth() >> 1) || isTouching) {
            currentXRaw = model.pixelToValue(currentPosition);
            playheadXRaw = viewOffsetX;
        } else {
            if (isPlaying && !isScrolling) {
                // Once playing has scrolled it to the center, the playhead is pinned to the middle
                // of the view.
                currentXRaw = getViewWidth() >> 1;
                playheadXRaw = 0;
            } else {
                currentXRaw = model.pixelToValue(currentPosition);
                playheadXRaw = viewOffsetX;
            }
        }
        float displayX = currentXRaw - playheadXRaw;
        Paint playheadPaint = this.playheadPaint;
        int playheadColor2 = playheadColor;
        playheadPaint.setColor(playheadColor2);
        drawVerticalLine(canvas, playheadPaint,  displayX);

        // 画开始和结束两根线
        int trimStartX = (int) leftClipX;
        int trimEndX = (int) rightClipX;

        Paint clipPaint = this.clipPaint;
        clipPaint.setColor(dimColor);
        // Dims outside the trim range when the middle is kept, otherwise dims the range itself.
        if (clipMiddle) {
            // 外圈灰色显示的是外层  内圈全显示
            leftDimRect.set(0, 0, trimStartX, getHeight());
            rightDimRect.set(trimEndX, 0, viewWidth, getHeight());
            canvas.drawRect(leftDimRect, clipPaint);
            canvas.drawRect(rightDimRect, clipPaint);
        } else {
            // 余留中间灰色
            playheadRect.set(trimStartX, 0, trimEndX, getHeight());
            canvas.drawRect(playheadRect, clipPaint);
        }
        clipPaint.setColor(dividerColor);
        drawVerticalLine(canvas, clipPaint, trimStartX);
        drawVerticalLine(canvas, clipPaint, trimEndX);

        int markerGap = (int) (markerSize * 1F);
        // Left marker: a markerSize square at markerTop that extends right from the start line.
        leftHitRect.set(trimStartX, markerTop,
                trimStartX + markerGap, markerTop + markerGap);

        // Right marker: a square ending at the end line whose bottom sits markerTop above the wave
        // area's bottom.
        int bottomMarkerTop = waveHeight + topPadding - markerTop;
        rightHitRect.set(trimEndX - markerGap, bottomMarkerTop - markerGap,
                trimEndX, bottomMarkerTop);
        // Moves each marker half a line width outward; with 1dp = 1px the shift is 0, with 3px it
        // is 1.
        rightHitRect.offset(markerWidth >> 1, 0);
        leftHitRect.offset(-(markerWidth >> 1), 0);

        drawMarker(canvas, leftMarker, leftHitRect);
        drawMarker(canvas, rightMarker, rightHitRect);

        if (isPlaying) {
            // Keeps redrawing while playing so the playhead and follow-scroll update each frame.
            invalidate();
        }
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only after the wave itself was dragged; marker drags never fling.
        if (flingEnabled) {
            WaveformData model = waveModel;
            float endX = clipPixelOffset(model.maxPixel);
            float startX = model.pixelToValue(scrollPosition);
            // Velocity is negated because the offset grows as the finger moves left; the range is
            // [0, clipPixelOffset(maxPixel)].
            scroller.fling((int) startX, 0, (int) -velocityX, 0, 0, (int) endX, 0, 0);
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Returning false makes the detector keep measuring from the gesture start, so each 0.2
        // change since the last step is one zoom level; e.g. begin 1.0, 1.25 zooms in, then the
        // next step comes at 1.45.
        if (scaleGestureDetector.getScaleFactor() - lastScaleFactor > 0.2) {
            lastScaleFactor = scaleGestureDetector.getScaleFactor();
            zoomIn();
            return false;
        } else if (scaleGestureDetector.getScaleFactor() - lastScaleFactor < -0.2) {
            lastScaleFactor = scaleGestureDetector.getScaleFactor();
            zoomOut();
            return false;
        }
        return false;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Sets the baseline that onScale compares against.
        lastScaleFactor = scaleGestureDetector.getScaleFactor();
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float y) {
        WaveformData model = waveModel;

        if (draggingLeft) {
            // Stops parent views from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);

            int maxPixel = model.maxPixel;
            float max = model.pixelToValue(maxPixel);
            // distanceX is the old x minus the new x, so subtracting it moves the edge with the
            // finger; the result is clamped to the content width.
            float xOffsetValue = Math.max(0.0F, Math.min(model.pixelToValue(leftClipPosition) - distanceX, max));
            int offset = Math.max(0, Math.min(model.toPixel(xOffsetValue), maxPixel));
            int trimOffset = offset - leftClipPosition;
            leftClipPosition = offset;
            // Moving the left edge shifts the right edge by the same amount, keeping the range
            // length until the right edge reaches maxPixel.
            rightClipPosition += trimOffset;

            if (rightClipPosition > maxPixel) {
                rightClipPosition = maxPixel;
            }

            if (waveListener != null) {
                if (draggingLeft) {
                    ((AudioTrimActivity) waveListener).editTimeView.setStartTimeSelect(true);
                }
                ((AudioTrimActivity) waveListener).applyStartTime(leftClipPosition, true);
                ((AudioTrimActivity) waveListener).applyEndTime(rightClipPosition, true);
            }
            invalidate();
            return true;
        } else if (draggingRight) {
            getParent().requestDisallowInterceptTouchEvent(true);

            int maxPixel = model.maxPixel;
            float minLimit = model.pixelToValue(leftClipPosition);
            float max = model.pixelToValue(maxPixel);
            // The right edge moves alone, between the left edge and the content end.
            float xOffsetValue = Math.max(minLimit, Math.min(model.pixelToValue(rightClipPosition) - distanceX, max));
            int offset = this.waveModel.toPixel(xOffsetValue);
            rightClipPosition = Math.max(leftClipPosition, Math.min(offset, maxPixel));
            if (waveListener != null) {
                if (draggingRight) {
                    ((AudioTrimActivity) waveListener).editTimeView.setEndTimeSelect(true);
                }
                ((AudioTrimActivity) waveListener).applyEndTime(rightClipPosition, true);
            }
            invalidate();
            return true;
        } else if (touchOnWave) {
            getParent().requestDisallowInterceptTouchEvent(true);
            // Marks the wave as dragged, which allows a fling and stops tap-to-seek on ACTION_UP.
            flingEnabled = true;

            int maxPixel = model.maxPixel;
            float endX = clipPixelOffset(maxPixel);

            // Adding distanceX moves the content with the finger; the offset is clamped to [0,
            // clipPixelOffset] in screen pixels, then to [0, maxPixel] in model units.
            scrollPosition = Math.max(0, Math.min(model.toPixel(Math.max(0.0F, Math.min(model.pixelToValue(scrollPosition) + distanceX, endX))), maxPixel));
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    // 此方法会在单击一个控件时促发
    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // Clears the gesture flags; this runs after onTouchEvent has already handled ACTION_UP, so
        // tap-to-seek there still sees touchOnWave.
        touchOnWave = false;
        flingEnabled = false;
        draggingLeft = false;
        draggingRight = false;
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // The parent may intercept touches again once the finger is lifted.
                getParent().requestDisallowInterceptTouchEvent(false);
                isTouching = false;

                // After a marker drag the view centers on the moved edge when not playing, and the
                // activity checks playback against the new range.
                if (draggingLeft) {
                    if (!isPlaying) {
                        smoothScrollTo(leftClipPosition);
                    }
                    if (waveListener != null) {
                        ((AudioTrimActivity) waveListener).checkPlaybackBounds();
                    }
                }
                if (draggingRight) {
                    if (!isPlaying) {
                        smoothScrollTo(rightClipPosition);
                    }
                    if (waveListener != null) {
                        ((AudioTrimActivity) waveListener).checkPlaybackBounds();
                    }
                }

                WaveformData model = waveModel;
                if (model.isReady() && touchOnWave && !flingEnabled) {
                    // 230毫秒内如果没滚动就表示要seek
                    boolean justTap = (System.currentTimeMillis() - touchDownTime) < 230;
                    if (justTap) {
                        float startX = waveModel.pixelToValue(scrollPosition);
                        // Turns the tap's screen x plus the scroll offset into a model position,
                        // which is used only if it lies within [0, maxPixel].
                        int pixel = model.toPixel(event.getX() + startX);
                        invalidate();

                        if (waveListener != null && pixel >= 0 && pixel <= waveModel.maxPixel) {
                            AudioTrimActivity activity = (AudioTrimActivity) waveListener;
                            // In edit mode 3 a tap opens the export options for the current trim
                            // range; in every other mode it seeks playback.
                            if (activity.editModeView.getCurrentMode() == 3){
                                MediaHelper.getInstance().showExportOptions(activity, activity.waveView.getSoundFile(), activity.mediaItem.duration, activity.waveView.getLeftClipPosition(), activity.waveView.getRightClipPosition(), activity.originalMedia.title);
                            } else {
                                activity.playbackController.seekTo(pixel);
                            }
                        }
                    }
                }
            }

        }

        // 代理触摸事件
        ScaleGestureDetector scaleDetector = this.scaleDetector;

        // The scale detector always sees the event; the gesture detector only gets it when no
        // pinch is in progress, so zooming does not also scroll.
        boolean consumed = scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            consumed = this.gestureDetector.onTouchEvent(event);
        }
        return consumed;
    }

    public void setCurrentPosition(int pos) {
        // Clamped to [0, duration] before redrawing.
        currentPosition = Math.max(0, Math.min(pos, getDuration()));
        postInvalidate();
    }

    public void setOnWaveListener(WaveListener listener) {
        waveListener = listener;
    }

    public void setPlaying(boolean isPlaying) {
        // Setting this to true starts the self-invalidating draw loop in onDraw.
        this.isPlaying = isPlaying;
        postInvalidate();
    }

    public void setClipMiddle(boolean middle) {
        clipMiddle = middle;
        postInvalidate();
    }

    public void setShowGuide(boolean show) {
        showGuide = show;
        // Turning the guide on resets both markers to full alpha, enters stage one and restarts
        // the blink with zoom=true.
        if (show) {
            leftMarker.setAlpha(255);
            rightMarker.setAlpha(255);
            guideVisible = true;
            if (guideAnimator != null) {
                guideAnimator.cancel();
                guideAnimator = null;
            }
            startGuideBlink(true);
        } else if (guideAnimator != null) {
            guideAnimator.cancel();
            guideAnimator = null;
            leftMarker.setAlpha(255);
            rightMarker.setAlpha(255);
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the blink on reattach; guideVisible is passed as the zoom flag so the current
        // stage is kept.
        if (showGuide && guideAnimator == null) {
            startGuideBlink(guideVisible);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endless animator so it does not keep updating a detached view.
        if (guideAnimator != null) {
            guideAnimator.cancel();
            guideAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
