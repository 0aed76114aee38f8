/*
 * Lets the user pick audio for an operation chosen by the integer "type" extra, swapping one
 * container between a full library list, a list limited to one folder, and a folder list. Every
 * swap goes through switchFragment, which records whether the folder list is showing and which
 * list fragment was shown last; onClick, showFolder, onActivityResult and onQueryTextChange all
 * rely on that record. SelectCountEvent results passed to onResult set the count label and enable
 * the next button. Playback is paused or stopped as the view changes, the screen pauses or the
 * user moves on. The type also decides whether the bottom bar is shown and whether the shared
 * EventBus instance is cleared on entry and exit.
 */
package com.prisario.videoconvert.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.y_2;

import app.audio2.AudioListFragment;
import app.audio2.FolderListFragment;
import app.common.AppBootstrap;
import app.convert.ui.AudioSelectClickAction;
import app.convert.ui.PaddingInsetsListener;
import event.SelectCountEvent;
import app.feedback.OptionClickListener;
import app.feedback.RefreshNavigationTask;
import app.playback.PlaybackManager;
import app.media4.DataHolder;
import ui.sort.SortMenu;
import app.util.AppUtils;
import app.audio.util.EventBus;
import app.audio.util.KeyboardLayoutListener;
import app.audio.util.MediaUtils;
import app.audio.util.SoftKeyboardListener;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.AudioFolder;
import com.prisario.videoconvert.libUtil.ExecutorFactory;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import event.VipChangeEvent;

import java.util.ArrayList;

import config.AppConfig;

import media.video.to.mp3.convert.R;

import org.greenrobot.eventbus.Subscribe;

public class AudioSelectActivity extends BaseActivity implements SearchView.OnQueryTextListener, View.OnClickListener, Toolbar.OnMenuItemClickListener, View.OnFocusChangeListener, SoftKeyboardListener {
    public static final int DEFAULT_TYPE = 0;
    public AudioListFragment folderFragment;
    public FolderListFragment folderListFragment;
    public AudioListFragment libraryFragment;
    public Fragment previousFragment;
    public Fragment currentFragment;
    /**
     * Defaults to 1 when the launching intent has no "type" extra; 1 is also one of the types for
     * which the bottom bar is hidden.
     */
    public int type = 1;
    public Toolbar toolbar;
    public SearchView search;
    public EditText searchEditText;

    public SearchView.SearchAutoComplete searchAutoComplete;
    public TranslucentBarLinearLayout parent;
    public String currentTitle;
    public LinearLayout titleLayout;
    public TextView title;
    /**
     * -1 means no audio was passed in the "audioId" extra.
     */
    public long audioId = -1;
    /**
     * True only while folderListFragment is in the container; switchFragment is the only place
     * that sets it.
     */
    public boolean isFolder = false;
    public TextView selectCount;
    public TextView next;
    /**
     * Written by onFocusChange and read by onWindowFocusChanged.
     */
    public boolean isSearchFocused = false;

    @Override
    public final void onSoftKeyboardChanged(boolean opened) {
        // Only the closing of the keyboard is handled: the search field loses focus, and in full
        // screen the system UI flags that the keyboard may have disturbed are added again.
        if (!opened) {
            searchEditText.clearFocus();
            if (AppConfig.fullScreen) {
                MediaUtils.addSystemUiFlags(this, 4866);
            }
        }
    }

    @Override
    public final void onResult(Object result) {
        if (result instanceof SelectCountEvent) {
            int count = ((SelectCountEvent) result).count;
            selectCount.setText(getString(R.string.select_file, count));
            // Types 3, 5, 6 and 12 enable next from one selected item, other types need at least
            // two; for example, type 2 with one selection gives 1 > 1, so next stays disabled.
            int limit = (type == 5 || type == 6 || type == 12 || type == 3) ? 0 : 1;
            next.setEnabled(count > limit);
        }
    }

