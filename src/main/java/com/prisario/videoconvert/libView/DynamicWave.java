/*
 * Draws an animated liquid-fill gauge: two sine waves in different shades are clipped to a circle,
 * rise with a 0–100 progress value and scroll sideways each frame. onMeasure records the size, and
 * onSizeChanged precomputes one wave period across the width. onDraw rotates those tables by a
 * moving offset, draws each column as a line from crest to bottom, then calls postInvalidate, so
 * frames keep coming while the view is drawn.
 */
package com.prisario.videoconvert.libView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public class DynamicWave extends View {
    // view 的宽高
    private int mTotalWidth, mTotalHeight;
    private int circleRadius;
    // 每个周期的波形大小
    private float[] mYPositions;
    private float[] mYTwoPositions;
    // 重置每个周期的 Y 轴坐标，为了避免 Y 轴坐标的重复创建
    private float[] mResetOneYPositions;
    private float[] mResetTwoYPositions;

    // 第一个波形需要前进的 X 轴坐标偏移量
    private int mXOneOffset;
    // 第二个波形需要前进的 X 轴坐标偏移量
    private int mXTwoOffset;
    // 第一个波形的 X 轴位移速度
    private int mXOffsetSpeedOne;
    // 第二个波形的 X 轴位移速度
    private int mXOffsetSpeedTwo;

    // 正弦曲线的角频率，一个周期对应 view 的总宽度
    private float mCycleFactorW;
    // 波形的 Y 轴初始位置
    private static final int OFFSET_Y = 0;

    // 第一条波形的水平前进偏移速度
    private static final int TRANSLATE_X_SPEED_ONE = 3;
    // 第二条波形的水平前进偏移速度
    private static final int TRANSLATE_X_SPEED_TWO = 3;

    // 两条波形的画笔
    private Paint mWavePaint, mTwoWavePaint;
    private Paint circlePaint;
    private Path path;

    // 波浪拉伸因子
    private static final float STRETCH_FACTOR_A = 15;

    private static final int PAINT_WAVE_COLOR = 0xFAF95A34;

    private DrawFilter mDrawFilter;
    private float progress;
    private int mUpdateProgress;
    private View mView;
    private int offset;

    public DynamicWave(Context context) {
        this(context, null);
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The scroll step is converted from dp, so the wave moves the same physical distance per
        // frame at any screen density.
        mXOffsetSpeedOne = AppUtils.dpToPx(context, TRANSLATE_X_SPEED_ONE);
        mXOffsetSpeedTwo = AppUtils.dpToPx(context, TRANSLATE_X_SPEED_TWO);
        mWavePaint = new Paint();
        // 去除画笔锯齿
        mWavePaint.setAntiAlias(true);
        // 设置风格为实线
        mWavePaint.setStyle(Paint.Style.FILL);
        // 设置画笔颜色
        mWavePaint.setColor(getResources().getColor(R.color.vt_theme_color));
        mTwoWavePaint = new Paint();
        // 去除画笔锯齿
        mTwoWavePaint.setAntiAlias(true);
        // 设置风格为实线
        mTwoWavePaint.setStyle(Paint.Style.FILL);
        // 设置画笔颜色
        mTwoWavePaint.setColor(getResources().getColor(R.color.vt_theme_color_60));
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(4);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.WHITE);
        path = new Path();

    }

    /**
     * Rotates each table left by its offset, so reset[k] = source[(k + offset) mod width]; for
     * width 4 and offset 1 the result is y1, y2, y3, y0. Both copies stay in bounds only while the
     * offset is within 0..width.
     */
    private void resetPositionY() {
        // mYPositions 的晃动大小决定了 波浪Y轴升降的情况
        int xOneInterval = mYPositions.length - mXOneOffset;
        // 将 mYPositions 里面的数据 分两次 填入到 mResetOneYPositions 中
        // mXOneOffset 初始值为 0
        System.arraycopy(mYPositions, mXOneOffset, mResetOneYPositions, 0, xOneInterval);
        System.arraycopy(mYPositions, 0, mResetOneYPositions, xOneInterval, mXOneOffset);

        int xTwoInterval = mYTwoPositions.length - mXTwoOffset;
        System.arraycopy(mYTwoPositions, mXTwoOffset, mResetTwoYPositions, 0, xTwoInterval);
        System.arraycopy(mYTwoPositions, 0, mResetTwoYPositions, xTwoInterval, mXTwoOffset);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The integer product is taken first, then divided as a float: progress 40 on a 250 px
        // tall view gives 40 * 250 / 100 = 100 px of fill.
        progress = mUpdateProgress * mTotalHeight / 100.0F;
        path.reset();
        // The radius is half the width, so the clip circle is centred and touches the left and
        // right edges.
        path.addCircle(mTotalWidth / 2, mTotalHeight / 2, circleRadius, Path.Direction.CW);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG |
                        Paint.FILTER_BITMAP_FLAG));
        canvas.save();
        super.onDraw(canvas);

        canvas.clipPath(path);
        // 重置两条波浪的Y轴坐标，这样才能不断的更新，形成律动
        resetPositionY();
        // A column's top is the base level minus that column's table value, so positive sine
        // values rise above the level. The first wave swings 30 px and the second 15 px.
        for (int i = 0; i < mTotalWidth; i++) {
            // 逐列绘制竖线，从波浪顶部画到底部
            canvas.drawLine(i, mTotalHeight - progress - mResetOneYPositions[i], i, mTotalHeight,
                    mWavePaint);

            canvas.drawLine(i, mTotalHeight - progress - mResetTwoYPositions[i], i, mTotalHeight,
                    mTwoWavePaint);
        }

        canvas.restore();


        // 第一次绘制的时候，初始值为0，然后从x轴开始偏移
        mXTwoOffset += mXOffsetSpeedTwo;
        // The first wave stays 3 px ahead of the second, which keeps their peaks slightly out of
        // phase. Both offsets advance by mXOffsetSpeedTwo.
        mXOneOffset = mXTwoOffset + 3;
        // 索引值不能超过 mYPositions.length
        if (mXOneOffset > mTotalWidth) {
            // Wrapping to 0 once an offset passes the width keeps resetPositionY's copy lengths
            // non-negative. An offset equal to the width acts as a full rotation.
            mXOneOffset = 0;
        }
        if (mXTwoOffset > mTotalWidth) {
            mXTwoOffset = 0;
        }
        // 偏移量超过波形宽度后重置为零，并请求下一次重绘
        postInvalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获得宽高
        mTotalWidth = getMeasuredWidth();
        mTotalHeight = getMeasuredHeight();
        circleRadius = mTotalWidth / 2;
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 将 周期定为 view 总宽度
        mYPositions = new float[mTotalWidth];
        // The tables hold one float per pixel column and are sized from mTotalWidth, set in
        // onMeasure, which matches the loop bound in onDraw.
        mYTwoPositions = new float[mTotalWidth];
        mResetOneYPositions = new float[mTotalWidth];
        mResetTwoYPositions = new float[mTotalWidth];
        // 用于 控制 正弦曲线 的完整度
        mCycleFactorW = (float) ((2 * Math.PI) / mTotalWidth);
        for (int i = 0; i < mTotalWidth; i++) {
            // One sine period spans the width, so at width 200, column 50 is a quarter period and
            // holds the 30 px peak.
            mYPositions[i] = (float) (OFFSET_Y + 30 * Math.sin(mCycleFactorW * i));
        }
        for (int i = 0; i < mTotalWidth; i++) {
            mYTwoPositions[i] = (float) (OFFSET_Y + STRETCH_FACTOR_A * Math.sin(mCycleFactorW * i));
        }
    }

    /**
     * Expects a percentage and does not clamp it: 0 puts the level at the bottom and 100 at the
     * top. invalidate must be called on the UI thread.
     */
    public void updateProgress(int progress) {
        this.mUpdateProgress = progress;
        invalidate();
    }
}
