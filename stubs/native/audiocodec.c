/* Stand-in for the maker's native library "audiocodec" (com.prisario.audio.AudioCodec, AudioStream
 * and AudioCodecUtils), which is not in the tree and can't be had. AudioCodec decodes any file to
 * interleaved signed 16-bit PCM and encodes such PCM to wav/mp3/aac/flac by running Debian's ffmpeg
 * through pipes; AudioStream walks the MP3 frame headers of a file in process. */
#define _GNU_SOURCE
#include <jni.h>
#include <limits.h>
#include <stdint.h>
#include "media_proc.h"

#define ERR_OPEN (-2)      /* file missing or unreadable by ffprobe */
#define ERR_NO_AUDIO (-3)  /* no audio stream */
#define ERR_PROCESS (-4)   /* ffmpeg could not be started or failed */
#define ERR_OUTPUT (-5)    /* output can't be written */
#define ERR_STATE (-6)     /* call out of order */

typedef struct {
    int encoder;
    int resample_rate, resample_channels;      /* decoder keys, <= 0 keeps the source's */
    int sample_rate, channels, bit_rate;       /* encoder input; decoder output after open */
    int source_channels;                       /* decoder: the source's, from ffprobe */
    int duration_ms, frame_size, error;
    pid_t pid;
    int fd, eof, started, finished, delete_on_fail;
    char *path;
    unsigned char *buf;
    size_t buf_cap;
} codec;

static const char *utf(JNIEnv *env, jstring s) { return s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL; }

static void unutf(JNIEnv *env, jstring s, const char *c) { if (c) (*env)->ReleaseStringUTFChars(env, s, c); }

static unsigned char *scratch(codec *c, size_t n) {
    if (n > c->buf_cap) {
        unsigned char *nb = realloc(c->buf, n);
        if (!nb) return NULL;
        c->buf = nb;
        c->buf_cap = n;
    }
    return c->buf;
}

/* Ends a running child; an encoder's output is removed unless it finished well. */
static void stop_child(codec *c) {
    if (c->pid > 0) {
        kill(c->pid, SIGKILL);
        if (c->fd >= 0) close(c->fd);
        c->fd = -1;
        mp_wait(c->pid);
        c->pid = 0;
    }
    if (c->encoder && c->started && !c->finished && c->delete_on_fail) unlink(c->path);
}

static int start_decoder(codec *c, int ms) {
    char ss[32], ar[16], ac[16];
    const char *argv[24];
    int n = 0;
    snprintf(ss, sizeof ss, "%d.%03d", ms / 1000, ms % 1000);
    snprintf(ar, sizeof ar, "%d", c->sample_rate);
    snprintf(ac, sizeof ac, "%d", c->channels);
    argv[n++] = "ffmpeg"; argv[n++] = "-v"; argv[n++] = "error"; argv[n++] = "-nostdin";
    if (ms > 0) { argv[n++] = "-ss"; argv[n++] = ss; }
    argv[n++] = "-i"; argv[n++] = c->path; argv[n++] = "-map"; argv[n++] = "0:a:0";
    /* ffmpeg's own mono to stereo upmix lowers the level by 3 dB: copy the one channel instead */
    if (c->source_channels == 1 && c->channels == 2) { argv[n++] = "-af"; argv[n++] = "pan=stereo|c0=c0|c1=c0"; }
    argv[n++] = "-f"; argv[n++] = "s16le"; argv[n++] = "-acodec"; argv[n++] = "pcm_s16le";
    argv[n++] = "-ar"; argv[n++] = ar; argv[n++] = "-ac"; argv[n++] = ac; argv[n++] = "pipe:1";
    argv[n] = NULL;
    c->eof = 0;
    c->pid = mp_spawn(argv, NULL, &c->fd);
    if (c->pid < 0) {
        c->pid = 0;
        c->fd = -1;
        c->error = ERR_PROCESS;
        return 0;
    }
    return 1;
}

