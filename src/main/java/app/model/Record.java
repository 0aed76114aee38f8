/*
 * Describes one media row by key and path details with a checked flag; equality and hash depend on
 * key alone.
 */
package app.model;

public final class Record {
    public long key;
    public String title;
    public String path;
    public String extension;
    public String folder;
    public String mimeType;
    public boolean checked;

    @Override
    public final boolean equals(Object o) {
        Class cls;
        if (this == o) {
            return true;
        }
        if (o == null || Record.class != (cls = o.getClass())) {
            return false;
        }
        return this.key == ((Record) o).key;
    }

    @Override
    public final int hashCode() {
        // Folds the high 32 bits into the low 32 before the int cast, the same mixing as
        // Long.hashCode.
        long j = this.key;
        return (int) (j ^ (j >>> 32));
    }
}