    /**
     * Only the type is passed; callers that need an audioId extra must build their own intent.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, AudioSelectActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public final void initView(View root, Bundle savedInstanceState) {
        if (getIntent() != null) {
            // The current value of type is the default, so a missing extra keeps 1.
            type = getIntent().getIntExtra("type", type);
            audioId = getIntent().getLongExtra("audioId", -1);
        }
        AppUtils.adjustHeightToStatusBar(root.findViewById(R.attr.status_bar_space));

        parent = findViewById(R.attr.parent);
        parent.addInsetsListener(new PaddingInsetsListener(this, 6));

        toolbar = root.findViewById(R.attr.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(_v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_audio_select);
        toolbar.setOnMenuItemClickListener(this);
        titleLayout = findViewById(R.attr.title_layout);
        titleLayout.setOnClickListener(this);
        title = this.findViewById(R.attr.main_title);
        title.setText(R.string.main_tab_library);
        currentTitle = title.getText().toString().trim();

        MenuItem sortItem = toolbar.getMenu().findItem(R.attr.menu_sort);
        search = (SearchView) toolbar.getMenu().findItem(R.attr.menu_search).getActionView();
        search.setMaxWidth(Integer.MAX_VALUE);

        searchEditText = search.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        if (searchEditText != null) {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.setOnFocusChangeListener(this);
            AppUtils.setInputFilter(searchEditText);
        }

        MediaUtils.disableSearchButtonLongClick(search);
        searchAutoComplete = search.findViewById(androidx.appcompat.R.id.search_src_text);
        LinearLayout searchEditFrame = search.findViewById(androidx.appcompat.R.id.search_edit_frame);
        ViewGroup.MarginLayoutParams searchParams = (ViewGroup.MarginLayoutParams) searchEditFrame.getLayoutParams();
        searchParams.leftMargin = 0;
        searchEditFrame.setLayoutParams(searchParams);


        // The two AudioListFragment instances differ only in their boolean flag; the second is the
        // one showFolder later fills with a "folder" argument.
        libraryFragment = AudioListFragment.newInstance(type, true);
        folderFragment = AudioListFragment.newInstance(type, false);
        FolderListFragment folderList = new FolderListFragment();
        Bundle folderArgs = new Bundle();
        folderArgs.putInt("type", type);
        folderList.setArguments(folderArgs);
        folderListFragment = folderList;
        // The library list is shown first, so previousFragment is never null once initView has
        // run.
        switchFragment(libraryFragment);

        View bottomLayout = root.findViewById(R.attr.bottom_layout);
        // Types 1, 4 and 7 have no bottom bar, so they have no count label or next button in view.
        bottomLayout.setVisibility(type == 1 || type == 4 || type == 7 ? View.GONE : View.VISIBLE);
        selectCount = bottomLayout.findViewById(R.attr.select_count);
        selectCount.setText(getString(R.string.select_file, 0));
        next = bottomLayout.findViewById(R.attr.next);
        next.setOnClickListener(this);
        search.setOnQueryTextListener(this);
        search.setOnSearchClickListener(new OptionClickListener(this, sortItem, 1));
        search.setOnCloseListener(new DataHolder(this, sortItem, false));
        // Types 4 and 7 keep whatever the EventBus instance already holds; onDestroy applies the
        // same rule.
        if (type != 4 && type != 7) {
            EventBus.getInstance().clear();
        }
        // Called directly once so the navigation refresh runs now that parent is set, without
        // waiting for an event.
        onVipChanged(new VipChangeEvent());
        new KeyboardLayoutListener(root, this).attach();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_select;
    }

    @Override
    public final boolean isFullScreenEnabled() {
        return AppConfig.fullScreen;
    }

    public final void switchFragment(Fragment target) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.attr.container, target, null);
        // Committing now rather than later means isFolder, the menu items and the title are
        // updated against a container that already holds the target.
        ft.commitNowAllowingStateLoss();
        isFolder = target == folderListFragment;
        if (!isFolder) {
            // The folder list is never stored here, so previousFragment always names the last
            // audio list, which is where the title click and onActivityResult return to.
            previousFragment = target;
        }
        // Sort is offered only for audio lists and the folder menu item only for the folder list.
        toolbar.getMenu().findItem(R.attr.menu_sort).setVisible(!isFolder);
        toolbar.getMenu().findItem(R.attr.menu_folder).setVisible(isFolder);
        titleLayout.postDelayed(new AudioSelectClickAction(this, 1), 100);
    }

    public final void showFolder(int position, String folderName, AudioFolder folder) {
        // Position 0 stands for the whole library; any other position shows folderFragment with
        // the chosen folder put into its existing arguments.
        if (position == 0) {
            switchFragment(libraryFragment);
            title.setText(R.string.main_tab_library);
        } else {
            Bundle bundle = folderFragment.getArguments();
            bundle.putParcelable("folder", folder);
            folderFragment.setArguments(bundle);
            switchFragment(folderFragment);
            title.setText(folderName);
        }
        // After switchFragment, previousFragment is the fragment just shown; if it differs from
        // the one recorded last time, playing audio is paused so it does not continue under a
        // different list.
        if (previousFragment != currentFragment) {
            if (PlaybackManager.getInstance().player.isPlaying()) {
                PlaybackManager.getInstance().pause();
            }
        }
        // Records the list now shown and its title, so that later switching away and back restores
        // both.
        currentFragment = previousFragment;
        currentTitle = title.getText().toString().trim();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For type 7, a result carrying KEY_AUDIO is passed straight back to the caller.
        if (requestCode == 1011 && resultCode == RESULT_OK) {
            if (type == 7 && data != null && data.hasExtra("KEY_AUDIO")) {
                setResult(RESULT_OK, data);
                finish();
                return;
            }
            // Any other result first leaves the folder list and restores the title of the list
            // that was showing before it.
            if (isFolder) {
                switchFragment(previousFragment);
                title.setText(currentTitle);
            }
            if (data == null) {
                return;
            }
            // A null or empty path ends here; only a non-empty path is handed to
            // ExecutorFactory.io() for execution.
            String path = data.getStringExtra("extra_selected_media_path");
            if (TextUtils.isEmpty(path)) {
                return;
            }
            ExecutorFactory.io().execute(new y_2(28, this, path));
        }
    }

    @Override
    public final void onBackPressed() {
        // While the search field is visible, back only clears and collapses the search and the
        // screen stays.
        if (searchAutoComplete.isShown()) {
            searchAutoComplete.setText("");
            search.setIconified(true);
        } else {
            PlaybackManager.getInstance().release();
            // When AudioMergeActivity.skipExitConfirm is set, super.onBackPressed is never
            // reached: a non-empty selection clears the flag and opens AudioMergeActivity, and an
            // empty one returns with nothing else done.
            if (AudioMergeActivity.skipExitConfirm.get()) {
                if (((ArrayList) EventBus.getInstance().selectedItems).size() != 0) {
                    AudioMergeActivity.skipExitConfirm.set(false);
                    startActivity(new Intent(this, AudioMergeActivity.class));
                }
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.attr.next) {
            // Playback is stopped before the interstitial is shown; the follow-up action is passed
            // as its callback.
            if (PlaybackManager.getInstance().player.isPlaying()) {
                PlaybackManager.getInstance().stop();
            }
            AppBootstrap.showInterstitial(this, new AudioSelectClickAction(this, 0));
        } else if (v.getId() == R.attr.title_layout) {
            // The title acts as a toggle: from the folder list it returns to the last list with
            // its saved title, otherwise it opens the folder list.
            if (isFolder) {
                switchFragment(previousFragment);
                title.setText(currentTitle);
            } else {
                title.setText(R.string.main_tab_folder);
                switchFragment(folderListFragment);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (type != 4 && type != 7) {
            EventBus.getInstance().clear();
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        this.isSearchFocused = hasFocus;
        // Navigation is hidden only in full screen and only while the search field does not have
        // focus, so the keyboard and field are not covered during typing.
        MediaUtils.setHideNavigation(this, !hasFocus && AppConfig.fullScreen);
    }

    @Override
    public final boolean onQueryTextChange(String s) {
        // A null query is treated as empty, and a blank one becomes the empty key; other text is
        // lowercased before filtering.
        s = s == null ? "" : s;
        // Only the audio list shown last is filtered; the folder list itself is never searched.
        if (previousFragment == libraryFragment) {
            String key = !AppUtils.isBlank(s) ? s.toLowerCase() : "";
            libraryFragment.adapter.applyFilter(key);
            libraryFragment.updateEmptyState();
        } else if (previousFragment == folderFragment) {
            String key = !AppUtils.isBlank(s) ? s.toLowerCase() : "";
            folderFragment.adapter.applyFilter(key);
            folderFragment.updateEmptyState();
        }
        // Returning false leaves the SearchView's own handling in place.
        return false;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.attr.menu_sort) {
            new SortMenu(this, true, 0).show(toolbar);
        } else if (id == R.attr.menu_folder) {
            Intent intent = new Intent(this, FolderActivity.class);
            intent.putExtra("extra_audio_select_type", type);
            // The result comes back to onActivityResult under the same request code 1011.
            startActivityForResult(intent, 1011);
        }
        // Every menu item is reported as handled, including ids this method ignores.
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (PlaybackManager.getInstance().player.isPlaying()) {
            PlaybackManager.getInstance().pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clearing focus from the search field's parent keeps the keyboard from opening again by
        // itself when the screen returns.
        if (searchAutoComplete.isShown()) {
            ((View) searchAutoComplete.getParent()).clearFocus();
        }
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // Events that arrive before initView has set parent are ignored.
        if (parent != null)
            runTask(new RefreshNavigationTask(this, 8));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // While the search field has focus, the flag is cleared again each time window focus
        // changes.
        if (isSearchFocused)
            MediaUtils.clearSystemUiFlags(this, 2);
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }
}
