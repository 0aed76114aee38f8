/*
 * Tries an ordered list of DecodePath objects for one data, resource and transcode class chain and
 * returns the first resource any of them produces. Each BarRect thrown by a path goes into a list
 * taken from listPool. If no path yields a resource, all collected causes are thrown together
 * under the chain description. The list is handed back to listPool whether decoding succeeds or
 * throws.
 */
package app.load;

import decoder.MixerView;
import image.decode.Options;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LoadPath {
    public final List<DecodePath> decodePaths;
    public final String description;
    public final androidx.viewpager2.adapter.b_2 listPool;

    public LoadPath(Class dataClass, Class transcodeClass, Class resourceClass, List<DecodePath> list, androidx.viewpager2.adapter.b_2 pool) {
        this.listPool = pool;
        // An empty list is rejected up front; otherwise load would always throw with no causes
        // attached.
        if (list.isEmpty()) {
            throw new IllegalArgumentException("Must not be empty.");
        }
        this.decodePaths = list;
        this.description = "Failed LoadPath{" + dataClass.getSimpleName() + "->" + transcodeClass.getSimpleName() + "->" + resourceClass.getSimpleName() + "}";
    }

    public Resource load(int i, int i2, MixerView filter, com.bumptech.glide.load.data.g_2 fetcher, Options options) throws BarRect {
        List list = (List) this.listPool.c();
        try {
            Resource resource = null;
            for (DecodePath path : this.decodePaths) {
                try {
                    resource = path.decode(i, i2, filter, fetcher, options);
                } catch (BarRect e) {
                    list.add(e);
                }
                // A path may return null without throwing; the loop then moves on, and only a
                // non-null result stops it.
                if (resource != null) {
                    break;
                }
            }
            if (resource == null) {
                // A copy of the causes is thrown because the original list is handed back to
                // listPool in the finally block.
                throw new BarRect(this.description, new ArrayList(list));
            }
            return resource;
        } finally {
            this.listPool.b(list);
        }
    }

    @Override
    public final String toString() {
        return "LoadPath{decodePaths=" + Arrays.toString(this.decodePaths.toArray()) + "}";
    }
}
