/*
 * Draws and drives a custom horizontal or vertical slider whose progress runs from 0 to max.
 * computeLayout turns progress, view size, padding and thumb aspect into four rectangles (track,
 * filled part, thumb, pressed overlay), and onDraw only paints drawables into them, so each change
 * of progress or max recomputes layout before invalidating. Touches go through onTouchEvent: a
 * down jumps to the touched spot, moves shift progress by relative drag, and with speedSeekBar
 * set, down and release snap progress onto marks 100 apart. Progress changes reach the listener
 * through updateProgress or applyProgress.
 */
package com.prisario.convert.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import app.convert.store.AttrGroups;

import app.util.AppUtils;

import drawable.DrawableCompatCheck;

import media.video.to.mp3.convert.R;

import app.speed.SpeedSeekBarListener;

public class SpeedSeekBar extends View {
	/**
	 * Upper bound of progress; setMax swaps values below 1 for 1000, and computeLayout treats a
	 * non-positive max as zero percent.
	 */
	public int max = 1000;
	public int progress;
	public boolean vertical;
	public boolean showTicks;
	/**
	 * When true, touch down and release snap progress onto the marks computed from max % 100.
	 */
	public boolean speedSeekBar;
	/**
	 * ratio divides the view's cross size to get the thumb's cross size; dragFactor scales finger
	 * movement into progress during a drag.
	 */
	public float ratio, dragFactor;
	public boolean drawThumb;
	/**
	 * Forces the thumb ratio to 2 in computeLayout, ignoring ratio, so the thumb takes half the
	 * view's cross size.
	 */
	public final boolean dualRatio;
	public boolean clickDirectly;
	/**
	 * Track thickness in pixels; 0 means computeLayout picks h / 4 once, and that value then
	 * sticks across later size changes.
	 */
	public int thumbSize;
	/**
	 * Tracks the touch gesture itself; isPressed returns this, so the pressed overlay and label
	 * follow the gesture, not the framework pressed state.
	 */
	public boolean pressed;
	/**
	 * Horizontal: x of the filled end; vertical: x of the thumb's middle.
	 */
	public int thumbCenter;
	public Paint tickPaint, textPaint;
	public Drawable thumb, thumbOverlay, progressDrawable, pressedOverlay;
	public ObjectAnimator progressAnimator;
	/**
	 * Filled by computeLayout and read by onDraw and touch handling; all stay empty until the view
	 * has a non-zero size.
	 */
	public final Rect seekBarRect = new Rect(), progressRect = new Rect(), thumbRect = new Rect(), overlayRect = new Rect();
	public SpeedSeekBarListener listener;
	/**
	 * Last point a drag step was applied from; it only moves when a step changes progress, so tiny
	 * motions add up instead of being lost.
	 */
	public final PointF lastTouch = new PointF();

