/*
 * Binds one contact record into a list row and handles the tap on it. bind shows the name with any
 * search match coloured, loads the contact photo through Glide with rounded corners, and sets the
 * default-ringtone label, the ringtone title and the category header. onClick acts on the record
 * stored by the last bind. If the activity holds pending media, it writes that media as the
 * contact's custom ringtone, shows a result toast and finishes the activity. Otherwise it either
 * requests audio permission and stores the contact as pending, or opens the ringtone list.
 */
package app.convert.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.media.session.g_2;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.work.t_2;

import app.audio.util.MediaUtils;
import drag.ItemHolder;
import app.glide.RoundTransform;
import app.glide.WrapperAdapter;
import app.media4.BillingDetailsHolder;
import app.model.Record;
import app.util.AppUtils;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.videoconvert.activity.ContactsActivity;
import com.prisario.videoconvert.entity.MediaItem;
import app.permission.PermissionHelper;
import permission.PermissionRequest;
import ui.dialog.MediaItemHolder;

import java.io.File;

import media.video.to.mp3.convert.R;

public final class ContactViewHolder extends ItemHolder implements View.OnClickListener {
    public final ContactAdapter adapter;
    /**
     * Set by bind and read by onClick, so a tap always acts on the record this row last showed.
     */
    public Record contact;
    public final LinearLayout categoryLayout;
    public final TextView categoryView;
    public final TextView defaultRingtoneView;
    public final ImageView imageView;
    public final TextView musicView;
    public final TextView nameView;

    public ContactViewHolder(ContactAdapter contactAdapter, View view) {
        super(view);
        this.adapter = contactAdapter;
        this.nameView = (TextView) view.findViewById(R.attr.contact_item_name);
        this.musicView = (TextView) view.findViewById(R.attr.contact_item_music);
        this.categoryView = (TextView) view.findViewById(R.attr.tv_catagory);
        this.categoryLayout = (LinearLayout) view.findViewById(R.attr.catagory_layout);
        this.imageView = (ImageView) view.findViewById(R.attr.contact_item_image);
        this.defaultRingtoneView = (TextView) view.findViewById(R.attr.contact_item_music_1);
        // The whole row is the click target.
        view.setOnClickListener(this);
    }

