/*
 * Holds, as a lazily created singleton, the three colour ints and the progress drawable loaded
 * from the app resources. Building it also stores the "my_preference" SharedPreferences and a
 * fresh editor for it into TaggedValue's first and second fields, so the first getInstance call
 * also performs that binding.
 */
package app.media7;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import app.util.ActivityTracker;

import java.util.concurrent.ExecutorService;

import media.video.to.mp3.convert.R;
import storage.TaggedValue;

public final class ProgressTheme {
    public static volatile ProgressTheme instance;
    public int colorAccent;
    public int colorDark;
    public int colorMid;
    public ColorDrawable backgroundDrawable;
    public ExecutorService executor;
    public Drawable progressDrawable;

    /**
     * Double-checked locking on the volatile instance, so the constructor, and with it the
     * TaggedValue binding, runs at most once.
     */
    public static ProgressTheme getInstance() {
        if (instance == null) {
            synchronized (ProgressTheme.class) {
                if (instance == null) {
                    instance = new ProgressTheme();
                }
            }
        }
        return instance;
    }

    public ProgressTheme() {
        this.colorDark = -16777216;
        this.colorMid = -10066330;
        this.colorAccent = -16745729;
        this.progressDrawable = ActivityTracker.getInstance().getApplication().getResources().getDrawable(R.drawable.libfile_progress_drawable);
        TaggedValue taggedValue = TaggedValue.getInstance();
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = ActivityTracker.getInstance().getApplication().getSharedPreferences("my_preference", 0);
        taggedValue.first = sharedPreferences;
        // A new editor is created per construction; because the constructor runs once, TaggedValue
        // keeps this single editor.
        taggedValue.second = sharedPreferences.edit();
    }
}
