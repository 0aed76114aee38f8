package app.media9;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import androidx.work.t_2;

import com.android.billingclient.api.a0_2;
import com.android.billingclient.api.v_2;
import com.android.billingclient.api.x_2;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzie;
import com.google.android.gms.internal.play_billing.zzp;
import com.google.android.gms.internal.play_billing.zzr;
import com.prisario.audio.AudioCodec;
import com.prisario.videoconvert.entity.MediaItem;

import app.load.Resource;

import app.media5.BytesResource;

import app.audio.util.EventBus;
import app.audio.util.WavOutputStream;

import app.media3.AppHelper;

import app.util.AppUtils;

import image.decode.Options;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The two fields mean different things depending on the constructor or entry point used. Each
 * method casts delegate to the type it expects, so calling a method on an instance built for
 * another role throws ClassCastException.
 */
public final class AudioExporter implements zzr, conversion.ProgressListener, transcode.Listener {
    public int progress;
    public Object delegate;

    public AudioExporter(Object delegate, int progress) {
        this.delegate = delegate;
        this.progress = progress;
    }

    public AudioExporter() {
    }

    @Override
    public void onProgress(int progress, MediaItem item) {
        if (delegate != null)
            ((conversion.ProgressListener) delegate).onProgress(progress, item);
    }

    public AudioExporter(int progress, font.FontStyle[] fonts) {
        this.progress = progress;
        this.delegate = fonts;
    }

    /**
     * Returns -1 when no state matches. A viewId of -1 selects the first stored state instead of
     * looking one up by id.
     */
    public int findStateId(int viewId) {
        int findIndex;
        int indexOfState;
        SparseArray<StateSet> states = (SparseArray<StateSet>) delegate;
        StateSet stateSet;
        if (-1 == viewId) {
            // default State
            stateSet = states.valueAt(0);
        } else {
            stateSet = states.get(viewId);
        }
        if (stateSet == null) {
            return -1;
        }
        // Width and height are always -1 here, so variants are matched without a size.
        float width = -1;
        float height = -1;
        findIndex = -1;
        ArrayList<StateVariant> variants = stateSet.variants;
        for (int i = 0; i < variants.size(); i++) {
            if (variants.get(i).matches(width, height)) {
                findIndex = i;
                break;
            }
        }
        // This is asymmetric on purpose. The default state with no matching variant yields -1,
        // while an explicit id falls back to the state's own constraintId.
        if (-1 == viewId && -1 == findIndex) {
            indexOfState = -1;
        } else {
            indexOfState = findIndex == -1 ? stateSet.constraintId : stateSet.variants.get(findIndex).constraintId;
        }
        return indexOfState;
    }

    @Override
    public boolean isCancelled() {
        if (delegate != null) {
            return ((conversion.ProgressListener) delegate).isCancelled();
        } else {
            return false;
        }
    }

    public void convert(MediaItem mediaItem, File waveFile, AppHelper appHelper, conversion.ProgressListener progressListener) {
        // Replacing delegate makes isCancelled and onProgress forward to this listener for the
        // rest of the conversion.
        delegate = progressListener;
        long decoder = 0;
        WavOutputStream writer = null;
        try {
            decoder = AudioCodec.create(false);
            if (isCancelled() || decoder == 0) {
                throw new conversion.CancelException();
            }
            AudioCodec.setParami(decoder, "key_resample_sample_rate", 44100);
            AudioCodec.setParami(decoder, "key_resample_channels", -1);
            if (isCancelled()) {
                throw new conversion.CancelException();
            }
            if (AudioCodec.openDecoder(decoder, mediaItem.dataPath)) {
                int sampleRate = AudioCodec.getParami(decoder, "key_sample_rate");
                int channels = AudioCodec.getParami(decoder, "key_channels");
                AppUtils.deleteRecursively(waveFile);
                writer = new WavOutputStream(new FileOutputStream(waveFile), waveFile.getAbsolutePath(), sampleRate, channels);
                writer.autoUpdate = false;
                int duration = AudioCodec.getParami(decoder, "key_duration");
                // The expected length is counted in sample frames, for example 44100 Hz * 3000 ms
                // / 1000 = 132300.
                long totalDuration = (long) (sampleRate * (long) duration / 1000.0f);
                long encodeDuration = 0;
                int frameSize = AudioCodec.getParami(decoder, "key_frame_size");
                // 16-bit samples: two bytes per sample and channel
                byte[] buffer = new byte[frameSize * channels * 2];
                int len;
                while ((len = AudioCodec.read(decoder, buffer, frameSize)) > 0) {
                    if (isCancelled()) {
                        throw new conversion.CancelException();
                    }
                    // len counts frames, while the buffer holds len * 2 * channels bytes.
                    encodeDuration += len;
                    // The division is done in double, so a zero total gives Infinity rather than
                    // throwing. Its int cast is then clamped to 100 below.
                    int p = (int) (encodeDuration * 100.0 / totalDuration);
                    if (p != progress) {
                        progress = p;
                        if (progress > 100) {
                            progress = 100;
                        }
                        onProgress(progress, mediaItem);
                    }
                    writer.write(buffer, 0, len * 2 * channels);
                }
                // A negative read result is treated as failure, not as end of stream.
                if (isCancelled() || len < 0) {
                    throw new conversion.CancelException();
                }
                writer.flush();
                onProgress(100, mediaItem);
                // The decoder's duration replaces the stored one only when they differ, so an
                // unchanged item posts no event.
                if (duration != mediaItem.duration) {
                    mediaItem.duration = duration;
                    t_2.z(mediaItem);
                    EventBus.getInstance().notifyChanged(1);
                }
            } else {
                throw new conversion.CancelException();
            }
        } catch (Exception e) {
            // A CancelException thrown above is also caught here. Every failure path therefore
            // deletes the partial file and ends as a cancellation.
            AppUtils.deleteRecursively(waveFile);
            throw new conversion.CancelException();
        } finally {
            // The decoder is released only if it was created. writer may still be null here.
            if (decoder != 0) {
                AudioCodec.release(decoder);
            }
            AppUtils.closeQuietly(writer);
        }
    }

