/*
 * A unit of work run against an open database, optionally inside a transaction.
 */
package app.convert.store;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseCallback {
	Object execute2(SQLiteDatabase db);

	boolean isTransactional();
}
