/*
 * Rebuilds the app's parcelable entities from a Parcel for the platform's Parcelable.Creator
 * contract, with one creator instance per entity type. The kind set at construction picks both the
 * entity createFromParcel builds and the array type newArray returns, so the two switches must
 * list the same kinds. Each branch reads fields one after another in a fixed sequence, and because
 * a Parcel keeps no field names, that sequence is the whole format.
 */
package parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.file.entity.OperationParam;
import com.prisario.videoconvert.entity.AudioSource;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.MixerAudio;
import com.prisario.videoconvert.entity.VtaEntity;

/**
 * The CREATOR of the app's parcelable entities; kind picks the entity: 18 AudioSource,
 * 19 MediaItem, 21 MixerAudio, 23 VtaEntity, 24 OperationParam. Each reads the fields in the
 * order its writeToParcel writes them.
 */
public final class OperationCreator implements Parcelable.Creator {
    /**
     * Set once and never changed. Kinds 18, 19, 21 and 23 each have their own branch, and every
     * other value, 24 included, falls to the OperationParam branch.
     */
    public final int kind;

    public OperationCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Reading one field out of order or at the wrong width shifts every later read. For
        // example, reading MediaItem's size with readInt instead of readLong would start the next
        // string in the middle of a value, so each branch must mirror the entity's writer step for
        // step.
        switch (kind) {
            case 18: {
                // AudioSource is a path, three int timings, then the gain as a float.
                AudioSource source = new AudioSource();
                source.path = in.readString();
                source.startPos = in.readInt();
                source.duration = in.readInt();
                source.pts = in.readInt();
                source.gain = in.readFloat();
                return source;
            }
            case 19: {
                // MediaItem has thirty fields in one run. The longs (size, albumId, date) and
                // floats (volume, speed) sit among the ints and strings and must keep their read
                // widths.
                MediaItem item = new MediaItem(0);
                item.mediaId = in.readInt();
                item.mediaStoreId = in.readInt();
                item.title = in.readString();
                item.dataPath = in.readString();
                item.size = in.readLong();
                item.duration = in.readInt();
                item.spell = in.readString();
                item.extension = in.readString();
                item.folder = in.readString();
                item.artist = in.readString();
                item.album = in.readString();
                item.albumId = in.readLong();
                item.audioType = in.readInt();
                item.outputType = in.readInt();
                item.state = in.readInt();
                item.date = in.readLong();
                item.volume = in.readFloat();
                item.play = in.readInt();
                item.originalData = in.readString();
                item.viewed = in.readInt();
                item.trimMode = in.readInt();
                item.trimStart = in.readInt();
                item.trimEnd = in.readInt();
                item.speed = in.readFloat();
                item.fadeIn = in.readInt();
                item.fadeOut = in.readInt();
                item.width = in.readInt();
                item.height = in.readInt();
                item.mimeType = in.readString();
                item.mediaType = in.readInt();
                return item;
            }
            case 21: {
                MixerAudio audio = new MixerAudio();
                audio.id = in.readLong();
                audio.title = in.readString();
                audio.path = in.readString();
                audio.size = in.readLong();
                audio.duration = in.readInt();
                audio.originalDuration = in.readInt();
                audio.channels = in.readInt();
                audio.sampleRate = in.readInt();
                audio.volume = in.readFloat();
                audio.fadeIn = in.readFloat();
                audio.fadeOut = in.readFloat();
                audio.speed = in.readFloat();
                audio.mode = in.readInt();
                // A boolean travels as one byte: any nonzero byte reads as true and zero reads as
                // false.
                audio.enabled = in.readByte() != 0;
                return audio;
            }
            case 23: {
                VtaEntity entity = new VtaEntity(0);
                entity.frequency = in.readInt();
                entity.channel = in.readString();
                entity.outputFormat = in.readString();
                entity.bitrate = in.readFloat();
                entity.speed = in.readFloat();
                entity.volume = in.readFloat();
                entity.fadeIn = in.readFloat();
                entity.fadeOut = in.readFloat();
                entity.inputUrl = in.readString();
                entity.outputUrl = in.readString();
                entity.startTime = in.readInt();
                entity.endTime = in.readInt();
                entity.muteFlag = in.readInt();
                // The two int flags decode differently: normalized is true when the int is 0,
                // while vbr below is true only when the int is exactly 1, so a value such as 2
                // reads as false for vbr.
                entity.normalized = in.readInt() == 0;
                entity.sampleOffset = in.readInt();
                entity.sampleCount = in.readInt();
                entity.title = in.readString();
                entity.vbr = in.readInt() == 1;
                return entity;
            }
            default: {
                OperationParam param = new OperationParam(0);
                // OperationParam is two byte-encoded booleans followed by its index int.
                param.enabled = in.readByte() != 0;
                param.selected = in.readByte() != 0;
                param.index = in.readInt();
                return param;
            }
        }
    }

    @Override
    public Object[] newArray(int size) {
        // Returns an array of the entity type the matching branch above builds, with every slot
        // null; unknown kinds again get OperationParam.
        switch (kind) {
            case 18:
                return new AudioSource[size];
            case 19:
                return new MediaItem[size];
            case 21:
                return new MixerAudio[size];
            case 23:
                return new VtaEntity[size];
            default:
                return new OperationParam[size];
        }
    }
}