	public SpeedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ratio = 1f;
		dragFactor = 0.02f;
		clickDirectly = true;
		drawThumb = true;
		thumbSize = 0;
		// Attribute indices below are positions inside this attribute group, so they must follow
		// its declared order.
		TypedArray a = getResources().obtainAttributes(attrs, AttrGroups.attrGroup13);
		this.thumb = a.getDrawable(9);
		this.thumbOverlay = a.getDrawable(10);
		this.progressDrawable = a.getDrawable(7);
		this.pressedOverlay = a.getDrawable(0);
		this.progress = a.getInt(6, progress);
		this.thumbSize = a.getDimensionPixelOffset(8, thumbSize);
		this.max = a.getInt(5, max);
		this.vertical = a.getBoolean(4, false);
		this.showTicks = a.getBoolean(1, false);
		this.dualRatio = a.getBoolean(2, false);
		this.ratio = a.getFloat(3, 1f);
		a.recycle();
		// Runs the override so thumbOverlay, loaded just above, starts with the state matching the
		// current enabled flag.
		setEnabled(isEnabled());
		this.dragFactor = 1;
	}

	private void setViewPressed(boolean pressed) {
		this.pressed = pressed;
		invalidate();
	}

	/**
	 * Jumps progress to the touch point unless the touch is on the thumb (with 8 px slack
	 * horizontally). Horizontal example: track left 40, width 520, max 1000, x = 300 gives (260 /
	 * 520) * 1000 = 500; points beyond the track clamp in updateProgress.
	 */
	public final void seekToTouch(float x, float y) {
		Rect rect = seekBarRect, thumbRect = this.thumbRect;
		int step = 8;
		if (!vertical) {
			if (x < thumbRect.left - step || x > thumbRect.right + step)
				updateProgress((int) ((x - rect.left) / rect.width() * max), true);
		} else if (y < thumbRect.top || y > thumbRect.bottom) {
			// Vertical maps from the track bottom upward, removing the thumb height so the top end
			// reaches max.
			updateProgress((int) ((rect.bottom - thumbRect.height() - y) / (rect.height() - thumbRect.height()) * max), true);
		}
	}

	public int getMax() {
		return max;
	}

	private String getText() {
		return null;
	}

	public int getProgress() {
		return progress;
	}

	public Drawable getProgressDrawable() {
		return progressDrawable;
	}

	public int getSeekBarWidth() {
		return seekBarRect.width();
	}

	public int getThumbCenter() {
		return thumbCenter;
	}

	@Override
	public final boolean isPressed() {
		return pressed;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		boolean vertical = this.vertical;
		float thumbPadding;
		Rect seekBarRect = this.seekBarRect;
		Rect progressRect = this.progressRect;
		Rect thumbRect = this.thumbRect;
		if (showTicks) {
			Paint paint = tickPaint;
			if (paint == null) {
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(1);
				paint.setColor(0xFF434347);
				tickPaint = paint;
			}
			// Ticks start half a thumb in from each track end so the first and last line up with
			// the thumb's extreme centres.
			thumbPadding = thumbRect.height() / 2f;
			float out = getPaddingLeft();
			float outRight = getWidth() - getPaddingRight();
			// Short ticks span the middle half of the inner width: from one quarter to three
			// quarters.
			float in = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 4f;
			float def = in + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
			float y = seekBarRect.top + thumbPadding;
			float count = seekBarRect.height() - 2 * thumbPadding;
			int interval = 30;
			// 每5格画一条长刻度线，其余为短刻度线
			for (int i = 0; i < interval + 1; i++) {
				if (i % 5 == 0)
					canvas.drawLine(out, y, outRight, y, paint);
				else
					canvas.drawLine(in, y, def, y, paint);
				y += count / interval;
			}
		}
		Drawable progressDrawable = this.progressDrawable;
		boolean enabled = isEnabled();
		int[] dis = AppUtils.stateDisabled, enb = AppUtils.stateEnabled, pressed = AppUtils.statePressedEnabled;
		if (progressDrawable != null) {
			if (progressDrawable instanceof LayerDrawable) {
				LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;

				Drawable bg = layerDrawable.findDrawableByLayerId(android.R.id.background);
				if (bg != null) {
					bg.setBounds(seekBarRect);
					bg.draw(canvas);
				}

				Drawable p = layerDrawable.findDrawableByLayerId(android.R.id.progress);
				if (p != null) {
					// 区分setEnable状态时的drawable
					if (!enabled) {
						p.setState(dis);
					} else {
						p.setState(enb);
					}
					if (p instanceof ClipDrawable) {
						p.setBounds(seekBarRect);
						if (!vertical)
							p.setLevel((int) (progress * 10000f / max * (seekBarRect.width() - thumbRect.width() / 2) / seekBarRect.width()));
						else
							p.setLevel((int) (progress * 10000f / max * (seekBarRect.height() - thumbRect.height() / 2) / seekBarRect.height()));
					} else {
						p.setBounds(progressRect);
					}
					p.draw(canvas);
				}
			} else {
				progressDrawable.setBounds(progressRect);
				this.progressDrawable.draw(canvas);
			}
		}
		if (drawThumb) {
			if (pressedOverlay != null && isPressed()) {
				if (!enabled)
					pressedOverlay.setState(dis);
				else
					pressedOverlay.setState(pressed);
				pressedOverlay.setBounds(overlayRect);
				pressedOverlay.draw(canvas);
			}

			if (thumb != null) {
				if (!enabled)
					thumb.setState(dis);
				else
					thumb.setState(pressed);
				thumb.setBounds(thumbRect);
				thumb.draw(canvas);
			}
			if (thumbOverlay != null) {
				if (!enabled)
					thumbOverlay.setState(dis);
				else
					thumbOverlay.setState(pressed);
				thumbOverlay.setBounds(thumbRect);
				thumbOverlay.draw(canvas);
			}
		}
		if (isPressed()) {
			// 绘制文字
			String text = getText();
			if (text != null) {
				Paint paint = textPaint;
				if (paint == null) {
					paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setTextAlign(Paint.Align.CENTER);
					paint.setColor(0xffffffff);
					paint.setTextSize(AppUtils.spToPx(getContext(), 20));
					paint.setTypeface(Typeface.DEFAULT_BOLD);
					textPaint = paint;
				}
				float y2, x2;
				int padding = 8, margin = 16;
				if (vertical) {
					float fontHeight = paint.getTextSize();
					x2 = getWidth() / 2;
					// Keeps the label above the thumb by margin, but never above the top padding.
					y2 = Math.max(getPaddingTop() + fontHeight / 2 + padding, thumbRect.top - margin - fontHeight / 2);
					y2 = AppUtils.centerTextBaseline(paint, y2);
				} else {
					float fontWidth = paint.measureText(text);
					// Places the label right of the thumb, pulled left so it stays inside the
					// right padding.
					x2 = Math.min(getWidth() - getPaddingRight() - fontWidth / 2 - padding, thumbRect.right + margin + fontWidth / 2);
					y2 = AppUtils.centerTextBaseline(paint, getHeight() / 2);
				}
				canvas.drawText(text, x2, y2, paint);
			}
		}
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Layout is recomputed here so the rectangles exist before the first draw and follow every
		// resize.
		computeLayout(w, h);
	}

	/**
	 * Snaps to the nearest of mark, mark + 100, mark + 200 or mark + 300 within ±15. Example: max
	 * 1000 gives mark 0, so 88 becomes 100 and 130 stays 130; max 350 gives mark 50, so 160
	 * becomes 150.
	 */
	public final int snapToMark(int value) {
		int mark = max % 100;
		// 检查是否在mark附近（mark±15）→ 吸附到mark
		if (value >= mark - 15 && value <= mark + 15)
			return mark;
		// 检查是否在mark+100附近
		if (value >= mark + 85 && value <= mark + 115)
			return mark + 100;
		// 检查是否在mark+200附近
		if (value >= mark + 185 && value <= mark + 215)
			return mark + 200;
		// 检查是否在mark+300附近
		if (value >= mark + 285 && value <= mark + 315)
			return mark + 300;
		// 不在吸附区间，返回原值
		return value;
	}

	/**
	 * Unlike updateProgress, this always relayouts and notifies with fromUser true, even when the
	 * value is unchanged.
	 */
	public final void applyProgress(int newProgress) {
		// 边界处理
		if (newProgress < 0)
			newProgress = 0;
		if (newProgress > max)
			newProgress = max;
		this.progress = newProgress;
		computeLayout(getWidth(), getHeight());// 重新计算布局
		invalidate();// 触发重绘（视觉更新）
		if (listener != null)
			listener.onSpeedProgressChanged(progress, true);// 触发回调
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (clickDirectly) {
				setViewPressed(true);
				// seekToTouch may already notify the listener; the snap below can notify a second
				// time with the snapped value.
				seekToTouch(event.getX(), event.getY());
				if (speedSeekBar) { // 触摸时吸附+应用
					progress = snapToMark(progress);
					applyProgress(progress);
				}
				lastTouch.set(event.getX(), event.getY());
			} else {
				float x = event.getX(), y = event.getY();
				Rect thumbRect = this.thumbRect;
				int diff = 40;
				// Without direct clicks, a down counts only within 40 px of the thumb on every
				// side; elsewhere the gesture is ignored and moves do nothing.
				if (x >= thumbRect.left - diff && x <= thumbRect.right + diff && y >= thumbRect.top - diff && y <= thumbRect.bottom + diff) {
					setViewPressed(true);
					seekToTouch(event.getX(), event.getY());
					if (speedSeekBar) { // 触摸时吸附+应用
						progress = snapToMark(progress);
						applyProgress(progress);
					}
					lastTouch.set(event.getX(), event.getY());
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (isPressed()) {
				float dx = event.getX() - lastTouch.x, dy = event.getY() - lastTouch.y;
				Rect seekBarRect = this.seekBarRect;
				// Guards the division below before the first layout.
				if (seekBarRect.width() == 0 || seekBarRect.height() == 0)
					return true;
				int moved;
				if (!vertical) {
					// Example: dragFactor 1, width 520, max 1000, dx 3 gives 5 steps; dx 0.4 gives
					// 0, so lastTouch is kept and motion builds up.
					moved = (int) (dx * dragFactor * max / seekBarRect.width());
					if (moved != 0) {
						updateProgress(progress + moved, true);
						lastTouch.set(event.getX(), event.getY());
					}
				} else {
					// Negated because moving up lowers y but must raise progress.
					moved = -(int) (dy * dragFactor * max / seekBarRect.height());
					if (moved != 0) {
						updateProgress(progress + moved, true);
						lastTouch.set(event.getX(), event.getY());
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			setViewPressed(false);
			if (speedSeekBar) {
				int value = progress;
				// Release snaps with a narrower ±10 window than touch down, around the same marks.
				int mark = max % 100;
				// 松手时按更小的范围（±10）吸附
				if (value >= mark - 10 && value <= mark + 10)
					value = mark;
				else if (value >= mark + 90 && value <= mark + 110)
					value = mark + 100;
				else if (value >= mark + 190 && value <= mark + 210)
					value = mark + 200;
				else if (value >= mark + 290 && value <= mark + 310)
					value = mark + 300;
				applyProgress(progress = value);
			}
			if (listener != null)
				listener.onSpeedSeekStart(this);
		}
		return true;
	}

	public void setClickDirectly(boolean clickDirectly) {
		this.clickDirectly = clickDirectly;
	}

	public void setDrawThumb(boolean drawThumb) {
		this.drawThumb = drawThumb;
		postInvalidate();
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (thumbOverlay != null)
			thumbOverlay.setState(enabled ? AppUtils.stateEnabled : AppUtils.stateDisabled);
		super.setEnabled(enabled);
	}

	public final void computeLayout(int w, int h) {
		if (w == 0 || h == 0)
			return;
		if (thumbSize == 0)
			thumbSize = h / 4;
		// Fraction of the track that is filled, e.g. 500 of 1000 gives 0.5.
		float percent = max > 0 ? progress / (float) max : 0f;
		boolean vertical = this.vertical;
		int pLeft = 0, pRight = 0, pTop = 0, pBottom = 0;
		float ratio = dualRatio ? 2 : this.ratio;
		Rect overlayRect = this.overlayRect;
		Rect thumbRect = this.thumbRect;
		Rect seekBarRect = this.seekBarRect;
		Rect progressRect = this.progressRect;
		pLeft = getPaddingLeft();
		pRight = getPaddingRight();
		pTop = getPaddingTop();
		pBottom = getPaddingBottom();
		if (!vertical) {
			int thumbH = (int) ((h - pTop - pBottom) / ratio);
			int thumbW = thumbH;
			if (thumb != null)
				thumbW = (int) (thumb.getIntrinsicWidth() / (float) thumb.getIntrinsicHeight() * thumbH);
			// Track is shortened by one thumb width and shifted by half of it so the thumb never
			// leaves the padded area. Example: w 600, h 80, no padding, ratio 1, no thumb
			// drawable: thumb 80x80, track 520x20 at (40, 30), filled end at 300 for half
			// progress.
			seekBarRect.set(0, 0, w - pLeft - pRight - thumbW, thumbSize);
			seekBarRect.offsetTo(pLeft + thumbW / 2, (h - thumbSize) / 2);
			progressRect.set(seekBarRect);
			progressRect.right = (int) (seekBarRect.left + seekBarRect.width() * percent);
			thumbRect.set(0, 0, thumbW, thumbH);
			thumbRect.offsetTo(progressRect.right - thumbW / 2, (h - thumbRect.height()) / 2);// 默认竖直中心
			thumbCenter = progressRect.right;
			// pressedOverlay 的尺寸
			int overlayH = h - pTop - pBottom;
			int overlayW = overlayH;
			if (pressedOverlay != null)
				overlayW = (int) (pressedOverlay.getIntrinsicWidth() / (float) pressedOverlay.getIntrinsicHeight() * overlayH);
			overlayRect.set(0, 0, overlayW, overlayH);
			overlayRect.offsetTo(progressRect.right - overlayW / 2, (h - overlayRect.height()) / 2);
		} else {
			int thumbW = (int) ((w - pLeft - pRight) / ratio);
			int thumbH = thumbW;
			if (thumb != null)
				thumbH = (int) (thumb.getIntrinsicHeight() / (float) thumb.getIntrinsicWidth() * thumbW);
			seekBarRect.set(0, 0, thumbSize, h - pTop - pBottom - thumbH);
			seekBarRect.offsetTo((w - thumbSize) / 2, pTop + thumbH / 2);
			progressRect.set(seekBarRect);
			progressRect.top = (int) (seekBarRect.bottom - seekBarRect.height() * percent);
			thumbRect.set(0, 0, thumbW, thumbH);
			thumbRect.offsetTo((w - thumbRect.width()) / 2, progressRect.top - thumbH / 2);
			// Same value as thumbRect's centre x after the offset above.
			thumbCenter = (w - thumbRect.width()) / 2 + thumbW / 2;
			// pressedOverlay 的尺寸
			int overlayW = w - pLeft - pRight;
			int overlayH = overlayW;
			if (pressedOverlay != null)
				overlayH = (int) (pressedOverlay.getIntrinsicHeight() / (float) pressedOverlay.getIntrinsicWidth() * overlayW);
			overlayRect.set(0, 0, overlayW, overlayH);
			overlayRect.offsetTo((w - overlayRect.width()) / 2, progressRect.top - overlayH / 2);
		}
	}

	public void setMax(int max) {
		if (max < 1)
			max = 1000;
		if (this.max != max) {
			this.max = max;
			// Layout depends on max through the filled fraction, so it is redone before redrawing.
			computeLayout(getWidth(), getHeight());
			invalidate();
		}
	}

	public void setOnSeekBarChangeListener(SpeedSeekBarListener l) {
		listener = l;
	}

	@Keep
	public void setProgress(int progress) {
		updateProgress(progress, false);
	}

	/**
	 * 设置带动画的进度（会触发平滑过渡效果）
	 * 动画过程中会回调 {@link SpeedSeekBarListener#onSpeedProgressChanged(int, boolean)}，
	 * 其中 fromUser 参数为 false。
	 * 
	 * @param progress
	 *            目标值，范围 [0, max]
	 */
	public void setProgressAnimation(int progress) {
		// 取消旧的动画：如果已有动画在执行，先把它停掉。
		if (progressAnimator != null) {
			progressAnimator.cancel();
			progressAnimator = null;
		}
		if (progress < 0)
			progress = 0;
		if (progress > max)
			progress = max;
		// No animator starts when the clamped target equals current progress.
		if (this.progress != progress) {
			final ObjectAnimator animator = progressAnimator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
			animator.setDuration(800);
			animator.start();
		}
	}

	public void setProgressDrawable(Drawable progressDrawable) {
		this.progressDrawable = progressDrawable;
		invalidate();
	}

	public void setSpeedSeekBar(boolean speedSeekBar) {
		this.speedSeekBar = speedSeekBar;
	}

	public void setThumb(Drawable thumb) {
		this.thumb = thumb;
		invalidate();
	}

	/**
	 * Tints thumbOverlay with the given colours and pressedOverlay with a fixed colour, then
	 * reapplies state so a state-based tint resolves for the current enabled flag.
	 */
	public void setThumbOverlayColor(ColorStateList prog) {
		Drawable tmp = thumbOverlay;
		int[] dis = AppUtils.stateDisabled, enb = AppUtils.stateEnabled;
		if (tmp != null) {
			thumbOverlay = tmp;
			DrawableCompatCheck.setTint(tmp, prog);
			thumbOverlay.setState(isEnabled() ? enb : dis);
			postInvalidate();
		}

		Drawable tmp1 = pressedOverlay;
		if (tmp1 != null) {
			pressedOverlay = tmp1;
			DrawableCompatCheck.setTint(tmp1, ColorStateList.valueOf(getResources().getColor(R.color.white_70)));
			pressedOverlay.setState(isEnabled() ? enb : dis);
			postInvalidate();
		}
	}

	/**
	 * Always sets the enabled state, so the overlay shows its enabled colour even while the view
	 * is disabled.
	 */
	public void setThumbOverlayKeepEnabledColor(ColorStateList prog) {
		Drawable tmp = thumbOverlay;
		// 只考虑enable情况颜色
		if (tmp != null) {
			thumbOverlay = tmp;
			DrawableCompatCheck.setTint(tmp, prog);
			thumbOverlay.setState(AppUtils.stateEnabled);
			postInvalidate();
		}
	}

	@Keep
	public void setUserProgress(int progress) {
		updateProgress(progress, true);
	}

	/**
	 * Clamps to 0..max, then relayouts, redraws and notifies. A user change equal to the current
	 * value returns early with no callback; a program change always notifies.
	 */
	public final void updateProgress(int newProgress, boolean fromUser) {
		if (newProgress < 0)
			newProgress = 0;
		if (newProgress > max)
			newProgress = max;
		// fromUser=true且数值没变：不更新也不回调
		if (fromUser && progress == newProgress)
			return;
		this.progress = newProgress;
		computeLayout(getWidth(), getHeight());
		invalidate();
		if (listener != null)
			listener.onSpeedProgressChanged(newProgress, fromUser);
	}
}
