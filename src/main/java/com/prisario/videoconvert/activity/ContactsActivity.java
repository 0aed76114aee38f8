/*
 * Shows the device's contacts with their custom ringtones, grouped by initial letter, with a side
 * letter bar and a search field. loadData reads the contacts and sorts them. onDataLoaded stores
 * the full list in the adapter's selectedItems and the rows matching the current query in items;
 * onQueryTextChange later filters again from selectedItems. Tapping a contact leads to
 * openRingtoneList, and onActivityResult writes the chosen ringtone back into that contact's
 * record. The BillingDetailsHolder controller holds this activity in both productDetails and
 * hideRunnable; loadData and onActivityResult reach the activity through it, and onBackPressed
 * clears both references. A KeyboardLayoutListener is attached in initView and detached in
 * onDestroy.
 */
package com.prisario.videoconvert.activity;

import app.feedback.RefreshNavigationTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.e_2;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.media.i_2;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.ItemSelectListener;
import com.prisario.videoconvert.view.MusicLetterSlideBar;
import com.prisario.videoconvert.view.recycle.CatchLinearManager;
import com.prisario.videoconvert.view.recycle.MusicRecyclerView;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.audio.ItemHolder;

import config.AppConfig;

import app.convert.ui.ContactAdapter;
import app.convert.ui.PaddingInsetsListener;

import media.video.to.mp3.convert.R;

import app.media4.BillingDetailsHolder;

import app.model.Record;

import app.media6.MediaScanner;

import app.audio.util.SoftKeyboardListener;
import app.audio.util.KeyboardLayoutListener;
import app.audio.util.MediaUtils;

import app.common.EmptyViewController;

import storage.TaggedValue;

import listener.ActionClickListener;

import event.VipChangeEvent;

import org.greenrobot.eventbus.Subscribe;