    @Override
    public Resource compress2(Resource res, Options opts) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = (Bitmap) res.get();
        // delegate holds the compression format and progress holds the quality.
        bitmap.compress((Bitmap.CompressFormat) delegate, progress, baos);
        // The source resource is recycled, so its bitmap must not be used after this call.
        res.recycle();
        return new BytesResource(baos.toByteArray());
    }

    @Override
    public Object zza(zzp callback) {
        x_2 client = (x_2) delegate;
        // progress holds an operation code. Any code outside 2 to 6 maps to
        // "QUERY_PRODUCT_DETAILS_ASYNC".
        int operation = progress;
        try {
            if (client.E == null) {
                // This raises a NullPointerException that the catch below handles, so a missing
                // service takes the same error path as a failed call.
                throw null;
            }
            client.E.zza(client.C.getPackageName(), operation != 2 ? operation != 3 ? operation != 4 ? operation != 5 ? operation != 6 ? "QUERY_PRODUCT_DETAILS_ASYNC" : "START_CONNECTION" : "IS_FEATURE_SUPPORTED" : "CONSUME_ASYNC" : "ACKNOWLEDGE_PURCHASE" : "LAUNCH_BILLING_FLOW", new v_2(callback));
        } catch (Exception e) {
            zzie errorType = zzie.BILLING_OVERRIDE_SERVICE_CALL_EXCEPTION;
            client.G(28, a0_2.r, errorType);
            zzc.zzo("BillingClientTesting", "An error occurred while retrieving billing override.", e);
            // The callback still receives a result of 0 when the call fails.
            callback.zzb(0);
        }
        return "billingOverrideService.getBillingOverride";
    }

    public AudioExporter(Context context, XmlResourceParser parser) {
        // progress ends up holding the default state's resource id, or -1 if that attribute is
        // absent.
        progress = -1;
        delegate = new SparseArray<>();
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), ConstraintStyleable.STATE_SET);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            // Only the attribute at index 0 of STATE_SET is read.
            if (attr == 0) {
                progress = a.getResourceId(attr, progress);
            }
        }
        a.recycle();
        try {
            int eventType = parser.getEventType();
            StateSet currentStateSet = null;
            while (true) {
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (parser.getName()) {
                            case "LayoutDescription":
                                break;
                            case "StateSet":
                                break;
                            case "State":
                                currentStateSet = new StateSet(context, parser);
                                ((SparseArray<StateSet>) delegate).put(currentStateSet.id, currentStateSet);
                                break;
                            case "Variant":
                                StateVariant variant = new StateVariant(context, parser);
                                // A Variant appearing before any State is dropped.
                                if (currentStateSet != null) {
                                    currentStateSet.variants.add(variant);
                                }
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        switch (parser.getName()) {
                            case "StateSet":
                                // Parsing stops at the end of the StateSet element, even if the
                                // document continues.
                                return;
                            default:
                                break;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Parse errors are logged, not thrown. Any states read so far are kept.
            Log.e("ConstraintLayoutStates", "Error parsing XML resource", e);
        } catch (IOException e) {
            Log.e("ConstraintLayoutStates", "Error parsing XML resource", e);
        }
    }
}
