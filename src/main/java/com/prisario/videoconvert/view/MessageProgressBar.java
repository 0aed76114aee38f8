/*
 * Vertical, centred container that inflates a progress layout into itself and exposes its message
 * TextView for text and visibility changes.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import media.video.to.mp3.convert.R;

public class MessageProgressBar extends LinearLayout {
    public final TextView messageView;

    public MessageProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet,0);
    }

    public MessageProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        View.inflate(context, R.layout.layout_message_progressbar, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // Looked up right after inflation in the constructor, so both setters work even before
        // onFinishInflate.
        messageView = findViewById(R.attr.message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setShowMessage(boolean showMessage) {
        // GONE rather than INVISIBLE, so a hidden message takes up no space in the centred column.
        messageView.setVisibility(showMessage ? View.VISIBLE : View.GONE);
    }
}
