/*
 * Builds a parameterized query for one media type, optionally narrowed to a folder and a title
 * substring; k() must return values in the same order as the placeholders n() writes.
 */
package app.media.db;

import android.support.v4.media.session.g_2;
import android.text.TextUtils;

public final class TitleFolderQuery extends MediaCursorMapper {

    public int mediaType;
    public String folder;
    public String keyword;

    @Override
    public final String[] k() {
        String str = this.folder;
        int i = this.mediaType;
        String keyword = this.keyword;
        // The keyword is bound to the trailing "title like ?" placeholder
        boolean hasKeyword = !TextUtils.isEmpty(keyword);
        // Argument order is media type, then folder if set, then keyword; e.g. type 1, folder "/a"
        // and keyword "cat" give ["1", "/a", "%cat%"].
        if (str == null) {
            if (hasKeyword) {
                return new String[]{String.valueOf(i), "%" + keyword + "%"};
            }
            return new String[]{String.valueOf(i)};
        }
        if (hasKeyword) {
            return new String[]{String.valueOf(i), str, "%" + keyword + "%"};
        }
        return new String[]{String.valueOf(i), str};
    }

    @Override
    public final String n() {
        String keyword = this.keyword;
        String str = "";
        if (!TextUtils.isEmpty(keyword)) {
            str = " and title like ?";
        }
        String str2 = this.folder;
        int i = this.mediaType;
        // With no folder, the state = 0 filter is dropped too, so rows of every state match.
        if (str2 == null) {
            return "select * from mediatbl where media_type = ?" + str + g_2.m(i);
        }
        return "select * from mediatbl where media_type = ? and folder = ? and state = 0" + str + g_2.m(i);
    }
}
