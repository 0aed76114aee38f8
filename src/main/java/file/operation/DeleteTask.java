/*
 * Deletes the media item's path. It first tries MediaAccess.deleteWithContents directly, and when
 * FileTask.prepare falls back to document-tree access it deletes through SafFileUtils one file at
 * a time. A folder is expanded into its listed files, and pause and cancel are checked before each
 * file.
 */
package file.operation;

import android.content.Context;

import app.helper.ConvertItemInfo;
import app.media4.MediaAccess;
import app.media7.MediaQuery;
import app.util.FlagHolder;
import storage.SafFileUtils;

import java.io.File;
import java.util.ArrayList;

public final class DeleteTask extends FileTask {
    public DeleteTask(ConvertItemInfo pair) {
        super(pair);
    }

    @Override
    public final boolean tryRun(OperationRunner task) {
        String dataPath = getPath();
        return MediaAccess.deleteWithContents(dataPath, task);
    }

    @Override
    public final boolean execute(Context context, OperationRunner task) {
        String filePath = getPath();
        File file = new File(filePath);
        // A missing path counts as failure, so prepare reports 1 or 2 rather than 0.
        if (!file.exists()) return false;
        if (file.isDirectory()) {
            ArrayList<String> dirFileList = MediaQuery.getInstance().getFilesInFolder(filePath);
            // An empty listing fails. Otherwise a folder succeeds if at least one child was
            // removed: with 2 of 5 deleted it still returns true.
            if (dirFileList.isEmpty()) return false;
            int deletedSize = 0;
            for (String childPath : dirFileList) {
                if (task != null) {
                    task.awaitResume();
                    FlagHolder token = task.cancelToken;
                    // Cancelling mid-folder returns false even when some children are already
                    // gone.
                    if (token != null && token.isEnabled()) return false;
                }
                if (SafFileUtils.deleteFileAndEmptyParent(context, childPath)) deletedSize++;
            }
            return deletedSize > 0;
        } else {
            return SafFileUtils.deleteFileAndEmptyParent(context, filePath);
        }
    }
}
