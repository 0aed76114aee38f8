package app.convert.store;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.work.t_2;

import com.prisario.videoconvert.entity.MediaItem;

import app.util.DebugUtils;
import app.util.ActivityTracker;
import app.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import app.audio.util.EventBus;
import app.audio.util.MediaUtils;

import convert.ConvertSession;

import app.media4.TaskResult;

/**
 * The three untyped fields change meaning with the role the instance was built for. As the
 * database holder, data is the helper, state is the open count and handle is the database. As a
 * MediaStore sink, data is the MediaItem, state is the inserted Uri and handle is the output
 * stream. Each method casts for its own role, so calling it on an instance built for another role
 * throws ClassCastException. (Glide's byte-buffer image reader and drawable-to-bytes transcoder and
 * a lifecycle-service dispatcher were library code the shrinker merged here; no app code built
 * them, and they were left to the libraries.)
 */
public final class MediaItemSink implements ConvertSession {
	public static volatile MediaItemSink instance;
	public Object data;
	public Object state;
	public Object handle;

	public MediaItemSink(Object data, Object state, Object handle) {
		this.data = data;
		this.state = state;
		this.handle = handle;
	}

	public static MediaItemSink getInstance() {
		if (instance == null) {
			synchronized (MediaItemSink.class) {
				if (instance == null) {
					// The count and helper are set on the local object before it is published, so
					// no caller sees a half-built holder.
					MediaItemSink sink = new MediaItemSink();
					sink.state = new AtomicInteger();
					// Schema variant 0 selects the mediatbl schema in "convert.db", at version 3.
					SQLiteOpenHelper helper = new ConvertDatabaseHelper(
							ActivityTracker.getInstance().getApplication(),
							"convert.db",
							null,
							3,
							0
					);
					// This is set before the first open in openDatabase, so the first connection
					// already uses write-ahead logging.
					helper.setWriteAheadLoggingEnabled(true);
					sink.data = helper;
					instance = sink;
				}
			}
		}
		return instance;
	}

	@Override
	public OutputStream openOutput(Context context) throws FileNotFoundException {
		MediaItem mediaItem = (MediaItem) data;
		Uri uri = MediaUtils.insertAudioToMediaStore(context, mediaItem);
		// The Uri is stored even when it is null, so finish skips the MediaStore update for a
		// failed insert.
		state = uri;
		if (uri == null) throw new RuntimeException("Failed to insert Audio into MediaStore.");
		AppUtils.ensureFile(mediaItem.dataPath, true);
		handle = new FileOutputStream(mediaItem.dataPath);
		// The cast keeps only the low 32 bits of ids above Integer.MAX_VALUE.
		mediaItem.mediaStoreId = (int) ContentUris.parseId(uri);
		return (OutputStream) handle;
	}

	@Override
	public void finish(Context context, boolean success) {
		// The stream is closed first so the file length read below is final.
		AppUtils.closeQuietly((FileOutputStream) handle);
		if (state == null) return;
		ContentResolver contentResolver = context.getContentResolver();
		MediaItem mediaItem = (MediaItem) data;
		// Delete errors are swallowed so the failure notification below is still sent.
		if (!success) {
			try {
				contentResolver.delete((Uri) state, null, null);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			t_2.i(mediaItem);
			EventBus.getInstance().notifyChanged(1);
		} else {
			long size = new File(mediaItem.dataPath).length();
			ContentValues contentValues = new ContentValues();
			// The row gets the real byte count, measured after writing.
			contentValues.put("_size", size);
			contentResolver.update((Uri) state, contentValues, null, null);
			mediaItem.size = size;
		}
	}

	@Override
	public String createOutputPath(Context context) {
		MediaItem mediaItem = (MediaItem) data;
		// The first matching flag wins. If none matches, state keeps its earlier value, and a null
		// value throws below.
		if (mediaItem.isLocalFile()) {
			state = MediaUtils.insertVideoToMediaStore(context, mediaItem);
		} else if (mediaItem.isHiddenFile()) {
			state = MediaUtils.insertAudioToMediaStore(context, mediaItem);
		} else if (mediaItem.isVideo()) {
			state = MediaUtils.insertFileToMediaStore(context, mediaItem);
		}
		if (state == null) throw new RuntimeException("Failed to insert Audio into MediaStore.");
		AppUtils.ensureFile(mediaItem.dataPath, true);
		mediaItem.mediaStoreId = (int) ContentUris.parseId((Uri) state);
		return mediaItem.dataPath;
	}

	/**
	 * The database is closed only when the count drops to zero. Each openDatabase call must be
	 * paired with exactly one call here.
	 */
	public synchronized void closeIfUnused() {
		if (((AtomicInteger) state).decrementAndGet() == 0) {
			try {
				if (handle != null) {
					((SQLiteDatabase) handle).close();
				}
			} catch (Exception e) {
				if (DebugUtils.inCompany) {
					
				}
			}
		}
	}

	/**
	 * This always returns a TaskResult. Its data is null when the callback throws, because
	 * exceptions are swallowed.
	 */
	public TaskResult runInTransaction(DatabaseCallback callback) {
		TaskResult result = new TaskResult(9, false);
		SQLiteDatabase db = null;
		Object res = null;
		try {
			db = openDatabase();
			if (callback.isTransactional())
				db.beginTransaction();
			res = callback.execute2(db);
			// This is not reached on an exception, so ending the transaction rolls the work back.
			if (callback.isTransactional())
				db.setTransactionSuccessful();
		} catch (Exception e) {
			if (DebugUtils.inCompany) {

			}
		} finally {
			if (callback.isTransactional())
				AppUtils.endTransactionSafely(db);
			// openDatabase increments the count before it can throw, so this release is balanced
			// even when opening fails.
			closeIfUnused();
		}
		result.data = res;
		return result;
	}

	/**
	 * Only the caller that moves the count from 0 to 1 opens the database, and later callers reuse
	 * handle. Synchronizing with closeIfUnused keeps the count and handle consistent.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (((AtomicInteger) state).incrementAndGet() == 1) {
			try {
				handle = ((ConvertDatabaseHelper) data).getWritableDatabase();
			} catch (Exception e) {
				// If the writable open fails, the database is opened read-only instead.
				handle = ((ConvertDatabaseHelper) data).getReadableDatabase();
				if (DebugUtils.inCompany) {

				}
			}
		}
		return (SQLiteDatabase) handle;
	}

	public MediaItemSink() {}
}
