package app.storage;

/**
 * A file handle whose buffered writes can be pushed to storage.
 */
public interface FlushableFile {
    void flush();
}
