/*
 * Horizontal breadcrumb strip of folder segments, where each segment stores its full path as the
 * tag of its path_text child. A click on a segment points the listener's FileBrowser at that path,
 * stops playback and asks the fragment to reload in the background. It then removes every segment
 * after the clicked one. backState, updated by each click, decides whether a root folder is
 * reloaded with a null folder instead of its path.
 */
package com.prisario.videoconvert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

import app.audio.FileBrowser;
import app.audio.util.AudioFileUtil;
import app.audio2.FolderFragment;

import media.video.to.mp3.convert.R;

public class FolderPathPathView extends LinearLayout implements View.OnClickListener {
    /**
     * onClick casts this to FolderFragment, so any other implementation fails there.
     */
    public SelectionListener listener;
    /**
     * Starts true; each click sets it to the containsPath result for the clicked path against the
     * browser's root paths.
     */
    public boolean backState = true;

    public FolderPathPathView(Context context, AttributeSet attrs) {
        // This constructor skips the orientation and gravity setup done in the three-argument
        // constructor.
        super(context, attrs, 0);
    }

    public FolderPathPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(16);
    }

    public String getLastPathName() {
        if (getChildCount() > 0) {
            // Returns the tag of the last segment, which is the deepest path shown, or null when
            // the strip is empty.
            return getChildAt(getChildCount() - 1).findViewById(R.attr.path_text).getTag().toString();
        }
        return null;
    }

    public View getTextView() {
        // Inflates a detached segment; onClick and getLastPathName read its path from the
        // path_text tag.
        return LayoutInflater.from(getContext()).inflate(R.layout.folder_item_view, null, false);
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            String path = (String) view.findViewById(R.attr.path_text).getTag();
            FileBrowser browser = ((FolderFragment) listener).controller;
            browser.currentDir = new File(path);
            FileBrowser.stopPlayback();
            // Computed before backState changes, so the reload request below still sees the
            // previous value.
            boolean isRoot = AudioFileUtil.containsPath((ArrayList) browser.rootPaths, browser.currentDir);
            browser.restorePosition = true;
            FolderFragment fragment = (FolderFragment) browser.view;
            if (fragment != null) {
                // at a root with back state enabled, no folder is passed on
                fragment.runOnBackground(new Pair<>(isRoot && fragment.pathView.backState ? null : fragment.controller.currentDir, Boolean.TRUE));
                // Stored after the reload request, so the new value only affects the next click.
                fragment.pathView.setBackState(isRoot);
            }
        }
        int indexOfChild = indexOfChild(view);
        // A lone segment is never removed.
        if (getChildCount() == 1) {
            return;
        }
        // Trims from the end back to the clicked segment; with 4 segments and a click on index 1,
        // indices 3 and then 2 are removed.
        for (int i = getChildCount() - 1; i > indexOfChild; i--) {
            removeViewAt(i);
        }
    }

    public void setBackState(boolean mBackState) {
        backState = mBackState;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

}
