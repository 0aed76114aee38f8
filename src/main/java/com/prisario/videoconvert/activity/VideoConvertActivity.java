/*
 * Shows a batch of media items in a list and converts them with a chosen ConvertOption. The items
 * come from ObjectCache, and the first item's extension is passed as the "formate" argument of a
 * ConvertInfoFragment. The choice arrives through onResult, which updates the adapter and rebuilds
 * the menu; the save button is enabled only when format, resolution and frame rate are all
 * nonzero. Saving runs a DispatchRunnable on the IO executor, then the TaskCallback methods drive
 * the progress view and record state through ConvertRecordStore. entity must be set before these
 * callbacks run, since every one except doProgress dereferences it.
 */
package com.prisario.videoconvert.activity;

import app.dispatch.NumberPadUtils;

import option.ConvertOption;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.media.session.g_2;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import event.VipChangeEvent;

import app.feedback.RefreshNavigationTask;

import app.convert.ui.TabConfigCallback;

import app.convert.ui.DispatchRunnable;

import app.convert.ui.ConvertListAdapter;

import app.convert.ui.VideoConvertCallback;

import app.convert.ui.PaddingInsetsListener;

import app.render.RenderManager;

import render.TaskCallback;

import app.util.ObjectCache;

import app.util.AppUtils;

import app.util.MultiRoleHolder;

import app.audio2.ConvertInfoFragment;

import app.records.ConvertRecordStore;

import app.tasks.RecordStateTask;

import config.AppConfig;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.VtaEntity;
import com.prisario.videoconvert.libUtil.ExecutorFactory;
import com.prisario.videoconvert.view.ConvertToMp3ProgressView;
import com.prisario.videoconvert.view.CustomToolbarLayout;
import com.lb.library.translucent.TranslucentBarFrameLayout;

import java.util.List;

import media.video.to.mp3.convert.R;

public class VideoConvertActivity extends BaseActivity implements View.OnClickListener, TaskCallback {
    public static final int DEFAULT_VALUE = 0;
    public RecyclerView recyclerView;
    public TranslucentBarFrameLayout translucentBar;
    public ConvertListAdapter adapter;
    public List sourceList;
    public ConvertOption selectedOption;
    public VtaEntity entity;
    public ConvertToMp3ProgressView progressView;
    public String outputPath;

