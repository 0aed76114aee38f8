/*
 * Draws a strip of video thumbnails with time labels and lets the user pick times on it in three
 * modes: trim keeps the span between two handles, cut drops the span between the inner edges of
 * two edge boxes, and split places one marker. Pixel x positions between padding and width -
 * padding map to milliseconds as their share of length times totalTime. onTouchEvent routes a
 * gesture through checkTouch, which flags the grabbed element, then through move on each drag
 * step, reporting to the listener and committing on ACTION_UP. setTime reads width and height and
 * lays out only the current mode's rects, so it follows layout and setMode.
 */
package com.prisario.videoconvert.libView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prisario.videoconvert.libUtil.BigDecimalUtils;
import com.prisario.videoconvert.libUtil.FfmpegUtil;

import app.util.AppUtils;

import android.support.v4.media.session.g_2;

import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

public class VideoTrimView extends View {
    /**
     * Mode values passed to setMode; layout, drawing, hit testing and dragging all branch on them,
     * and any other value falls into the split layout in onSizeChanged, resetIndicate and setTime.
     */
    public static final int MODE_TRIM = 0;
    public static final int MODE_CUT = 1;
    public static final int MODE_SPLIT = 2;
    /**
     * Caps the tile count used for bitmapWidth in onSizeChanged and setTime: one tile per whole
     * second of endTime, at most 15.
     */
    public static final int MAX_BITMAP_NUM = 15;
    private static final int NORMAL_TEXT_COLOR = 0xccffffff;
    private static final int SELECT_TEXT_COLOR = 0xff3b75ff;
    private Context mContext;
    private Paint mTextPaint;
    private Paint mBitmapPaint;
    private Paint mCutModeRectPaint;
    private Paint mCutIndicatePaint;
    /**
     * Thumbnails laid side by side across the strip; when the list is empty, drawBitmaps shows
     * seven placeholder tiles instead. setDatas replaces this reference with the caller's list
     * rather than copying it.
     */
    private List<Bitmap> mBitmaps = new ArrayList<>();
    /**
     * Trim span bounds in milliseconds; setTime sets both, dragging a trim handle updates one of
     * them, and a zero endTime leaves bitmapWidth at 0.
     */
    private long startTime;
    private long endTime;
    /**
     * Formatted labels for the span start, the span length and the span end, rebuilt by setTime
     * and on each trim or cut frame; split frames reuse whatever start and end last held.
     */
    private String start;
    private String cutTotal;
    private String end;
    private RectF trimModeRect;
    private RectF cutLeftRect, cutRightRect;
    private RectF splitRect;
    private RectF mIndicateRect;
    /**
     * length is the strip width, width - 2 * padding, and is the pixel span that maps onto
     * totalTime; it stays 0 until onSizeChanged runs.
     */
    private int width, height, length;
    private float bitmapWidth;
    private Drawable leftDrawable, rightDrawable;
    private long totalTime;
    /**
     * Range bounds in milliseconds, recomputed in onDraw from the trim or cut handle edges; onDraw
     * never sets them in split mode.
     */
    private long min;
    private long max;
    /**
     * Last playback or seek position in milliseconds, set by seekTo, updateProgress and a tap;
     * dragging the indicator reports positions without storing them here.
     */
    private long curProgress;
    private int mode = MODE_TRIM;
    private boolean isPlay = false;
    private onSizeReadyListener mOnSizeReadyListener;
    /**
     * Besides pixels per second, this is the smallest gap a drag may leave between trim edges, the
     * smallest width of a cut box, and the split marker's margin from either end.
     */
    private float oneSecondDistance;
    private Drawable indiciteIcon;
    private Bitmap indiciteBitmap;
    /**
     * Horizontal margin on each side of the strip; all pixel-to-time math subtracts it from x
     * first.
     */
    private int padding;
    private int paddingBottom;
    private int iconWidth;
    /**
     * Gesture start point, used only to test whether the finger has left the touch slop.
     */
    private float downViewX, downViewY;
    /**
     * Previous x of the gesture; move takes its difference from curX as the drag step, so each
     * MOVE shifts elements by the increment, not by the total drag.
     */
    private float lastDownX;
    private float lastDownY;// 按下时Y坐标
    private float curX;
    private float curY;// 拖动过程实时Y坐标
    /**
     * Which element the current gesture holds: left handle, right handle or playback indicator.
     * checkTouch sets them on ACTION_DOWN, and move, caculateProgress and the ACTION_UP branch
     * read them.
     */
    private boolean leftTouch;
    private boolean rightTouch;
    private boolean isProgressTouch;
    /**
     * Span length in milliseconds; setTime sets it to endTime - startTime, and cut frames
     * overwrite it with totalTime minus the removed middle span.
     */
    private long curTotalTime;
    private int cutIndicateRadius;
    /**
     * Cut mode bounds of the removed span in milliseconds: the left box ends at cutLeftEndTime and
     * the right box starts at cutRightStartTime.
     */
    private long cutLeftEndTime;
    private long cutRightStartTime;
    private int touchSlop;// 判断是否滑动的距离阈值
    private boolean hasMoved;//是否已经产生拖动布局
    /**
     * Split point in milliseconds, and the x used to centre the split marker at layout; spliteCurX
     * is reset to the view's middle on each size change.
     */
    private long splitCurTime;
    private float spliteCurX;
    private boolean splitTouch;
    private int textPaddingBom;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so callers can tell that the user is
     * touching the view.
     */
    private boolean isTouchMode = false;
    /**
     * Drag step of the last MOVE in pixels; in trim mode move may set it to 0 before the indicator
     * uses it.
     */
    float pushX = 0;

    public VideoTrimView(Context context) {
        this(context, null);
    }

    public VideoTrimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Creates the paints and converts the fixed dp and sp sizes to pixels once; layout, drawing
     * and hit testing then use these sizes unchanged.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeWidth(FfmpegUtil.dp2px(context, 3));
        mTextPaint.setColor(NORMAL_TEXT_COLOR);
        mTextPaint.setTextSize(FfmpegUtil.sp2px(context, 10));
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mCutModeRectPaint = new Paint();
        mCutModeRectPaint.setAntiAlias(true);
        mCutModeRectPaint.setColor(getResources().getColor(R.color.theme_color));
        mCutModeRectPaint.setStrokeWidth(FfmpegUtil.dp2px(getContext(), 2));
        mCutModeRectPaint.setStyle(Paint.Style.STROKE);
        mCutIndicatePaint = new Paint();
        mCutIndicatePaint.setAntiAlias(true);
        mCutIndicatePaint.setColor(getResources().getColor(R.color.theme_color));

