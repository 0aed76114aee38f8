/*
 * Opens a compression variant of the trim screen. It reuses TrimActivity's setup, supplies its own
 * layout and looks up extra views for target resolution, quality and file sizes. Every
 * openCompress overload launches the screen through getTrimIntent, which always sends the source
 * paths as a list under "origin_path_list", together with the output path and the total duration.
 */
package com.prisario.videoconvert.libView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public class CompressActivity extends TrimActivity {
    protected View mResolutionLayout;
    protected View mQualityLayout;
    protected TextView mResolutionText;
    protected TextView mQualityText;

    protected TextView mOriginalResolution, mOriginalSize, mTargetSize;

    @Override
    public void initView() {
        // Parent setup runs first, and then the compression-only views are looked up in the same
        // layout.
        super.initView();
        mResolutionLayout = findViewById(R.attr.target_resolution_value_click);
        // Taps on the resolution row and the quality row both go to this activity, which is the
        // shared click listener.
        mResolutionLayout.setOnClickListener(this);
        mResolutionText = findViewById(R.attr.target_resolution_value);
        mQualityLayout = findViewById(R.attr.target_quality_value_click);
        mQualityLayout.setOnClickListener(this);
        mQualityText = findViewById(R.attr.target_quality_value);
        mOriginalResolution = findViewById(R.attr.resolution_value);
        mOriginalSize = findViewById(R.attr.size_value);
        mTargetSize = findViewById(R.attr.target_size_value);
    }

    @Override
    public void setContentViewEx() {
        setContentView(R.layout.vt_activity_compress_layout);
    }

    /**
     * The Activity overloads use startActivityForResult, so the caller gets the outcome back under
     * requestCode. The Context overloads start the screen without any result.
     */
    public static void openCompress(Activity activity, String path, String finalPath, long totalTime, int requestCode) {
        activity.startActivityForResult(getTrimIntent(activity, path, finalPath, totalTime), requestCode);
    }

    public static void openCompress(Context context, ArrayList<String> pathList, String finalPath, long totalTime) {
        context.startActivity(getTrimIntent(context, pathList, finalPath, totalTime));
    }

    public static void openCompress(Activity activity, ArrayList<String> pathList, String finalPath, long totalTime, int requestCode) {
        activity.startActivityForResult(getTrimIntent(activity, pathList, finalPath, totalTime), requestCode);
    }

    public static void openCompress(Context context, String path, String finalPath, long totalTime) {
        context.startActivity(getTrimIntent(context, path, finalPath, totalTime));
    }

    /**
     * A single path is wrapped in a one-element list, so the screen reads the same
     * "origin_path_list" extra whether one file or many were chosen.
     */
    public static Intent getTrimIntent(Context context, String path, String finalPath, long totalTime) {
        Intent intent = new Intent(context, CompressActivity.class);
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(path);
        intent.putStringArrayListExtra("origin_path_list", pathList);
        intent.putExtra("result_path", finalPath);
        intent.putExtra("origin_total_time", totalTime);
        return intent;
    }

    public static Intent getTrimIntent(Context context, ArrayList<String> pathList, String finalPath, long totalTime) {
        Intent intent = new Intent(context, CompressActivity.class);
        intent.putStringArrayListExtra("origin_path_list", pathList);
        intent.putExtra("result_path", finalPath);
        intent.putExtra("origin_total_time", totalTime);
        return intent;
    }
}
