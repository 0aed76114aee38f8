package app.media4;

import file.operation.OperationRunner;

import java.io.File;

/**
 * Direct file access, without the document tree or MediaStore.
 */
public final class MediaAccess {
    private MediaAccess() {
    }

    /**
     * Deletes the file, or the folder with everything in it, straight through java.io. The runner,
     * when given, can pause or cancel between files. True when nothing is left at path.
     */
    public static boolean deleteWithContents(String path, OperationRunner runner) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        delete(file, runner);
        return !file.exists();
    }

    private static void delete(File file, OperationRunner runner) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                if (runner != null) {
                    runner.awaitResume();
                    if (runner.cancelToken.isEnabled()) {
                        return;
                    }
                }
                delete(child, runner);
            }
        }
        file.delete();
    }
}
