/*
 * Runs one of several small tasks chosen by an integer code, so one Runnable type can carry many
 * kinds of posted work: ads, pickers, lifecycle listeners, ringtone and music lists, and file
 * operations. The largest branch builds a loudness envelope for a mixer track. It first tries a
 * cached sample file; otherwise it decodes the audio with BASS, takes one peak per step, smooths
 * the peaks and writes the result back to that cache. Results and progress reach the main thread
 * through the loader's poster, and the loader's released flag is checked before each post. Branch
 * 12 leads into branch 13 by posting a new instance on the UI thread.
 */
package app.dispatch

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.work.t_2
import com.google.android.gms.ads.initialization.InitializationStatus
import com.prisario.videoconvert.activity.RingtoneListActivity
import com.prisario.videoconvert.activity.SelectVideoActivity
import com.prisario.videoconvert.entity.MediaItem
import com.prisario.videoconvert.entity.MixerAudio
import com.prisario.videoconvert.view.recycle.fastscroll.FastScrollRecyclerView
import com.lb.library.AndroidUtil
import com.un4seen.bass.BASS
import com.un4seen.bass.helper.BassDecodeCore
import com.un4seen.bass.helper.BassError
import com.un4seen.bass.helper.BassInitHelper
import app.ads.AdvManager
import app.audio.AudioSampleLoader
import app.audio.StateReleaseTask
import app.audio2.ListIdleHandler
import app.audio2.MusicListFragment
import app.media.BackgroundTask2
import app.media.ImagePicker
import app.support.ActivityRef
import app.support.MultiDelegate
import app.util.ActivityTracker
import app.util.AppUtils
import app.util.LifecycleEventListener
import audio.mix.WaveFileWriter
import file.operation.OperationRunner
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Runs one of several actions chosen by the dispatch code; each branch casts target and argument
 * to its own types, so a mismatched pair throws ClassCastException. Any code not listed falls to
 * the last branch. (WorkManager's constraint-tracker notice, code 11, which only the library's own
 * tracker posted, is left out.)
 */
