/*
 * Callback for a GiftEntity: handles its click, fills ContentValues from it, and returns its tags.
 */
package app.util;

import android.content.ContentValues;

import com.prisario.appwall.GiftEntity;

public interface GiftCallback {
    void onClick(GiftEntity giftEntity);

    void fillValues(ContentValues contentValues, GiftEntity giftEntity);

    String[] getTags(GiftEntity giftEntity);
}