/* Decodes the whole file once when ffprobe gives no duration. */
static int count_ms(codec *c) {
    unsigned char tmp[65536];
    long long bytes = 0;
    ssize_t r;
    if (!start_decoder(c, 0)) return 0;
    while ((r = mp_read_full(c->fd, tmp, sizeof tmp)) > 0) bytes += r;
    close(c->fd);
    c->fd = -1;
    mp_wait(c->pid);
    c->pid = 0;
    return (int) (bytes * 1000 / ((long long) c->sample_rate * c->channels * 2));
}

JNIEXPORT jlong JNICALL Java_com_prisario_audio_AudioCodec_create(JNIEnv *env, jclass cls, jboolean encoder) {
    codec *c = calloc(1, sizeof(codec));
    if (!c) return 0;
    c->encoder = encoder;
    c->fd = -1;
    c->resample_rate = c->resample_channels = -1;
    return (jlong) (intptr_t) c;
}

JNIEXPORT void JNICALL Java_com_prisario_audio_AudioCodec_setParami(JNIEnv *env, jclass cls, jlong h, jstring key, jint value) {
    codec *c = (codec *) (intptr_t) h;
    const char *k;
    if (!c || !key) return;
    k = utf(env, key);
    if (!strcmp(k, "key_resample_sample_rate")) c->resample_rate = value;
    else if (!strcmp(k, "key_resample_channels")) c->resample_channels = value;
    else if (!strcmp(k, "key_sample_rate")) c->sample_rate = value;
    else if (!strcmp(k, "key_channels")) c->channels = value;
    else if (!strcmp(k, "key_bit_rate")) c->bit_rate = value;
    unutf(env, key, k);
}

JNIEXPORT jint JNICALL Java_com_prisario_audio_AudioCodec_getParami(JNIEnv *env, jclass cls, jlong h, jstring key) {
    codec *c = (codec *) (intptr_t) h;
    const char *k;
    jint v = 0;
    if (!c || !key) return 0;
    k = utf(env, key);
    if (!strcmp(k, "key_sample_rate")) v = c->sample_rate;
    else if (!strcmp(k, "key_channels")) v = c->channels;
    else if (!strcmp(k, "key_duration")) v = c->duration_ms;
    else if (!strcmp(k, "key_frame_size")) v = c->frame_size;
    else if (!strcmp(k, "key_bit_rate")) v = c->bit_rate;
    else if (!strcmp(k, "key_resample_sample_rate")) v = c->resample_rate;
    else if (!strcmp(k, "key_resample_channels")) v = c->resample_channels;
    unutf(env, key, k);
    return v;
}

JNIEXPORT jint JNICALL Java_com_prisario_audio_AudioCodec_getErrorCode(JNIEnv *env, jclass cls, jlong h) {
    codec *c = (codec *) (intptr_t) h;
    return c ? c->error : ERR_STATE;
}

JNIEXPORT jboolean JNICALL Java_com_prisario_audio_AudioCodec_openDecoder(JNIEnv *env, jclass cls, jlong h, jstring path) {
    codec *c = (codec *) (intptr_t) h;
    const char *p;
    mp_info info;
    if (!c || c->encoder || c->path || !path) {
        if (c) c->error = ERR_STATE;
        return JNI_FALSE;
    }
    p = utf(env, path);
    c->path = strdup(p);
    unutf(env, path, p);
    if (!mp_probe(c->path, &info)) {
        c->error = ERR_OPEN;
        return JNI_FALSE;
    }
    if (!info.has_audio) {
        c->error = ERR_NO_AUDIO;
        return JNI_FALSE;
    }
    c->sample_rate = c->resample_rate > 0 ? c->resample_rate : (info.sample_rate > 0 ? info.sample_rate : 44100);
    c->channels = c->resample_channels > 0 ? c->resample_channels : (info.channels > 0 ? info.channels : 2);
    c->source_channels = info.channels;
    c->bit_rate = info.audio_bit_rate;
    c->frame_size = strcmp(info.audio_codec, "mp3") == 0 ? 1152 : 1024;
    c->duration_ms = (int) (info.duration * 1000 + 0.5);
    if (c->duration_ms <= 0) c->duration_ms = count_ms(c);
    if (c->duration_ms <= 0) {
        c->error = ERR_NO_AUDIO;
        return JNI_FALSE;
    }
    return start_decoder(c, 0) ? JNI_TRUE : JNI_FALSE;
}

