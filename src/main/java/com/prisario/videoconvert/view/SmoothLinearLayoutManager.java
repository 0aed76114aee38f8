/*
 * Thin subclass of LinearLayoutManager that keeps its default layout and offers only a context
 * constructor.
 */
package com.prisario.videoconvert.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class SmoothLinearLayoutManager extends LinearLayoutManager {

    public SmoothLinearLayoutManager(Context context) {
        super(context);
    }
}
