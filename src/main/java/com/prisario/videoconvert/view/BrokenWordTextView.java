/*
 * Shows only as much of its text as fits on one line of the content width, cut back to the last
 * space so no word is split. setText stores the full text and calls wrapText. wrapText measures
 * with Paint.breakText and applies the result through setSuperText, whose flag sends it past the
 * override. onSizeChanged wraps again for the new width.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BrokenWordTextView extends TextView {
    public CharSequence fullText;
    /**
     * Set to true only after TextView's constructor has run, so text set during construction goes
     * straight to super and fullText stays null.
     */
    public boolean settingText = true;

    public BrokenWordTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * TextView.setText(CharSequence) calls the overridden two-argument setText. Clearing the flag
     * makes that call reach super instead of replacing fullText.
     */
    private void setSuperText(CharSequence text) {
        settingText = false;
        super.setText(text);
        settingText = true;
    }

    public void wrapText() {
        int width = getWidth();
        width -= getPaddingLeft();
        width -= getPaddingRight();

        // Before layout the width is 0, so nothing is shown until onSizeChanged wraps the text.
        if (null != fullText && width > 0) {
            Paint textViewPaint = getPaint();
            int wrappedTextLen = textViewPaint.breakText(fullText, 0, fullText.length(), true, width, null);
            if (wrappedTextLen < fullText.length() && wrappedTextLen > 0) {
                CharSequence wrappedText = fullText.subSequence(0, wrappedTextLen);
                // Example: "hello world" with 8 characters fitting gives "hello wo". The next char
                // 'r' is not a space, so the scan finds the space at 5 and keeps "hello".
                if (fullText.charAt(wrappedTextLen) != ' ') {
                    int wordIndex = wrappedText.length() - 1;
                    while (wordIndex >= 0 && wrappedText.charAt(wordIndex) != ' ') {
                        wordIndex--;
                    }
                    // If the only space is at index 0, or there is none, the character-broken text
                    // is kept.
                    if (wordIndex > 0) wrappedText = wrappedText.subSequence(0, wordIndex);
                }
                setSuperText(wrappedText);
            } else {
                setSuperText(fullText);
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (settingText) {
            fullText = text;
            wrapText();
        } else {
            super.setText(text, type);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        wrapText();
    }
}
