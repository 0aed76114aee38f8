package android.support.v4.media.session;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;

import app.audio.util.PrefsCleaner;
import app.convert.store.DatabaseCallback;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * A list query on mediatbl (n() is the SQL, k() its arguments, r() maps the rows), and the small
 * helpers the lists and screens share: list order, drawables, thumbnails, permissions and the
 * purchase signature check.
 */
public abstract class g_2 implements DatabaseCallback {
    /** Set while a list is flung fast: thumbnails are not loaded then. */
    public static boolean a;

    public abstract String[] k();

    public abstract String n();

    /** Maps the rows from the cursor's current (first) row on into list. */
    public abstract List r(Cursor cursor, ArrayList list);

    @Override
    public Object execute2(SQLiteDatabase db) {
        ArrayList list = new ArrayList();
        Cursor cursor = db.rawQuery(n(), k());
        try {
            if (cursor.moveToFirst()) {
                r(cursor, list);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public boolean isTransactional() {
        return false;
    }

    /**
     * The ORDER BY of a library list, from the sort the user picked: audio (type 1) reads
     * key_main_sort, other types key_main_video_sort; both default to add time, newest first.
     * Sorts: 0 tracks, 1 album, 2 artist, 3 duration, 4 type, 5 add time, 6 name, 7 size.
     */
    public static String m(int mediaType) {
        PrefsCleaner prefs = PrefsCleaner.getInstance();
        boolean audio = mediaType == 1;
        int sort = prefs.getInt(audio ? "key_main_sort" : "key_main_video_sort", 5);
        boolean reverse = prefs.getBoolean(audio ? "key_main_sort_reverse" : "key_main_video_sort_reverse", true);
        String column;
        switch (sort) {
            case 1:
                column = "album";
                break;
            case 2:
                column = "artist";
                break;
            case 3:
                column = "duration";
                break;
            case 4:
                column = "extension";
                break;
            case 6:
                column = "spell";
                break;
            case 7:
                column = "size";
                break;
            case 0:
                column = "title";
                break;
            default:
                column = "date";
                break;
        }
        return " order by " + column + (reverse ? " desc" : " asc");
    }

    public static Drawable l(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /** True when the context is a finishing or destroyed activity, so no image may load into it. */
    public static boolean p(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /** Loads the media file's thumbnail into view, with placeholder until then or on failure. */
    public static void q(ImageView view, String path, int placeholder) {
        if (p(view.getContext())) {
            return;
        }
        Glide.with(view.getContext()).load(path).placeholder(placeholder).error(placeholder).into(view);
    }

    public static float[] o(float[] values) {
        return values.clone();
    }

    public static void a(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** The X.509 RSA key from its base64 text. */
    public static PublicKey j(String encodedKey) throws IOException {
        try {
            byte[] decoded = Base64.decode(encodedKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        } catch (IllegalArgumentException | java.security.GeneralSecurityException e) {
            throw new IOException("Invalid key specification: " + e);
        }
    }

    /** True when signature (base64) is key's SHA1withRSA signature of signedData. */
    public static boolean v(PublicKey key, String signedData, String signature) {
        try {
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(signatureBytes);
        } catch (IllegalArgumentException | java.security.GeneralSecurityException e) {
            return false;
        }
    }
}