    /**
     * The isSingle flag travels as an intent extra; this class does not read it.
     */
    public static void launch(BaseActivity activity, boolean isSingle) {
        Intent intent = new Intent(activity, VideoConvertActivity.class);
        intent.putExtra("isSingle", isSingle);
        activity.startActivity(intent);
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        // An empty or missing list finishes the activity.
        sourceList = (List) ObjectCache.get("sourceList", true);
        if (AppUtils.isCollectionEmpty(sourceList)) {
            finish();
        }
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout))
                .initToolbar(this, getString(R.string.block_video_convert));

        progressView = findViewById(R.id.convert_progress_view);
        progressView.setOnCancelMergeListener(new TabConfigCallback(2));

        translucentBar = findViewById(R.id.parent);
        translucentBar.addInsetsListener(new PaddingInsetsListener(this, 18));
        translucentBar.setNavigationBarColor(getStatusBarColor());

        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new ConvertListAdapter(this, 2);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        startLoad(null);
        onVipChanged(new VipChangeEvent());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_convert_layout;
    }

    @Override
    public final Object loadData(Object param) {
        // Uses the first item's stored extension, or the one taken from its path when that is
        // empty; the result is null when the list is empty.
        String suffix = null;
        if (!AppUtils.isCollectionEmpty(sourceList)) {
            MediaItem item = (MediaItem) sourceList.get(0);
            suffix = item.extension;
            if (TextUtils.isEmpty(suffix)) {
                suffix = AppUtils.getFileExtension(item.dataPath, false);
            }
        }
        return suffix;
    }

    @Override
    public final void onDataLoaded(Object param1, Object param2) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = new ConvertInfoFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the suffix returned by loadData under the key "formate".
        bundle.putString("formate", (String) param2);
        fragment.setArguments(bundle);
        transaction.replace(R.id.fl_formate, fragment, ConvertInfoFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    /**
     * 转换方式选择结果回调
     */
    @Override
    public final void onResult(Object param) {
        if (param instanceof ConvertOption) {
            ConvertOption option = (ConvertOption) param;
            int type = option.format;
            // Format code 0 clears the adapter's label; any other code is mapped to its format
            // name.
            adapter.data = type == DEFAULT_VALUE ? null : NumberPadUtils.getFormatName(type);
            adapter.notifyDataSetChanged();
            selectedOption = option;
            // Rebuilds the menu so onCreateOptionsMenu re-evaluates the save button's enabled
            // state.
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Saving needs a non-empty list and a chosen option with nonzero format, resolution and
        // frame rate, the same test that enables the button; a busy renderer only shows a toast.
        if (id == R.attr.tv_add) {
            if (!AppUtils.isCollectionEmpty(sourceList) && selectedOption != null && selectedOption.format != DEFAULT_VALUE &&
                    selectedOption.resolution != DEFAULT_VALUE && selectedOption.frameRate != DEFAULT_VALUE) {
                if (RenderManager.getInstance().isBusy()) {
                    AppUtils.showShortToast(this, R.string.vtm_render_running);
                } else {
                    ConvertOption option = selectedOption;
                    ExecutorFactory.io().execute(new DispatchRunnable(2, this, option));
                }
            }
        }
    }

    @Override
    public final void doStart() {
        // Marks the record as not done, then hands follow-up work to the IO executor.
        entity.setUnmuted(false);
        ExecutorFactory.io().execute(new VideoConvertCallback(this, 1));
    }

    @Override
    public final void doProgress(int p) {
        progressView.setProgress(p);
    }

    @Override
    public final void doFinish() {
        doProgress(100);
        // 修改数据库
        entity.setUnmuted(true);
        ConvertRecordStore i = ConvertRecordStore.forOutType(3);
        ExecutorFactory.io().execute(new RecordStateTask(i, entity, 1));
        // Opens the success screen with the entity's end time and outputPath, so outputPath must
        // already be set.
        VideoExportSuccessActivity.start(this, entity.endTime, outputPath);
        // 延迟500ms回到主线程
        MultiRoleHolder.getInstance().postToMainThreadDelayed(new VideoConvertCallback(this, 2), 500);
    }

    @Override
    public final void doError() {
        // Resets and hides the bar after recording the failure.
        doProgress(DEFAULT_VALUE);
        entity.setUnmuted(false);
        ConvertRecordStore i = ConvertRecordStore.forOutType(3);
        ExecutorFactory.io().execute(new RecordStateTask(i, entity, 3));
        progressView.setVisibility(View.GONE);
        progressView.setProgress(DEFAULT_VALUE);
    }

    @Override
    public final void doCancel(boolean fromUser) {
        // Records the cancel without hiding the progress view.
        entity.setUnmuted(false);
        ConvertRecordStore i = ConvertRecordStore.forOutType(3);
        ExecutorFactory.io().execute(new RecordStateTask(i, entity, 3));
    }

    @Override
    public final int getStatusBarColor() {
        return getResources().getColor(R.color.default_dialog_color);
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final void onBackPressed() {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.showCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_item, menu);
        MenuItem item = menu.findItem(R.attr.menu_add);
        View rootView = item.getActionView();
        TextView tv = rootView.findViewById(R.attr.tv_add);
        tv.setText(R.string.vt_save);
        tv.setOnClickListener(this);
        // The disabled state is added before the empty state because a StateListDrawable uses the
        // first state that matches, and the empty state set matches every state.
        int[] backgroundArr = new int[]{R.drawable.drawable_add_button_bg, R.drawable.drawable_add_button_disable_bg};
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(AppUtils.stateDisabled, g_2.l(this,
                backgroundArr[1]));
        drawable.addState(AppUtils.stateEmpty, g_2.l(this,
                backgroundArr[0]));
        drawable.setState(AppUtils.stateEmpty);
        tv.setBackground(drawable);
        // Uses the same test as onClick, so the button is disabled until every part of the option
        // is set.
        tv.setEnabled((selectedOption != null && selectedOption.format != DEFAULT_VALUE && selectedOption.resolution != DEFAULT_VALUE && selectedOption.frameRate != DEFAULT_VALUE));
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent e) {
        // Skipped until initView has set translucentBar, since the event can arrive earlier.
        if (translucentBar != null) {
            runTask(new RefreshNavigationTask(this, 20));
        }
    }
}
