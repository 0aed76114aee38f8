/*
 * Vertical letter index: draws each entry of letterList centred in a row letterHeight pixels tall
 * and maps the touch y to a row, reporting that letter to an ItemSelectListener. onMeasure makes
 * the bar as tall as the list or as maxHeight, whichever is less, and shrinks the rows when
 * capped. Touches on rows past maxLetterIndex are pulled back to it and flagged. The list starts
 * empty until resetLetters or setLetterList fills it.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.convert.store.AttrGroups;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicLetterSlideBar extends View {

    /**
     * The 26 letters plus "#", copied into letterList by resetLetters.
     */
    public static final String[] LETTERS = new String[] {
            "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#" };

    public final ArrayList<String> letterList = new ArrayList<>();
    public final Paint paint = new Paint();
    /**
     * Cap on measured height. It starts at 0, so a non-empty list measured before setMaxHeight
     * gets a height of 0 and rows of 0.
     */
    public int maxHeight;
    public int chooseColor;
    /**
     * -1 means no row is highlighted.
     */
    public int chooseLetterIndex = -1;
    /**
     * While this is -1, every touched row is pulled back to -1, which highlights nothing and skips
     * the listener.
     */
    public int maxLetterIndex = -1;
    public int letterHeight = 30;
    /**
     * Row height from the attributes; each measure restores it before any shrinking, so repeated
     * passes do not shrink the rows further.
     */
    private int baseLetterHeight = 30;
    public int normalColor = -1;
    public int textSize;
    public ItemSelectListener listener;

    public MusicLetterSlideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicLetterSlideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        chooseColor = -1;
        // Attribute index 0 is row height, 1 the chosen color, 2 the text size and 3 the normal
        // color; height and text size default to 30 px.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, AttrGroups.musicLetterSlideBar, defStyle, 0);
        if (styledAttributes != null) {
            chooseColor = styledAttributes.getColor(1, -1);
            normalColor = styledAttributes.getColor(3, -1);
            letterHeight = (int) styledAttributes.getDimension(0, 30.0f);
            textSize = (int) styledAttributes.getDimension(2, 30.0f);
            baseLetterHeight = letterHeight;
            styledAttributes.recycle();
        }
        setBackgroundColor(Color.TRANSPARENT);
    }

    public final void resetLetters() {
        letterList.clear();
        letterList.addAll(Arrays.asList(LETTERS));
        requestLayout();
        invalidate();
    }

    public int getChooseLetterIndex() {
        return chooseLetterIndex;
    }

    public List<String> getLetterList() {
        return letterList;
    }

    public int getMaxLetterIndex() {
        return maxLetterIndex;
    }

    public void setEnableTouch(boolean enable) {}

    public void setOnTouchingLetterChangedListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int lastIndex = chooseLetterIndex;
        ItemSelectListener listener = this.listener;
        // Row = y / height × list size; with a height of 810, 27 entries and y 405, that is 13,
        // "N". A y below the last row is clamped to it, and only a change of row calls the
        // listener and redraws.
        int currentIndex = (int) ((y / getHeight()) * letterList.size());
        if (action != MotionEvent.ACTION_UP) {
            if (currentIndex >= letterList.size() && letterList.size() > 0) {
                currentIndex = letterList.size() - 1;
            }
            if (lastIndex != currentIndex && currentIndex >= 0 && currentIndex < letterList.size()) {
                // A row past maxLetterIndex is reported as the max letter with isMax true.
                boolean isMax = currentIndex > maxLetterIndex;
                if (isMax) {
                    currentIndex = maxLetterIndex;
                }
                if (listener != null && currentIndex >= 0 && currentIndex < letterList.size()) {
                    listener.onItemSelected(letterList.get(currentIndex), isMax);
                }
                chooseLetterIndex = currentIndex;
                invalidate();
            }
        } else if (listener != null) {
            listener.onCancel();
        }
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int clientWidth = getWidth();
        if (letterList.size() == 0) {
            return;
        }

        for (int i = 0; i < letterList.size(); i++) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            if (i == chooseLetterIndex) {
                paint.setColor(chooseColor);
            } else {
                paint.setColor(normalColor);
            }
            // The baseline is the middle of row i in integer maths, and x centres the letter by
            // its measured width; the paint is reset after each letter, so its settings are
            // applied again on each pass.
            canvas.drawText(letterList.get(i), clientWidth / 2 - (
                            paint.measureText(letterList.get(i)) / 2f),
                    letterHeight / 2 + (letterHeight * i),
                    paint);
            paint.reset();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int width = getMeasuredWidth();
        letterHeight = baseLetterHeight;
        int totalHeight = letterList.size() * letterHeight;
        // 27 rows of 30 make 810; with maxHeight 600 and no top padding the bar is 600 high and
        // rows become 600 / 27 = 22. The top padding is subtracted twice.
        int realHeight = totalHeight <= maxHeight ? letterList.size() * letterHeight : maxHeight;
        if (letterList.size() > 0 && realHeight == maxHeight) {
            letterHeight = (maxHeight - getPaddingTop() * 2) / letterList.size();
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(realHeight, View.MeasureSpec.EXACTLY));
    }

    public void setChooseLetter(int i) {
        if (i == chooseLetterIndex) {
            return;
        }
        chooseLetterIndex = i;
        invalidate();
    }

    public void setLetterList(List<String> list) {
        letterList.clear();
        letterList.addAll(list);
        requestLayout();
        invalidate();
    }

    public void setChooseLetter(String letter) {
        int index = letterList.indexOf(letter);
        if (index < 0 || index == chooseLetterIndex) {
            return;
        }
        chooseLetterIndex = index;
        invalidate();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxLetterIndex(String maxLetter) {
        maxLetterIndex = 26;
    }

    public void setTextView(TextView textview) {}
}
