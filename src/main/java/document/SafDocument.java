package document;

import android.content.Context;
import android.net.Uri;

/**
 * One document of a granted tree: the context to reach it with and its document URI.
 */
public final class SafDocument {
    public Context context;
    public Uri uri;
}
