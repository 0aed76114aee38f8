/*
 * Lists the device's videos in a three-column grid, filtered by the chosen folder and the search
 * keyword, and sends the chosen video or videos to the tool selected by outputType. initView reads
 * the intent extras, wires the views and adapter, and calls reloadMedia. reloadMedia calls
 * startLoad, the loadData override supplies the folder and keyword query, and onDataLoaded puts
 * the result into the adapter and toggles the empty state. Taps reach onItemClicked, which either
 * refreshes the selection count in multi-select mode or opens a tool behind an interstitial.
 * Videos picked through the system file pickers come back in onActivityResult, where they are
 * resolved to MediaItems and opened. The selection is held in the shared SelectedItems singleton,
 * which this activity listens to from initView until onDestroy.
 */
package com.prisario.videoconvert.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.t_2;

import com.bumptech.glide.d_2;

import media.model.MediaSetHolder;
import media.model.TopItemClickEvent;

import com.prisario.convert.activity.VideoConvertGifActivity;
import com.prisario.convert.activity.VideoReverseActivity;
import com.prisario.convert.activity.VideoSpeedActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.MediaSet;
import com.prisario.videoconvert.view.recycle.fastscroll.FastScrollRecyclerView;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.ObjectCache;

import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

import app.convert.ui.DispatchRunnable;
import app.convert.ui.PaddingInsetsListener;
import app.convert.ui.SelectVideoAction;
import app.convert.ui.VideoToolLauncher;

import app.media4.BillingDetailsHolder;

import app.common.AppBootstrap;
import app.common.EmptyViewController;

import app.dialog2.EditorActionHandler;
import app.dialog2.PermissionGuideStyle;

import folder.FolderMenuFragment;

import app.support.ActivityRef;
import app.feedback.MultiTaskRunnable;
import app.feedback.RefreshNavigationTask;

import app.media6.MediaLoadTask;
import app.media6.MediaScanner;

import mime.MimeUtils;

import app.videoselect.VideoListAdapter;

import app.audio.util.KeyboardLayoutListener;
import app.audio.util.MediaUtils;
import app.audio.util.SelectedItems;
import app.audio.util.SelectionListener;
import app.audio.util.SoftKeyboardListener;

import app.player.CompatUtils;
import app.player.MainHandler;

import audio.mix.WaveFileWriter;

import ui.sort.SortMenu;

import event.VipChangeEvent;

import org.greenrobot.eventbus.Subscribe;

import media.video.to.mp3.convert.R;