public class ContactsActivity extends BaseActivity
    implements SearchView.OnQueryTextListener, ItemSelectListener, View.OnFocusChangeListener, SoftKeyboardListener {

   public static final int DEFAULT_INDEX;

   public MusicRecyclerView contactsListView;
   public ContactAdapter contactsAdapter;
   /**
    * Read from the KEY_AUDIO_DATA extra that start() puts into the intent.
    */
   public MediaItem pendingMedia;
   public MusicLetterSlideBar letterSlideBar;
   public TextView letterTipView;
   public KeyboardLayoutListener keyboardWatcher;
   /**
    * A contact waiting for request 10002: it is dropped when that request is denied and opened
    * when it is granted.
    */
   public Record pendingContact;
   public BillingDetailsHolder controller;
   public TranslucentBarLinearLayout rootLayout;
   public SearchView searchView;
   public EditText searchEditText;
   public SearchView.SearchAutoComplete searchAutoComplete;
   public EmptyViewController emptyStateHelper;
   /**
    * Set to false while a letter is being chosen, and back to true once the touch ends in
    * onCancel.
    */
   public boolean letterTipPending = true;
   /**
    * Tracks the search field's focus; onWindowFocusChanged uses it to decide whether to clear a
    * system UI flag.
    */
   public boolean hasFocus = false;
   /**
    * onCancel posts delayed messages 1 and 2 to this handler.
    */
   public final i_2 hideHandler = new i_2(this, Looper.myLooper(), 5);
   public final e_2 layoutListener = new e_2(this, 3);

   static {
      DEFAULT_INDEX = 0;
   }

   /**
    * The item travels under KEY_AUDIO_DATA. An extra flag is added only when the context is not an
    * Activity.
    */
   public static void start(Context context, MediaItem item) {
      Intent intent = new Intent(context, ContactsActivity.class);
      intent.putExtra("KEY_AUDIO_DATA", item);
      if (!(context instanceof Activity)) {
         intent.addFlags(268435456);
      }
      context.startActivity(intent);
   }

   @Override
   public final void onSoftKeyboardChanged(boolean isVisible) {
      // When the keyboard hides, the search field gives up focus, so onFocusChange runs with
      // false, and the full-screen flags are applied again.
      if (!isVisible) {
         searchEditText.clearFocus();
         if (AppConfig.fullScreen) {
            MediaUtils.addSystemUiFlags(this, 4866);
         }
      }
   }

   @Override
   public final void initView(View root, Bundle savedInstanceState) {
      // Both references point at this activity until onBackPressed clears them.
      BillingDetailsHolder controller = new BillingDetailsHolder(0);
      controller.productDetails = this;
      this.controller = controller;
      controller.hideRunnable = this;

      Intent intent = getIntent();
      pendingMedia = intent.getParcelableExtra("KEY_AUDIO_DATA");
      AppUtils.adjustHeightToStatusBar(findViewById(R.attr.status_bar_space));

      TranslucentBarLinearLayout layout = findViewById(R.attr.parent);
      rootLayout = layout;
      layout.addInsetsListener(new PaddingInsetsListener(this, 10));

      Toolbar toolbar = findViewById(R.attr.toolbar);
      toolbar.inflateMenu(R.menu.menu_activity_contact);
      toolbar.setNavigationIcon(R.drawable.vector_menu_back);
      toolbar.setNavigationOnClickListener(new ActionClickListener(this, 3));

      Menu menu = toolbar.getMenu();
      MenuItem searchItem = menu.findItem(R.attr.menu_search);
      SearchView searchView = (SearchView) searchItem.getActionView();
      this.searchView = searchView;

      // The same search text view is fetched twice, once as an EditText for the input filter and
      // focus listener, and once as a SearchAutoComplete for the hint and alignment.
      EditText editText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
      searchEditText = editText;
      if (editText != null) {
         AppUtils.setInputFilter(editText);
         editText.setOnFocusChangeListener(this);
      }

      MediaUtils.disableSearchButtonLongClick(this.searchView);
      searchAutoComplete = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
      searchAutoComplete.setHint(R.string.scan_audio);

      Configuration config = getResources().getConfiguration();
      // Right-to-left layouts get the text aligned to the right, the magnifier icon hidden and the
      // close button's margins moved.
      if (config.getLayoutDirection() == 1) {
         searchAutoComplete.setTextAlignment(2);
         searchAutoComplete.setTextDirection(4);
         searchAutoComplete.setGravity(8388629);

         ImageView searchIcon = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
         if (searchIcon != null) {
            searchIcon.setVisibility(View.GONE);
         }

         ImageView closeBtn = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
         if (closeBtn != null) {
            ViewGroup.MarginLayoutParams closeLparams = (ViewGroup.MarginLayoutParams) closeBtn.getLayoutParams();
            closeLparams.setMarginStart(AppUtils.dpToPx(this, 8.0F));
            closeLparams.setMarginEnd(0);
            closeBtn.setLayoutParams(closeLparams);
         }
      } else {
         searchAutoComplete.setTextAlignment(2);
         searchAutoComplete.setTextDirection(3);
         searchAutoComplete.setGravity(8388627);
      }
      this.searchView.setOnQueryTextListener(this);

      View recyclerLayout = findViewById(R.attr.recyclerview_layout);
      recyclerLayout.setBackgroundColor(0);

      letterSlideBar = findViewById(R.attr.slide_bar);
      letterTipView = findViewById(R.attr.letter_tip);

      MusicRecyclerView recyclerView = findViewById(R.attr.recyclerview);
      contactsListView = recyclerView;

      CatchLinearManager linearManager = new CatchLinearManager(1, false);
      recyclerView.setLayoutManager(linearManager);

      ContactAdapter ringtoneAdapter = new ContactAdapter(this, getLayoutInflater());
      contactsAdapter = ringtoneAdapter;
      contactsListView.setAdapter(ringtoneAdapter);

      emptyStateHelper = new EmptyViewController(recyclerView, 
          (ViewStub) root.findViewById(R.attr.layout_list_empty));
      emptyStateHelper.emptyImageRes = R.drawable.contact_empty;
      emptyStateHelper.emptyText = getString(R.string.contact_null);

      int screenHeight = AppUtils.getScreenHeight(this);
      // The letter bar may be no taller than the screen below the list's top edge.
      int maxHeight = screenHeight - contactsListView.getTop();
      letterSlideBar.setMaxHeight(maxHeight);
      letterSlideBar.setOnTouchingLetterChangedListener(this);

      contactsListView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
      contactsListView.addOnScrollListener(new androidx.recyclerview.widget.n_2(this, 1));

      startLoad(null);
      letterSlideBar.resetLetters();
      // Called directly so that the navigation refresh also runs once at start, not only on a
      // later VIP event.
      onVipChanged(new VipChangeEvent());

      KeyboardLayoutListener watcher = new KeyboardLayoutListener(root, this);
      keyboardWatcher = watcher;
      // The listener reports keyboard visibility through onSoftKeyboardChanged.
      watcher.attach();
   }

   @Override
   public final int getLayoutId() {
      return R.layout.activity_contacts;
   }

   @Override
   public final Object loadData(Object currentData) {
      BillingDetailsHolder controller = this.controller;
      controller.getClass();
      ItemHolder result = new ItemHolder();
      ArrayList letterContacts = new ArrayList();
      ArrayList otherContacts = new ArrayList();
      ArrayList partialList = new ArrayList();
      ArrayList letters = new ArrayList();
      Cursor cursor = null;
      try {
         cursor = ((ContactsActivity) controller.productDetails).getContentResolver()
             .query(ContactsContract.Contacts.CONTENT_URI,
                 new String[]{"_id", "display_name", "custom_ringtone"}, null, null, "display_name ASC");
         if (cursor != null) {
            // Fills in each contact's ringtone details; its map is cleared once the cursor is used
            // up.
            TaggedValue ringtoneResolver = new TaggedValue((ContactsActivity) controller.productDetails);
            long lastPublishTime = SystemClock.elapsedRealtime();
            long publishInterval = 1000L;
            while (cursor.moveToNext()) {
               Record contact = new Record();
               contact.key = cursor.getInt(0);
               contact.path = cursor.getString(1);
               contact.title = cursor.getString(2);
               String pinyin = contact.path == null ? "" : MediaUtils.toPinyinInitials(contact.path);
               if (AppUtils.isEmptyString(pinyin)) {
                  contact.mimeType = "#";
               } else {
                  char firstChar = pinyin.toUpperCase().charAt(0);
                  if (firstChar >= 'A' && firstChar <= 'Z') {
                     contact.mimeType = String.valueOf(firstChar);
                  } else {
                     contact.mimeType = "#";
                  }
               }
               ringtoneResolver.resolveRingtoneInfo((ContactsActivity) controller.productDetails, contact);
               // Collects each section letter once; the list is sorted, but it is not part of the
               // returned result.
               if (!letters.contains(contact.mimeType)) {
                  letters.add(contact.mimeType);
               }
               if ("#".equals(contact.mimeType)) {
                  otherContacts.add(contact);
               } else {
                  letterContacts.add(contact);
               }
               // Publish a sorted partial list at growing intervals while the cursor is read
               if (SystemClock.elapsedRealtime() - lastPublishTime > publishInterval) {
                  partialList.clear();
                  // The interval grows from 1000 to 2000 to 3000 ms and then stays there. So the
                  // first snapshot comes after more than 1 s, and later ones follow after more
                  // than 2 s and then more than 3 s.
                  if (publishInterval < 3000L) {
                     publishInterval += 1000L;
                  }
                  lastPublishTime = SystemClock.elapsedRealtime();
                  Collections.sort(letterContacts, new androidx.coordinatorlayout.widget.h(9));
                  partialList.addAll(letterContacts);
                  if (otherContacts.size() > 0) {
                     partialList.addAll(otherContacts);
                  }
                  Collections.sort(letters, new androidx.coordinatorlayout.widget.h(10));
                  // result.items points at this snapshot until the final assignment below replaces
                  // it.
                  result.items = partialList;
               }
            }
            ((HashMap) ringtoneResolver.first).clear();
         }
      } catch (Exception e) {
      } finally {
         // The cursor is closed whether the read finished, failed or never started.
         AppUtils.closeQuietly(cursor);
      }
      // The same ordering as the snapshots: sorted letter contacts, with the "#" contacts appended
      // last.
      Collections.sort(letterContacts, new androidx.coordinatorlayout.widget.h(9));
      if (otherContacts.size() > 0) {
         letterContacts.addAll(otherContacts);
      }
      Collections.sort(letters, new androidx.coordinatorlayout.widget.h(10));
      result.items = letterContacts;
      return result;
   }

   @Override
   public final void onDataLoaded(Object data, Object result) {
      ItemHolder itemHolder = (ItemHolder) result;
      ContactAdapter adapter = contactsAdapter;
      ArrayList sourceItems = itemHolder.items;

      // selectedItems keeps the full list, so later searches can filter from it without reloading.
      ArrayList selected = adapter.selectedItems;
      selected.clear();
      selected.addAll(sourceItems);
      String query = adapter.query;
      adapter.query = query;
      adapter.items.clear();
      // With an active query, only the names are matched here, against the lowercase query saved
      // by onQueryTextChange. Section letters are not checked.
      if (AppUtils.isEmptyString(adapter.query)) {
         adapter.items.addAll(selected);
      } else {
         int i = 0;
         while (i < selected.size()) {
            Record item = (Record) selected.get(i);
            if (item.path != null && item.path.toLowerCase().contains(query)) {
               adapter.items.add(item);
            }
            i++;
         }
      }
      adapter.notifyDataSetChanged();
      ContactAdapter adapter2 = contactsAdapter;
      int itemCount = AppUtils.sizeOf(adapter2.items);
      // The empty view follows the visible, filtered rows, not the full list.
      if (itemCount == 0) {
         emptyStateHelper.showEmpty();
      } else {
         emptyStateHelper.hideEmpty();
      }
   }

   @Override
   public final void onCancel() {
      // Called when the touch on the letter bar ends. Removing before sending keeps only one
      // pending message of each kind: message 1 fires 3 s later if the bar has been laid out, and
      // message 2 fires 0.7 s later if the tip is visible.
      letterTipPending = true;
      int slideBarHeight = letterSlideBar.getHeight();
      Handler handler = hideHandler;
      if (slideBarHeight > 0) {
         handler.removeMessages(1);
         handler.sendEmptyMessageDelayed(1, 3000L);
      }
      int tipVisibility = letterTipView.getVisibility();
      if (tipVisibility == 0) {
         handler.removeMessages(2);
         handler.sendEmptyMessageDelayed(2, 700L);
      }
   }

   @Override
   public final void onPermissionDenied(int requestCode) {
      // A denied request 10002 drops the contact that was waiting for it.
      if (requestCode == 10002) {
         pendingContact = null;
      }
   }

   @Override
   public final boolean isFullScreenEnabled() {
      return AppConfig.fullScreen;
   }

   /**
    * Returns true when the list is non-empty and its last row is not completely visible. For
    * example, with 50 rows and the last complete row at position 12, it returns true.
    */
   public final boolean isLastItemVisible() {
      if (AppUtils.sizeOf(contactsAdapter.items) > 0) {
         LinearLayoutManager layoutManager =
             (LinearLayoutManager) contactsListView.getLayoutManager();
         int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
         int sizeOf = AppUtils.sizeOf(contactsAdapter.items);
         if (lastVisible < sizeOf - 1) {
            return true;
         }
      }
      return false;
   }

   @Override
   public final void onItemSelected(String itemName, boolean isPressing) {
      letterTipPending = false;
      letterSlideBar.setVisibility(View.VISIBLE);
      letterTipView.setText(itemName);
      letterTipView.setVisibility(View.VISIBLE);
      BillingDetailsHolder controller = this.controller;
      ArrayList items = contactsAdapter.items;

      controller.getClass();
      // Finds the first visible row whose section letter equals the chosen one, ignoring case.
      int position = -1;
      int i = 0;
      while (i < items.size()) {
         if (((Record) items.get(i)).mimeType.equalsIgnoreCase(itemName)) {
            position = i;
            break;
         }
         i++;
      }
      // Scrolls only when more rows lie below or the target is above the first visible row. While
      // isPressing is true, it jumps to the last row instead of the section.
      if (position >= 0 && (isLastItemVisible()
          || position < ((LinearLayoutManager) contactsListView.getLayoutManager()).findFirstVisibleItemPosition())) {
         int target = isPressing ? AppUtils.sizeOf(contactsAdapter.items) - 1 : position;
         ((LinearLayoutManager) contactsListView.getLayoutManager()).scrollToPositionWithOffset(target, 0);
      }
   }

   public final void openRingtoneList(Record contact) {
      // The extras carry the id, the name, and the ringtone path, uri and name taken from folder,
      // title and extension; 1001 tags the result for onActivityResult.
      Intent intent = new Intent(this, RingtoneListActivity.class);
      intent.putExtra("key_contact_id", contact.key);
      intent.putExtra("key_contact_name", contact.path);
      intent.putExtra("key_contact_ringtone", contact.folder);
      intent.putExtra("key_contact_ringtone_uri", contact.title);
      intent.putExtra("key_contact_ringtone_name", contact.extension);
      startActivityForResult(intent, 1001);
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only a 1009 result for request 1001 that comes with data is applied.
      if (requestCode == 1001 && resultCode == 1009 && data != null) {
         BillingDetailsHolder controller = this.controller;
         ArrayList selectedItems = contactsAdapter.selectedItems;
         ArrayList items = contactsAdapter.items;

         controller.getClass();
         long contactId = data.getLongExtra("contacts_id", 0L);
         String ringtoneUri = data.getStringExtra("ringtone_uri");
         String ringtoneName = data.getStringExtra("ringtone_name");
         String ringtonePath = data.getStringExtra("ringtone_path");

         // A probe Record holding only the id is matched through Record.equals, both in the full
         // list and in the visible list.
         Record contactItem = new Record();
         contactItem.key = contactId;
         int selectedIndex = selectedItems.indexOf(contactItem);
         if (selectedIndex != -1) {
            Record selectedContact = (Record) selectedItems.get(selectedIndex);
            // Stores the uri, name and path in title, extension and folder, the same fields
            // openRingtoneList sends, then resolves the ringtone details again.
            selectedContact.title = ringtoneUri;
            selectedContact.extension = ringtoneName;
            selectedContact.folder = ringtonePath;

            ContactsActivity activity = (ContactsActivity) controller.productDetails;
            new TaggedValue(activity).resolveRingtoneInfo(activity, selectedContact);
         }
         int contactIndex = items.indexOf(contactItem);
         // Redraws the contact's position in the visible, possibly filtered list.
         if (contactIndex != -1 && contactIndex < selectedItems.size()) {
            ContactsActivity activity = (ContactsActivity) controller.hideRunnable;
            if (activity != null) {
               activity.contactsAdapter.notifyItemChanged(contactIndex);
            }
         }
      }
   }

   @Override
   public final void onBackPressed() {
      // While the search field is shown, back clears it and collapses the search instead of
      // leaving.
      if (searchAutoComplete.isShown()) {
         searchAutoComplete.setText("");
         searchView.setIconified(true);
         return;
      }
      BillingDetailsHolder controller = this.controller;
      // Both activity references are cleared before the screen closes.
      controller.productDetails = null;
      controller.hideRunnable = null;
      super.onBackPressed();
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      KeyboardLayoutListener watcher = this.keyboardWatcher;
      if (watcher != null) {
         watcher.detach();
      }
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      this.hasFocus = hasFocus;
      // The navigation bar is hidden only when the search field has lost focus and full screen is
      // on.
      MediaUtils.setHideNavigation(this, !hasFocus && AppConfig.fullScreen);
   }

   @Subscribe
   public void onVipChanged(VipChangeEvent event) {
      if (rootLayout != null) {
         runTask(new RefreshNavigationTask(this, 12));
      }
   }

   @Override
   public final void onWindowFocusChanged(boolean focused) {
      super.onWindowFocusChanged(focused);
      if (hasFocus) {
         MediaUtils.clearSystemUiFlags(this, 2);
      }
   }

   @Override
   public final void onProgress(int currentPosition) {
      // Each call starts a full reload of the contacts.
      startLoad(null);
   }

   @Override
   public final boolean onQueryTextChange(String newText) {
      // The query is trimmed and lower-cased. An empty raw text restores the full list, and the
      // letter bar shows only if there are both letters and contacts. Text made only of spaces
      // takes the filtering branch with an empty query, which every non-null name contains.
      String query = newText == null ? "" : newText.trim().toLowerCase();
      contactsAdapter.items.clear();
      if (AppUtils.isEmptyString(newText)) {
         contactsAdapter.items.addAll(contactsAdapter.selectedItems);
         MusicLetterSlideBar slideBar = letterSlideBar;
         boolean hasContent = slideBar.getLetterList().size() != 0
             && contactsAdapter.selectedItems.size() != 0;
         slideBar.setVisibility(hasContent ? View.VISIBLE : View.GONE);
      } else {
         letterSlideBar.setVisibility(View.GONE);
         ContactAdapter adapter = contactsAdapter;
         int selectedCount = adapter.selectedItems.size();
         int i = 0;
         while (i < selectedCount) {
            Record item = (Record) adapter.selectedItems.get(i);
            // A row matches on its name or on its section letter. For example, "b" keeps "Bob" as
            // well as every contact in section B.
            if (item.path != null && item.path.toLowerCase().contains(query)
                || item.mimeType != null && item.mimeType.equalsIgnoreCase(newText)) {
               adapter.items.add(item);
            }
            i++;
         }
      }

      contactsAdapter.query = query;
      contactsAdapter.notifyDataSetChanged();
      ContactAdapter adapter = contactsAdapter;

      int itemCount = AppUtils.sizeOf(adapter.items);
      if (itemCount == 0) {
         emptyStateHelper.showEmpty();
      } else {
         emptyStateHelper.hideEmpty();
      }
      // Returning false leaves the search view's default handling in place.
      return false;
   }

   @Override
   public final void onPermissionsResult(int requestCode, ArrayList permissions) {
      if (requestCode == 10002) {
         // Once access is granted a media scan starts, and any contact that was waiting is opened.
         MediaScanner.getInstance().scan();
         Record contact = pendingContact;
         if (contact != null) {
            pendingContact = null;
            openRingtoneList(contact);
         }
      }
   }

   @Override
   public final boolean onQueryTextSubmit(String query) {
       // Submitting does nothing beyond what live filtering has already done.
       return false;
   }
}
