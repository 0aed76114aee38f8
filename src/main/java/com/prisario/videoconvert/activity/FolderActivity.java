/*
 * Hosts a FolderFragment for browsing audio folders and turns the back key into "go up one
 * folder". On first creation only, initView puts the fragment into the main container with
 * arguments copied from the launching Intent; after recreation the fragment manager brings back
 * the existing one. onBackPressed finds the fragment, releases playback and, while its FileBrowser
 * has a current folder, asks the fragment to load the parent folder in the background and drops
 * the last view from the path bar. With no current folder, or with another fragment in the
 * container, the default back handling runs.
 */
package com.prisario.videoconvert.activity;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.playback.PlaybackManager;

import com.prisario.videoconvert.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import app.audio.FileBrowser;

import config.AppConfig;

import media.video.to.mp3.convert.R;

import app.common.EventBusFragment;

import app.audio2.FolderFragment;

import app.audio.util.AudioFileUtil;

public class FolderActivity extends BaseActivity {
    @Override
    public final int getLayoutId() {
        return R.layout.activity_folder;
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // Skipped on recreation so a second fragment is not stacked on the one the fragment
        // manager restores.
        if (savedInstanceState == null) {
            boolean ringtoneSelect = getIntent().getBooleanExtra("extra_ringtone_select", false);
            // -1 when the caller did not pass a selection type; it is forwarded unchanged to the
            // fragment.
            final int type = getIntent().getIntExtra("extra_audio_select_type", -1);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            final FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            Fragment fragment = new FolderFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("currentType", 1);
            bundle.putBoolean("extra_ringtone_select", ringtoneSelect);
            bundle.putInt("extra_audio_select_type", type);
            fragment.setArguments(bundle);
            // Tagged with the simple class name, so the fragment can also be found by tag as well
            // as by container id.
            transaction.replace(R.attr.main_fragment_container, fragment, FolderFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public final void onBackPressed() {
        EventBusFragment current;
        // If the container holds a fragment that is not an EventBusFragment, the cast throws,
        // current becomes null, the instanceof test fails and default back handling runs.
        try {
            current = (EventBusFragment) getSupportFragmentManager().findFragmentById(R.attr.main_fragment_container);
        } catch (Exception e) {
            e.printStackTrace();
            current = null;
        }
        if (current instanceof FolderFragment) {
            EventBusFragment folderFragment;
            try {
                folderFragment = (EventBusFragment) getSupportFragmentManager()
                        .findFragmentById(R.attr.main_fragment_container);
            } catch (Exception e) {
                e.printStackTrace();
                folderFragment = null;
            }
            FileBrowser browser = ((FolderFragment) folderFragment).controller;
            // Playback is released on every back press that reaches the folder fragment, including
            // one that then leaves the activity.
            PlaybackManager.getInstance().release();
            if (browser.currentDir != null) {
                // Playback stops before the parent folder loads.
                FileBrowser.stopPlayback();
                // isRoot is true when the current folder is one of the browser's root paths; then
                // no parent is computed and null is queued instead.
                boolean isRoot = AudioFileUtil.containsPath((ArrayList) browser.rootPaths, browser.currentDir);
                browser.restorePosition = true;
                FolderFragment callback = (FolderFragment) browser.view;
                // Worked example for the queued path: a current file /a/b/song.mp3 gives /a, and a
                // current folder /a/b also gives /a.
                if (callback != null) {
                    // The path bar's back state follows whether the browser is at a root.
                    callback.pathView.setBackState(isRoot);
                    // go up one level: a file's grandparent folder, otherwise the folder's parent
                    callback.runOnBackground(new Pair<>(!isRoot
                            ? new File(callback.controller.currentDir.isFile()
                                    ? new File(callback.controller.currentDir.getParent()).getParent()
                                    : callback.controller.currentDir.getParent())
                            : null, Boolean.TRUE));
                    // The guard avoids removeViewAt(-1) on an empty path bar; with 3 crumbs, the
                    // one at index 2 is removed.
                    if (callback.pathView.getChildCount() > 0) {
                        ViewGroup pathBar = callback.pathView;
                        pathBar.removeViewAt(pathBar.getChildCount() - 1);
                    }
                }
                // Returning here consumes the back press, so the activity stays open while the
                // browser has a current folder.
                return;
            }
        }
        super.onBackPressed();
    }
}
