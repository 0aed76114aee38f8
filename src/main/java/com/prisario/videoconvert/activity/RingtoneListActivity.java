/*
 * Lists songs in a tabbed ViewPager2 with a toolbar SearchView that filters every attached
 * MusicListFragment. It also carries a contact's ringtone context: the contact id, name and
 * current ringtone come from intent extras into a RingtoneSetter, which points back at this
 * activity to fill the header. A file picked elsewhere returns through onActivityResult and is
 * handed to a background task. Pausing the screen pauses the shared player, and destroying it
 * releases the player.
 */
package com.prisario.videoconvert.activity;

import app.dispatch.SwitchRunnable;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import listener.ActionClickListener;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2;
import com.google.android.material.tabs.TabLayout;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.libUtil.ExecutorFactory;
import com.lb.library.AndroidUtil;

import app.util.AppUtils;


import app.audio.RingtoneSetter;
import app.audio.util.MediaUtils;

import app.media.BackgroundTask2;

import app.audio2.MusicListFragment;

import app.playback.PlaybackManager;

import media.video.to.mp3.convert.R;

public class RingtoneListActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    // 当前搜索的关键字
    public String searchQuery = "";
    public SearchView searchView;
    public SearchView.SearchAutoComplete searchEditText;

    public static final int DEFAULT_TAB_INDEX = 0;
    /**
     * Created in initView with this activity; its activity references are cleared in onDestroy.
     */
    public RingtoneSetter ringtoneContactHelper;
    /**
     * Stays 0 when the extras lack key_contact_id, because Bundle.getLong returns 0 for a missing
     * key; the avatar is set only for ids above 0.
     */
    public long contactId;
    public TextView contactHeaderInfo;
    public ImageView contactAvatar;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_ringtone_list;
    }

    @Override
    public final void initView(View contentView, Bundle savedInstanceState) {
        AppUtils.adjustHeightToStatusBar(contentView.findViewById(R.attr.status_bar_space));
        this.ringtoneContactHelper = new RingtoneSetter(this);
        // Gives the setter a way back to this screen's header views.
        this.ringtoneContactHelper.listActivity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.attr.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.my_songs);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 4));
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_contact_select);
        toolbar.setOnMenuItemClickListener(new b_2(this, 13));
        searchView = (SearchView) toolbar.getMenu().findItem(R.attr.ringtone_search).
                getActionView();
        // Lets the expanded search field use the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        MediaUtils.disableSearchButtonLongClick(searchView);
        searchEditText = (SearchView.SearchAutoComplete) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setTextAlignment(5);

        // Looks up the same view as searchEditText again to attach the input filter; the null
        // check covers a missing view.
        EditText editText = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (editText != null) {
            AppUtils.setInputFilter(editText);
        }
        LinearLayout container = (LinearLayout) searchView.findViewById(androidx.appcompat.R.id.search_edit_frame);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        // Removes the edit frame's left margin so the text starts at the frame's edge.
        params.leftMargin = 0;
        container.setLayoutParams(params);
        searchView.setOnQueryTextListener(this);
        this.contactHeaderInfo = (TextView) findViewById(R.attr.contact_header_info);
        this.contactAvatar = (ImageView) findViewById(R.attr.contact_avatar);
        ViewPager2 viewPager = (ViewPager2) findViewById(R.attr.view_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.attr.tab_layout);
        // Posted, so the pager and tab setup runs after initView returns.
        viewPager.post(new BackgroundTask2(this, 2, viewPager, tabLayout));
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.contactId = extras.getLong("key_contact_id");
            RingtoneSetter ringtoneSetter = this.ringtoneContactHelper;
            ringtoneSetter.contactId = extras.getLong("key_contact_id");
            ringtoneSetter.displayName = extras.getString("key_contact_name");
            ringtoneSetter.title = extras.getString("key_contact_ringtone_name");
            ringtoneSetter.filePath = extras.getString("key_contact_ringtone");
            ringtoneSetter.ringtoneUriString = extras.getString("key_contact_ringtone_uri");
            // Falls back to the default_ringtone text when no ringtone name was passed.
            if (ringtoneSetter.title == null) {
                ringtoneSetter.title = ringtoneSetter.activity.getString(R.string.default_ringtone);
            }
            RingtoneListActivity listActivity = ringtoneSetter.listActivity;
            if (listActivity != null) {
                String str = ringtoneSetter.displayName;
                String str2 = ringtoneSetter.title;
                // The header combines the contact name and ringtone title through
                // ringtone_contact_header_format; it is skipped if the header view is missing.
                TextView textView = listActivity.contactHeaderInfo;
                if (textView != null) {
                    textView.setText(listActivity.getString(R.string.ringtone_contact_header_format, str, str2));
                }
            }
            ringtoneSetter.refreshKnownUris();
            ImageView imageView = this.contactAvatar;
            if (imageView != null && this.contactId > 0) {
                imageView.setImageResource(R.drawable.vector_ringtone_contact_details);
            }
        }
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // A null query counts as empty, so a cleared field matches every item. An unchanged query
        // does no work. Each added MusicListFragment is refiltered, and returning false leaves
        // further handling to SearchView.
        if (newText == null) {
            newText = "";
        }
        if (!newText.equals(this.searchQuery)) {
            this.searchQuery = newText;
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if ((fragment instanceof MusicListFragment) && fragment.isAdded()) {
                    ((MusicListFragment) fragment).filter(this.searchQuery);
                }
            }
        }
        return false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        RingtoneSetter ringtoneSetter = this.ringtoneContactHelper;
        // Drops both activity references so the setter no longer holds this destroyed screen.
        ringtoneSetter.activity = null;
        ringtoneSetter.listActivity = null;
        PlaybackManager.getInstance().release();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses only a successful result for request 1010 with a non-empty
        // extra_selected_media_path; the path is then processed on the IO executor, off the main
        // thread.
        if (requestCode == 1010 && resultCode == RESULT_OK && data != null) {
            String musicPath = data.getStringExtra("extra_selected_media_path");
            if (TextUtils.isEmpty(musicPath))
                return;

            ExecutorFactory.io().execute(new SwitchRunnable(12, this, musicPath));
        }
    }

    @Override
    public final void onBackPressed() {
        // With the search field showing, back clears the text, which resets the filters through
        // onQueryTextChange, and collapses the search; otherwise the activity ends.
        if (this.searchEditText == null || !this.searchEditText.isShown()) {
            AndroidUtil.end(this);
        } else {
            this.searchEditText.setText("");
            this.searchView.setIconified(true);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pauses only if the player is actually playing.
        if (PlaybackManager.getInstance().player.isPlaying()) {
            PlaybackManager.getInstance().pause();
        }
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }
}
