/*
 * Shows the audio items returned by t_2.itemsOfType(1) in a list with a toolbar search, marking
 * and scrolling to the one whose mediaStoreId matches the "audioId" extra. initView builds the UI
 * and calls startLoad; loadData finds the matching item and packs the items and the match into a
 * SelectionState, which onDataLoaded hands to the adapter. Search text typed at any time goes
 * through the adapter's filter, and after each filter the empty view is shown or hidden from the
 * size of filteredItems. A ViewSwitcher in the toolbar flips between a default title view and the
 * search field.
 */
package com.prisario.videoconvert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.work.t_2;

import app.common.EmptyViewController;
import app.convert.ui.AudioSelectForTrimAdapter;
import app.convert.ui.SelectionState;
import app.util.AppUtils;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.recycle.MusicRecyclerView;

import java.util.List;

import media.video.to.mp3.convert.R;

public class AudioSelectForTrimActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * -1 means no audio was passed, so only an item whose mediaStoreId is itself -1 would be
     * selected.
     */
    public int audioId = -1;
    public LinearLayoutManager layoutManager;
    public AudioSelectForTrimAdapter audioAdapter;
    public EmptyViewController emptyViewHelper;
    public EditText searchEditText;
    public ViewSwitcher searchSwitcher;

    @Override
    public final boolean onPreCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Read before super.onPreCreate, so the value is already there when initView and
            // loadData run.
            audioId = intent.getIntExtra("audioId", -1);
        }
        super.onPreCreate(savedInstanceState);
        // False is also what AudioSpeedRenderActivity returns on its path that carries on.
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        AppUtils.adjustHeightToStatusBar(view.findViewById(R.attr.status_bar_space));
        Toolbar toolbar = findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(_v -> finish());

        View titleView = getLayoutInflater().inflate(R.layout.layout_ringtone_select_title, null);
        // -1 is MATCH_PARENT, so the title view spans the toolbar's free width.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-1);
        params.gravity = Gravity.CENTER_VERTICAL;
        toolbar.addView(titleView, params);
        searchSwitcher = titleView.findViewById(R.attr.selected_switcher_view);
        titleView.findViewById(R.attr.select_default_search).setOnClickListener(this);
        titleView.findViewById(R.attr.search_close_btn).setOnClickListener(this);

        searchEditText = titleView.findViewById(R.attr.search_src_text);
        searchEditText.addTextChangedListener(this);
        AppUtils.setInputFilter(searchEditText);

        MusicRecyclerView audioList = findViewById(R.attr.recyclerview);
        audioList.setLayoutManager(layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        audioAdapter = new AudioSelectForTrimAdapter(this, getLayoutInflater());
        audioList.setAdapter(audioAdapter);
        emptyViewHelper = new EmptyViewController(audioList, (ViewStub) view.findViewById(R.attr.layout_list_empty));
        // With no image, the empty view shows only the "no search result" text, as it is used only
        // to report an empty filter.
        emptyViewHelper.showEmptyImage = false;
        emptyViewHelper.emptyText = getString(R.string.search_null);
        startLoad(null);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_select_for_trim;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank input becomes the empty key; the key is lowercased before filtering.
        String key = AppUtils.isBlank(s) ? "" : s.toString();
        audioAdapter.filter(key.toLowerCase());
        if (audioAdapter != null) {
            // The empty view is chosen from filteredItems, so a list that has items but no match
            // still reads as empty.
            if (AppUtils.sizeOf(audioAdapter.filteredItems) == 0) {
                emptyViewHelper.showEmpty();
            } else {
                emptyViewHelper.hideEmpty();
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onProgress(int stateId) {
        // Every progress callback reloads the whole list with the same null parameter as the first
        // load.
        startLoad(null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.attr.search_close_btn) {
            String key = AppUtils.getTextOrNull(searchEditText, false);
            // With text present, the close button first only clears it; only on an empty field
            // does it hide the keyboard and switch back from the search view to the default view.
            if (TextUtils.isEmpty(key)) {
                AppUtils.hideKeyboard(searchEditText, this);
                if (R.attr.selected_search_view == searchSwitcher.getCurrentView().getId()) {
                    searchSwitcher.showPrevious();
                }
            } else {
                searchEditText.setText("");
            }

        } else if (id == R.attr.select_default_search) {
            // The switch happens only from the default view, so repeated taps do not step past the
            // search view.
            if (R.attr.selected_default_view == searchSwitcher.getCurrentView().getId()) {
                searchSwitcher.showNext();
                searchEditText.requestFocus();
                AppUtils.showKeyboardDelayed(searchEditText, this);
            }
        }
    }


    @Override
    public final Object loadData(Object param) {
        List<MediaItem> items = t_2.itemsOfType(1);
        MediaItem select = null;
        for (MediaItem item : items) {
            // A linear scan that stops at the first match; with no match, selected stays null.
            if (item.mediaStoreId == audioId) {
                select = item;
                break;
            }
        }
        SelectionState state = new SelectionState();
        state.items = items;
        state.selected = select;
        return state;
    }

    @Override
    public final void onDataLoaded(Object param, Object result) {
        SelectionState loaded = (SelectionState) result;
        audioAdapter.items = loaded.items;
        audioAdapter.selectedItem = loaded.selected;
        // Filtering again with the adapter's current keyword keeps any search typed before the
        // load finished.
        audioAdapter.filter(audioAdapter.keyword);
        // -1 means no row to scroll to; otherwise the selected row is brought to the top with
        // offset 0.
        if (audioAdapter.selectedIndex != -1) {
            layoutManager.scrollToPositionWithOffset(audioAdapter.selectedIndex, 0);
        }
        if (audioAdapter != null) {
            if (AppUtils.sizeOf(audioAdapter.filteredItems) == 0) {
                emptyViewHelper.showEmpty();
            } else {
                emptyViewHelper.hideEmpty();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Hides the keyboard in case the search field still had it open.
        AppUtils.hideKeyboard(searchEditText, this);
    }
}