/* read(h, buf, frames): whole frames of interleaved s16 PCM, 0 at the end, < 0 on error. */
JNIEXPORT jint JNICALL Java_com_prisario_audio_AudioCodec_read(JNIEnv *env, jclass cls, jlong h, jbyteArray buffer, jint frames) {
    codec *c = (codec *) (intptr_t) h;
    size_t fb, want;
    ssize_t got;
    unsigned char *b;
    if (!c || c->encoder || !buffer) {
        if (c) c->error = ERR_STATE;
        return -1;
    }
    if (c->eof) return 0;
    if (c->pid <= 0) {
        c->error = ERR_STATE;
        return -1;
    }
    fb = (size_t) c->channels * 2;
    if (frames < 0) frames = 0;
    want = (size_t) frames;
    if (want > (size_t) (*env)->GetArrayLength(env, buffer) / fb) want = (size_t) (*env)->GetArrayLength(env, buffer) / fb;
    want *= fb;
    if (!want) return 0;
    b = scratch(c, want);
    if (!b) return -1;
    got = mp_read_full(c->fd, b, want);
    if (got < (ssize_t) want) {
        int rc;
        close(c->fd);
        c->fd = -1;
        rc = mp_wait(c->pid);
        c->pid = 0;
        c->eof = 1;
        if (got <= 0) {
            if (rc != 0) {
                c->error = ERR_PROCESS;
                return -1;
            }
            return 0;
        }
    }
    (*env)->SetByteArrayRegion(env, buffer, 0, (jsize) (got / fb * fb), (const jbyte *) b);
    return (jint) (got / fb);
}

/* seek(h, ms): restarts decoding at the clamped position. */
JNIEXPORT jboolean JNICALL Java_com_prisario_audio_AudioCodec_seek(JNIEnv *env, jclass cls, jlong h, jint ms) {
    codec *c = (codec *) (intptr_t) h;
    if (!c || c->encoder || !c->path || c->duration_ms <= 0) {
        if (c) c->error = ERR_STATE;
        return JNI_FALSE;
    }
    if (ms < 0) ms = 0;
    if (ms > c->duration_ms) ms = c->duration_ms;
    stop_child(c);
    return start_decoder(c, ms) ? JNI_TRUE : JNI_FALSE;
}

/* openEncoder(h, path, format): 1 wav, 2 mp3, 3 aac (ADTS), anything else flac. A path
 * "/android_fd/N" names the file behind the app's open descriptor N. */
