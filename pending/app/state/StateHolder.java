package app.state;

import files.FileHandle;

/**
 * The open file handle that ad SDK set-up flushes after registering an entry; null when none.
 */
public final class StateHolder {
    public static FileHandle handle;

    private StateHolder() {
    }
}