public class SelectVideoActivity extends BaseActivity implements
        View.OnClickListener, SoftKeyboardListener, TextWatcher, SelectionListener, View.OnFocusChangeListener {

    /**
     * Read from the "isModify" extra. When true, back passes a copy of the current selection to
     * the multi-file editor instead of closing, and the close-multi-select icon is disabled and
     * closes the screen.
     */
    public boolean isModify = false;
    /**
     * Read from the "output" extra, defaulting to 1. The values 2, 3, 4, 5, 6, 7 and 14 each pick
     * a tool in openMediaItem and onItemClicked, and any other value goes to the single
     * video-to-audio editor. 5 also needs at least two selected items before confirm is enabled.
     */
    public int outputType;
    /**
     * Set by setSearchMode. While true, the back icon leaves search instead of acting as back.
     */
    public boolean isSearching;
    /**
     * Mirrors the folder menu container's visibility. Changed only through setFolderMenuVisible.
     */
    public boolean isMenuShown = false;
    public boolean isMultiSelect;
    /**
     * From the "forSelect" extra. For outputType 5, a picked video is returned to the caller as
     * the "KEY_VIDEO" result, and the multi-select icon and confirm action are suppressed.
     */
    public boolean forSelect;
    /**
     * Updated by onFocusChange and read in onWindowFocusChanged.
     */
    public boolean searchFocused = false;

    /**
     * Shown by onResume whenever WaveFileWriter.checkAccess returns true. Tapping it either
     * requests media permissions or shows a guide.
     */
    public View permissionTipView;

    public FrameLayout menuContainer;
    public ViewSwitcher outerSwitcher, innerSwitcher;
    public TextView filterText, selectText;
    public AppCompatImageView closeSearchIcon;
    public AppCompatEditText searchEdit;
    public ProgressBar loadingBar;
    public ProgressBar streamLoadingBar;

    public FastScrollRecyclerView recyclerView;
    public VideoListAdapter adapter;
    /**
     * Replaced by each load result in onDataLoaded, and appended to by multi-pick results in
     * onActivityResult.
     */
    public List mediaList = new ArrayList();

    public TranslucentBarLinearLayout parentLayout;

    public EmptyViewController emptyState;
    public MediaSet currentSet;

    /**
     * Attached to the root view with this activity as the callback in initView, and detached in
     * onDestroy.
     */
    public KeyboardLayoutListener mediaLoader;

    /**
     * productDetails holds the view the loading indicator works on, here the loading bar.
     * hideRunnable is the callback that must be removed from that view before it is replaced or
     * the activity is destroyed.
     */
    public final BillingDetailsHolder reloadDebouncer = new BillingDetailsHolder();

    /**
     * Search text passed to loadData. Reset to empty when search mode ends.
     */
    public String filterKeyword = "";

    public View toolbar;

    public ImageView confirmIcon;

    public static final int modeNone = 0;

    /**
     * Starts a fresh picker with isModify false. forSelect is not set, so it defaults to false.
     */
    public static void launch(BaseActivity activity, int output) {
        Intent intent = new Intent(activity, SelectVideoActivity.class);
        intent.putExtra("output", output);
        intent.putExtra("isModify", false);
        activity.startActivity(intent);
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // Missing extras fall back to non-modify mode, outputType 1 and not-for-select.
        if (getIntent() != null) {
            isModify = getIntent().getBooleanExtra("isModify", false);
            outputType = getIntent().getIntExtra("output", 1);
            forSelect = getIntent().getBooleanExtra("forSelect", false);
        }
        AppUtils.adjustHeightToStatusBar(findViewById(R.attr.status_bar_space));
        // 需要处理底部沉浸式的事件
        parentLayout = (TranslucentBarLinearLayout) findViewById(R.attr.parent);
        parentLayout.addInsetsListener(new PaddingInsetsListener(this, 15));

        toolbar = findViewById(R.attr.toolbar);

        // icon click events
        findViewById(R.attr.back_icon).setOnClickListener(this);
        findViewById(R.attr.ll_filter).setOnClickListener(this);
        findViewById(R.attr.local_folder_icon).setOnClickListener(this);
        findViewById(R.attr.order_icon).setOnClickListener(this);
        findViewById(R.attr.order_icon_2).setOnClickListener(this);
        findViewById(R.attr.search_icon).setOnClickListener(this);
        closeSearchIcon = (AppCompatImageView) findViewById(R.attr.close_search_icon);
        closeSearchIcon.setOnClickListener(this);
        findViewById(R.attr.multi_select_icon).setOnClickListener(this);
        findViewById(R.attr.close_multi_select_icon).setOnClickListener(this);
        findViewById(R.attr.folder_switch).setOnClickListener(this);
        confirmIcon = findViewById(R.attr.confirm_select_icon);
        confirmIcon.setOnClickListener(this);
        // Gives the confirm icon two tints so its enabled and disabled states look different.
        confirmIcon.setImageTintList(AppUtils.createTextColorStateList(Color.WHITE, getResources().getColor(R.color.white_30)));

        // The shared selection may already hold items when the screen opens, so the confirm icon
        // starts in step with it.
        confirmIcon.setEnabled(!AppUtils.isCollectionEmpty(SelectedItems.getInstance().items));

        permissionTipView = findViewById(R.attr.permission_tip_view);
        permissionTipView.setOnClickListener(this);
        if (isModify) {
            ((ImageView) findViewById(R.attr.close_multi_select_icon)).setImageTintList(AppUtils.createTextColorStateList(Color.WHITE, getResources().getColor(R.color.white_30)));
            ((ImageView) findViewById(R.attr.close_multi_select_icon)).setEnabled(false);
        }

        loadingBar = findViewById(R.attr.loading);
        streamLoadingBar = findViewById(R.attr.stream_loading);
        // If the debouncer was already bound to a view, its pending hide callback is removed
        // before the loading bar takes its place, so the callback never runs against the old view.
        View previousTarget = (View) reloadDebouncer.productDetails;
        if (previousTarget != null) {
            previousTarget.removeCallbacks((Runnable) reloadDebouncer.hideRunnable);
        }
        reloadDebouncer.productDetails = loadingBar;

        menuContainer = findViewById(R.attr.fragment_menu);
        // Applies the initial hidden-menu state, which also sets the toolbar icon visibility for
        // this outputType.
        this.setFolderMenuVisible(this.isMenuShown);

        // After recreation the fragment manager restores the folder menu itself, so it is added
        // only on first creation to avoid a second copy.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.attr.fragment_menu, new FolderMenuFragment(), FolderMenuFragment.class.getName());
            transaction.commitAllowingStateLoss();
        }

        filterText = findViewById(R.attr.filter_txt);
        filterText.setText(R.string.all);

        searchEdit = findViewById(R.attr.edit_text);
        AppUtils.setInputFilter(searchEdit);
        // Typing drives afterTextChanged's delayed reload, and focus changes drive onFocusChange's
        // navigation-bar handling.
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.setOnEditorActionListener(new EditorActionHandler(this, 4));

        outerSwitcher = findViewById(R.attr.view_switcher_outer);
        outerSwitcher.setInAnimation(this, R.anim.fade_in);
        outerSwitcher.setOutAnimation(this, R.anim.fade_out);
        // Merge mode opened from launch-style callers starts on the multi-select panel (child 1),
        // the same child that setMultiSelectMode(true) shows.
        if (outputType == 5 && !forSelect) {
            outerSwitcher.setDisplayedChild(1);
        }
        innerSwitcher = findViewById(R.attr.view_switcher_inner);
        innerSwitcher.setInAnimation(this, R.anim.fade_in);
        innerSwitcher.setOutAnimation(this, R.anim.fade_out);
        selectText = findViewById(R.attr.select_txt);
        recyclerView = findViewById(R.attr.recyclerview);
        ViewStub emptyStub = (ViewStub) view.findViewById(R.attr.layout_list_empty);
        this.emptyState = new EmptyViewController(recyclerView, emptyStub);
        this.emptyState.emptyImageRes = R.drawable.vector_no_file;
        this.emptyState.emptyText = getString(R.string.no_files);

        mediaLoader = new KeyboardLayoutListener(view, this);
        mediaLoader.attach();
        // Registers for selection count callbacks. onDestroy removes the registration, so the two
        // calls must stay paired.
        SelectedItems.getInstance().selectionListeners.add(this);
        // Called directly once so the current state is applied. parentLayout is already set here,
        // so the guard inside passes.
        onVipChanged(new VipChangeEvent());
        // Three columns. refreshVisibleItems reads this span count to widen its rebind range by
        // one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        LayoutInflater inflater = getLayoutInflater();
        adapter = new VideoListAdapter();
        adapter.inflater = inflater;
        adapter.activity = this;
        adapter.mediaFilter = outputType;
        recyclerView.setAdapter(adapter);
        recyclerView.setScrollContentOptimizer(new ActivityRef(this, 8));
        // First load; it shows the loading bar because mediaList is still empty.
        reloadMedia();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_select_video;
    }

    @Override
    public final void onBackPressed() {
        // Checked in order: an open folder menu only closes; a for-select caller simply returns;
        // otherwise the selection is cleared, or passed to the editor in modify mode. For example,
        // with outputType 5 in multi-select mode, back clears the selection and closes, because
        // leaving multi-select is skipped for 5.
        if (menuContainer.getVisibility() == View.VISIBLE) {
            this.setFolderMenuVisible(false);
            return;
        }
        if (this.forSelect) {
            super.onBackPressed();
            return;
        }
        if (!this.isModify) {
            SelectedItems.getInstance().clear();
            if (isMultiSelect && outputType != 5) {
                this.setMultiSelectMode(false);
            } else {
                super.onBackPressed();
            }
        } else {
            // Copied into a new list so a later clear of the shared selection does not empty what
            // the editor receives.
            ObjectCache.put(new ArrayList<Object>(SelectedItems.getInstance().items), "sourceList");
            AndroidUtil.start(this, VideoToAudioMultiEditorActivity.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.attr.back_icon:
                // The back icon first leaves search mode, and only acts as back when not
                // searching.
                if (this.isSearching) {
                    this.setSearchMode(false);
                    break;
                }
                this.onBackPressed();
                break;
            case R.attr.local_folder_icon: {
                // Single-video document picker. If no app handles it, GET_CONTENT is tried through
                // a chooser with the same request code, so both paths end in the same branch of
                // onActivityResult. A toast is shown if neither can start.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                try {
                    startActivityForResult(intent, REQUEST_CODE_OPEN_DOCUMENT);
                } catch (ActivityNotFoundException e) {
                    Intent fallbackIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    fallbackIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    fallbackIntent.setType("video/*");
                    try {
                        startActivityForResult(Intent.createChooser(fallbackIntent, "选择视频"), REQUEST_CODE_OPEN_DOCUMENT);
                    } catch (ActivityNotFoundException e1) {
                        Toast.makeText(this, "未找到文件管理器", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.attr.order_icon_2:
            case R.attr.order_icon:
                new SortMenu(this, true, 1).show(toolbar);
                break;
            case R.attr.folder_switch:
            case R.attr.ll_filter:
                // Both the folder switch and the filter label toggle the menu.
                this.setFolderMenuVisible(!isMenuShown);
                break;
            case R.attr.search_icon:
                this.setSearchMode(true);
                break;
            case R.attr.close_search_icon:
                this.setSearchMode(false);
                break;
            case R.attr.multi_select_icon:
                this.setMultiSelectMode(true);
                break;
            case R.attr.confirm_select_icon:
                // In for-select mode confirm does nothing. Otherwise the selection is acted on
                // after the interstitial.
                if (forSelect)
                    return;
                AppBootstrap.showInterstitial(this, new SelectVideoAction(this, 2));
                break;
            case R.attr.close_multi_select_icon:
                // In merge mode this acts as back, in modify mode it closes the screen, and
                // otherwise it leaves multi-select, which clears the selection.
                if (outputType == 5) {
                    this.onBackPressed();
                    return;
                }
                if (isModify) {
                    finish();
                    return;
                }
                this.setMultiSelectMode(false);
                break;
            case R.attr.permission_tip_view: {
                d_2 guide = new PermissionGuideStyle(1);
                // Below API 34 the tap does nothing. If any listed permission is not granted, the
                // whole set is requested with code 10001, which leads to a rescan in
                // onRequestPermissionsResult. Only when every permission is already granted is the
                // guide shown.
                if (Build.VERSION.SDK_INT < 34) {
                    break;
                }
                String[] permissions = WaveFileWriter.getMediaPermissions();
                if (permissions == null) {
                    break;
                }
                // 仍有未授予的权限时先申请，否则展示引导
                boolean requested = false;
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, permissions, 10001);
                        requested = true;
                        break;
                    }
                }
                if (!requested) {
                    guide.x(this, new MultiTaskRunnable(this, 12));
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * While the menu is open, search and sort are hidden and the local-folder picker is shown.
     * Multi-select is also hidden for the single-video tools (2, 4, 6, 7, 14) and in for-select
     * mode. For example, outputType 3 with the menu closed and forSelect false shows the
     * multi-select icon.
     */
    public final void setFolderMenuVisible(boolean show) {
        this.isMenuShown = show;
        menuContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.attr.search_icon).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.attr.order_icon).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.attr.order_icon_2).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.attr.local_folder_icon).setVisibility(show ? View.VISIBLE : View.GONE);

        boolean multiSelectHidden = (show || outputType == 2
                || outputType == 4
                || outputType == 6
                || outputType == 7
                || outputType == 14) || forSelect;

        findViewById(R.attr.multi_select_icon).setVisibility(multiSelectHidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Entering keeps any existing selection and shows its size. Leaving clears the shared
     * selection and resets the label to 0. The adapter is fully rebound because previewMode
     * changes every cell.
     */
    public final void setMultiSelectMode(boolean multiSelect) {
        this.isMultiSelect = multiSelect;
        if (multiSelect) {
            outerSwitcher.setDisplayedChild(1);
            updateSelectCount(SelectedItems.getInstance().items.size());
        } else {
            outerSwitcher.setDisplayedChild(0);
            SelectedItems.getInstance().clear();
            updateSelectCount(0);
        }
        adapter.previewMode = multiSelect;
        adapter.notifyDataSetChanged();
    }

    /**
     * showNext and showPrevious move relative to the current child, so this must be called
     * alternately with true and false. Clearing the text on exit fires afterTextChanged, which
     * schedules a reload with the now-empty keyword.
     */
    public final void setSearchMode(boolean isSearching) {
        this.isSearching = isSearching;
        adapter.showName = isSearching;
        adapter.notifyDataSetChanged();
        if (isSearching) {
            innerSwitcher.showNext();
            searchEdit.requestFocus();
            AppUtils.showKeyboardDelayed(searchEdit, this);
            closeSearchIcon.setAlpha(0.3F);
        } else {
            filterKeyword = "";
            searchEdit.setText("");
            innerSwitcher.showPrevious();
            AppUtils.hideKeyboard(searchEdit, this);
        }

    }

    @Override
    public final void onDestroy() {
        // Removes this activity from the selection listeners, detaches the root-view listener,
        // cancels the loading bar's pending hide callback and drops the debouncer's reference to
        // the view before the activity goes away.
        SelectedItems.getInstance().selectionListeners.remove(this);
        if (mediaLoader != null) {
            mediaLoader.detach();
        }
        View target = (View) reloadDebouncer.productDetails;
        if (target != null) {
            target.removeCallbacks((Runnable) reloadDebouncer.hideRunnable);
        }
        reloadDebouncer.productDetails = null;
        super.onDestroy();
    }

    @Override
    public final void onCountChanged(int count) {
        updateSelectCount(count);
        if (ActivityTracker.getInstance().getTopActivity() != this) {
            recyclerView.post(new SelectVideoAction(this, 1));
        }
    }

    @Override
    public final void onProgress(int type) {
        // Only type 0 schedules a reload, posted as a named delayed task 80 ms later.
        if (type == 0) {
            MainHandler.postNamedDelayed("select_video_reload", new SelectVideoAction(this, 0), 80L);
        }
    }

    /**
     * Used by both local-folder pickers. It is distinct from 10003 (multi-pick chooser) and 10001
     * (permission request).
     */
    private static final int REQUEST_CODE_OPEN_DOCUMENT = 1002;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10003 results come from the multi-pick chooser opened in onResult. A library rescan is
        // started on the IO executor before the picked items are handled.
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            MediaScanner scanner = MediaScanner.getInstance();
            CompatUtils.getIoExecutor().execute(new MediaLoadTask(scanner, 0));

            if (data != null) {
                ArrayList<MediaItem> mediaItems = new ArrayList<>();
                if (data.getClipData() != null || data.getData() != null) {
                    // Multiple picks arrive as ClipData and a single pick as getData. For example,
                    // three picked clips give three iterations and a single pick gives one. URIs
                    // that cannot be resolved are skipped.
                    int count = data.getClipData() != null ? data.getClipData().getItemCount() : 1;
                    for (int i = 0; i < count; i++) {
                        Uri uri = data.getClipData() != null ? data.getClipData().getItemAt(i).getUri() : data.getData();
                        MediaItem mediaItem = MediaUtils.getVideoFromUri(this, uri);
                        if (mediaItem != null) {
                            mediaItems.add(mediaItem);
                        }
                    }

                    t_2.addItems(mediaItems);

                    // Picked items are appended to the current list and the whole grid is rebound.
                    mediaList.addAll(mediaItems);
                    adapter.items = mediaList;
                    adapter.notifyDataSetChanged();

                }
            }
        } else if (requestCode == REQUEST_CODE_OPEN_DOCUMENT && resultCode == RESULT_OK) {
            if (data == null) return;
            // 处理选择的文件URI
            Uri uri = data.getData();
            MediaItem selectedMedia = null;

            // Media and Downloads document ids look like "type:id", and the part after the colon
            // is used as a MediaStore video _ID. For example, "video:42" queries _ID 42.
            if (uri != null && DocumentsContract.isDocumentUri(this, uri)) {
                String id = DocumentsContract.getDocumentId(uri);

                // MediaProvider 或 Downloads
                if (("com.android.providers.media.documents".equals(uri.getAuthority()) ||
                        "com.android.providers.downloads.documents".equals(uri.getAuthority())) && id.contains(":")) {
                    String videoId = id.split(":")[1];

                    // App output folders, compared below against the file path to tag where the
                    // video came from.
                    String cutPath = MediaUtils.getCutDir(0);
                    String convertPath = MediaUtils.getConvertDir(0);
                    String downloadPath = MediaUtils.getVideoCompressDir();
                    String mergePath = MediaUtils.getMergeDir(0);
                    String gifPath = MediaUtils.getVideoToGifDir();
                    String speedPath = MediaUtils.getVideoSpeedDir();
                    String reversePath = MediaUtils.getVideoReverseDir();

                    MediaItem media = null;
                    Cursor cursor = null;
                    try {
                        // Cursor columns are read by index (0 to 8), so this order must match
                        // those reads.
                        String[] projection = new String[]{
                                MediaStore.Video.Media._ID,
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.SIZE,
                                MediaStore.Video.Media.DURATION,
                                MediaStore.Video.Media.TITLE,
                                MediaStore.Video.Media.BUCKET_ID,
                                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                                MediaStore.Video.Media.WIDTH,
                                MediaStore.Video.Media.HEIGHT,
                                MediaStore.Video.Media.MIME_TYPE
                        };
                        String selection = MediaStore.Video.Media._ID + " = ?";
                        String[] selectionArgs = new String[]{videoId};
                        cursor = this.getContentResolver().query(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                projection,
                                selection,
                                selectionArgs,
                                null
                        );

                        if (cursor != null && cursor.moveToFirst()) {
                            // A non-positive stored duration falls back to reading it from the
                            // file.
                            int duration = cursor.getInt(3);

                            media = new MediaItem();
                            File file = new File(cursor.getString(1));
                            String extension = AppUtils.getFileExtension(file.getAbsolutePath(), false);
                            media.mediaStoreId = cursor.getInt(0);
                            media.dataPath = cursor.getString(1);
                            media.title = AppUtils.getFileName(media.dataPath, false);
                            // Size and date come from the file on disk rather than from the
                            // cursor.
                            media.size = file.length();
                            media.duration = duration > 0 ? duration : MediaUtils.readDuration(media);
                            media.mediaType = 0;
                            media.mimeType = MimeUtils.getMimeType(media.dataPath);
                            media.spell = MediaUtils.toPinyinInitials(media.title);
                            media.extension = extension;

                            media.folder = file.getParent();
                            media.albumId = cursor.getLong(5);
                            media.album = cursor.getString(6);
                            media.width = cursor.getInt(7);
                            media.height = cursor.getInt(8);
                            // Prefixes are tested in this order and the first match wins. For
                            // example, a path under the merge folder gives 5, and a path matching
                            // none of them gives 0.
                            media.outputType =
                                    media.dataPath.startsWith(cutPath) ? 2 :
                                            media.dataPath.startsWith(convertPath) ? 3 :
                                                    media.dataPath.startsWith(mergePath) ? 5 :
                                                            media.dataPath.startsWith(downloadPath) ? 4 :
                                                                    media.dataPath.startsWith(gifPath) ? 6 :
                                                                            media.dataPath.startsWith(speedPath) ? 7 :
                                                                                    media.dataPath.startsWith(reversePath) ? 14 :
                                                                                            0;
                            media.state = 0;
                            media.date = file.lastModified();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        media = null;
                    } finally {
                        AppUtils.closeCursor(cursor);
                    }
                    selectedMedia = media;
                } else if (uri.getScheme() != null && uri.getScheme().equals("content")) {
                    String filePath = MediaUtils.getPathFromUri(this, uri);
                    if (!TextUtils.isEmpty(filePath)) {
                        selectedMedia = MediaUtils.findVideoByPath(this, filePath);
                    }
                }
            } else if (uri != null) {
                // Non-document URIs are resolved directly first, with the file-path lookup as a
                // fallback.
                selectedMedia = MediaUtils.getVideoFromUri(this, uri);
                // 如果从 URI 获取失败，或者 selectedMedia 为 null，再次尝试获取文件路径
                if (selectedMedia == null) {
                    String filePath = MediaUtils.getPathFromUri(this, uri);
                    if (!TextUtils.isEmpty(filePath)) {
                        selectedMedia = MediaUtils.findVideoByPath(this, filePath);
                    }
                }
            }

            // When nothing could be resolved, the stream loading bar is shown and the URI is
            // handed to a background task. A null URI reaches openMediaItem, which ignores it.
            if (uri != null && selectedMedia == null) {
                // 处理无法获取文件路径的情况
                streamLoadingBar.setVisibility(View.VISIBLE);
                CompatUtils.getIoExecutor().execute(new DispatchRunnable(0, this, uri));
            } else {
                openMediaItem(selectedMedia);
            }
        }
    }

    public final void openMediaItem(MediaItem selectedMedia) {
        // Routes by outputType: most tools get the item as the "data" extra, 3 gets it through
        // ObjectCache as a one-item "sourceList", 14 uses the "audio" extra, and 5 either returns
        // a result or opens a preview.
        if (selectedMedia == null) return;
        if (outputType == 2) {
            Intent intent = new Intent(SelectVideoActivity.this, VideoCutActivity.class);
            intent.putExtra("data", selectedMedia);
            startActivity(intent);
        } else if (outputType == 3) {
            ObjectCache.put(AppUtils.singletonList(selectedMedia), "sourceList");
            VideoConvertActivity.launch(this, true);
        } else if (outputType == 4) {
            Intent intent = new Intent(SelectVideoActivity.this, VideoCompressActivity.class);
            intent.putExtra("data", selectedMedia);
            startActivity(intent);
        } else if (outputType == 6) {
            Intent intent = new Intent(SelectVideoActivity.this, VideoConvertGifActivity.class);
            intent.putExtra("data", selectedMedia);
            startActivity(intent);
        } else if (outputType == 7) {
            Intent intent = new Intent(SelectVideoActivity.this, VideoSpeedActivity.class);
            intent.putExtra("data", selectedMedia);
            startActivity(intent);
        } else if (outputType == 5) {
            if (forSelect) {
                Intent intent = new Intent();
                intent.putExtra("KEY_VIDEO", selectedMedia);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                VideoPlayPreviewActivity.start(SelectVideoActivity.this, selectedMedia);
            }
        } else if (outputType == 14) {
            Intent intent = new Intent(SelectVideoActivity.this, VideoReverseActivity.class);
            intent.putExtra("audio", selectedMedia);
            startActivity(intent);
        } else {
            VideoToAudioSingleEditorActivity.startEditor(this, selectedMedia);
        }
    }

    @Override
    public final void onResult(Object currentSet) {
        // A MediaSetHolder means a folder was chosen: the label is updated, the menu is closed and
        // the list is reloaded for that folder. A TopItemClickEvent opens a multi-pick video
        // chooser (10003), or first requests READ_MEDIA_VIDEO with 10001 if it is not granted.
        if (currentSet instanceof MediaSetHolder) {
            this.currentSet = ((MediaSetHolder) currentSet).mediaSet;
            filterText.setText(this.currentSet.name);
            setFolderMenuVisible(false);
            this.reloadMedia();
        } else if (currentSet instanceof TopItemClickEvent) {
            // start file picker
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_MEDIA_VIDEO}, 10001);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*"});
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    Intent chooser = Intent.createChooser(intent, "");
                    startActivityForResult(chooser, 10003);
                } catch (Exception e) {
                    Log.e("MediaPicker", "打开选择器失败", e);
                }
            }
        }
    }

    public final void reloadMedia() {
        // The loading indicator is shown only when the list is empty, so refreshing a list that
        // already has items does not bring it up.
        this.startLoad(null);
        if (AppUtils.isCollectionEmpty(mediaList)) {
            reloadDebouncer.showView();
        }
    }

    @Override
    public final Object loadData(Object type) {
        // No chosen folder passes a null folder path.
        return t_2.searchItems(0, currentSet == null ? null : currentSet.folderPath, filterKeyword);
    }

    @Override
    public final void onDataLoaded(Object libraryState, Object result) {
        // While a video scan is still running, an empty result is ignored so the empty state is
        // not shown too early. The loader then stays up until a later load.
        List<MediaItem> mediaSets = (List<MediaItem>) result;
        if (MediaScanner.getInstance().videoScanning.get() && AppUtils.isCollectionEmpty(mediaSets))
            return;
        reloadDebouncer.hideView();
        this.mediaList = mediaSets;
        if (AppUtils.isCollectionEmpty(mediaSets)) {
            emptyState.showEmpty();
        } else {
            this.emptyState.hideEmpty();
        }
        adapter.hasTopItem = WaveFileWriter.checkAccess(this);
        adapter.items = mediaList;
        adapter.notifyDataSetChanged();
        // Runs on every load, so modify and merge screens always end up in multi-select mode
        // unless opened for selection.
        if (!forSelect && (isModify || outputType == 5)) {
            setMultiSelectMode(true);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The keyword is taken at once and the reload is posted as a named task 200 ms later, so
        // typing runs the filter only after a short pause.
        filterKeyword = searchEdit.getText().toString();
        closeSearchIcon.setAlpha(TextUtils.isEmpty(filterKeyword) ? 0.3F : 1F);
        MainHandler.postNamedDelayed("video_filter", new SelectVideoAction(this, 3), 200L);
    }

    @Override
    public final void onSoftKeyboardChanged(boolean visible) {
        // When the keyboard hides, focus is cleared, which calls onFocusChange(false). In
        // full-screen mode the system UI flags are applied again.
        if (!visible) {
            searchEdit.clearFocus();
            if (AppConfig.fullScreen)
                MediaUtils.addSystemUiFlags(this, 4866);
        }
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // Can be called before initView sets parentLayout, so the null check skips refreshing
        // until the layout exists.
        if (this.parentLayout != null) {
            runTask(new RefreshNavigationTask(this, 17));
        }
    }

    public final void onItemClicked(Object itemData) {
        // For outputType 3, 5 (not for-select) and the default editor in multi-select mode, a tap
        // only refreshes the count label from the shared selection. Otherwise the tool is opened
        // after an interstitial, or for for-select merge the item is returned to the caller.
        MediaItem item = (MediaItem) itemData;
        if (outputType == 2) {
            AppBootstrap.showInterstitial(SelectVideoActivity.this, new VideoToolLauncher(SelectVideoActivity.this, item, 3));
        } else if (outputType == 3) {
            if (isMultiSelect) {
                updateSelectCount(SelectedItems.getInstance().items.size());
            } else
                AppBootstrap.showInterstitial(SelectVideoActivity.this, new VideoToolLauncher(SelectVideoActivity.this, item, 4));
        } else if (outputType == 4) {
            AppBootstrap.showInterstitial(SelectVideoActivity.this, new VideoToolLauncher(SelectVideoActivity.this, item, 5));
        } else if (outputType == 6) {
            AppBootstrap.showInterstitial(SelectVideoActivity.this, new VideoToolLauncher(SelectVideoActivity.this, item, 6));
        } else if (outputType == 7) {
            AppBootstrap.showInterstitial(SelectVideoActivity.this, new VideoToolLauncher(SelectVideoActivity.this, item, 7));
        } else if (outputType == 5) {
            if (forSelect) {
                Intent intent = new Intent();
                intent.putExtra("KEY_VIDEO", item);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if (isMultiSelect) {
                    updateSelectCount(SelectedItems.getInstance().items.size());
                } else {
                    AppBootstrap.showInterstitial(SelectVideoActivity.this, new VideoToolLauncher(SelectVideoActivity.this, item, 0));
                }
            }
        } else if (outputType == 14) {
            AppBootstrap.showInterstitial(SelectVideoActivity.this, new VideoToolLauncher(SelectVideoActivity.this, item, 1));
        } else {
            if (isMultiSelect) {
                updateSelectCount(SelectedItems.getInstance().items.size());
            } else {
                AppBootstrap.showInterstitial(SelectVideoActivity.this, new VideoToolLauncher(SelectVideoActivity.this, item, 2));
            }
        }
    }

    public final void updateSelectCount(int count) {
        // Merge needs at least two items and every other tool at least one. For example, one
        // selected item disables confirm for outputType 5 but enables it for outputType 3.
        if (outputType == 5) {
            confirmIcon.setEnabled(count >= 2);
        } else
            confirmIcon.setEnabled(count >= 1);

        selectText.setText(getResources().getString(R.string.file_select, String.valueOf(count)));
    }

    public static void refreshVisibleItems(SelectVideoActivity activity, FastScrollRecyclerView recyclerView) {
        // Rebinds the visible cells plus one row on each side. For example, visible 6 to 14 with 3
        // columns gives start 3 and end min(count - 1, 17). Nothing happens when no item is
        // visible (-1). A span of 4 is assumed if the layout is not a grid.
        int firstVisible = recyclerView.getFirstVisibleItemPosition();
        int lastVisible = recyclerView.getLastVisibleItemPosition();
        if (firstVisible == -1 || lastVisible == -1) return;
        int spanCount = 4;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            spanCount = Math.max(1, ((GridLayoutManager) lm).getSpanCount());
        }
        int start = Math.max(0, firstVisible - spanCount);
        int end = Math.min(activity.adapter.getItemCount() - 1, lastVisible + spanCount);
        if (end >= start) {
            activity.adapter.notifyItemRangeChanged(start, end - start + 1);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // While the search field has focus, the system UI flags are cleared again whenever window
        // focus changes.
        if (searchFocused) {
            MediaUtils.clearSystemUiFlags(this, 2);
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The navigation bar is hidden only when the search field loses focus and full-screen mode
        // is on.
        searchFocused = hasFocus;
        MediaUtils.setHideNavigation(this, !hasFocus && AppConfig.fullScreen);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any answer to the 10001 request starts a media rescan, granted or not.
        if (requestCode == 10001) {
            MediaScanner scanner = MediaScanner.getInstance();
            CompatUtils.getIoExecutor().execute(new MediaLoadTask(scanner, 0));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Checked on every resume, so returning from the permission settings updates the tip.
        permissionTipView.setVisibility(WaveFileWriter.checkAccess(this) ? View.VISIBLE : View.GONE);
    }
}
