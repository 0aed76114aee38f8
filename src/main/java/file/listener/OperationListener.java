package file.listener;

import file.operation.FileTask;

/**
 * Told by OperationRunner about each file task once it has run: success is true when the file
 * was deleted or renamed.
 */
public interface OperationListener {
    void onItemFinished(FileTask task, boolean success);
}
