/*
 * Shares files through the AndroidX FileProvider and starts the activity tracker at creation. Each
 * read or delete runs the base call inside try and returns a fixed fallback when it throws. Insert
 * and update never reach the base.
 */
package com.lb.library;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;

import app.util.ActivityTracker;

/**
 * File provider that swallows exceptions from the base provider.
 */
public class CustomFileProvider extends FileProvider {

    @Override
    public final boolean onCreate() {
        // Context may be null before attachment, so the tracker is initialized only when one
        // exists, and creation reports success either way.
        Context context = getContext();
        if (context != null) {
            ActivityTracker.getInstance().init(context, null);
        }
        return true;
    }

    @Override
    public final void attachInfo(Context context, ProviderInfo info) {
        try {
            // If the base call throws on this provider info, the exception goes no further.
            super.attachInfo(context, info);
        } catch (Exception e) {
        }
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        try {
            return super.query(uri, projection, queryArgs, cancellationSignal);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) {
        try {
            return super.openFile(uri, mode);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final String getType(Uri uri) {
        try {
            return super.getType(uri);
        } catch (Exception e) {
            // A generic binary MIME type is returned when the base cannot resolve the URI's type.
            return "application/octet-stream";
        }
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        // This never delegates, so no row is ever inserted and callers always get null.
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return super.delete(uri, selection, selectionArgs);
        } catch (Exception e) {
            // Zero tells the caller that nothing was deleted.
            return 0;
        }
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
