package app.media2;

import progress.ProgressListener;

/**
 * A ProgressListener subclass that carries only a name.
 */
public final class NameItem extends ProgressListener {

    public String name;

}
