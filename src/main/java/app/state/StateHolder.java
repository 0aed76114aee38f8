package app.state;

import app.storage.FlushableFile;

/**
 * The open file handle that ad SDK set-up flushes after registering an entry; null when none.
 */
public final class StateHolder {
    public static FlushableFile handle;

    private StateHolder() {
    }
}
