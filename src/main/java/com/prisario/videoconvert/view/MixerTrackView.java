/*
 * Draws one mixer clip as a rounded block whose width is the clip's duration converted to pixels
 * at the current zoom, then paints waveform bars, fade-in and fade-out triangles, a title label, a
 * volume label and, when checked and not dragging, a selection frame. Touch events first go to a
 * gesture detector. While the dragging flag is set, they move the view by translation: sideways in
 * time, and vertically onto a row of the parent MixerTrackLayout. On release the translation is
 * turned back into a start time, the clip is moved between the MixerManager track lists, and a
 * batch task is queued on the manager's executor. setAudio must run before anything is drawn or
 * handled, because both drawing and touch return early while audio is null.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.prisario.videoconvert.activity.AudioMixerActivity;
import com.prisario.videoconvert.entity.MixerAudio;
import app.audio.BatchTask;
import app.audio.MixerManager;
import app.audio.util.MediaUtils;
import app.audio.util.MixerHelper;
import app.model.MixerAudioList;
import app.util.AppUtils;
import media.video.to.mp3.convert.R;
import player.executor.CancellableTask;

import java.util.ArrayList;
import java.util.Iterator;

public class MixerTrackView extends View {
    public final GestureDetector gestureDetector;
    public final Paint fillPaint;
    public final Paint textPaint;
    /**
     * Set to the view's full size in onSizeChanged; while it is empty, both onDraw and
     * onTouchEvent do nothing.
     */
    public final RectF trackBounds = new RectF();
    public final RectF frameRect = new RectF();
    public final RectF nameRect = new RectF();
    public final RectF percentRect = new RectF();
    /**
     * Reused on every frame, first as the rounded clip for the fade shapes and then rebuilt for
     * each fade triangle, so onDraw allocates no path.
     */
    public final Path clipPath = new Path();
    public final float textSize;
    public final float textPadding;
    public final float verticalPadding;
    public final float labelCornerRadius;
    public final Drawable volumeIcon;
    public final int frameStrokeWidth;
    public final int waveLineColor = -1;
    public final int waveLineWidth;
    public final int minWaveHalfHeight;
    public final int timeScaleWidth;
    public final int fillColor;
    public int waveBackgroundColor;
    public final int strokeColor;
    /**
     * Clip start in the same time units as duration, taken from audio.sampleRate in setAudio;
     * timeToPixels converts it for the drag limits and for getMixStartOffset.
     */
    public int startOffset;
    /**
     * Raw screen x of the last handled touch event; each drag move applies only the distance from
     * it, then stores the new x.
     */
    public float touchStartX;
    /**
     * trackIndex is the row the view is laid out in and the baseline for the vertical drag offset;
     * targetTrackIndex is the row under the finger, handed to the activity on release.
     */
    public int trackIndex;
    public int targetTrackIndex;
    public final int waveStrokeWidth;
    public int duration;
    /**
     * Passed to MixerHelper.stepAt; that result times 1000 is the amount of time spanned by
     * timeScaleWidth pixels, so this level sets the measured width.
     */
    public int zoomLevel;
    public MixerAudio audio;
    public boolean checked;
    /**
     * This class only ever clears dragging; ACTION_MOVE moves the view only once something else
     * has set it, and the gesture detector's listener is given this view.
     */
    public boolean dragging;
    public final float iconPadding;
    /**
     * Scratch buffer of four floats per waveform bar; it is kept between frames and replaced only
     * when a frame needs more room than it has.
     */
    public float[] linePoints;
    public final int cornerRadius;
    public final int sampleSpacing;
    public final int frameColor;
    /**
     * Cast to AudioMixerActivity on release, so any callback set here must be that activity.
     */
    public MixerTrackCallback positionListener;
    public final int textColor;
    public final int overlayColor;

    public MixerTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waveBackgroundColor = 0xFF00B4FF;
        fillColor = 0x80000000;
        strokeColor = 0xFFFFFFFF;
        frameColor = 0xFFFFFFFF;
        frameStrokeWidth = AppUtils.dpToPx(context, 2);
        cornerRadius = AppUtils.dpToPx(context, 4);
        textColor = 0xFFFFFFFF;
        overlayColor = 0x33000000;
        Resources resources = context.getResources();
        textSize = resources.getDimensionPixelSize(R.dimen.mixer_track_view_text_size);
        textPadding = AppUtils.dpToPx(context, 4);
        verticalPadding = AppUtils.dpToPx(context, 2);
        labelCornerRadius = AppUtils.dpToPx(context, 2);
        iconPadding = AppUtils.dpToPx(context, 2);
        volumeIcon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.vector_mixer_track_volume);
        zoomLevel = 3;
        minWaveHalfHeight = AppUtils.dpToPx(context, 4);
        waveLineWidth = resources.getDimensionPixelSize(R.dimen.mixer_wave_line_width) / 2;
        waveStrokeWidth = waveLineWidth;
        timeScaleWidth = resources.getDimensionPixelSize(R.dimen.mixer_time_scale_width);
        // Bars are stroked one waveLineWidth wide, and waveLineWidth is half the dimension
        // resource; a spacing of three widths leaves two widths of gap between neighbouring bars.
        sampleSpacing = waveLineWidth * 3;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeCap(Cap.ROUND);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Align.LEFT);
        textPaint.setTextSize(textSize);
        // One fillPaint serves backgrounds, fades, waveform and frame, so onDraw sets its color
        // and style again before each shape.
        gestureDetector = new GestureDetector(context, new MixerTrackGestureListener(this));
    }

    /**
     * Latest start time the clip may have: 21600000 minus the duration, or 0 once the duration
     * reaches that value. A duration of 60000 gives 21540000. The drag limits and the drop clamp
     * both use it.
     */
    private int getMaxScrollPosition() {
        int maxDuration = 21600000;

        return (duration >= maxDuration ? duration : maxDuration) - duration;
    }

    /**
     * Fills a fade shape with the translucent fillColor and outlines it in strokeColor only when
     * checked and not dragging, so fades lose their outline during a drag, as the frame does.
     */
    public final void fillPath(Canvas canvas, Path path) {
        Paint paint = fillPaint;
        paint.setColor(fillColor);
        paint.setStyle(Style.FILL);
        canvas.drawPath(path, paint);
        if (checked && !dragging) {
            paint.setColor(strokeColor);
            paint.setStrokeWidth(waveStrokeWidth);
            paint.setStyle(Style.STROKE);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * pixels = timeScaleWidth × time / (stepAt(zoomLevel) × 1000); for example, width 100, step 2
     * and time 5000 give 250. The long cast keeps timeScaleWidth × time from overflowing int
     * before the division.
     */
    public final float timeToPixels(int time) {
        float step = MixerHelper.stepAt(zoomLevel);

        return (long) timeScaleWidth * time / (step * 1000.0f);
    }

    public MixerAudio getAudio() {
        return audio;
    }

    /**
     * The start offset at the current zoom, rounded to whole pixels.
     */
    public int getMixStartOffset() {
        return Math.round(timeToPixels(startOffset));
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (trackBounds.isEmpty() || audio == null) {
            return;
        }
        Paint paint = fillPaint;
        paint.setColor(waveBackgroundColor);
        paint.setStyle(Style.FILL);
        float corner = cornerRadius;
        canvas.drawRoundRect(trackBounds, corner, corner, paint);
        MixerAudio mixerAudio = audio;
        short[] samples = mixerAudio.samples;
        if (samples != null && samples.length != 0) {
            float speed = mixerAudio.speed;
            // A speed of zero or less counts as 1, so the step below can never be zero or
            // negative.
            if (speed <= 0.0f) {
                speed = 1.0f;
            }
            // step is the time per timeScaleWidth pixels, scaled by speed; sourceStep is the time
            // covered by one bar spacing. With stepAt 1, speed 1, spacing 6 and timeScaleWidth
            // 100, sourceStep is 60, so a clip of 30000 gets round(30000 / 60) = 500 bars.
            float step = MixerHelper.stepAt(zoomLevel) * 1000.0f * speed;
            int dp = sampleSpacing;
            float sourceStep = step * dp / timeScaleWidth;
            int dur = mixerAudio.duration;
            int count = Math.round(dur / sourceStep);
            // The waveform is skipped when sourceStep, dur or count is not positive; a clip
            // shorter than half a spacing rounds count to 0.
            if (!(sourceStep <= 0.0f) && dur > 0 && count > 0) {
                int requiredBufferSize = 4 * count;
                if (linePoints == null || linePoints.length < requiredBufferSize) {
                    linePoints = new float[requiredBufferSize];
                }
                canvas.save();
                // Bars are cut off 1.5 line widths before the right edge of the block.
                canvas.clipRect(trackBounds.left, trackBounds.top, trackBounds.right - 1.5f * waveLineWidth, trackBounds.bottom);
                float midY = trackBounds.centerY();
                float maxHeight = trackBounds.height() * 0.9f;
                int channels = mixerAudio.channels;
                int drawn = 0;
                int sampleIndex = 0;
                while (sampleIndex < count) {
                    // The loop ends early once the computed index runs past the samples array, so
                    // drawn can be smaller than count.
                    int index = (int) ((channels + sampleIndex * sourceStep) / 100f);
                    if (index >= samples.length) {
                        break;
                    }
                    // The short is read as unsigned 0 to 65535 and scaled to 90% of the block
                    // height; 32768 in a block 100 px tall gives about 45 px. Each bar is centred
                    // on midY and is never shorter than minWaveHalfHeight in total.
                    int raw = samples[index] & 0xFFFF | 0;
                    float normalized = raw / 65535.0f;
                    float height = Math.min(1, normalized) * maxHeight;
                    float halfH = Math.max(minWaveHalfHeight, height) / 2.0f;
                    // The first bar sits one spacing in from the left edge, and each later bar one
                    // spacing further right.
                    float x = trackBounds.left + (sampleIndex + 1) * dp;
                    int lineIndex = sampleIndex * 4;
                    linePoints[lineIndex] = x;
                    linePoints[lineIndex + 1] = midY - halfH;
                    linePoints[lineIndex + 2] = x;
                    linePoints[lineIndex + 3] = midY + halfH;
                    drawn++;
                    sampleIndex++;
                }
                // drawLines takes drawn × 4 floats, because each bar is one segment of two points.
                if (drawn > 0) {
                    paint.setColor(waveLineColor);
                    paint.setStrokeWidth(waveLineWidth);
                    canvas.drawLines(linePoints, 0, drawn * 4, paint);
                }
                canvas.restore();
            }
        }
        MixerAudio mixerAudio2 = audio;
        int dur = mixerAudio2.duration;
        if (dur > 0) {
            // Fade values are multiplied by 1000 to match dur's units, capped at dur and mapped to
            // a share of the width. With dur 10000, fadeIn 2.5 and a width of 400, the share is
            // 0.25 and the triangle reaches 100 px in.
            float fadeIn = mixerAudio2.fadeIn;
            float fadeOut = mixerAudio2.fadeOut;
            boolean hasFadeIn = fadeIn > 0.0f;
            boolean hasFadeOut = fadeOut > 0.0f;
            if (hasFadeIn || hasFadeOut) {
                Path path = clipPath;
                path.reset();
                path.addRoundRect(trackBounds, corner, corner, Direction.CW);
                canvas.save();
                // Clipping to the rounded block makes the triangles follow its rounded corners.
                canvas.clipPath(path);
                if (hasFadeIn) {
                    int fadeInMs = (int) (fadeIn * 1000.0f);
                    if (fadeInMs > dur) {
                        fadeInMs = dur;
                    }
                    float ratio = fadeInMs * 1.0f / dur;
                    float endX = trackBounds.left + trackBounds.width() * ratio;
                    path.reset();
                    // The fade-in triangle covers the full height at the left edge and narrows to
                    // a point at endX on the top edge.
                    path.moveTo(trackBounds.left, trackBounds.bottom);
                    path.lineTo(trackBounds.left, trackBounds.top);
                    path.lineTo(endX, trackBounds.top);
                    path.close();
                    fillPath(canvas, path);
                }
                if (hasFadeOut) {
                    int fadeOutMs = (int) (fadeOut * 1000.0f);
                    if (fadeOutMs > dur) {
                        fadeOutMs = dur;
                    }
                    float ratio = fadeOutMs * 1.0f / dur;
                    float startX = trackBounds.right - trackBounds.width() * ratio;
                    path.reset();
                    // The fade-out triangle mirrors the fade-in one from the right edge.
                    path.moveTo(trackBounds.right, trackBounds.bottom);
                    path.lineTo(trackBounds.right, trackBounds.top);
                    path.lineTo(startX, trackBounds.top);
                    path.close();
                    fillPath(canvas, path);
                }
                canvas.restore();
            }
        }
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // Both labels use this text height plus twice verticalPadding as their own height.
        float textH = AppUtils.getTextHeight(textPaint);
        String title = audio.title;
        if (!TextUtils.isEmpty(title)) {
            float labelW = textPaint.measureText(title) + textPadding * 2;
            // The title label is anchored at the top left and is as wide as the text plus padding
            // on both sides. Clipping to trackBounds cuts it off on clips narrower than the label,
            // and an empty title draws no label.
            nameRect.set(trackBounds.left, trackBounds.top, trackBounds.left + labelW, trackBounds.top + textH + verticalPadding * 2);
            if (nameRect.left < trackBounds.right) {
                canvas.save();
                canvas.clipRect(trackBounds);
                paint.setColor(overlayColor);
                paint.setStyle(Style.FILL);
                canvas.drawRoundRect(nameRect, labelCornerRadius, labelCornerRadius, paint);
                float baseline = AppUtils.centerTextBaseline(textPaint, nameRect.centerY());
                canvas.drawText(title, nameRect.left + textPadding, baseline, textPaint);
                canvas.restore();
            }
        }
        // The volume is truncated to a whole percent and negatives show as 0; 0.755 shows as
        // "75%", and values above 1 show above 100%.
        int volumePercent = (int) (audio.volume * 100.0f);
        if (volumePercent < 0) {
            volumePercent = 0;
        }
        String percentText = volumePercent + "%";
        int iconSz = (int) textH;
        // From the left: padding, an icon square of textH, iconPadding, the text, then padding
        // again; the label is anchored at the bottom left.
        float labelW2 = textPadding * 2 + textPaint.measureText(percentText) + iconSz + iconPadding;
        percentRect.set(trackBounds.left, trackBounds.bottom - (textH + verticalPadding * 2), trackBounds.left + labelW2, trackBounds.bottom);
        if (percentRect.left < trackBounds.right) {
            canvas.save();
            canvas.clipRect(trackBounds);
            paint.setColor(overlayColor);
            paint.setStyle(Style.FILL);
            canvas.drawRoundRect(percentRect, labelCornerRadius, labelCornerRadius, paint);
            Drawable icon = volumeIcon;
            if (icon != null) {
                int iconLeft = (int) (percentRect.left + textPadding);
                int iconTop = (int) (percentRect.top + verticalPadding);
                icon.setBounds(iconLeft, iconTop, iconLeft + iconSz, iconTop + iconSz);
                icon.draw(canvas);
            }
            float textX = percentRect.left + textPadding + iconSz + iconPadding;
            float textBaseline = AppUtils.centerTextBaseline(textPaint, percentRect.centerY());
            canvas.drawText(percentText, textX, textBaseline, textPaint);
            canvas.restore();
        }
        if (checked && !dragging) {
            paint.setColor(frameColor);
            paint.setStrokeWidth(frameStrokeWidth);
            paint.setStyle(Style.STROKE);
            // Insetting by half the stroke width keeps the whole frame stroke inside trackBounds.
            int halfFrame = frameStrokeWidth / 2;
            frameRect.set(trackBounds);
            frameRect.inset(halfFrame, halfFrame);
            canvas.drawRoundRect(frameRect, corner, corner, paint);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Any layout outside a drag clears the translation, so the view snaps back to its laid-out
        // place. During a drag the translation is kept, so a layout pass does not undo the visual
        // move.
        if (!dragging) {
            if (getTranslationX() != 0.0f) {
                setTranslationX(0);
            }
            if (getTranslationY() != 0.0f) {
                setTranslationY(0);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height comes from the parent's spec, width only from duration at the current zoom; that
        // is why the setters for duration and zoom request layout.
        int track_height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int track_width = Math.round(timeToPixels(duration));
        setMeasuredDimension(track_width, track_height);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        trackBounds.set(0, 0, w, h);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (trackBounds.isEmpty() || audio == null) {
            return false;
        }
        // The detector sees every event, including the ones this method then reports as unhandled.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture clears any stale drag flag and returns true, so the rest of the
                // gesture comes back to this view; the parent is allowed to intercept again.
                dragging = false;
                touchStartX = event.getRawX();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float cur = event.getRawX();
                if (!dragging) {
                    // Without a drag the x is still tracked, so a drag that starts later measures
                    // from the current finger position rather than from the down point.
                    touchStartX = cur;
                    return false;
                }
                // The translation is clamped so that the new start stays between 0 and
                // getMaxScrollPosition(). min moves the start to 0 and max to the latest allowed
                // start; a start of 250 px gives min -250.
                float translationX = getTranslationX() + (cur - touchStartX);
                float min = -timeToPixels(startOffset);
                float max = timeToPixels(getMaxScrollPosition()) + min;
                setTranslationX(Math.max(min, Math.min(translationX, max)));
                ViewParent viewParent = getParent();
                if (viewParent instanceof MixerTrackLayout) {
                    MixerTrackLayout layout = (MixerTrackLayout) viewParent;
                    float rawY = event.getRawY();
                    int trackCount = layout.maxTracks;
                    int spacing = layout.trackSpacing;
                    int height = layout.trackHeight;
                    int idx = 0;
                    if (trackCount > 0) {
                        int[] tmp = layout.tempLocation;
                        layout.getLocationOnScreen(tmp);
                        // The row is the finger's y below the layout's top padding divided by
                        // trackHeight plus trackSpacing, clamped to 0..maxTracks−1; a finger above
                        // the top, or no tracks, gives row 0. With height 80, spacing 10 and y
                        // 200, that is row 2.
                        float y = (rawY - tmp[1]) - layout.getPaddingTop();
                        if (!(y < 0.0f)) {
                            idx = Math.max(0, Math.min(layout.maxTracks - 1, (int) (y / (height + spacing))));
                        }
                    }
                    targetTrackIndex = idx;
                    // The vertical offset is whole rows from the view's own row, so the view jumps
                    // from row to row instead of following the finger.
                    setTranslationY((float) ((idx - trackIndex) * (height + spacing)));
                }
                touchStartX = cur;
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Returning wasDragging means the up event of a plain tap is not reported as
                // consumed.
                boolean wasDragging = dragging;
                dragging = false;
                setPressed(false);
                setAlpha(1.0f);
                ViewParent parent2 = getParent();
                if (parent2 != null) {
                    parent2.requestDisallowInterceptTouchEvent(false);
                }
                if (wasDragging) {
                    // This inverts timeToPixels: the new start in pixels times stepAt × 1000 /
                    // timeScaleWidth, truncated and clamped to 0..getMaxScrollPosition(). With
                    // step 2, width 100 and 300 px, the result is 6000.
                    float f = getTranslationX() + timeToPixels(startOffset);
                    int maxPos = (int) (MixerHelper.stepAt(zoomLevel) * 1000.0f * f / timeScaleWidth);
                    int clamped = Math.max(0, Math.min(getMaxScrollPosition(), maxPos));
                    // The translation is cleared and layout requested before the model changes, so
                    // the view goes back to its laid-out place even when the move below is
                    // refused.
                    setTranslationX(0);
                    setTranslationY(0);
                    requestLayout();
                    if (positionListener != null) {
                        MixerAudio mixerAudio = audio;
                        int targetIdx = targetTrackIndex;
                        AudioMixerActivity activity = (AudioMixerActivity) positionListener;
                        MixerManager manager = MixerManager.getInstance();
                        MixerAudio currentEditAudio = activity.selectedAudio;
                        MixerAudioList[] trackLists = manager.tracks;
                        MixerAudioList sourceTrack = MediaUtils.findTrackOf(trackLists, mixerAudio);
                        if (sourceTrack == null) {
                            AppUtils.showShortToast(activity, R.string.select_audio_tips);
                        } else if (manager.isReady(activity, mixerAudio) && targetIdx >= 0 && targetIdx < trackLists.length) {
                            manager.cancelLoad(currentEditAudio);
                            MixerAudioList targetTrack = trackLists[targetIdx];
                            // The clip is removed before the cut and added back after it, even
                            // when it is dropped onto its own row.
                            sourceTrack.remove(mixerAudio);
                            // The new start is stored in sampleRate, the field that setAudio reads
                            // back as startOffset.
                            mixerAudio.sampleRate = Math.max(0, clamped);
                            ArrayList<MixerAudio> toDelete = new ArrayList<>();
                            ArrayList<MixerAudio> toAdd = new ArrayList<>();
                            // The cut fills toDelete and toAdd, which feed removeSample and the
                            // BatchTask below.
                            MediaUtils.cutMixerAudioRange(targetTrack, mixerAudio, toDelete, toAdd);
                            targetTrack.add(mixerAudio);
                            manager.updateMaxLength();
                            manager.notifyTracksChanged(trackLists);
                            // Samples of cut clips are dropped. The batch rebuild then runs on the
                            // manager's executor from the player's position.
                            Iterator<MixerAudio> deleteIter = toDelete.iterator();
                            while (deleteIter.hasNext()) {
                                manager.removeSample(deleteIter.next());
                            }
                            int engineSampleRate = manager.player.getPosition();
                            CancellableTask task = new CancellableTask(48, new BatchTask(manager, toDelete, toAdd, engineSampleRate, 1));
                            manager.executor.execute(task);
                            activity.selectAudio(mixerAudio);
                        }
                    }
                }
                // The redraw brings back the frame and fade outlines that were hidden while
                // dragging.
                invalidate();
                return wasDragging;
            }
            default:
                return false;
        }
    }

    /**
     * audio must not be null. Start offset and duration are read only here, so later changes to
     * the clip need another setAudio or setDuration; the layout request follows because the width
     * depends on duration.
     */
    public void setAudio(MixerAudio audio) {
        this.audio = audio;
        startOffset = audio.sampleRate;
        duration = audio.getAdjustedDuration();
        requestLayout();
    }

    public void setChecked(boolean checked) {
        // Redraws only when the state actually changes.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public void setDuration(int time) {
        duration = time;
        requestLayout();
    }

    public void setOnPositionChangedListener(MixerTrackCallback callback) {
        positionListener = callback;
    }

    /**
     * No redraw or layout; the index only sets the baseline for the vertical drag offset.
     */
    public void setTrackIndex(int index) {
        trackIndex = index;
    }

    /**
     * Does not invalidate; the new color shows on the next draw.
     */
    public void setWaveBackgroundColor(int color) {
        waveBackgroundColor = color;
    }

    public void setZoomLevel(int level) {
        zoomLevel = level;
        requestLayout();
    }
}
