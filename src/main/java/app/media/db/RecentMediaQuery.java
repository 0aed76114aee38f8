/*
 * Builds listing queries over mediatbl with the filter value written into the SQL text, so neither
 * mode binds arguments.
 */
package app.media.db;

import android.support.v4.media.session.g_2;

import text.ColorInterpolator;


public final class RecentMediaQuery extends MediaCursorMapper {

    /**
     * The filter value: a media type in mode 0, an output type in other modes; -1 selects no
     * single type.
     */
    public int state;
    // Mode 0 filters by media type, any other mode by output type
    public final int mode;

    public RecentMediaQuery(int mode) {
        this.mode = mode;
    }

    @Override
    public final String[] k() {
        switch (this.mode) {
            case 0:
                return null;
            default:
                return new String[0];
        }
    }

    @Override
    public final String n() {
        switch (this.mode) {
            // Media types 0 and 3 list all their rows, 0 newest first and 3 by title; other types
            // are limited to state 0, and g_2.m supplies the rest of the clause.
            case 0: {
                int i = this.state;
                if (i == -1) {
                    return "select * from mediatbl order by date desc";
                }
                if (i == 0) {
                    return "select * from mediatbl where media_type = " + i + " order by date desc ";
                }
                if (i == 3) {
                    return "select * from mediatbl where media_type = " + i + " order by title asc ";
                }
                return "select * from mediatbl where state = 0 and media_type = " + i + g_2.m(i);
            }
            default: {
                // For example state 2 gives rows with state 0 and output_type 2, newest first; -1
                // takes every output type above 0.
                if (this.state == -1) {
                    return "select * from mediatbl where state = 0 and output_type > 0 order by date desc ";
                }
                StringBuilder sb = new StringBuilder("select * from mediatbl where state = 0 and output_type = ");
                int i = this.state;
                return ColorInterpolator.appendAndBuild(i, " order by date desc ", sb);
            }
        }
    }
}