        padding = FfmpegUtil.dp2px(mContext, 30);
        paddingBottom = FfmpegUtil.dp2px(mContext, 3);
        iconWidth = FfmpegUtil.dp2px(getContext(), 12);
        textPaddingBom = FfmpegUtil.dp2px(getContext(), 13);
        cutIndicateRadius = FfmpegUtil.dp2px(getContext(), 10);
        indiciteIcon = mContext.getResources().getDrawable(R.drawable.vt_indicate);
        // The same resource is loaded twice: the drawable only supplies its intrinsic width for
        // sizing mIndicateRect, while this bitmap is what onDraw paints.
        indiciteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vt_indicate);
        leftDrawable = mContext.getResources().getDrawable(R.drawable.vector_cut_left);
        rightDrawable = mContext.getResources().getDrawable(R.drawable.vector_cut_right);
        trimModeRect = new RectF();
        cutLeftRect = new RectF();
        cutRightRect = new RectF();
        splitRect = new RectF();
        mIndicateRect = new RectF();
        // Platform slop distance; a gesture that stays within it counts as a tap on ACTION_UP.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setByUser(boolean isPlay) {

    }

    /**
     * Empties the list in place, and after setDatas that list is the caller's, so the caller's
     * list is emptied too. No redraw is requested, so old tiles stay until the next invalidate.
     */
    public void clearData() {
        if (!AppUtils.isCollectionEmpty(mBitmaps)) {
            mBitmaps.clear();
        }
    }

    public long getMinRange() {
        return min;
    }

    public void setMinRange(long minRange) {
        // Takes an x pixel coordinate, not a duration: padding is removed and the remaining offset
        // is mapped to milliseconds by distance2Progress.
        this.min = distance2Progress(minRange - padding);
    }

    public void setMaxRange(long maxRange) {
        this.max = distance2Progress(maxRange - padding);
    }

    private long distance2Progress(long distance) {
        // Scales the strip share of a pixel offset, as given by BigDecimalUtils.divide_5, by
        // totalTime and truncates it to long; an offset of 300 on a 600 pixel strip with totalTime
        // 60000 is a share of 0.5 and gives 30000.
        return (long) (BigDecimalUtils.divide_5(distance, length) * totalTime);
    }

    public long getMaxRange() {
        return max;
    }

    public long getCurProgress() {
        return curProgress;
    }

    public void setTotalTime(long totalTime) {
        // oneSecondDistance depends on both totalTime and length; a call before layout sees length
        // 0, but onSizeChanged recomputes it.
        this.totalTime = totalTime;
        caculateOneSecondDistance();
        invalidate();
    }

    public boolean getPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
        // postInvalidate lets this be called from a thread other than the UI thread, unlike the
        // invalidate used by setMode.
        postInvalidate();
    }

    public void setMode(int mode) {
        // Only the redraw happens here; the new mode's rects keep their old values until
        // onSizeChanged or setTime lays them out, so set the mode before those run.
        this.mode = mode;
        invalidate();
    }

    public boolean isTouchMode() {
        return isTouchMode;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the measured size; onSizeChanged derives length and the rects from the size it
        // is given.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: width 720 with padding 60 gives length 600; an endTime of 40000 ms caps at 15
        // tiles of 600 / 15 = 40 pixels, while 7000 ms gives 7 tiles of 85, because the int
        // division drops the fraction.
        this.width = w;
        this.height = h;
        spliteCurX = width / 2;
        length = this.width - padding * 2;
        bitmapWidth = 0;
        if (endTime != 0) {
            int maxNum = endTime / 1000 > MAX_BITMAP_NUM ? MAX_BITMAP_NUM : (int) (endTime / 1000);
            if (maxNum != 0) {
                bitmapWidth = length / maxNum;
            }
        }
        // Only the current mode's rect is laid out. Every rect runs from below the text row, at
        // text size plus textPaddingBom, down to paddingBottom above the bottom edge.
        if (mode == MODE_TRIM) {
            trimModeRect.set(padding, (int) (mTextPaint.getTextSize() + textPaddingBom), this.width - padding, this.height - paddingBottom);
        } else if (mode == MODE_CUT) {
            // Each cut box takes a third of the strip: with length 600 on a 720 pixel view, the
            // left box covers 60 to 260 and the right one 460 to 660, so the middle third starts
            // out removed.
            int cutRectW = (w - padding * 2) / 3;
            cutLeftRect.set(padding, mTextPaint.getTextSize() + textPaddingBom, padding + cutRectW, this.height - paddingBottom);
            cutRightRect.set(this.width - padding - cutRectW, mTextPaint.getTextSize() + textPaddingBom, this.width - padding, this.height - paddingBottom);
        } else {
            // The split rect is 2 * cutIndicateRadius wide and centred on spliteCurX; setTime
            // later rebuilds it at the indicator icon's width.
            splitRect.set((int) (spliteCurX - cutIndicateRadius), (int) (mTextPaint.getTextSize() + textPaddingBom), (int) (spliteCurX + cutIndicateRadius), this.height - paddingBottom);
        }
        // The indicator, the one-second distance and then the listener follow, so onSizeReady runs
        // only after length and the rects are set.
        resetIndicate();
        caculateOneSecondDistance();
        if (mOnSizeReadyListener != null) {
            mOnSizeReadyListener.onSizeReady();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn before the first size is known, since length and every rect would still
        // be empty.
        if (width == 0 || height == 0) {
            return;
        }
        // mBitmapPaint draws the thumbnails, the dark overlays and the indicator bitmap, so its
        // colour carries over between frames; cut and split set it to white before the tiles, and
        // the trim branch leaves it white at the end of its frame.
        if (mode == MODE_CUT || mode == MODE_SPLIT) {
            mBitmapPaint.setColor(getResources().getColor(R.color.vt_white));
        }
        drawBitmaps(canvas);
        int strokeWidth = FfmpegUtil.dp2px(mContext, 1f);
        if (mode == MODE_TRIM) {
            // Trim handles sit just outside the kept span, each iconWidth wide; their bounds are
            // also the hit zones that checkTouch and move read during the next gesture.
            leftDrawable.setBounds((int) (trimModeRect.left - iconWidth), (int) trimModeRect.top, (int) trimModeRect.left, height - paddingBottom);
            rightDrawable.setBounds((int) trimModeRect.right, (int) trimModeRect.top, (int) (trimModeRect.right + iconWidth), (int) trimModeRect.bottom);
            // min and max are refreshed from the handle edges on every trim frame.
            setMinRange((long) trimModeRect.left);
            setMaxRange((long) trimModeRect.right);
            mBitmapPaint.setColor(getResources().getColor(R.color.vt_black_alpha_60));
            // Dims the thumbnails outside the kept span, from the strip start to the left edge and
            // from the right edge to the strip end.
            canvas.drawRect(padding, mTextPaint.getTextSize() + textPaddingBom, leftDrawable.getBounds().right, height, mBitmapPaint);
            canvas.drawRect(rightDrawable.getBounds().left, mTextPaint.getTextSize() + textPaddingBom, width - padding, height, mBitmapPaint);
            leftDrawable.draw(canvas);
            rightDrawable.draw(canvas);
            mBitmapPaint.setColor(getResources().getColor(R.color.vt_white));
            // Span label: zero when end does not exceed start. Below one hour (3600000 ms) it uses
            // the mm:ss.S pattern, from one hour on it uses mm2hsm, and only its first 7
            // characters are kept.
            if (endTime <= startTime) {
                cutTotal = FfmpegUtil.format(0, "mm:ss.S");
            } else {
                long second = endTime - startTime;
                cutTotal = endTime - startTime >= 3600000 ? FfmpegUtil.mm2hsm(second) : FfmpegUtil.format(second, "mm:ss.S");
                if (cutTotal.length() > 7) {
                    cutTotal = cutTotal.substring(0, 7);
                }
            }
            // The indicator is painted after the overlays so it stays on top of them.
            canvas.drawBitmap(indiciteBitmap, null, mIndicateRect, mBitmapPaint);
            start = startTime >= 3600000 ? FfmpegUtil.mm2hsm(startTime) : FfmpegUtil.format(startTime, "mm:ss.S");
            if (start.length() > 7) {
                start = start.substring(0, 7);
            }
            end = endTime >= 3600000 ? FfmpegUtil.mm2hsm(endTime) : FfmpegUtil.format(endTime, "mm:ss.S");
            if (end.length() > 7) {
                end = end.substring(0, 7);
            }
            String content = getContext().getString(R.string.vt_selected) + " " + cutTotal;
            mTextPaint.setColor(SELECT_TEXT_COLOR);
            // Centred horizontally; its baseline at textPaddingBom is shared with the start and
            // end labels drawn at the end of onDraw.
            canvas.drawText(content, width / 2 - mTextPaint.measureText(content) / 2, textPaddingBom, mTextPaint);
        } else if (mode == MODE_CUT) {
            canvas.drawRect(cutLeftRect, mCutModeRectPaint);
            canvas.drawRect(cutRightRect, mCutModeRectPaint);
            mBitmapPaint.setColor(getResources().getColor(R.color.vt_black_alpha_60));
            int temp = FfmpegUtil.dp2px(getContext(), 1f);
            // Dims the removed middle span, inset by 1dp from each inner edge so the stroked box
            // borders stay visible.
            canvas.drawRect(cutLeftRect.right + temp, cutLeftRect.top, cutRightRect.left - (temp), cutRightRect.bottom + strokeWidth, mBitmapPaint);
            mBitmapPaint.setColor(getResources().getColor(R.color.vt_white));
            // Round grips on the inner edges; since each box's bottom is height - paddingBottom,
            // the y lands half a stroke width above the box's vertical middle.
            canvas.drawCircle(cutLeftRect.right, height - paddingBottom - (cutLeftRect.bottom + strokeWidth - cutLeftRect.top) / 2, cutIndicateRadius, mCutIndicatePaint);
            canvas.drawCircle(cutRightRect.left, height - paddingBottom - (cutRightRect.bottom + strokeWidth - cutRightRect.top) / 2, cutIndicateRadius, mCutIndicatePaint);
            setMinRange((long) cutLeftRect.right);
            setMaxRange((long) cutRightRect.left);
            start = startTime >= 3600000 ? FfmpegUtil.mm2hsm(startTime) : FfmpegUtil.format(startTime, "mm:ss.S");
            if (start.length() > 7) {
                start = start.substring(0, 7);
            }
            end = endTime >= 3600000 ? FfmpegUtil.mm2hsm(endTime) : FfmpegUtil.format(endTime, "mm:ss.S");
            if (end.length() > 7) {
                end = end.substring(0, 7);
            }
            // Kept time is the whole length minus the removed span: totalTime 60000 with a cut
            // from 20000 to 40000 shows 40000. This value also replaces curTotalTime.
            long interval = totalTime - (cutRightStartTime - cutLeftEndTime);
            curTotalTime = interval;
            cutTotal = interval >= 3600000 ? FfmpegUtil.mm2hsm(interval) : FfmpegUtil.format(interval, "mm:ss.S");
            String content = getContext().getString(R.string.vt_selected) + " " + cutTotal;
            mTextPaint.setColor(SELECT_TEXT_COLOR);
            canvas.drawText(content, width / 2 - mTextPaint.measureText(content) / 2, textPaddingBom, mTextPaint);
            canvas.drawBitmap(indiciteBitmap, null, mIndicateRect, mBitmapPaint);
        } else if (mode == MODE_SPLIT) {
            // Split shows the split time as the selected value, and the indicator is painted only
            // while playing.
            cutTotal = splitCurTime >= 3600000 ? FfmpegUtil.mm2hsm(splitCurTime) : FfmpegUtil.format(splitCurTime, "mm:ss.S");
            String content = getContext().getString(R.string.vt_selected) + " " + cutTotal;
            mTextPaint.setColor(SELECT_TEXT_COLOR);
            canvas.drawText(content, width / 2 - mTextPaint.measureText(content) / 2, textPaddingBom, mTextPaint);
            canvas.drawLine(splitRect.centerX(), splitRect.top, splitRect.centerX(), splitRect.bottom, mCutModeRectPaint);
            canvas.drawCircle(splitRect.centerX(), splitRect.centerY(), cutIndicateRadius, mCutIndicatePaint);
            if (isPlay) {
                canvas.drawBitmap(indiciteBitmap, null, mIndicateRect, mBitmapPaint);
            }
        }
        // start and end are not rebuilt in split frames, so there they keep the labels from
        // setTime or from the last trim or cut frame.
        mTextPaint.setColor(NORMAL_TEXT_COLOR);
        canvas.drawText(start, padding, textPaddingBom, mTextPaint);
        // The end label is right aligned by subtracting its measured width from the strip's right
        // edge.
        canvas.drawText(end, this.width - padding - mTextPaint.measureText(end), textPaddingBom, mTextPaint);
    }

    private void resetIndicate() {
        // Puts the indicator at the start of the current selection: the trim left edge, or the
        // strip start in cut and split. It is centred on that x using half the icon's intrinsic
        // width, an int division, and reaches 8 pixels above the selection top.
        int w = indiciteIcon.getIntrinsicWidth();
        if (mode == MODE_TRIM) {
            mIndicateRect.set(trimModeRect.left - w / 2, trimModeRect.top - 8f, trimModeRect.left + w / 2, trimModeRect.bottom);
        } else if (mode == MODE_CUT) {
            mIndicateRect.set(cutLeftRect.left - w / 2, cutLeftRect.top - 8f, cutLeftRect.left + w / 2, cutLeftRect.bottom);
        } else {
            mIndicateRect.set(padding - w / 2, splitRect.top - 8f, padding + w / 2, splitRect.bottom);
        }
    }

    private void drawBitmaps(Canvas canvas) {
        // Placeholders are seven equal tiles, so a 600 pixel strip gets tiles of about 85.7
        // pixels; vectorToBitmap rasterises the placeholder on each such draw.
        float drawHeight = mTextPaint.getTextSize() + textPaddingBom;
        if (mBitmaps.isEmpty()) {
            Bitmap tem = vectorToBitmap(mContext, R.drawable.vector_video_thumb_default);
            float mBitmapWidth = length / 7.0f;
            for (int i = 0; i < 7; i++) {
                RectF rect = new RectF(padding + i * mBitmapWidth, drawHeight, padding + (i + 1) * mBitmapWidth, height - paddingBottom);
                canvas.drawBitmap(tem, null, rect, mBitmapPaint);
            }
        } else {
            for (int i = 0; i < mBitmaps.size(); i++) {
                Bitmap bitmap = mBitmaps.get(i);
                // The guard reads bitmapWidth as left by the previous pass, or by onSizeChanged or
                // setTime before the first; the width is then reset to length divided by the tile
                // count, so 10 thumbnails on 600 pixels are 60 pixels each.
                if (bitmapWidth * (i + 1) > length) {
                    continue;
                }
                bitmapWidth = length / (mBitmaps.size() * 1.0f);
                RectF rect = new RectF(padding + i * bitmapWidth, mTextPaint.getTextSize() + textPaddingBom, padding + (i + 1) * bitmapWidth, height - paddingBottom);
                canvas.drawBitmap(bitmap, null, rect, mBitmapPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps this view as the target of the whole gesture, so
        // MOVE and UP arrive after DOWN; each event then ends in a redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouchMode = true;
                hasMoved = false;
                downViewX = event.getX();
                downViewY = event.getY();
                lastDownX = event.getX();
                lastDownY = event.getY();
                // Hit testing happens once per gesture, so the element grabbed on DOWN stays held
                // even if the finger leaves it.
                checkTouch(lastDownX, lastDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                curX = event.getX();
                curY = event.getY();
                // hasMoved only turns on during a gesture; on UP it decides whether a gesture that
                // grabbed nothing was a tap.
                if (!hasMoved && (Math.abs(event.getX() - downViewX) > touchSlop
                        || Math.abs(event.getY() - downViewY) > touchSlop)) {
                    hasMoved = true;
                }
                // move works on the step since the previous event, so lastDownX must be updated
                // after it, not before.
                move(lastDownX);
                lastDownX = curX;
                lastDownY = curY;
                break;
            case MotionEvent.ACTION_UP:
                // On release the grabbed handle's final time is committed and reported with true,
                // where move reported it with false during the drag; in split mode the marker's
                // time goes out through onProgressStopTouch instead.
                if (leftTouch) {
                    long progress = caculateProgress();
                    if (mode == MODE_TRIM) {
                        startTime = progress;
                    } else if (mode == MODE_CUT) {
                        cutLeftEndTime = progress;
                    }
                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onLeftProgress(progress, true);
                    }
                } else if (rightTouch) {
                    long progress = caculateProgress();
                    if (mode == MODE_TRIM) {
                        endTime = progress;
                    } else if (mode == MODE_CUT) {
                        cutRightStartTime = progress;
                    }
                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onRightProgress(progress, true);
                    }
                } else if (isProgressTouch) {
                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onProgressStopTouch(caculateProgress());
                    }
                    isProgressTouch = false;
                } else if (splitTouch) {
                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onProgressStopTouch(caculateProgress());
                    }
                }else {// 滑动距离未超过touchSlop时，当做点击事件
                    if (!hasMoved) {
                        handleClickProgress(event.getX(), event.getY());
                    }
                }
                // isProgressTouch is cleared only in its own branch above, while the handle and
                // split flags are cleared here on every release.
                leftTouch = false;
                rightTouch = false;
                splitTouch = false;

                if (mode == MODE_TRIM) {
                    lastDownY = curY;
                    lastDownX = trimModeRect.left;
                } else {
                    lastDownX = curX;
                    lastDownY = curY;
                }
                isTouchMode = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel commits and reports nothing; only isTouchMode is cleared.
                isTouchMode = false;
                break;
        }
        postInvalidate();
        return true;
    }

    // 处理点击进度移动滑块逻辑
    private void handleClickProgress(float x, float y){
        // 总时长、布局大小未就绪时不处理
        if(totalTime == 0 || length <= 0) {
            return;
        }
        // Turns a tap into a full seek: x is clamped to where the mode allows, the indicator is
        // centred on it, and the time is sent through onProgressTouch, onSeekProgress and
        // onProgressStopTouch in that order, like a drag that starts and stops at once. With
        // padding 60, length 600 and totalTime 60000, a tap at x 360 seeks to 30000.
        float textTop = mTextPaint.getTextSize() + textPaddingBom; // 顶部区域
        float bottomLimit = (float) (height - paddingBottom);      // 底部限制区域
        // 点击位置不在 顶部区域 和 底部区域 之间时 不处理
        if (y < textTop || y > bottomLimit) {
            return;
        }
        // 处理滑块x轴位置
        x = clampClickXByMode(x);
        float w = mIndicateRect.width();
        mIndicateRect.offsetTo(x - w/2, mIndicateRect.top);
        // 处理百分比和最终时间
        float percentage = BigDecimalUtils.divide_5(x - padding, length);
        long time = (long) (percentage * totalTime);
        curProgress = time;
        if (curProgress < 0) {
            curProgress = 0;
        } else if (curProgress > totalTime) {
            curProgress = totalTime;
        }
        if(mOnSeekToProgressListener != null){
            mOnSeekToProgressListener.onProgressTouch();
            mOnSeekToProgressListener.onSeekProgress(curProgress);
            mOnSeekToProgressListener.onProgressStopTouch(curProgress);
        }
    }

    // 处理点击x轴坐标
    private float clampClickXByMode(float x) {
        // Returns the x the indicator may take for a tap in the current mode. A tap in the removed
        // cut span snaps to the nearer inner edge: with inner edges at 260 and 460 the midpoint is
        // 360, so a tap at 300 lands on 260 and one at 400 on 460.
        if(mode == MODE_TRIM) {
            // 修剪模式下x轴位置需保持在start、end边界范围内
            if (x < trimModeRect.left) {
                x = trimModeRect.left;
            } else if (x > trimModeRect.right) {
                x = trimModeRect.right;
            }
        } else if(mode == MODE_CUT) {
            // 检测裁切模式可移动的左右边界范围有两部分
            if(x <= cutLeftRect.right){
                // 左侧区域范围
                if(x < cutLeftRect.left){
                    x = cutLeftRect.left;
                }
            } else if(x >= cutRightRect.left){
                // 右侧区域范围
                if(x > cutRightRect.right){
                    x = cutRightRect.right;
                }
            } else {
                // 中间区域范围
                float midx = (cutLeftRect.right + cutRightRect.left) / 2f;
                x = x < midx ? cutLeftRect.right : cutRightRect.left;
            }
        } else {
            // 其他模式没有可拖动的边界，限制在左右padding之间即可
            if(x < padding){
                x = padding;
            } else if(x > width - padding){
                // 检测x轴不能超过右侧末尾的边界
                x = width - padding;
            }

        }
        return x;
    }

    /**
     * 检测是否点击了移动标识
     */
    private void checkTouch(float x, float y) {
        // Decides on ACTION_DOWN which element the gesture holds, setting the flags that move,
        // caculateProgress and the ACTION_UP branch read.
        switch (mode) {
            case MODE_TRIM:
                final Rect leftBounds = leftDrawable.getBounds();
                final Rect rightBounds = rightDrawable.getBounds();
                // Handle hit zones are widened by half the handle width on each side; the left
                // handle is tested first, then the right, then the indicator with a 20 pixel
                // margin.
                int w = leftBounds.width() / 2;
                if (x >= leftBounds.left - w && x <= leftBounds.right + w && y >= leftBounds.top && y <= leftBounds.bottom) {
                    leftTouch = true;
                    return;
                } else {
                    leftTouch = false;
                }
                if (x >= rightBounds.left - w && x <= rightBounds.right + w && y >= rightBounds.top && y <= rightBounds.bottom) {
                    rightTouch = true;
                    return;
                } else {
                    rightTouch = false;
                }
                if (x >= mIndicateRect.left - 20 && x <= mIndicateRect.right + 20 && y >= mIndicateRect.top && y <= mIndicateRect.bottom) {
                    isProgressTouch = true;
                    return;
                } else {
                    isProgressTouch = false;
                }
                break;
            case MODE_CUT:
                float leftRight = cutLeftRect.right;
                float rightLeft = cutRightRect.left;
                // When the left box has shrunk to no width and the right inner edge has reached
                // it, any touch grabs the right handle, and the mirror case grabs the left, so
                // that pair can still be pulled apart.
                if (cutLeftRect.right <= cutLeftRect.left && cutRightRect.left <= leftRight) {
                    rightTouch = true;
                    leftTouch = false;
                } else if (cutRightRect.left >= cutRightRect.right && leftRight >= rightLeft) {
                    leftTouch = true;
                    rightTouch = false;
                } else if (x >= leftRight - iconWidth && x <= leftRight + iconWidth && y >= cutLeftRect.top && y < cutLeftRect.bottom) {
                    // Where the inner edges meet and the left box is within one second of its
                    // minimum width, the left handle cannot move either way, so the touch goes to
                    // the right handle; the branch below mirrors this for the right handle.
                    if (cutLeftRect.right <= cutLeftRect.left + oneSecondDistance && cutLeftRect.right >= cutRightRect.left) {
                        leftTouch = false;
                        rightTouch = true;
                    } else {
                        leftTouch = true;
                        rightTouch = false;
                    }
                } else {
                    leftTouch = false;
                    if (x >= rightLeft - iconWidth && x <= rightLeft + iconWidth && y >= cutRightRect.top && y <= cutRightRect.bottom) {
                        if (cutRightRect.left >= cutRightRect.right - oneSecondDistance && cutRightRect.left <= leftRight) {
                            leftTouch = true;
                            rightTouch = false;
                        } else {
                            leftTouch = false;
                            rightTouch = true;
                        }
                    } else {
                        rightTouch = false;
                        if (x >= mIndicateRect.left - 20 && x <= mIndicateRect.right + 20 && y >= mIndicateRect.top && y <= mIndicateRect.bottom) {
                            isProgressTouch = true;
                            return;
                        } else {
                            isProgressTouch = false;
                        }
                    }
                }
                break;
            case MODE_SPLIT:
                // The split marker wins over the indicator where their zones overlap, because the
                // indicator test requires splitTouch to be false; both zones are widened by 20
                // pixels.
                if (x >= splitRect.left - 20 && x <= splitRect.right + 20 && y >= splitRect.top && y <= splitRect.bottom && !isProgressTouch) {
                    splitTouch = true;
                } else {
                    splitTouch = false;
                }
                if (x >= mIndicateRect.left - 20 && x <= mIndicateRect.right + 20 && y >= mIndicateRect.top && y <= mIndicateRect.bottom && !splitTouch) {
                    isProgressTouch = true;
                } else {
                    isProgressTouch = false;
                }
                break;
        }
    }

    /**
     * Gives the pixels per second of media, length / (totalTime / 1000). With length 600 and
     * totalTime 60000 this is 10. It is float division, so a totalTime of 0 yields Infinity
     * instead of throwing. It is recomputed on a size change and by setTotalTime.
     */
    private void caculateOneSecondDistance() {
        oneSecondDistance = length / ((float) totalTime / 1000);
    }

    private long caculateProgress() {
        // Maps the grabbed element's pixel position to milliseconds; a later matching check
        // overwrites an earlier one, and 0 comes back when nothing is grabbed.
        long progress = 0;
        switch (mode) {
            case MODE_TRIM:
                if (leftTouch) {
                    double e = BigDecimalUtils.divide_5(trimModeRect.left - padding, length);
                    // Trim edges snap to the ends within 2 percent: with length 600, a left edge 6
                    // pixels in gives 0.01 and becomes 0, and a right edge 594 pixels in gives
                    // 0.99 and becomes totalTime.
                    if (e < 0.02) {
                        progress = 0;
                    } else {
                        progress = (long) (e * totalTime);
                    }
                }
                if (rightTouch) {
                    double e = BigDecimalUtils.divide_5(trimModeRect.right - padding, length);
                    if (e <= 0.98) {
                        progress = (long) (e * totalTime);
                    } else {
                        progress = totalTime;
                    }
                }
                if (isProgressTouch) {
                    // The indicator is read at its centre, matching how move and updateProgress
                    // centre it on a position.
                    float pro = BigDecimalUtils.divide_5(mIndicateRect.centerX() - padding, length);
                    progress = (long) (pro * totalTime);
                }
                break;
            case MODE_CUT:
                if (leftTouch) {
                    progress = (long) (BigDecimalUtils.divide_5(cutLeftRect.right - padding, length) * totalTime);
                }
                if (rightTouch) {
                    progress = (long) (BigDecimalUtils.divide_5(cutRightRect.left - padding, length) * totalTime);
                }
                if (isProgressTouch) {
                    float pro = BigDecimalUtils.divide_5(mIndicateRect.centerX() - padding, length);
                    progress = (long) (pro * totalTime);
                }
                break;
            case MODE_SPLIT:
                if (isProgressTouch) {
                    float pro = BigDecimalUtils.divide_5(mIndicateRect.centerX() - padding, length);
                    progress = (long) (pro * totalTime);
                }
                if (splitTouch) {
                    // The centre is truncated to whole pixels before the share is taken.
                    progress = (long) (BigDecimalUtils.divide_5((long) (splitRect.centerX() - padding), length) * totalTime);
                }
                break;
        }
        return progress;
    }


    private boolean move(float lastX) {
        // Applies one drag step to the grabbed element, clamps it to its limits and reports the
        // new time with false; the return value is always true.
        int w = (int) mIndicateRect.width();
        pushX = curX - lastX;
        if (mode == MODE_TRIM) {
            final Rect leftBound = leftDrawable.getBounds();
            final Rect rightBound = rightDrawable.getBounds();
            if (leftTouch) {
                // The left trim edge may not come closer than oneSecondDistance to the right edge,
                // keeping at least one second selected, nor pass the strip start: with
                // oneSecondDistance 10 and the right edge at 460, a drag to 455 stops at 450.
                trimModeRect.left += pushX;
                if (pushX > 0) {
                    if (trimModeRect.right - trimModeRect.left < oneSecondDistance) {
                        trimModeRect.left = trimModeRect.right - oneSecondDistance;
                    }
                } else if (pushX < 0) {
                    if (trimModeRect.left < padding) {
                        trimModeRect.left = padding;
                    }
                }
                // The indicator follows the left handle, so the playback marker restarts at the
                // new start.
                mIndicateRect.offsetTo((int) (trimModeRect.left - w / 2), mIndicateRect.top);
                long progress = caculateProgress();
                startTime = progress;
                if (mOnSeekToProgressListener != null) {
                    mOnSeekToProgressListener.onLeftProgress(progress, false);
                }
            }
            if (rightTouch) {
                // Mirror of the left edge: at least oneSecondDistance from the left edge and no
                // further than the strip end.
                trimModeRect.right += pushX;
                if (pushX < 0) {
                    if (trimModeRect.right - trimModeRect.left < oneSecondDistance) {
                        trimModeRect.right = trimModeRect.left + oneSecondDistance;
                    }
                } else if (pushX > 0) {
                    if (trimModeRect.right > width - padding) {
                        trimModeRect.right = width - padding;
                    }
                }
                long progress = caculateProgress();
                endTime = progress;
                if (mOnSeekToProgressListener != null) {
                    mOnSeekToProgressListener.onRightProgress(progress, false);
                }
            }

            // leftBound and rightBound were set in the previous onDraw; when a handle icon lies
            // beyond the strip margin, the indicator gets no step this time.
            if (leftBound.left < padding - iconWidth) {
                pushX = 0;
            }
            if (rightBound.right > width - padding + iconWidth) {
                pushX = 0;

            }
            if (isProgressTouch) {
                // The dragged indicator is clamped so its centre stays on the kept trim span.
                mIndicateRect.offsetTo((int) (mIndicateRect.left + pushX), mIndicateRect.top);
                if (mIndicateRect.centerX() >= trimModeRect.right) {
                    mIndicateRect.offsetTo((int) (trimModeRect.right - w / 2), mIndicateRect.top);
                } else if (mIndicateRect.centerX() <= trimModeRect.left) {
                    mIndicateRect.offsetTo((int) (trimModeRect.left - w / 2), mIndicateRect.top);
                }
                if (mOnSeekToProgressListener != null) {
                    mOnSeekToProgressListener.onProgressTouch();
                    mOnSeekToProgressListener.onSeekProgress(caculateProgress());
                }
            }
        } else if (mode == MODE_CUT) {
            if (leftTouch) {
                // The left box's inner edge is kept between one second past its outer edge and the
                // right box's inner edge, so the removed span can shrink to zero but not invert.
                cutLeftRect.right += pushX;
                if (pushX > 0) {
                    if (cutLeftRect.right >= cutRightRect.left) {
                        cutLeftRect.right = cutRightRect.left;
                    }
                } else if (pushX < 0) {
                    if (cutLeftRect.right <= cutLeftRect.left + oneSecondDistance) {
                        cutLeftRect.right = cutLeftRect.left + oneSecondDistance;
                    }
                }
                cutLeftEndTime = caculateProgress();
                if (mOnSeekToProgressListener != null) {
                    mOnSeekToProgressListener.onLeftProgress(caculateProgress(), false);
                }
            }
            if (rightTouch) {
                // Mirror: the right inner edge stays between the left inner edge and one second
                // before the right box's outer edge.
                cutRightRect.left += pushX;
                if (pushX < 0) {
                    if (cutLeftRect.right >= cutRightRect.left) {
                        cutRightRect.left = cutLeftRect.right;
                    }
                } else if (pushX > 0) {
                    if (cutRightRect.left >= cutRightRect.right - oneSecondDistance) {
                        cutRightRect.left = cutRightRect.right - oneSecondDistance;
                    }
                }
                cutRightStartTime = caculateProgress();
                if (mOnSeekToProgressListener != null) {
                    mOnSeekToProgressListener.onRightProgress(caculateProgress(), false);
                }
            }
            if (isProgressTouch) {
                // The indicator centre is kept within the strip ends and moved onto an inner edge
                // if it falls between them.
                mIndicateRect.offsetTo((int) (mIndicateRect.left + pushX), mIndicateRect.top);
                if (mIndicateRect.centerX() < cutLeftRect.left) {
                    mIndicateRect.offsetTo((int) (cutLeftRect.left - w / 2), mIndicateRect.top);
                }
                if (mIndicateRect.centerX() > cutLeftRect.right && mIndicateRect.centerX() < cutRightRect.left) {
                    mIndicateRect.offsetTo((int) (cutLeftRect.right - w / 2), mIndicateRect.top);
                }
                if (mIndicateRect.centerX() > cutLeftRect.right && mIndicateRect.centerX() < cutRightRect.left) {
                    mIndicateRect.offsetTo((int) (cutRightRect.left - w / 2), mIndicateRect.top);
                }
                if (mIndicateRect.centerX() > cutRightRect.right) {
                    mIndicateRect.offsetTo((int) (cutRightRect.right - w / 2), mIndicateRect.top);
                }
                if (mOnSeekToProgressListener != null) {
                    mOnSeekToProgressListener.onProgressTouch();
                    mOnSeekToProgressListener.onSeekProgress(caculateProgress());
                }
            }
        } else if (mode == MODE_SPLIT) {
            if (isProgressTouch) {
                // In split mode the indicator may roam the whole strip between the paddings.
                mIndicateRect.offsetTo((int) (mIndicateRect.left + pushX), mIndicateRect.top);
                if (mIndicateRect.centerX() > width - padding) {
                    mIndicateRect.offsetTo(width - padding - w / 2, mIndicateRect.top);
                } else if (mIndicateRect.centerX() <= padding) {
                    mIndicateRect.offsetTo(padding - w / 2, mIndicateRect.top);
                }
                if (mOnSeekToProgressListener != null) {
                    mOnSeekToProgressListener.onProgressTouch();
                    mOnSeekToProgressListener.onSeekProgress(caculateProgress());
                }
            }
            if (splitTouch) {
                // The time is read before the clamp; near either end the marker is pinned one
                // second in and the time is set exactly, so with totalTime 60000 a drag to an end
                // reports 1000 or 59000.
                splitRect.offset(pushX, 0);
                long curSplitTime = caculateProgress();
                if (pushX > 0) {
                    if (splitRect.centerX() >( (float) width - padding - oneSecondDistance)) {
                        // 靠近末尾时固定为总时长前1秒
                        splitRect.offsetTo(((float) width - padding - oneSecondDistance - splitRect.width() / 2), splitRect.top);
                        curSplitTime = totalTime - 1000;
                    }
                } else if (pushX < 0) {
                    if (splitRect.centerX() < (float) padding + oneSecondDistance) {
                        // 靠近开头时固定为第1秒
                        splitRect.offsetTo((float) padding + oneSecondDistance - splitRect.width() / 2, splitRect.top);
                        curSplitTime = 1000;
                    }
                }
                splitCurTime = curSplitTime;
                if (mOnSeekToProgressListener != null) {
                    mOnSeekToProgressListener.onProgressTouch();
                    // The split time goes out through onLeftProgress, not onSeekProgress; the
                    // release reports it again through onProgressStopTouch.
                    mOnSeekToProgressListener.onLeftProgress(curSplitTime, false);
                }
            }
        }
        return true;
    }

    public void resetView() {
        // Only clears the playing flag, which hides the split indicator; positions and times are
        // kept.
        isPlay = false;
        invalidate();
    }

    /**
     * 设置滑动的进度 但没有回调
     */
    public void seekTo(int progess) {
        // Unlike updateProgress, it does not skip a zero totalTime, does not clamp to the
        // selection, and places the indicator's left edge rather than its centre at the position:
        // 15000 of 60000 on a 600 pixel strip gives x 60 + 150 = 210.
        float percent = BigDecimalUtils.divide_5((long) progess, totalTime);
        float realWidth = length * percent;
        curProgress = progess;
        float x = realWidth + padding;
        mIndicateRect.offsetTo(x, mIndicateRect.top);
        invalidate();
    }

    /**
     * 更新进度并把指示器限制在可选区域内，不回调
     */
    public void updateProgress(long progess) {
        // curProgress is stored even while the user drags the indicator, but the indicator itself
        // is only moved when no drag holds it.
        if (totalTime == 0) {
            return;
        }
        float percent = BigDecimalUtils.divide_5(progess, totalTime);
        float realWidth = length * percent;
        float x = realWidth + padding;
        curProgress = progess;
        if (!isProgressTouch) {
            float w = mIndicateRect.width();
            // Reaching startTime puts the indicator back at the selection start through
            // resetIndicate; otherwise its left edge goes to the position's x.
            mIndicateRect.offsetTo(x, mIndicateRect.top);
            if(progess == startTime){
                resetIndicate();
            }
            // In trim the centre is pinned to the kept span, so playback past the end holds at the
            // right edge; in cut, a centre inside the removed span jumps to the right inner edge,
            // skipping that span.
            if (mode == MODE_TRIM) {
                if (mIndicateRect.centerX() >= trimModeRect.right) {
                    mIndicateRect.offsetTo(trimModeRect.right - w / 2, mIndicateRect.top);
                } else if (mIndicateRect.centerX() <= trimModeRect.left) {
                    mIndicateRect.offsetTo(trimModeRect.left - w / 2, mIndicateRect.top);
                }
            } else if (mode == MODE_CUT) {
                if (mIndicateRect.centerX() > cutLeftRect.right && mIndicateRect.centerX() < cutRightRect.left) {
                    mIndicateRect.offsetTo(cutRightRect.left - w / 2, mIndicateRect.top);
                }
            }
        }
        invalidate();
    }

    public void setDatas(List<Bitmap> bitmaps) {
        // Keeps the caller's list itself, so later updatedata and clearData calls change that
        // list.
        this.mBitmaps = bitmaps;
        invalidate();
    }

    public void updatedata(final Bitmap bitmap) {
        if (mBitmaps == null) {
            mBitmaps = new ArrayList<>();
        }
        // New thumbnails are added while the list holds 15 or fewer, so it can reach 16; a null
        // bitmap is not added but still triggers a redraw.
        if (mBitmaps.size() > 15) {
            return;
        }
        if (bitmap != null) {
            mBitmaps.add(bitmap);
        }
        postInvalidate();
    }

    public void setTime(long startTime, long endTime) {
        // Starts a new selection: it stores the times, builds the labels and resets the current
        // mode's geometry to its default. It reads width and height, so it belongs after layout,
        // for example in onSizeReady.
        this.startTime = startTime;
        this.endTime = endTime;
        curTotalTime = endTime - startTime;
        start = startTime >= 3600000 ? FfmpegUtil.mm2hsm(startTime) : FfmpegUtil.format(startTime, "mm:ss.S");
        end = endTime >= 3600000 ? FfmpegUtil.mm2hsm(this.endTime) : FfmpegUtil.format(this.endTime, "mm:ss.S");
        cutTotal = curTotalTime >= 3600000 ? FfmpegUtil.mm2hsm(curTotalTime) : FfmpegUtil.format(curTotalTime, "mm:ss.S");
        // Same tile-width rule as in onSizeChanged.
        bitmapWidth = 0;
        if (this.endTime != 0) {
            int maxNum = this.endTime / 1000 > MAX_BITMAP_NUM ? MAX_BITMAP_NUM : (int) (this.endTime / 1000);
            if (maxNum != 0) {
                bitmapWidth = length / maxNum;
            }
        }
        int w = indiciteIcon.getIntrinsicWidth();
        if (mode == MODE_TRIM) {
            trimModeRect.set(padding, mTextPaint.getTextSize() + textPaddingBom, width - padding, height - paddingBottom);
            mIndicateRect.set((int) (trimModeRect.left - w / 2), (int) (trimModeRect.top - 8), (int) (trimModeRect.left + w / 2), (int) trimModeRect.bottom);
        } else if (mode == MODE_CUT) {
            // Cut defaults remove the middle third of the span: 0 to 90000 gives a removed span
            // from 30000 to 60000, matching the boxes that each cover a third of the strip.
            cutLeftEndTime = curTotalTime / 3;
            cutRightStartTime = curTotalTime - curTotalTime / 3;
            int cutRectW = (width - padding * 2) / 3;
            cutLeftRect.set(padding, mTextPaint.getTextSize() + textPaddingBom, padding + cutRectW, height - paddingBottom);
            cutRightRect.set(width - padding - cutRectW, mTextPaint.getTextSize() + textPaddingBom, width - padding, height - paddingBottom);
            mIndicateRect.set((int) (cutLeftRect.left - w / 2), (int) (cutLeftRect.top - 8), (int) (cutLeftRect.left + w / 2), (int) (cutLeftRect.bottom));
        } else {
            // Split starts at half the span, and the marker is rebuilt at the icon's width,
            // starting 8 pixels higher at the top, with its bottom 8 pixels above the view's
            // bottom.
            splitCurTime = curTotalTime / 2;
            splitRect.set((int) (spliteCurX - w / 2), (int) (mTextPaint.getTextSize() + textPaddingBom - 8), (int) (spliteCurX + w / 2), height - 8);
            mIndicateRect.set(padding - w / 2, (int) splitRect.top, padding + w / 2, (int) splitRect.bottom);
        }
        postInvalidate();
    }


    public void setTrimTime(long startTime, long endTime) {
        // Moves edges by the change in time converted to pixels rather than placing them at
        // absolute positions, so they stay right only while the rects match the old times; nothing
        // is clamped. With totalTime 60000 and length 600, moving start by 10000 shifts the left
        // edge 100 pixels.
        if (mode == MODE_TRIM) {
            long dl = startTime - this.startTime;
            long dr = endTime - this.endTime;
            float dl2 = BigDecimalUtils.divide_5(dl, totalTime) * length;
            float dr2 = BigDecimalUtils.divide_5(dr, totalTime) * length;
            this.startTime = startTime;
            this.endTime = endTime;
            trimModeRect.left += dl2;
            mIndicateRect.offsetTo((int) (trimModeRect.left - mIndicateRect.width() / 2), mIndicateRect.top);
            trimModeRect.right += dr2;
        } else if (mode == MODE_CUT) {
            long dl = startTime - cutLeftEndTime;
            long dr = endTime - cutRightStartTime;
            cutLeftEndTime = startTime;
            cutRightStartTime = endTime;
            float dl2 = BigDecimalUtils.divide_5(dl, totalTime) * length;
            float dr2 = BigDecimalUtils.divide_5(dr, totalTime) * length;
            cutLeftRect.right += dl2;
            cutRightRect.left += dr2;
        } else {
            // Split mode takes startTime as the new split point and ignores endTime.
            long dl = startTime - splitCurTime;
            splitCurTime = startTime;
            float dl2 = BigDecimalUtils.divide_5(dl, totalTime) * length;
            splitRect.offset(dl2, 0);
        }
        postInvalidate();
    }


    /**
     * The listener can also be assigned through the public field below; every call site checks it
     * for null.
     */
    public void setOnSeekToProgressListener(onSeekToProgressListener mOnSeekToProgressListener) {
        this.mOnSeekToProgressListener = mOnSeekToProgressListener;
    }

    public onSeekToProgressListener mOnSeekToProgressListener;

    /**
     * Progress values are in milliseconds. The boolean is true when sent on ACTION_UP and false
     * during a drag, and split drags also report through onLeftProgress.
     */
    public interface onSeekToProgressListener {
        void onLeftProgress(long progress, boolean poslstion);

        void onRightProgress(long progress, boolean poslstion);

        void onProgressTouch();

        void onSeekProgress(long progress);

        void onProgressStopTouch(long progress);
    }

    public void setOnSizeReadyListener(onSizeReadyListener listener) {
        mOnSizeReadyListener = listener;
    }

    /**
     * onSizeReady fires at the end of each onSizeChanged, after length, the rects and
     * oneSecondDistance are set.
     */
    public interface onSizeReadyListener {
        void onSizeReady();
    }


    /**
     * 转换xml里面配置的VectorDrawable
     *
     * @param context context
     * @param resId   图片ID
     * @return Bitmap
     */
    public static Bitmap vectorToBitmap(Context context, int resId) {
        // A BitmapDrawable hands back its own bitmap; any other drawable is drawn at its intrinsic
        // size into a new ARGB_8888 bitmap, so it needs a positive intrinsic width and height,
        // which createBitmap requires.
        Drawable drawable = g_2.l(context, resId);
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

}