JNIEXPORT jboolean JNICALL Java_com_prisario_audio_AudioCodec_openEncoder(JNIEnv *env, jclass cls, jlong h, jstring path, jint format) {
    codec *c = (codec *) (intptr_t) h;
    const char *p;
    char out[PATH_MAX], ar[16], ac[16], br[24];
    const char *argv[32];
    int n = 0, fd;
    if (!c || !c->encoder || c->path || !path) {
        if (c) c->error = ERR_STATE;
        return JNI_FALSE;
    }
    p = utf(env, path);
    c->delete_on_fail = strncmp(p, "/android_fd/", 12) != 0;
    if (!c->delete_on_fail) {
        char link[64];
        ssize_t len;
        snprintf(link, sizeof link, "/proc/self/fd/%s", p + 12);
        len = readlink(link, out, sizeof out - 1);
        if (len > 0 && out[0] == '/') out[len] = 0;
        else snprintf(out, sizeof out, "%s", link);
    } else {
        snprintf(out, sizeof out, "%s", p);
    }
    unutf(env, path, p);
    c->path = strdup(out);
    fd = open(c->path, O_WRONLY | O_CREAT | O_CLOEXEC, 0644);
    if (fd < 0) {
        c->error = ERR_OUTPUT;
        return JNI_FALSE;
    }
    close(fd);
    if (c->sample_rate <= 0) c->sample_rate = 44100;
    if (c->channels <= 0) c->channels = 2;
    if (c->bit_rate <= 0) c->bit_rate = 128000;
    c->frame_size = format == 2 ? 1152 : 1024;
    snprintf(ar, sizeof ar, "%d", c->sample_rate);
    snprintf(ac, sizeof ac, "%d", c->channels);
    snprintf(br, sizeof br, "%d", c->bit_rate);
    argv[n++] = "ffmpeg"; argv[n++] = "-v"; argv[n++] = "error"; argv[n++] = "-nostdin"; argv[n++] = "-y";
    argv[n++] = "-f"; argv[n++] = "s16le"; argv[n++] = "-ar"; argv[n++] = ar; argv[n++] = "-ac"; argv[n++] = ac;
    argv[n++] = "-i"; argv[n++] = "pipe:0"; argv[n++] = "-c:a";
    if (format == 1) {
        argv[n++] = "pcm_s16le"; argv[n++] = "-f"; argv[n++] = "wav";
    } else if (format == 2) {
        argv[n++] = "libmp3lame"; argv[n++] = "-b:a"; argv[n++] = br; argv[n++] = "-f"; argv[n++] = "mp3";
    } else if (format == 3) {
        argv[n++] = "aac"; argv[n++] = "-b:a"; argv[n++] = br; argv[n++] = "-f"; argv[n++] = "adts";
    } else {
        argv[n++] = "flac"; argv[n++] = "-f"; argv[n++] = "flac";
    }
    argv[n++] = c->path;
    argv[n] = NULL;
    c->pid = mp_spawn(argv, &c->fd, NULL);
    if (c->pid < 0) {
        c->pid = 0;
        c->fd = -1;
        c->error = ERR_PROCESS;
        if (c->delete_on_fail) unlink(c->path);
        return JNI_FALSE;
    }
    c->started = 1;
    return JNI_TRUE;
}

/* write(h, pcm, frames) */
JNIEXPORT jboolean JNICALL Java_com_prisario_audio_AudioCodec_write(JNIEnv *env, jclass cls, jlong h, jbyteArray buffer, jint frames) {
    codec *c = (codec *) (intptr_t) h;
    size_t bytes;
    unsigned char *b;
    if (!c || !c->encoder || c->pid <= 0 || c->fd < 0 || !buffer) {
        if (c) c->error = ERR_STATE;
        return JNI_FALSE;
    }
    if (frames <= 0) return JNI_TRUE;
    bytes = (size_t) frames * c->channels * 2;
    if (bytes > (size_t) (*env)->GetArrayLength(env, buffer)) bytes = (size_t) (*env)->GetArrayLength(env, buffer);
    b = scratch(c, bytes);
    if (!b) return JNI_FALSE;
    (*env)->GetByteArrayRegion(env, buffer, 0, (jsize) bytes, (jbyte *) b);
    if (!mp_write_full(c->fd, b, bytes)) {
        c->error = ERR_PROCESS;
        return JNI_FALSE;
    }
    return JNI_TRUE;
}