class SwitchRunnable(val `dispatch`: Int, val target: Any?, val argument: Any?) : Runnable  {
  public override fun run() {
    when (dispatch) {
      3 -> (target as AdvManager).onInitialized(argument as InitializationStatus?)
      4 -> (target as MultiDelegate).onResult(argument as Uri?)
      5 -> {
        val target = target as ImagePicker
        // Single-selection mode is set before the chooser opens; the result comes back to the
        // activity under request code 12310.
        target.multiple = false
        target.activity.startActivityForResult(Intent.createChooser(argument as Intent, "Send Email"), 12310)
      }

      6 -> (target as ActivityTracker).addListener(argument as LifecycleEventListener?)
      10 -> {
        val b = target as AudioSampleLoader
        if (!b.released) {
            val audio = argument as MixerAudio
            val path = AudioSampleLoader.samplePath(audio)
            var input: FileInputStream? = null

            // Cached samples: a 4-byte little-endian count followed by 16-bit little-endian values
            var data: ShortArray? = null
            try {
                val file = File(path)
                // Six bytes is the smallest usable cache: a 4-byte count plus at least one 2-byte
                // sample.
                if (file.exists() && file.length() >= 6) {
                    input = FileInputStream(file)
                    val bufferNumberSamples = ByteArray(4)
                    if (input.read(bufferNumberSamples) != 4) {
                        Log.i("myout", "Unable to read the number of samples")
                    } else {
                        // Assembles the count least-significant byte first, so the header bytes 0B
                        // 00 00 00 give 11.
                        val numberOfSamples = bufferNumberSamples[0].toInt() and 0xFF or
                            ((bufferNumberSamples[1].toInt() and 0xFF) shl 8) or
                            ((bufferNumberSamples[2].toInt() and 0xFF) shl 16) or
                            ((bufferNumberSamples[3].toInt() and 0xFF) shl 24)

                        // The body must hold exactly two bytes per sample. For example, a count of
                        // 11 requires a 26-byte file; any other length skips the cache and falls
                        // through to decoding.
                        if ((numberOfSamples * 2).toLong() != file.length() - 4) {
                            Log.i("myout", "Sample count verification failed")
                        } else {
                            val audioDataBuffer = ByteArray(numberOfSamples * 2)
                            var totalBytesRead = 0
                            // A single read may return fewer bytes than asked, so reading repeats
                            // until the buffer is full or read returns -1 at end of stream.
                            while (totalBytesRead < audioDataBuffer.size) {
                                val bytesRead = input.read(audioDataBuffer, totalBytesRead, audioDataBuffer.size - totalBytesRead)
                                if (bytesRead < 0) break
                                totalBytesRead += bytesRead
                            }

                            if (totalBytesRead != audioDataBuffer.size) {
                                Log.i("myout", "Failed due to insufficient data reading")
                            } else {
                                val shortBuffer = ByteBuffer.wrap(audioDataBuffer)
                                    .order(ByteOrder.LITTLE_ENDIAN)
                                    .asShortBuffer()

                                data = ShortArray(numberOfSamples)
                                shortBuffer.get(data)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                AppUtils.closeQuietly(input)
            }

            val poster = b.poster

            // The released flag can change while this work runs, so it is checked again before
            // each post to the main thread.
            if (data != null) {
                if (!b.released) {
                    poster.postToMainThread(BackgroundTask2(b, 1, audio, data))
                }
            } else {
                if (!b.released) {
                    var stream = 0
                    val cancelRunnable = StateReleaseTask(b, audio)
                    // This task fires only if decoding is still running after one second, because
                    // the success path and the finally block both remove it.
                    poster.postToMainThreadDelayed(cancelRunnable, 1000)
                    try {
                        if (b.released) {
                            // Returning here still runs the finally block, which removes the
                            // delayed task.
                            return
                        }

                        if (!BassInitHelper.init()) {
                            throw IllegalStateException("Bass init error!")
                        } else {
                            stream = BassDecodeCore.createStreamFile(audio.path, 0, 0, BASS.BASS_STREAM_DECODE)
                            if (!b.released) {
                                if (!BassError.isHandleValid(stream)) {
                                    throw IllegalStateException("Invalid audio file!")
                                } else {
                                    // One peak value for every 100 ms of audio
                                    val audioLength = BassInitHelper.getDuration(stream)
                                    // Rounds up so a partial final step still gets a slot. For
                                    // example, a duration of 1050 gives (1050 + 99) / 100 = 11
                                    // slots.
                                    val numberOfSamples = (audioLength + 99) / 100
                                    if (numberOfSamples <= 0) {
                                        throw IllegalStateException("Invalid audio duration!")
                                    }

                                    data = ShortArray(numberOfSamples)
                                    val info = BASS.BASS_CHANNELINFO()
                                    BASS.BASS_ChannelGetInfo(stream, info)
                                    // One step covers a tenth of a second of frames. At 44100 Hz
                                    // that is 4410 frames; for two channels of 16-bit data the
                                    // buffer is 2 * 2 * 4410 = 17640 bytes, so each read returns
                                    // at most one step.
                                    val framesPerStep = info.freq * 100 / 1000
                                    val bufferSize = info.chans * 2 * framesPerStep

                                    val nativeBuffer = ByteArray(bufferSize)
                                    val buffer = ByteBuffer.wrap(nativeBuffer).order(ByteOrder.nativeOrder())
                                    var loudnessValue = 0.0f
                                    var sumLoudness = 0.0f
                                    val accum = FloatArray(5)
                                    var count = 0
                                    var sample = 0
                                    var recentIndex = 0
                                    var progress = 0
                                    var read = 0
                                    // Decoding stops when BASS returns no more data, or as soon as
                                    // the loader is released.
                                    while (!b.released && BASS.BASS_ChannelGetData(stream, buffer, buffer.capacity()).also { read = it } > 0) {
                                        loudnessValue = 0.0f
                                        if (framesPerStep > 0 && info.chans > 0) {
                                            val len = Math.min(bufferSize, read)
                                            var maxSample = 0
                                            var index = 0
                                            // Treats every pair of bytes as one little-endian
                                            // signed 16-bit value, whatever its channel. A
                                            // trailing odd byte is ignored.
                                            while (index + 1 < len) {
                                                var sample = ((nativeBuffer[index].toInt() and 0xFF) or (nativeBuffer[index + 1].toInt() shl 8)).toShort().toInt()
                                                sample = Math.abs(sample)
                                                if (sample > maxSample) {
                                                    maxSample = sample
                                                }
                                                index += 2
                                            }
                                            // Scales the peak into 0..1; for example, a peak of
                                            // 16384 gives 0.5, and abs(-32768) gives exactly 1.0.
                                            loudnessValue = maxSample.toFloat() / 32768
                                        }
                                        // Moving average over the last five peaks
                                        sumLoudness = sumLoudness - (if (count == 5) accum[recentIndex] else 0.0f) + loudnessValue
                                        accum[recentIndex] = loudnessValue
                                        recentIndex++
                                        recentIndex %= 5
                                        if (count < 5) {
                                            count++
                                        }
                                        // Divides by count, so the first four steps average only
                                        // the peaks seen so far. For example, peaks 0.5 then 1.0
                                        // give 1.5 / 2 * 65535 = 49151.
                                        var value = (sumLoudness / count * 65535).toInt()
                                        if (value < 0) {
                                            value = 0
                                        }
                                        if (value > 65535) {
                                            value = 65535
                                        }
                                        // The decoder may produce more steps than the duration
                                        // estimate; extra steps are dropped rather than written
                                        // past the array.
                                        if (sample >= numberOfSamples) {
                                            break
                                        }
                                        // Values above 32767 are stored as negative shorts, so
                                        // readers must mask with 0xFFFF to get back the 0..65535
                                        // range.
                                        data[sample++] = (value and 0xFFFF).toShort()
                                        // A task is posted only when the whole percentage changes.
                                        // For example, with 11 slots the first slot reports 9.
                                        var newProgress = (sample * 100.0f / numberOfSamples).toInt()
                                        if (newProgress > 100) {
                                            newProgress = 100
                                        }
                                        if (progress != newProgress) {
                                            poster.postToMainThread(StateReleaseTask(b, audio, newProgress))
                                            progress = newProgress
                                        }
                                    }
                                    if (!b.released) {
                                        // Writes only the filled slots, in the count-plus-samples
                                        // layout the cache branch above reads back.
                                        WaveFileWriter.writeSamples(AudioSampleLoader.samplePath(audio), data, sample)
                                        poster.removeFromMainThread(cancelRunnable)
                                        poster.postToMainThread(StateReleaseTask(b, audio, 100))
                                        poster.postToMainThread(BackgroundTask2(b, 1, audio, data))
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        if (!b.released) {
                            // On failure the same result task is posted with null data instead of
                            // samples.
                            poster.postToMainThread(BackgroundTask2(b, 1, audio, null))
                        }
                    } finally {
                        poster.removeFromMainThread(cancelRunnable)
                        // The stream is freed here on every path, including an early return or an
                        // exception.
                        if (BassError.isHandleValid(stream)) {
                            BASS.BASS_StreamFree(stream)
                        }
                    }
                }
            }
        }
      }

      12 -> {
        val target = target as RingtoneListActivity
        // When the lookup gives null, nothing is posted.
        val item = t_2.itemByPath(argument as String)
        // Branch 13 does the ringtone work on the UI thread.
        item?.let { target.runOnUiThread(SwitchRunnable(13, target, it)); }
      }

      13 -> {
        val target = target as RingtoneListActivity
        target.ringtoneContactHelper.setRingtone(argument as MediaItem)
        AndroidUtil.end(target)
      }

      14 -> SelectVideoActivity.refreshVisibleItems((target as ActivityRef<*>).activity as SelectVideoActivity, argument as FastScrollRecyclerView)
      17 -> {
        val target = target as MusicListFragment
        val data = argument as List<MediaItem>
        // More than 200 items are handed to an idle handler on this thread's message queue instead
        // of being applied at once. This requires the thread running this branch to have a Looper.
        if (data.size > 200) {
            Looper.myQueue().addIdleHandler(ListIdleHandler(target, data))
        } else {
            target.updateList(data)
        }
      }

      18 -> (target as MusicListFragment).adapter.setSelectedItem(argument as MediaItem)
      else -> (target as OperationRunner).callback?.onEvent((argument as List<*>).size)
    }
  }
}
