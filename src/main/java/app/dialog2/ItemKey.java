/*
 * Pairs a display label with an AudioBitrate and compares keys by the bitrate alone.
 */
package app.dialog2;

import java.util.Objects;

import codec.AudioBitrate;

public final class ItemKey {
    public final String label;
    public final AudioBitrate item;

    public ItemKey(String str, AudioBitrate audioBitrate) {
        this.label = str + " / " + audioBitrate.name;
        this.item = audioBitrate;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ItemKey)) {
            return false;
        }
        // Labels are ignored: two keys holding the same AudioBitrate object are equal, and
        // hashCode follows that same item.
        return this.item == ((ItemKey) obj).item;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.item);
    }
}
