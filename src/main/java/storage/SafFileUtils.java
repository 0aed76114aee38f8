package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import app.appwall.AppWallUtils;
import document.SafDocument;

import java.io.File;
import java.util.List;

import text.FieldOrder;

public abstract class SafFileUtils {
    public static final int NONE = 0;

    static {
        "morgan_".concat(SafFileUtils.class.getSimpleName());
    }

    /**
     * Returns null for an empty path, for fewer than two loadGifts entries, for an empty stored
     * tree string, or for a path shorter than the save root. It also returns null when the tree
     * string splits into zero or more than two parts. Otherwise the result is built from the
     * stored tree string plus the part of the path after the root.
     */
    public static String toDocumentUri(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        List<String> pathList = AppWallUtils.loadGifts(context);
        // The shared TaggedValue's first must already hold the SharedPreferences; with it unset
        // the cast passes but getString throws NullPointerException.
        String documentUriSp = ((SharedPreferences) TaggedValue.getInstance().first).getString("key_document_uri", null);
        String documentUri = null;
        if (pathList != null) {
            if (pathList.size() >= 2 && !TextUtils.isEmpty(documentUriSp)) {
                String savePath = pathList.get(1);
                // When path is the save root itself a separator is appended, so the remainder
                // below becomes "/" and then "%2F" instead of the empty string that would return
                // null at the next check.
                if (savePath.equals(path)) {
                    path = FieldOrder.toBuilder(path).append(File.separator).toString();
                }
                try {
                    // The first savePath.length() characters are dropped, and a shorter path makes
                    // substring throw, which returns null; separators become the percent-encoded
                    // %2F, e.g. root /storage/emulated/0 and path /storage/emulated/0/Music/a.mp3
                    // give %2FMusic%2Fa.mp3.
                    path = path.substring(savePath.length()).replaceAll(File.separator, "%2F");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                if (TextUtils.isEmpty(path)) {
                    return null;
                }
                // Splits the stored tree string at the encoded colon; String.split drops trailing
                // empty parts, so primary%3A gives one part and primary%3AMovies gives two.
                String[] split = documentUriSp.split("%3A");
                if (split.length == 0) {
                    return null;
                } else if (split.length == 1) {
                    // One part: the whole remainder follows the tree id, e.g. primary%3A with
                    // %2FMusic gives .../tree/primary%3A/document/primary%3A%2FMusic.
                    documentUri = "content://com.android.externalstorage.documents/tree/" + documentUriSp + "/document/" + documentUriSp + path;
                } else if (split.length == 2) {
                    String code = split[1];
                    // Two parts: the tree's folder name is looked for in the remainder and only
                    // what follows it is kept, e.g. Movies in %2FMovies%2Fa.mp4 is at index 3,
                    // leaving %2Fa.mp4; if the name is absent documentUri stays null.
                    int index = path.indexOf(code);
                    if (index >= 0) {
                        documentUri = "content://com.android.externalstorage.documents/tree/" + documentUriSp + "/document/" + documentUriSp + path.substring(index + code.length());
                    }
                }
            }
        }
        return documentUri;
    }


    /**
     * Precondition: path starts with the findNonExternalPath prefix plus a separator, otherwise
     * substring throws. Each non-empty segment is followed from the tree root: a child whose name
     * equals the segment is taken, else createDirectory(segment) gives the next node. delete()
     * runs only when no step produced null; if the tree URI can't be built, nothing happens.
     */
    public static void deleteDocumentByPath(Context context, String path) {
        String sdcard = AppWallUtils.findNonExternalPath(context) + File.separator;
        String str = path.substring(sdcard.length());
        String[] strings = str.split("/");
        String treeUri = toDocumentUri(context, sdcard);
        DocumentFile documentFile = null;
        try {
            Uri parse = Uri.parse(treeUri);
            documentFile = DocumentFile.fromTreeUri(context, parse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (documentFile != null) {
            for (String string : strings) {
                // Empty segments, from a trailing or doubled slash, are skipped.
                if (!TextUtils.isEmpty(string) && documentFile != null) {
                    DocumentFile file = null;
                    for (DocumentFile document : documentFile.listFiles()) {
                        if (string.equals(document.getName())) {
                            file = document;
                            break;
                        }
                    }
                    if (file == null) {
                        // A missing segment is created as a folder rather than ending the walk, so
                        // the walk reaches the last segment even when the path does not exist yet,
                        // and that newly made folder is what gets deleted.
                        file = documentFile.createDirectory(string);
                    }
                    documentFile = file;
                }
            }
            if (documentFile != null) {
                documentFile.delete();
            }
        }
    }


    /**
     * Makes the folder path, and any missing folder above it, through the stored document tree,
     * walking from the tree root as deleteDocumentByPath does. Nothing happens when path is not
     * below the findNonExternalPath root or the tree URI can't be built.
     */
    public static void createDirectory(Context context, String path) {
        String sdcard = AppWallUtils.findNonExternalPath(context) + File.separator;
        // The root string ends with a separator, so the root itself, given without one, is
        // rejected as well as any path outside it.
        if (TextUtils.isEmpty(path) || !path.startsWith(sdcard)) {
            return;
        }
        String treeUri = toDocumentUri(context, sdcard);
        DocumentFile documentFile = null;
        try {
            documentFile = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String name : path.substring(sdcard.length()).split("/")) {
            // Once documentFile is null, from a failed tree lookup or a failed createDirectory,
            // every remaining name is skipped.
            if (TextUtils.isEmpty(name) || documentFile == null) {
                continue;
            }
            // findFile matches a child by display name and an existing folder is reused, so
            // calling this on a path that already exists creates nothing.
            DocumentFile child = documentFile.findFile(name);
            documentFile = child != null ? child : documentFile.createDirectory(name);
        }
    }


    /**
     * Returns true whenever the file existed at the start, whether or not either deletion worked;
     * false for an empty path or a missing file.
     */
    public static boolean deleteFileAndEmptyParent(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            SafDocument documentFile = null;
            if (!TextUtils.isEmpty(path)) {
                String uri = toDocumentUri(context, path);
                if (!TextUtils.isEmpty(uri)) {
                    Uri parsed = Uri.parse(uri);
                    documentFile = new SafDocument();
                    documentFile.context = context;
                    documentFile.uri = parsed;
                }
            }
            if (documentFile != null) {
                try {
                    // Any failure of the delete is swallowed and not reported to the caller.
                    DocumentsContract.deleteDocument(documentFile.context.getContentResolver(), documentFile.uri);
                } catch (Exception e) {
                }
            }

            // The parent is listed with java.io.File after the document delete, so it only counts
            // as empty once that delete shows on the file system; only this one level is removed,
            // e.g. deleting root/Music/a.mp3 as Music's last file removes Music but not root.
            File paddingFile = new File(file.getParent());
            if (paddingFile.exists()) {
                File[] buckets = paddingFile.listFiles();
                // A null listing, for a non-directory or unreadable folder, is treated the same as
                // an empty one.
                if (buckets == null || buckets.length == 0) {
                    String paddingPath = paddingFile.getPath();
                    documentFile = null;
                    if (!TextUtils.isEmpty(paddingPath)) {
                        String parentUri = toDocumentUri(context, paddingPath);
                        if (!TextUtils.isEmpty(parentUri)) {
                            Uri parsed = Uri.parse(parentUri);
                            documentFile = new SafDocument();
                            documentFile.context = context;
                            documentFile.uri = parsed;
                        }
                    }
                    if (documentFile != null) {
                        try {
                            DocumentsContract.deleteDocument(documentFile.context.getContentResolver(), documentFile.uri);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }
}
