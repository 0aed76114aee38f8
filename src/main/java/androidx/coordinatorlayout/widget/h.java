package androidx.coordinatorlayout.widget;

import app.model.FileItem;
import app.model.Record;

import java.util.Comparator;

/**
 * The list orders of the folder browser and the contact list, by kind: 7 files and 8 folders by
 * name (case ignored), 9 contacts by their letter section, then name, 10 section letters.
 */
public final class h implements Comparator<Object> {
    public final int kind;

    public h(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 7:
            case 8:
                return ((FileItem) a).file.getName().compareToIgnoreCase(((FileItem) b).file.getName());
            case 9: {
                Record first = (Record) a;
                Record second = (Record) b;
                int bySection = text(first.mimeType).compareTo(text(second.mimeType));
                return bySection != 0 ? bySection : text(first.title).compareToIgnoreCase(text(second.title));
            }
            default:
                return text((String) a).compareTo(text((String) b));
        }
    }

    private static String text(String value) {
        return value != null ? value : "";
    }
}
