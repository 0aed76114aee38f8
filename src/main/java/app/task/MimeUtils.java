package app.task;

import app.media7.ProgressTheme;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Entry to the file-operation pieces the rename and delete dialogs share: the shared flag and the
 * holder of the operation thread pool.
 */
public final class MimeUtils {
    public static final AtomicBoolean flag = new AtomicBoolean();

    private MimeUtils() {
    }

    public static ProgressTheme getInstance() {
        return ProgressTheme.getInstance();
    }

    public static ProgressTheme getProgressTheme() {
        return ProgressTheme.getInstance();
    }
}