/* flush(h): ends the input and waits for ffmpeg; true when the file is complete. */
JNIEXPORT jboolean JNICALL Java_com_prisario_audio_AudioCodec_flush(JNIEnv *env, jclass cls, jlong h) {
    codec *c = (codec *) (intptr_t) h;
    int rc;
    if (!c || !c->encoder || c->pid <= 0) {
        if (c) c->error = ERR_STATE;
        return c && c->finished ? JNI_TRUE : JNI_FALSE;
    }
    close(c->fd);
    c->fd = -1;
    rc = mp_wait(c->pid);
    c->pid = 0;
    c->finished = rc == 0;
    if (!c->finished) {
        c->error = ERR_PROCESS;
        if (c->delete_on_fail) unlink(c->path);
    }
    return c->finished ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_prisario_audio_AudioCodec_close(JNIEnv *env, jclass cls, jlong h) {
    codec *c = (codec *) (intptr_t) h;
    if (c) stop_child(c);
}

JNIEXPORT void JNICALL Java_com_prisario_audio_AudioCodec_release(JNIEnv *env, jclass cls, jlong h) {
    codec *c = (codec *) (intptr_t) h;
    if (!c) return;
    stop_child(c);
    free(c->path);
    free(c->buf);
    free(c);
}

JNIEXPORT jboolean JNICALL Java_com_prisario_audio_AudioCodecUtils_checkForSupport(JNIEnv *env, jclass cls, jstring path,
        jint sampleRate, jint channels) {
    const char *p;
    mp_info info;
    int ok;
    if (!path) return JNI_FALSE;
    p = utf(env, path);
    ok = mp_probe(p, &info) && info.has_audio;
    unutf(env, path, p);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* ---- AudioStream: MP3 frames read from the file's headers ---- */

typedef struct {
    int fd;
    long long size, pos;
    int sample_rate, channels, bit_rate, frame_size, duration_ms;
    long long cur_off;
    int cur_len, cur_gain;
} stream;

typedef struct {
    int len, sample_rate, channels, samples, kbps, gain;
} mp3_frame;

static const int kbps_v1[16] = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
static const int kbps_v2[16] = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};

/* Parses a Layer III header from 12 bytes; 0 when they don't start one. The gain is read from the
 * same bits as Mp3Waveform's own parser reads it. */
static int parse_frame(const unsigned char *b, mp3_frame *f) {
    static const int rates[3][3] = {{11025, 12000, 8000}, {22050, 24000, 16000}, {44100, 48000, 32000}};
    int version = (b[1] >> 3) & 3, bri = b[2] >> 4, sri = (b[2] >> 2) & 3, pad = (b[2] >> 1) & 1;
    int v1 = version == 3;
    if (b[0] != 0xff || (b[1] & 0xe0) != 0xe0 || version == 1 || ((b[1] >> 1) & 3) != 1) return 0;
    if (bri == 0 || bri == 15 || sri == 3) return 0;
    f->kbps = v1 ? kbps_v1[bri] : kbps_v2[bri];
    f->sample_rate = rates[version == 3 ? 2 : version == 2 ? 1 : 0][sri];
    f->samples = v1 ? 1152 : 576;
    f->len = (v1 ? 144000 : 72000) * f->kbps / f->sample_rate + pad;
    if ((b[3] & 0xc0) == 0xc0) {
        f->channels = 1;
        f->gain = v1 ? ((b[10] & 0x01) << 7) + ((b[11] & 0xfe) >> 1) : ((b[9] & 0x03) << 6) + ((b[10] & 0xfc) >> 2);
    } else {
        f->channels = 2;
        f->gain = v1 ? ((b[9] & 0x7f) << 1) + ((b[10] & 0x80) >> 7) : ((b[8] & 0x7f) << 1) + ((b[9] & 0x80) >> 7);
    }
    return 1;
}

static int frame_at(stream *s, long long off, mp3_frame *f) {
    unsigned char b[12];
    if (off + 12 > s->size || pread(s->fd, b, 12, off) != 12) return 0;
    return parse_frame(b, f);
}

/* Offset of the next frame at or after off, or -1. A frame found after skipped bytes must be
 * followed by another frame (or the end of the file). */
static long long next_frame(stream *s, long long off, mp3_frame *f) {
    unsigned char b[4096 + 12];
    mp3_frame g;
    if (frame_at(s, off, f)) return off;
    while (off + 12 <= s->size) {
        ssize_t n = pread(s->fd, b, sizeof b, off), i;
        if (n < 12) return -1;
        for (i = 0; i + 12 <= n; i++) {
            if (b[i] == 0xff && parse_frame(b + i, f)) {
                long long at = off + i, nxt = at + f->len;
                if (nxt + 12 > s->size || frame_at(s, nxt, &g)) return at;
            }
        }
        off += n - 11;
    }
    return -1;
}

JNIEXPORT jlong JNICALL Java_com_prisario_audio_AudioStream_create(JNIEnv *env, jclass cls, jstring path) {
    const char *p;
    stream *s;
    unsigned char id3[10];
    long long off = 0, start, frames = 0, kbps_sum = 0;
    double seconds = 0;
    mp3_frame f;
    struct stat st;
    if (!path) return 0;
    s = calloc(1, sizeof(stream));
    if (!s) return 0;
    p = utf(env, path);
    s->fd = open(p, O_RDONLY | O_CLOEXEC);
    unutf(env, path, p);
    if (s->fd < 0 || fstat(s->fd, &st) != 0) {
        if (s->fd >= 0) close(s->fd);
        free(s);
        return 0;
    }
    s->size = st.st_size;
    if (pread(s->fd, id3, 10, 0) == 10 && !memcmp(id3, "ID3", 3)) {
        off = 10 + (((long long) (id3[6] & 0x7f) << 21) | ((id3[7] & 0x7f) << 14) | ((id3[8] & 0x7f) << 7) | (id3[9] & 0x7f));
        if (id3[5] & 0x10) off += 10;
    }
    start = next_frame(s, off, &f);
    if (start < 0) {
        close(s->fd);
        free(s);
        return 0;
    }
    s->sample_rate = f.sample_rate;
    s->channels = f.channels;
    s->frame_size = f.samples;
    for (off = start; (off = next_frame(s, off, &f)) >= 0; off += f.len) {
        frames++;
        kbps_sum += f.kbps;
        seconds += (double) f.samples / f.sample_rate;
    }
    s->bit_rate = (int) (kbps_sum * 1000 / frames);
    s->duration_ms = (int) (seconds * 1000 + 0.5);
    s->pos = start;
    s->cur_off = -1;
    return (jlong) (intptr_t) s;
}

JNIEXPORT jint JNICALL Java_com_prisario_audio_AudioStream_getParami(JNIEnv *env, jclass cls, jlong h, jstring key) {
    stream *s = (stream *) (intptr_t) h;
    const char *k;
    jint v = 0;
    if (!s || !key) return 0;
    k = utf(env, key);
    if (!strcmp(k, "key_sample_rate")) v = s->sample_rate;
    else if (!strcmp(k, "key_channels")) v = s->channels;
    else if (!strcmp(k, "key_bit_rate")) v = s->bit_rate;
    else if (!strcmp(k, "key_frame_size")) v = s->frame_size;
    else if (!strcmp(k, "key_duration")) v = s->duration_ms;
    else if (!strcmp(k, "key_frame_file_offset")) v = (jint) s->cur_off;
    else if (!strcmp(k, "key_frame_byte_size")) v = s->cur_len;
    else if (!strcmp(k, "key_frame_gain")) v = s->cur_gain;
    unutf(env, key, k);
    return v;
}

/* moveNextFrame(h, buf, size): 1 and the next frame's place (its bytes copied into buf when one is
 * given), 0 at the end. */
JNIEXPORT jint JNICALL Java_com_prisario_audio_AudioStream_moveNextFrame(JNIEnv *env, jclass cls, jlong h, jbyteArray buffer, jint size) {
    stream *s = (stream *) (intptr_t) h;
    mp3_frame f;
    long long off;
    if (!s) return -1;
    off = next_frame(s, s->pos, &f);
    if (off < 0) return 0;
    s->cur_off = off;
    s->cur_len = f.len;
    s->cur_gain = f.gain;
    s->pos = off + f.len;
    if (buffer && size > 0) {
        jsize n = (*env)->GetArrayLength(env, buffer);
        unsigned char *b;
        if (n > size) n = size;
        if (n > f.len) n = f.len;
        b = malloc((size_t) n);
        if (b) {
            ssize_t r = pread(s->fd, b, (size_t) n, off);
            if (r > 0) (*env)->SetByteArrayRegion(env, buffer, 0, (jsize) r, (const jbyte *) b);
            free(b);
        }
    }
    return 1;
}

JNIEXPORT void JNICALL Java_com_prisario_audio_AudioStream_release(JNIEnv *env, jclass cls, jlong h) {
    stream *s = (stream *) (intptr_t) h;
    if (!s) return;
    close(s->fd);
    free(s);
}