    public final void bind(Record contactRecord, boolean showCategory) {
        this.contact = contactRecord;
        ContactAdapter contactAdapter = this.adapter;
        // The record's path field is used as the display name, both here and in onClick's success
        // toast.
        String name = contactRecord.path;
        CharSequence formattedText = name;
        String query = contactAdapter.query;
        int color = contactAdapter.inflater.getContext().getResources().getColor(R.color.theme_color);
        // Highlight the part of the name that matches the search query
        if (!AppUtils.isEmptyString(query)) {
            // Only the name is lower-cased, so a match is found only when the query text is
            // already lower case. A miss gives -1.
            int indexOf = name.toLowerCase().indexOf(query);
            int end = query.length() + indexOf;
            int nameLength = name.length();
            // Example: name "Work Line", query "line": indexOf 5, end 9, length 9, so characters 5
            // to 8 are coloured. A miss fails the first test.
            if (indexOf >= 0 && indexOf < end && end <= nameLength) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formattedText);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), indexOf, end, 33);
                formattedText = spannableStringBuilder;
            }
        }
        this.nameView.setText(formattedText);
        ImageView imageView = this.imageView;
        // The default icon is set first so a recycled row never keeps another contact's photo.
        // Glide then uses this same drawable as its placeholder and error image.
        imageView.setImageResource(R.drawable.vector_contact_details);
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        if (ContentUris.withAppendedId(uri, contactRecord.key) != null) {
            String photoUri = ContentUris.withAppendedId(uri, contactRecord.key).toString();
            // Corner radius for the round transform, 50dp converted to pixels.
            int dpToPx = AppUtils.dpToPx(contactAdapter.activity, 50.0f);
            if (!g_2.p(imageView.getContext())) {
                RoundTransform transform = new RoundTransform();
                transform.radius = dpToPx;
                RequestBuilder<Bitmap> request = Glide.with(imageView.getContext()).asBitmap().load(photoUri).transform(transform).error(imageView.getDrawable()).placeholder(imageView.getDrawable()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                request.into(imageView);
            }
        }
        if (contactRecord.checked) {
            this.defaultRingtoneView.setVisibility(View.VISIBLE);
            this.defaultRingtoneView.setText(R.string.ringtone_default);
        } else {
            this.defaultRingtoneView.setVisibility(View.GONE);
        }
        // onClick stores the chosen media title in extension, so later binds show the assigned
        // ringtone here.
        this.musicView.setText(contactRecord.extension);
        if (showCategory) {
            this.categoryLayout.setVisibility(View.VISIBLE);
            this.categoryView.setText(contactRecord.mimeType);
        } else {
            this.categoryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View view) {
        ContactsActivity activity = this.adapter.activity;
        Record record = this.contact;
        MediaItem mediaItem = activity.pendingMedia;
        if (mediaItem != null) {
            BillingDetailsHolder controller = activity.controller;
            int mediaId = mediaItem.mediaStoreId;
            String path = mediaItem.dataPath;
            File file = new File(path);
            // A non-zero MediaStore id always wins. A zero id uses the file only when it exists;
            // otherwise the content URI is built with id 0.
            Uri uri = (mediaId != 0 || !file.exists()) ? ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, (long) mediaId) : Uri.fromFile(file);
            if (uri == null) {
                ContactsActivity owner = (ContactsActivity) controller.hideRunnable;
                if (owner != null) {
                    AppUtils.showLongToast(owner, R.string.error_contact_ringtone);
                    owner.finish();
                    return;
                }
                return;
            }
            // The record fields are set before the write, so the in-memory row shows the new
            // ringtone even when the update below fails.
            record.title = uri.toString();
            record.extension = mediaItem.title;
            record.folder = mediaItem.dataPath;
            int success = 0;
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("custom_ringtone", record.title);
                // Success needs at least one updated row. Any exception leaves success at 0 and
                // leads to the error toast.
                int updated = ((ContactsActivity) controller.productDetails).getContentResolver().update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, record.key), contentValues, (String) null, (String[]) null);
                if (updated > 0) {
                    success = 1;
                }
            } catch (Exception e) {
                success = 0;
            }
            // The owner gets a toast and is finished in both outcomes, so the screen closes after
            // every assignment attempt.
            ContactsActivity owner = (ContactsActivity) controller.hideRunnable;
            if (owner != null) {
                String contactName = record.path;
                if (success != 0) {
                    AppUtils.showToast(owner, 1, owner.getString(R.string.success_contact_ringtone, contactName));
                } else {
                    AppUtils.showLongToast(owner, R.string.error_contact_ringtone);
                }
                owner.finish();
                return;
            }
            return;
        }
        // With no pending media and no audio permission, a dialog is prepared and permission is
        // requested with code 10002. The contact is stored as pending so the result can be tied
        // back to it.
        if (!t_2.hasPermissions(activity, MediaUtils.getAudioPermissions())) {
            MediaItemHolder createPermissionDialog = MediaUtils.createPermissionDialog(activity);
            createPermissionDialog.message = activity.getResources().getString(R.string.vtm_permission_denied_tip);
            String[] audioPermissions = MediaUtils.getAudioPermissions();
            PermissionHelper permissionHelper = new PermissionHelper(activity, 1);
            WrapperAdapter wrapperAdapter = new WrapperAdapter(permissionHelper.getContext(), createPermissionDialog);
            t_2.requestPermissions(new PermissionRequest(permissionHelper, audioPermissions, 10002, wrapperAdapter));
            activity.pendingContact = record;
            return;
        }
        activity.openRingtoneList(record);
    }
}
