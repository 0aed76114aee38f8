/*
 * Builds a query for the rows with one output type, latest date first, capped at limit rows.
 */
package app.media.db;

import text.ColorInterpolator;
import app.dispatch.NumberPadUtils;

public final class OutputTypeQuery extends MediaCursorMapper {

    public int limit;
    public int outputType;

    /**
     * Both values go into the SQL text itself, so no bind arguments are returned; set outputType
     * and limit before n() runs.
     */
    @Override
    public final String[] k() {
        return null;
    }

    @Override
    public final String n() {
        StringBuilder sb = new StringBuilder("(output_type = ");
        return NumberPadUtils.concatToBuilder("select * from mediatbl where ", ColorInterpolator.appendAndBuild(this.outputType, ")", sb), " order by date desc limit ").append(this.limit).toString();
    }
}
