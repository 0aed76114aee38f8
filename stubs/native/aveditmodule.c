/* Stand-in for the maker's native libraries "ffmpeg", "prisario" and "aveditmodule", which are not
 * in the tree and can't be had. CommonTaskHandle and NewIjkPlayer load all three; this one carries
 * their functions (libffmpeg.so and libprisario.so are empty).
 *
 * CommonTaskHandle: each job runs Debian's ffmpeg/ffprobe through pipes on the caller's thread,
 * reports progress (0..100, also in CommonTaskHandle.progress; exportDone when it ends) and can be
 * cancelled; a failed or cancelled job leaves no output file. Times in AVFrameInfo are seconds, in
 * AudioInfo milliseconds (fades seconds, bitrate kb/s, volume percent). AVFrameInfo.resolution is
 * the wanted short side in pixels and dstfps the wanted frame rate; 0 or less keeps the source's.
 *
 * NewIjkPlayer (merge preview): no picture and no sound (devices); the player is a clock read from
 * SystemClock.uptimeMillis() and its events go back through postEventFromNative. */
#define _GNU_SOURCE
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include "media_proc.h"

/* ---- argument lists ---- */

typedef struct {
    char **v;
    int n, cap;
} args;

static void a_add(args *a, const char *fmt, ...) {
    va_list ap;
    char *s;
    if (a->n + 2 > a->cap) {
        int cap = a->cap ? a->cap * 2 : 32;
        char **nv = realloc(a->v, sizeof(char *) * cap);
        if (!nv) return;
        a->v = nv;
        a->cap = cap;
    }
    va_start(ap, fmt);
    if (vasprintf(&s, fmt, ap) < 0) s = NULL;
    va_end(ap);
    if (!s) return;
    a->v[a->n++] = s;
    a->v[a->n] = NULL;
}

static void a_free(args *a) {
    int i;
    for (i = 0; i < a->n; i++) free(a->v[i]);
    free(a->v);
    memset(a, 0, sizeof(*a));
}

/* ---- Java fields ---- */

static char *get_str(JNIEnv *env, jobject o, const char *name) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "Ljava/lang/String;");
    jstring s;
    const char *c;
    char *r;
    if (!f) return NULL;
    s = (*env)->GetObjectField(env, o, f);
    if (!s) return NULL;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    (*env)->DeleteLocalRef(env, s);
    return r;
}

static char *jstr(JNIEnv *env, jstring s) {
    const char *c;
    char *r;
    if (!s) return NULL;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static jint get_int(JNIEnv *env, jobject o, const char *name) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I");
    return f ? (*env)->GetIntField(env, o, f) : 0;
}

static jboolean get_bool(JNIEnv *env, jobject o, const char *name) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "Z");
    return f ? (*env)->GetBooleanField(env, o, f) : JNI_FALSE;
}

static jfloat get_float(JNIEnv *env, jobject o, const char *name) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "F");
    return f ? (*env)->GetFloatField(env, o, f) : 0;
}

/* Copies up to max entries of a double[] field; returns how many (0 when null). */
static int get_doubles(JNIEnv *env, jobject o, const char *name, double *out, int max) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "[D");
    jdoubleArray a;
    int n;
    if (!f) return 0;
    a = (*env)->GetObjectField(env, o, f);
    if (!a) return 0;
    n = (*env)->GetArrayLength(env, a);
    if (n > max) n = max;
    (*env)->GetDoubleArrayRegion(env, a, 0, n, out);
    (*env)->DeleteLocalRef(env, a);
    return n;
}

/* enableAudio[i], true when the array is missing or shorter. */
static int audio_enabled(JNIEnv *env, jobject o, int i) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), "enableAudio", "[Z");
    jbooleanArray a;
    jboolean v = JNI_TRUE;
    if (!f) return 1;
    a = (*env)->GetObjectField(env, o, f);
    if (!a) return 1;
    if (i < (*env)->GetArrayLength(env, a)) (*env)->GetBooleanArrayRegion(env, a, i, 1, &v);
    (*env)->DeleteLocalRef(env, a);
    return v;
}

/* ---- jobs ---- */

typedef struct {
    pthread_mutex_t lock;
    volatile int progress, cancel;
    pid_t pid;
} task_ctx;

static task_ctx default_ctx = {PTHREAD_MUTEX_INITIALIZER, 0, 0, 0};

static task_ctx *ctx_of(jlong h) { return h ? (task_ctx *) (intptr_t) h : &default_ctx; }

typedef struct {
    JNIEnv *env;
    jclass cls;
    task_ctx *c;
    double total, done;
    int reverse;            /* also tell VideoReverseExporter */
    char *outs[4];
    int nouts;
    char *temps[64];
    int ntemps;
} job;

static void set_progress(job *j, int pct) {
    jfieldID f;
    if (pct == j->c->progress) return;
    j->c->progress = pct;
    f = (*j->env)->GetStaticFieldID(j->env, j->cls, "progress", "I");
    if (f) (*j->env)->SetStaticIntField(j->env, j->cls, f, pct);
    else (*j->env)->ExceptionClear(j->env);
    if (j->reverse) {
        jclass rc = (*j->env)->FindClass(j->env, "com/prisario/convert/reverse/VideoReverseExporter");
        jmethodID m = rc ? (*j->env)->GetStaticMethodID(j->env, rc, "onNativeProgress", "(I)V") : NULL;
        if (m) (*j->env)->CallStaticVoidMethod(j->env, rc, m, pct);
        (*j->env)->ExceptionClear(j->env);
    }
}

static void job_begin(job *j, JNIEnv *env, jobject thiz, jlong h, double total) {
    memset(j, 0, sizeof(*j));
    j->env = env;
    j->cls = (*env)->GetObjectClass(env, thiz);
    j->c = ctx_of(h);
    j->total = total > 0 ? total : 1;
    j->c->progress = -1;
    set_progress(j, 0);
}

static void job_output(job *j, const char *path) { if (path && j->nouts < 4) j->outs[j->nouts++] = strdup(path); }

static void job_temp(job *j, const char *path) { if (path && j->ntemps < 64) j->temps[j->ntemps++] = strdup(path); }

/* Runs "ffmpeg <user args>" with progress on stdout. dur is the length of what this step writes (s),
 * weight its share of the job. Returns 1 when it succeeded and the job was not cancelled. */
static int run_ffmpeg(job *j, args *user, double dur, double weight) {
    args a = {0};
    int i, fd, rc, ok;
    pid_t pid;
    FILE *f;
    char *line = NULL;
    size_t cap = 0;
    siginfo_t si;
    a_add(&a, "ffmpeg"); a_add(&a, "-nostdin"); a_add(&a, "-y"); a_add(&a, "-v"); a_add(&a, "error");
    a_add(&a, "-progress"); a_add(&a, "pipe:1"); a_add(&a, "-nostats");
    for (i = 0; i < user->n; i++) a_add(&a, "%s", user->v[i]);
    pthread_mutex_lock(&j->c->lock);
    if (j->c->cancel) {
        pthread_mutex_unlock(&j->c->lock);
        a_free(&a);
        return 0;
    }
    pid = mp_spawn((const char *const *) a.v, NULL, &fd);
    j->c->pid = pid > 0 ? pid : 0;
    pthread_mutex_unlock(&j->c->lock);
    a_free(&a);
    if (pid <= 0) return 0;
    f = fdopen(fd, "r");
    while (f && getline(&line, &cap, f) > 0) {
        if (!strncmp(line, "out_time_us=", 12)) {
            double t = atoll(line + 12) / 1e6, frac = dur > 0 ? t / dur : 0;
            int pct;
            if (frac < 0) frac = 0;
            if (frac > 1) frac = 1;
            pct = (int) ((j->done + frac * weight) * 100 / j->total);
            set_progress(j, pct > 99 ? 99 : pct);
        }
    }
    free(line);
    if (f) fclose(f); else close(fd);
    /* Wait without reaping, so a cancel can't hit a reused pid. */
    while (waitid(P_PID, pid, &si, WEXITED | WNOWAIT) < 0 && errno == EINTR) {}
    pthread_mutex_lock(&j->c->lock);
    j->c->pid = 0;
    ok = !j->c->cancel;
    pthread_mutex_unlock(&j->c->lock);
    rc = mp_wait(pid);
    j->done += weight;
    return ok && rc == 0;
}

static void job_end(job *j, int ok) {
    int i;
    jfieldID f;
    for (i = 0; i < j->ntemps; i++) {
        unlink(j->temps[i]);
        free(j->temps[i]);
    }
    for (i = 0; i < j->nouts; i++) {
        if (!ok) unlink(j->outs[i]);
        free(j->outs[i]);
    }
    if (ok) set_progress(j, 100);
    f = (*j->env)->GetStaticFieldID(j->env, j->cls, "exportDone", "Z");
    if (f) (*j->env)->SetStaticBooleanField(j->env, j->cls, f, JNI_TRUE);
    else (*j->env)->ExceptionClear(j->env);
}

/* Lower-case extension of a path, "" when none. */
static void ext_of(const char *path, char *out, size_t n) {
    const char *dot = path ? strrchr(path, '.') : NULL, *slash = path ? strrchr(path, '/') : NULL;
    size_t i = 0;
    out[0] = 0;
    if (!dot || (slash && slash > dot)) return;
    for (dot++; *dot && i + 1 < n; dot++) out[i++] = (char) (*dot >= 'A' && *dot <= 'Z' ? *dot + 32 : *dot);
    out[i] = 0;
}

static char *dir_of(const char *path) {
    char *d = strdup(path ? path : ".");
    char *s = strrchr(d, '/');
    if (s) *s = 0; else strcpy(d, ".");
    return d;
}

static void add_atempo(char *buf, size_t n, double speed) {
    size_t len = strlen(buf);
    while (speed > 2.0) {
        len += snprintf(buf + len, n - len, "%satempo=2.0", len ? "," : "");
        speed /= 2.0;
    }
    while (speed < 0.5) {
        len += snprintf(buf + len, n - len, "%satempo=0.5", len ? "," : "");
        speed /= 0.5;
    }
    snprintf(buf + len, n - len, "%satempo=%.6f", len ? "," : "", speed);
}

/* Audio encoder for an audio-only output format. kbps <= 0 leaves the encoder's default. */
static void add_audio_codec(args *a, const char *fmt, int kbps, int vbr, int rate, int channels) {
    int lossless = 0, opus = !strcmp(fmt, "opus");
    a_add(a, "-c:a");
    if (!strcmp(fmt, "mp3")) a_add(a, "libmp3lame");
    else if (!strcmp(fmt, "aac")) { a_add(a, "aac"); a_add(a, "-f"); a_add(a, "adts"); }
    else if (!strcmp(fmt, "m4a") || !strcmp(fmt, "m4r") || !strcmp(fmt, "m4b")) { a_add(a, "aac"); a_add(a, "-f"); a_add(a, "ipod"); }
    else if (!strcmp(fmt, "wav")) { a_add(a, "pcm_s16le"); lossless = 1; }
    else if (!strcmp(fmt, "aiff") || !strcmp(fmt, "aif")) { a_add(a, "pcm_s16be"); lossless = 1; }
    else if (!strcmp(fmt, "flac")) { a_add(a, "flac"); lossless = 1; }
    else if (!strcmp(fmt, "ogg") || !strcmp(fmt, "oga")) a_add(a, "libvorbis");
    else if (opus) a_add(a, "libopus");
    else if (!strcmp(fmt, "wma")) { a_add(a, "wmav2"); a_add(a, "-f"); a_add(a, "asf"); }
    else if (!strcmp(fmt, "ac3")) a_add(a, "ac3");
    else if (!strcmp(fmt, "mp2")) a_add(a, "mp2");
    else if (!strcmp(fmt, "amr")) { a_add(a, "libopencore_amrnb"); rate = 8000; channels = 1; }
    else a_add(a, "aac");
    if (!lossless && kbps > 0) {
        if (vbr && !strcmp(fmt, "mp3")) {
            a_add(a, "-q:a");
            a_add(a, "%d", kbps >= 220 ? 0 : kbps >= 175 ? 2 : kbps >= 150 ? 4 : 5);
        } else {
            a_add(a, "-b:a");
            a_add(a, "%dk", kbps);
        }
    }
    if (rate > 0 && (!opus || rate == 48000 || rate == 24000 || rate == 16000 || rate == 12000 || rate == 8000)) {
        a_add(a, "-ar");
        a_add(a, "%d", rate);
    }
    if (channels > 0) {
        a_add(a, "-ac");
        a_add(a, "%d", channels);
    }
}

/* Video and audio encoders for a video container. */
static void add_video_codecs(args *a, const char *ext, int with_audio) {
    const char *ac = "aac";
    if (!strcmp(ext, "avi")) {
        a_add(a, "-c:v"); a_add(a, "mpeg4"); a_add(a, "-q:v"); a_add(a, "3");
        ac = "libmp3lame";
    } else if (!strcmp(ext, "wmv") || !strcmp(ext, "asf")) {
        a_add(a, "-c:v"); a_add(a, "wmv2"); a_add(a, "-b:v"); a_add(a, "2000k");
        ac = "wmav2";
    } else if (!strcmp(ext, "webm")) {
        a_add(a, "-c:v"); a_add(a, "libvpx"); a_add(a, "-b:v"); a_add(a, "1500k");
        a_add(a, "-deadline"); a_add(a, "realtime"); a_add(a, "-cpu-used"); a_add(a, "8");
        ac = "libvorbis";
    } else if (!strcmp(ext, "ogv")) {
        a_add(a, "-c:v"); a_add(a, "libtheora"); a_add(a, "-q:v"); a_add(a, "7");
        ac = "libvorbis";
    } else if (!strcmp(ext, "mpg") || !strcmp(ext, "mpeg") || !strcmp(ext, "vob")) {
        a_add(a, "-c:v"); a_add(a, "mpeg2video"); a_add(a, "-q:v"); a_add(a, "3");
        ac = "mp2";
    } else if (!strcmp(ext, "gif")) {
        a_add(a, "-c:v"); a_add(a, "gif");
        with_audio = 0;
    } else {
        a_add(a, "-c:v"); a_add(a, "libx264"); a_add(a, "-preset"); a_add(a, "veryfast");
        a_add(a, "-pix_fmt"); a_add(a, "yuv420p");
    }
    if (with_audio) {
        a_add(a, "-c:a"); a_add(a, "%s", ac); a_add(a, "-b:a"); a_add(a, "128k");
        if (!strcmp(ext, "wmv") || !strcmp(ext, "asf")) { a_add(a, "-ar"); a_add(a, "44100"); }
    } else {
        a_add(a, "-an");
    }
}

static int even(double v) {
    int i = (int) (v + 0.5);
    return i < 2 ? 2 : i & ~1;
}

/* Scale filter for a conversion: short side "res" if given, else w x h if given, else even sides. */
static void scale_filter(char *buf, size_t n, const mp_info *in, int res, int w, int h) {
    if (res > 0 && in->width > 0 && in->height > 0) {
        if (in->width >= in->height) snprintf(buf, n, "scale=-2:%d", even(res));
        else snprintf(buf, n, "scale=%d:-2", even(res));
    } else if (w > 0 && h > 0 && (w != in->width || h != in->height)) {
        snprintf(buf, n, "scale=%d:%d", even(w), even(h));
    } else {
        snprintf(buf, n, "scale=trunc(iw/2)*2:trunc(ih/2)*2");
    }
}

/* ---- CommonTaskHandle ---- */

JNIEXPORT jlong JNICALL Java_com_prisario_videoconvert_model_wrap_CommonTaskHandle_nativeInit(JNIEnv *env, jclass cls) {
    task_ctx *c = calloc(1, sizeof(task_ctx));
    if (!c) return 0;
    pthread_mutex_init(&c->lock, NULL);
    return (jlong) (intptr_t) c;
}

/* Called before each job: progress back to 0, no cancel pending. */
JNIEXPORT jint JNICALL Java_com_prisario_videoconvert_model_wrap_CommonTaskHandle_nativeSetprogress(JNIEnv *env, jobject thiz, jlong h) {
    task_ctx *c = ctx_of(h);
    pthread_mutex_lock(&c->lock);
    c->progress = 0;
    c->cancel = 0;
    pthread_mutex_unlock(&c->lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_prisario_videoconvert_model_wrap_CommonTaskHandle_nativeExportprogress(JNIEnv *env, jobject thiz, jlong h) {
    int p = ctx_of(h)->progress;
    return p < 0 ? 0 : p;
}

/* Cancels the running job: ffmpeg is killed and the job removes what it wrote. */
JNIEXPORT void JNICALL Java_com_prisario_videoconvert_model_wrap_CommonTaskHandle_nativeExitExport(JNIEnv *env, jobject thiz, jlong h) {
    task_ctx *c = ctx_of(h);
    pthread_mutex_lock(&c->lock);
    c->cancel = 1;
    if (c->pid > 0) kill(c->pid, SIGKILL);
    pthread_mutex_unlock(&c->lock);
}

/* "W&H&FPS" of the first video stream, "" when there is none. */
JNIEXPORT jstring JNICALL Java_com_prisario_videoconvert_model_wrap_CommonTaskHandle_nativeGetMediafileInfo(JNIEnv *env, jclass cls,
        jlong h, jstring path) {
    char *p = jstr(env, path), out[64] = "";
    mp_info in;
    if (p && mp_probe(p, &in) && in.has_video)
        snprintf(out, sizeof out, "%d&%d&%d", in.width, in.height, (int) (in.fps + 0.5));
    free(p);
    return (*env)->NewStringUTF(env, out);
}

/* GetAudioInfo of a file; its audioformat is "no" when the file has no audio, null when it can't
 * be read. */
JNIEXPORT jobject JNICALL Java_com_prisario_videoconvert_model_wrap_CommonTaskHandle_nativeGetMediafileAudioInfo(JNIEnv *env, jclass cls,
        jlong h, jstring path) {
    char *p = jstr(env, path);
    mp_info in;
    jclass ic;
    jobject o;
    const char *fmt = "no", *codec;
    if (!p || !mp_probe(p, &in)) {
        free(p);
        return NULL;
    }
    free(p);
    codec = in.audio_codec;
    if (in.has_audio) {
        if (!strncmp(codec, "pcm_", 4)) fmt = "wav";
        else if (!strcmp(codec, "vorbis")) fmt = "ogg";
        else if (!strncmp(codec, "wma", 3)) fmt = "wma";
        else if (!strncmp(codec, "amr", 3)) fmt = "amr";
        else if (!strcmp(codec, "alac")) fmt = "m4a";
        else fmt = codec;
    }
    ic = (*env)->FindClass(env, "com/prisario/editor/GetAudioInfo");
    if (!ic) return NULL;
    o = (*env)->AllocObject(env, ic);
    if (!o) return NULL;
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, ic, "audioformat", "Ljava/lang/String;"), (*env)->NewStringUTF(env, fmt));
    (*env)->SetDoubleField(env, o, (*env)->GetFieldID(env, ic, "duration", "D"), in.duration);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, ic, "audioSampleRate", "I"), in.sample_rate);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, ic, "audioBitrate", "I"), (in.audio_bit_rate + 500) / 1000);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, ic, "audioChannels", "I"), in.channels);
    (*env)->SetLongField(env, o, (*env)->GetFieldID(env, ic, "AFilesize", "J"), in.size);
    return o;
}

/* Video to audio: input_file -> output_file as outformat, range start..end (ms), volume %, speed,
 * fades (s), bitrate (kb/s, VBR quality for mp3 when vbr), samplingrate, achannels, or the stream
 * copied when copyaudio. */
JNIEXPORT void JNICALL Java_com_prisario_videoconvert_model_wrap_CommonTaskHandle_nativeVideoToAudio(JNIEnv *env, jobject thiz,
        jlong h, jobject info) {
    char *in = info ? get_str(env, info, "input_file") : NULL, *out = info ? get_str(env, info, "output_file") : NULL;
    char *fmt0 = info ? get_str(env, info, "outformat") : NULL, fmt[16], filt[512] = "";
    double st[1] = {0}, en[1] = {0}, fin[1] = {0}, fout[1] = {0}, from, len, outlen;
    int volume, ok = 0;
    float speed;
    mp_info pi;
    args a = {0};
    job j;
    job_begin(&j, env, thiz, h, 1);
    if (!in || !out || !mp_probe(in, &pi) || !pi.has_audio) goto done;
    job_output(&j, out);
    ext_of(out, fmt, sizeof fmt);
    if (fmt0 && fmt0[0]) {
        char tmp[32];
        snprintf(tmp, sizeof tmp, "x.%s", fmt0);
        ext_of(tmp, fmt, sizeof fmt);
    }
    get_doubles(env, info, "start_time_seconds", st, 1);
    get_doubles(env, info, "end_time_seconds", en, 1);
    get_doubles(env, info, "fadeinTime", fin, 1);
    get_doubles(env, info, "fadeoutTime", fout, 1);
    volume = get_int(env, info, "volume");
    speed = get_float(env, info, "speed");
    if (speed <= 0) speed = 1;
    from = st[0] > 0 ? st[0] / 1000 : 0;
    len = en[0] > st[0] ? (en[0] - st[0]) / 1000 : pi.duration - from;
    if (len <= 0) goto done;
    outlen = len / speed;
    j.total = outlen;
    if (from > 0) { a_add(&a, "-ss"); a_add(&a, "%.3f", from); }
    a_add(&a, "-t"); a_add(&a, "%.3f", len);
    a_add(&a, "-i"); a_add(&a, "%s", in);
    a_add(&a, "-map"); a_add(&a, "0:a:0"); a_add(&a, "-vn"); a_add(&a, "-sn");
    if (volume >= 0 && volume != 100) snprintf(filt, sizeof filt, "volume=%.2f", volume / 100.0);
    if (fabsf(speed - 1) > 1e-4f) add_atempo(filt, sizeof filt, speed);
    if (fin[0] > 0) {
        size_t l = strlen(filt);
        snprintf(filt + l, sizeof filt - l, "%safade=t=in:st=0:d=%.3f", l ? "," : "", fin[0] < outlen ? fin[0] : outlen);
    }
    if (fout[0] > 0) {
        size_t l = strlen(filt);
        double d = fout[0] < outlen ? fout[0] : outlen;
        snprintf(filt + l, sizeof filt - l, "%safade=t=out:st=%.3f:d=%.3f", l ? "," : "", outlen - d, d);
    }
    if (get_bool(env, info, "copyaudio") && !filt[0]) {
        a_add(&a, "-c:a"); a_add(&a, "copy");
        if (!strcmp(fmt, "aac")) { a_add(&a, "-f"); a_add(&a, "adts"); }
        else if (!strcmp(fmt, "m4a")) { a_add(&a, "-f"); a_add(&a, "ipod"); }
    } else {
        if (filt[0]) { a_add(&a, "-af"); a_add(&a, "%s", filt); }
        add_audio_codec(&a, fmt, get_int(env, info, "bitrate"), get_bool(env, info, "vbr"),
                get_int(env, info, "samplingrate"), get_int(env, info, "achannels"));
    }
    a_add(&a, "%s", out);
    ok = run_ffmpeg(&j, &a, outlen, outlen);
done:
    job_end(&j, ok);
    a_free(&a);
    free(in); free(out); free(fmt0);
}

/* Audio speed: the audio of in at speed (tempo, pitch kept) into out, coded by out's extension. */
JNIEXPORT void JNICALL Java_com_prisario_videoconvert_model_wrap_CommonTaskHandle_nativeUpdateplaybackspeed(JNIEnv *env, jobject thiz,
        jlong h, jstring jin, jfloat speed, jstring jout) {
    char *in = jstr(env, jin), *out = jstr(env, jout), fmt[16], filt[256] = "";
    mp_info pi;
    args a = {0};
    job j;
    int ok = 0;
    double len;
    job_begin(&j, env, thiz, h, 1);
    if (!in || !out || !mp_probe(in, &pi) || !pi.has_audio) goto done;
    job_output(&j, out);
    if (speed <= 0) speed = 1;
    len = pi.duration / speed;
    j.total = len;
    ext_of(out, fmt, sizeof fmt);
    a_add(&a, "-i"); a_add(&a, "%s", in);
    a_add(&a, "-map"); a_add(&a, "0:a:0"); a_add(&a, "-vn"); a_add(&a, "-sn");
    add_atempo(filt, sizeof filt, speed);
    a_add(&a, "-af"); a_add(&a, "%s", filt);
    add_audio_codec(&a, fmt, pi.audio_bit_rate > 0 ? (pi.audio_bit_rate + 500) / 1000 : 0, 0, 0, 0);
    a_add(&a, "%s", out);
    ok = run_ffmpeg(&j, &a, len, len);
done:
    job_end(&j, ok);
    a_free(&a);
    free(in); free(out);
}

/* Video speed: called as (in, speed, mute, out, temp dir). Pictures retimed, audio tempo-changed
 * or dropped when muted. */
JNIEXPORT void JNICALL Java_com_prisario_videoconvert_model_wrap_CommonTaskHandle_nativeUpdateMediaFileSpeed(JNIEnv *env, jobject thiz,
        jlong h, jstring jin, jfloat speed, jboolean mute, jstring jout, jstring jtmp) {
    char *in = jstr(env, jin), *out = jstr(env, jout), ext[16], vf[256], af[256] = "";
    mp_info pi;
    args a = {0};
    job j;
    int ok = 0, audio;
    double len;
    job_begin(&j, env, thiz, h, 1);
    if (!in || !out || !mp_probe(in, &pi) || !pi.has_video) goto done;
    job_output(&j, out);
    if (speed <= 0) speed = 1;
    len = pi.duration / speed;
    j.total = len;
    ext_of(out, ext, sizeof ext);
    audio = !mute && pi.has_audio;
    snprintf(vf, sizeof vf, "setpts=PTS/%.6f,scale=trunc(iw/2)*2:trunc(ih/2)*2", speed);
    a_add(&a, "-i"); a_add(&a, "%s", in);
    a_add(&a, "-map"); a_add(&a, "0:v:0");
    if (audio) { a_add(&a, "-map"); a_add(&a, "0:a:0"); }
    a_add(&a, "-vf"); a_add(&a, "%s", vf);
    if (audio) {
        add_atempo(af, sizeof af, speed);
        a_add(&a, "-af"); a_add(&a, "%s", af);
    }
    add_video_codecs(&a, ext, audio);
    a_add(&a, "%s", out);
    ok = run_ffmpeg(&j, &a, len, len);
done:
    job_end(&j, ok);
    a_free(&a);
    free(in); free(out);
}

/* Reverse: input_file played backwards into output_mp4, with its sound reversed when
 * enableAudio[0], else without sound. */
JNIEXPORT void JNICALL Java_com_prisario_videoconvert_model_wrap_CommonTaskHandle_nativeVideoReserve(JNIEnv *env, jobject thiz,
        jlong h, jobject info) {
    char *in = info ? get_str(env, info, "input_file") : NULL, *out = info ? get_str(env, info, "output_mp4") : NULL, ext[16];
    mp_info pi;
    args a = {0};
    job j;
    int ok = 0, audio;
    job_begin(&j, env, thiz, h, 1);
    j.reverse = 1;
    if (!in || !out || !mp_probe(in, &pi) || !pi.has_video) goto done;
    job_output(&j, out);
    j.total = pi.duration;
    ext_of(out, ext, sizeof ext);
    audio = pi.has_audio && audio_enabled(env, info, 0);
    a_add(&a, "-i"); a_add(&a, "%s", in);
    a_add(&a, "-map"); a_add(&a, "0:v:0");
    if (audio) { a_add(&a, "-map"); a_add(&a, "0:a:0"); a_add(&a, "-af"); a_add(&a, "areverse"); }
    a_add(&a, "-vf"); a_add(&a, "reverse,scale=trunc(iw/2)*2:trunc(ih/2)*2");
    add_video_codecs(&a, ext, audio);
    a_add(&a, "%s", out);
    ok = run_ffmpeg(&j, &a, pi.duration, pi.duration);
done:
    job_end(&j, ok);
    a_free(&a);
    free(in); free(out);
}

/* Conversion: input_file into output_mp4 (container from outformat or the path), short side
 * "resolution" or width x height, frame rate dstfps. */
JNIEXPORT void JNICALL Java_com_prisario_videoconvert_model_wrap_CommonTaskHandle_nativeVideoconversion(JNIEnv *env, jobject thiz,
        jlong h, jobject info) {
    char *in = info ? get_str(env, info, "input_file") : NULL, *out = info ? get_str(env, info, "output_mp4") : NULL;
    char *fmt0 = info ? get_str(env, info, "outformat") : NULL, ext[16], vf[256];
    mp_info pi;
    args a = {0};
    job j;
    int ok = 0, fps;
    job_begin(&j, env, thiz, h, 1);
    if (!in || !out || !mp_probe(in, &pi) || !pi.has_video) goto done;
    job_output(&j, out);
    j.total = pi.duration;
    ext_of(out, ext, sizeof ext);
    if (!ext[0] && fmt0) {
        char tmp[32];
        snprintf(tmp, sizeof tmp, "x.%s", fmt0);
        ext_of(tmp, ext, sizeof ext);
    }
    scale_filter(vf, sizeof vf, &pi, get_int(env, info, "resolution"), get_int(env, info, "width"), get_int(env, info, "height"));
    fps = get_int(env, info, "dstfps");
    a_add(&a, "-i"); a_add(&a, "%s", in);
    a_add(&a, "-map"); a_add(&a, "0:v:0");
    if (pi.has_audio) { a_add(&a, "-map"); a_add(&a, "0:a:0"); }
    a_add(&a, "-vf"); a_add(&a, "%s", vf);
    if (fps > 0) { a_add(&a, "-r"); a_add(&a, "%d", fps); }
    add_video_codecs(&a, ext, pi.has_audio);
    a_add(&a, "%s", out);
    ok = run_ffmpeg(&j, &a, pi.duration, pi.duration);
done:
    job_end(&j, ok);
    a_free(&a);
    free(in); free(out); free(fmt0);
}

/* One cut of in from s for d seconds into out: stream copy, or re-encoded (scaled to w x h when
 * those differ from the source) when precise. */
static int cut_once(job *j, const char *in, const mp_info *pi, double s, double d, const char *out, int precise, int w, int h) {
    args a = {0};
    char ext[16];
    int ok, scale = w > 0 && h > 0 && (w != pi->width || h != pi->height);
    ext_of(out, ext, sizeof ext);
    if (s > 0) { a_add(&a, "-ss"); a_add(&a, "%.3f", s); }
    a_add(&a, "-t"); a_add(&a, "%.3f", d);
    a_add(&a, "-i"); a_add(&a, "%s", in);
    a_add(&a, "-map"); a_add(&a, "0:v:0?"); a_add(&a, "-map"); a_add(&a, "0:a:0?");
    if (precise || scale) {
        char vf[128];
        if (scale) snprintf(vf, sizeof vf, "scale=%d:%d", even(w), even(h));
        else snprintf(vf, sizeof vf, "scale=trunc(iw/2)*2:trunc(ih/2)*2");
        if (pi->has_video) { a_add(&a, "-vf"); a_add(&a, "%s", vf); }
        add_video_codecs(&a, ext, pi->has_audio);
    } else {
        a_add(&a, "-c"); a_add(&a, "copy"); a_add(&a, "-avoid_negative_ts"); a_add(&a, "make_zero");
    }
    a_add(&a, "%s", out);
    ok = run_ffmpeg(j, &a, d, d);
    a_free(&a);
    return ok;
}

/* Cut/trim/split: nb_segments ranges of input_file (seconds). Split: segment 0 into output_mp4,
 * segment 1 into outputSecond_mp4. Otherwise the segments joined into output_mp4, made in the
 * temp folder. PreciseCutting re-encodes, else streams are copied. */
JNIEXPORT void JNICALL Java_com_prisario_videoconvert_model_wrap_CommonTaskHandle_nativeaveditExport(JNIEnv *env, jobject thiz,
        jlong h, jobject info) {
    char *in = info ? get_str(env, info, "input_file") : NULL, *out = info ? get_str(env, info, "output_mp4") : NULL;
    char *out2 = info ? get_str(env, info, "outputSecond_mp4") : NULL, *tmp = info ? get_str(env, info, "outTemporaryfiledirectory") : NULL;
    double st[50] = {0}, en[50] = {0}, s[50], d[50], total = 0;
    int n, i, ok = 0, precise, w, hh, split;
    mp_info pi;
    job j;
    job_begin(&j, env, thiz, h, 1);
    if (!in || !out || !mp_probe(in, &pi)) goto done;
    n = get_int(env, info, "nb_segments");
    if (n < 1) n = 1;
    if (n > 50) n = 50;
    i = get_doubles(env, info, "start_time_seconds", st, n);
    if (get_doubles(env, info, "end_time_seconds", en, n) < i) i = get_doubles(env, info, "end_time_seconds", en, n);
    if (i < n) n = i > 0 ? i : 1;
    for (i = 0; i < n; i++) {
        s[i] = st[i] > 0 ? st[i] : 0;
        d[i] = en[i] > s[i] ? en[i] - s[i] : pi.duration - s[i];
        if (d[i] <= 0) goto done;
        total += d[i];
    }
    precise = get_bool(env, info, "PreciseCutting");
    w = get_int(env, info, "width");
    hh = get_int(env, info, "height");
    split = get_bool(env, info, "Videosplitting") && n >= 2 && out2;
    job_output(&j, out);
    if (split) {
        job_output(&j, out2);
        j.total = d[0] + d[1];
        ok = cut_once(&j, in, &pi, s[0], d[0], out, precise, w, hh)
                && cut_once(&j, in, &pi, s[1], d[1], out2, precise, w, hh);
    } else if (n == 1) {
        j.total = d[0];
        ok = cut_once(&j, in, &pi, s[0], d[0], out, precise, w, hh);
    } else {
        char *dir = tmp && tmp[0] ? strdup(tmp) : dir_of(out), ext[16], list[4096], part[4096];
        FILE *lf;
        args a = {0};
        size_t len;
        ext_of(out, ext, sizeof ext);
        len = strlen(dir);
        if (len && dir[len - 1] == '/') dir[len - 1] = 0;
        snprintf(list, sizeof list, "%s/cut_%d_list.txt", dir, (int) getpid());
        job_temp(&j, list);
        j.total = total * 1.1;
        lf = fopen(list, "w");
        ok = lf != NULL;
        for (i = 0; ok && i < n; i++) {
            const char *c;
            snprintf(part, sizeof part, "%s/cut_%d_%d.%s", dir, (int) getpid(), i, ext[0] ? ext : "mp4");
            job_temp(&j, part);
            ok = cut_once(&j, in, &pi, s[i], d[i], part, precise, w, hh);
            fputs("file '", lf);
            for (c = part; *c; c++) {
                if (*c == '\'') fputs("'\\''", lf); else fputc(*c, lf);
            }
            fputs("'\n", lf);
        }
        if (lf) fclose(lf);
        if (ok) {
            a_add(&a, "-f"); a_add(&a, "concat"); a_add(&a, "-safe"); a_add(&a, "0");
            a_add(&a, "-i"); a_add(&a, "%s", list); a_add(&a, "-map"); a_add(&a, "0");
            a_add(&a, "-c"); a_add(&a, "copy"); a_add(&a, "%s", out);
            ok = run_ffmpeg(&j, &a, total, total * 0.1);
        }
        a_free(&a);
        free(dir);
    }
done:
    job_end(&j, ok);
    free(in); free(out); free(out2); free(tmp);
}

/* Merge: nb_segments files of input_mediafile, each its start..end range (s); mergeLayout 3 one
 * after another, 1 side by side, 2 top to bottom; sound of input i when enableAudio[i]; canvas of
 * ratio aspectW:aspectH (when given) with short side "resolution" (when given); dstfps. */
JNIEXPORT void JNICALL Java_com_prisario_videoconvert_model_wrap_CommonTaskHandle_nativeVideoSynthesis(JNIEnv *env, jobject thiz,
        jlong h, jobject info) {
    char *out = info ? get_str(env, info, "output_mp4") : NULL, *paths[50] = {0};
    double st[50] = {0}, en[50] = {0}, s[50], d[50], total = 0, maxd = 0;
    mp_info pi[50];
    int n = 0, i, ok = 0, layout, res, fps, aw, ah, naudio = 0, audio[50], W, H, CW, CH;
    size_t fl = 0, fcap = 16384;
    char *fc = NULL;
    args a = {0};
    job j;
    jfieldID f;
    jobjectArray arr = NULL;
    job_begin(&j, env, thiz, h, 1);
    if (!out) goto done;
    f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "input_mediafile", "[Ljava/lang/String;");
    if (f) arr = (*env)->GetObjectField(env, info, f);
    if (!arr) goto done;
    n = get_int(env, info, "nb_segments");
    if (n > (*env)->GetArrayLength(env, arr) || n <= 0) n = (*env)->GetArrayLength(env, arr);
    if (n > 50) n = 50;
    get_doubles(env, info, "start_time_seconds", st, 50);
    get_doubles(env, info, "end_time_seconds", en, 50);
    for (i = 0; i < n; i++) {
        jstring js = (*env)->GetObjectArrayElement(env, arr, i);
        paths[i] = jstr(env, js);
        if (js) (*env)->DeleteLocalRef(env, js);
        if (!paths[i] || !mp_probe(paths[i], &pi[i]) || !pi[i].has_video) goto done;
        s[i] = st[i] > 0 ? st[i] : 0;
        d[i] = en[i] > s[i] ? en[i] - s[i] : pi[i].duration - s[i];
        if (d[i] > pi[i].duration - s[i] && pi[i].duration > s[i]) d[i] = pi[i].duration - s[i];
        if (d[i] <= 0) goto done;
        total += d[i];
        if (d[i] > maxd) maxd = d[i];
        audio[i] = pi[i].has_audio && audio_enabled(env, info, i);
        naudio += audio[i];
    }
    if (n < 1) goto done;
    job_output(&j, out);
    layout = get_int(env, info, "mergeLayout");
    if (layout != 1 && layout != 2) layout = 3;
    res = get_int(env, info, "resolution");
    fps = get_int(env, info, "dstfps");
    if (fps <= 0) fps = pi[0].fps > 0 ? (int) (pi[0].fps + 0.5) : 30;
    aw = get_int(env, info, "aspectW");
    ah = get_int(env, info, "aspectH");
    /* the picture before the canvas: the first input, or the stacked inputs */
    W = even(pi[0].width);
    H = even(pi[0].height);
    if (layout == 1) {
        for (W = 0, i = 0; i < n; i++) W += even((double) pi[i].width * H / pi[i].height);
    } else if (layout == 2) {
        for (H = 0, i = 0; i < n; i++) H += even((double) pi[i].height * W / pi[i].width);
    }
    CW = W;
    CH = H;
    if (aw > 0 && ah > 0) {
        if ((double) W / H > (double) aw / ah) CH = even((double) W * ah / aw);
        else CW = even((double) H * aw / ah);
    }
    if (res > 0) {
        double k = (double) res / (CW < CH ? CW : CH);
        CW = even(CW * k);
        CH = even(CH * k);
    }
    fc = malloc(fcap);
    if (!fc) goto done;
    fc[0] = 0;
#define FC(...) (fl += (size_t) snprintf(fc + fl, fl < fcap ? fcap - fl : 0, __VA_ARGS__))
    for (i = 0; i < n; i++) {
        if (s[i] > 0) { a_add(&a, "-ss"); a_add(&a, "%.3f", s[i]); }
        a_add(&a, "-t"); a_add(&a, "%.3f", d[i]);
        a_add(&a, "-i"); a_add(&a, "%s", paths[i]);
        if (layout == 3)
            FC("[%d:v]scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=%d,format=yuv420p[v%d];",
               i, CW, CH, CW, CH, fps, i);
        else if (layout == 1)
            FC("[%d:v]scale=-2:%d,setsar=1,fps=%d,format=yuv420p[v%d];", i, H, fps, i);
        else
            FC("[%d:v]scale=%d:-2,setsar=1,fps=%d,format=yuv420p[v%d];", i, W, fps, i);
        if (naudio && (layout == 3 || audio[i])) {
            if (audio[i]) FC("[%d:a]aformat=sample_rates=44100:channel_layouts=stereo[a%d];", i, i);
            else FC("anullsrc=r=44100:cl=stereo,atrim=duration=%.3f[a%d];", d[i], i);
        }
    }
    if (layout == 3) {
        for (i = 0; i < n; i++) {
            if (naudio) FC("[v%d][a%d]", i, i); else FC("[v%d]", i);
        }
        FC("concat=n=%d:v=1:a=%d[v]%s", n, naudio ? 1 : 0, naudio ? "[a]" : "");
    } else {
        for (i = 0; i < n; i++) FC("[v%d]", i);
        if (n > 1) FC("%s=inputs=%d[m];", layout == 1 ? "hstack" : "vstack", n);
        else FC("null[m];");
        FC("[m]scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2,setsar=1[v]", CW, CH, CW, CH);
        if (naudio) {
            FC(";");
            for (i = 0; i < n; i++) if (audio[i]) FC("[a%d]", i);
            if (naudio > 1) FC("amix=inputs=%d:duration=longest:normalize=0[a]", naudio);
            else FC("anull[a]");
        }
    }
#undef FC
    if (fl >= fcap) goto done;
    a_add(&a, "-filter_complex"); a_add(&a, "%s", fc);
    a_add(&a, "-map"); a_add(&a, "[v]");
    if (naudio) { a_add(&a, "-map"); a_add(&a, "[a]"); }
    {
        char ext[16];
        ext_of(out, ext, sizeof ext);
        add_video_codecs(&a, ext, naudio > 0);
    }
    a_add(&a, "%s", out);
    j.total = layout == 3 ? total : maxd;
    ok = run_ffmpeg(&j, &a, j.total, j.total);
done:
    job_end(&j, ok);
    a_free(&a);
    free(fc);
    free(out);
    for (i = 0; i < 50; i++) free(paths[i]);
}

/* ---- NewIjkPlayer: a clock over the probed items ---- */

#define MAX_ITEMS 16

typedef struct {
    pthread_mutex_t lock;
    JavaVM *vm;
    jobject weak;             /* WeakReference to the Java player */
    jclass cls, clock;
    jmethodID post, uptime;
    jobject surface, view;
    int layout, vw, vh;
    float vprop;
    int n;
    char *paths[MAX_ITEMS];
    int enabled[MAX_ITEMS], w[MAX_ITEMS], h[MAX_ITEMS];
    long long dur[MAX_ITEMS];
    long long duration;
    int prepared, playing, completed, released;
    long long base, started;  /* position (ms) when the clock last started, and that uptime */
    pthread_t worker;
    int has_worker;
} player;

static player *pl(jlong h) { return (player *) (intptr_t) h; }

static long long now_ms(JNIEnv *env, player *p) {
    long long t = (*env)->CallStaticLongMethod(env, p->clock, p->uptime);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    return t;
}

static void post(JNIEnv *env, player *p, int what, int arg1, int arg2, int slot) {
    (*env)->CallStaticVoidMethod(env, p->cls, p->post, p->weak, what, arg1, arg2, NULL, slot);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

static void compute_duration(player *p) {
    long long total = 0, longest = 0;
    int i;
    for (i = 0; i < p->n; i++) {
        total += p->dur[i];
        if (p->dur[i] > longest) longest = p->dur[i];
    }
    p->duration = p->layout == 1 || p->layout == 2 ? longest : total;
}

/* Position now; posts completion once when the clock passes the end. Called with the lock held. */
static long long position(JNIEnv *env, player *p) {
    long long pos = p->base;
    if (p->playing) pos += now_ms(env, p) - p->started;
    if (p->prepared && p->duration > 0 && pos >= p->duration) {
        pos = p->duration;
        if (p->playing) {
            p->playing = 0;
            p->base = pos;
            if (!p->completed) {
                p->completed = 1;
                post(env, p, 2, 0, 0, 0);
            }
        }
    }
    return pos < 0 ? 0 : pos;
}

static void *prepare_items(void *arg) {
    player *p = arg;
    JNIEnv *env;
    mp_info in;
    int i, n, failed = 0;
    if ((*p->vm)->AttachCurrentThreadAsDaemon(p->vm, (void **) &env, NULL) != JNI_OK) return NULL;
    pthread_mutex_lock(&p->lock);
    n = p->n;
    pthread_mutex_unlock(&p->lock);
    for (i = 0; i < n && !p->released; i++) {
        int ok = mp_probe(p->paths[i], &in) && in.has_video;
        pthread_mutex_lock(&p->lock);
        p->w[i] = ok ? in.width : 0;
        p->h[i] = ok ? in.height : 0;
        p->dur[i] = ok ? (long long) (in.duration * 1000 + 0.5) : 0;
        pthread_mutex_unlock(&p->lock);
        if (!ok) failed = 1;
    }
    pthread_mutex_lock(&p->lock);
    if (!p->released) {
        compute_duration(p);
        p->prepared = !failed && n > 0;
        for (i = 0; i < n && i < 2; i++) post(env, p, 5, p->w[i], p->h[i], i);
        post(env, p, p->prepared ? 1 : 100, p->prepared ? 0 : -1004, 0, 0);
    }
    pthread_mutex_unlock(&p->lock);
    (*p->vm)->DetachCurrentThread(p->vm);
    return NULL;
}

static void join_worker(player *p) {
    if (p->has_worker) {
        pthread_join(p->worker, NULL);
        p->has_worker = 0;
    }
}

JNIEXPORT jlong JNICALL Java_com_prisario_videoconvert_player_NewIjkPlayer_nativeInit(JNIEnv *env, jobject thiz) {
    player *p = calloc(1, sizeof(player));
    jclass wc, sc;
    jobject weak;
    if (!p) return 0;
    pthread_mutex_init(&p->lock, NULL);
    (*env)->GetJavaVM(env, &p->vm);
    wc = (*env)->FindClass(env, "java/lang/ref/WeakReference");
    weak = (*env)->NewObject(env, wc, (*env)->GetMethodID(env, wc, "<init>", "(Ljava/lang/Object;)V"), thiz);
    sc = (*env)->FindClass(env, "android/os/SystemClock");
    if (!weak || !sc) {
        (*env)->ExceptionClear(env);
        free(p);
        return 0;
    }
    p->weak = (*env)->NewGlobalRef(env, weak);
    p->cls = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, thiz));
    p->post = (*env)->GetStaticMethodID(env, p->cls, "postEventFromNative", "(Ljava/lang/Object;IIILjava/lang/Object;I)V");
    p->clock = (*env)->NewGlobalRef(env, sc);
    p->uptime = (*env)->GetStaticMethodID(env, sc, "uptimeMillis", "()J");
    p->layout = 3;
    return (jlong) (intptr_t) p;
}

/* The items (path, enableAudio) are probed on a worker; then size (slots 0 and 1) and prepared. */
JNIEXPORT void JNICALL Java_com_prisario_videoconvert_player_NewIjkPlayer_nativeSetDataSource(JNIEnv *env, jobject thiz,
        jlong h, jobject list, jint layout) {
    player *p = pl(h);
    jclass lc;
    jmethodID size, get;
    int i, n;
    if (!p || !list) return;
    lc = (*env)->GetObjectClass(env, list);
    size = (*env)->GetMethodID(env, lc, "size", "()I");
    get = (*env)->GetMethodID(env, lc, "get", "(I)Ljava/lang/Object;");
    n = (*env)->CallIntMethod(env, list, size);
    join_worker(p);
    pthread_mutex_lock(&p->lock);
    for (i = 0; i < p->n; i++) free(p->paths[i]);
    p->n = 0;
    for (i = 0; i < n && p->n < MAX_ITEMS; i++) {
        jobject item = (*env)->CallObjectMethod(env, list, get, i);
        char *path = item ? get_str(env, item, "path") : NULL;
        if (path) {
            p->paths[p->n] = path;
            p->enabled[p->n] = get_bool(env, item, "enableAudio");
            p->dur[p->n] = 0;
            p->n++;
        }
        if (item) (*env)->DeleteLocalRef(env, item);
    }
    p->layout = layout;
    p->prepared = p->playing = p->completed = 0;
    p->base = 0;
    p->duration = 0;
    p->has_worker = pthread_create(&p->worker, NULL, prepare_items, p) == 0;
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_prisario_videoconvert_player_NewIjkPlayer_nativeSetIjkLayout(JNIEnv *env, jobject thiz, jlong h, jint layout) {
    player *p = pl(h);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    p->layout = layout;
    if (p->prepared) compute_duration(p);
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_prisario_videoconvert_player_NewIjkPlayer_nativePlay(JNIEnv *env, jobject thiz, jlong h) {
    player *p = pl(h);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    if (!p->playing) {
        if (p->prepared && p->base >= p->duration) p->base = 0;
        p->playing = 1;
        p->completed = 0;
        p->started = now_ms(env, p);
    }
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_prisario_videoconvert_player_NewIjkPlayer_nativePause(JNIEnv *env, jobject thiz, jlong h) {
    player *p = pl(h);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    p->base = position(env, p);
    p->playing = 0;
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT jlong JNICALL Java_com_prisario_videoconvert_player_NewIjkPlayer_nativeGetCurrentTime(JNIEnv *env, jobject thiz, jlong h) {
    player *p = pl(h);
    long long pos;
    if (!p) return 0;
    pthread_mutex_lock(&p->lock);
    pos = position(env, p);
    pthread_mutex_unlock(&p->lock);
    return pos;
}

JNIEXPORT jlong JNICALL Java_com_prisario_videoconvert_player_NewIjkPlayer_nativeGetDuration(JNIEnv *env, jobject thiz, jlong h) {
    player *p = pl(h);
    long long d;
    if (!p) return 0;
    pthread_mutex_lock(&p->lock);
    d = p->duration;
    pthread_mutex_unlock(&p->lock);
    return d;
}

JNIEXPORT void JNICALL Java_com_prisario_videoconvert_player_NewIjkPlayer_nativeTimeSeekTo(JNIEnv *env, jobject thiz, jlong h, jlong ms) {
    player *p = pl(h);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    if (ms < 0) ms = 0;
    if (p->duration > 0 && ms > p->duration) ms = p->duration;
    p->base = ms;
    p->completed = 0;
    if (p->playing) p->started = now_ms(env, p);
    post(env, p, 4, 0, 0, 0);
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_prisario_videoconvert_player_NewIjkPlayer_nativeSetEnableAudio(JNIEnv *env, jobject thiz, jlong h,
        jstring path, jboolean enable) {
    player *p = pl(h);
    char *c = jstr(env, path);
    int i;
    if (p && c) {
        pthread_mutex_lock(&p->lock);
        for (i = 0; i < p->n; i++) if (!strcmp(p->paths[i], c)) p->enabled[i] = enable;
        pthread_mutex_unlock(&p->lock);
    }
    free(c);
}

/* Surfaces are only kept: there is no picture to draw. */
JNIEXPORT void JNICALL Java_com_prisario_videoconvert_player_NewIjkPlayer_CreateOpenGLSurface(JNIEnv *env, jobject thiz, jlong h,
        jobject surface, jobject view) {
    player *p = pl(h);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    if (p->surface) (*env)->DeleteGlobalRef(env, p->surface);
    if (p->view) (*env)->DeleteGlobalRef(env, p->view);
    p->surface = surface ? (*env)->NewGlobalRef(env, surface) : NULL;
    p->view = view ? (*env)->NewGlobalRef(env, view) : NULL;
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_prisario_videoconvert_player_NewIjkPlayer_nativeSetViewport(JNIEnv *env, jobject thiz, jlong h, jint w, jint hh) {
    player *p = pl(h);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    p->vw = w;
    p->vh = hh;
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_prisario_videoconvert_player_NewIjkPlayer_nativeVProportion(JNIEnv *env, jobject thiz, jlong h, jfloat v) {
    player *p = pl(h);
    if (!p) return;
    pthread_mutex_lock(&p->lock);
    p->vprop = v;
    pthread_mutex_unlock(&p->lock);
}

JNIEXPORT void JNICALL Java_com_prisario_videoconvert_player_NewIjkPlayer_nativeRelease(JNIEnv *env, jobject thiz, jlong h) {
    player *p = pl(h);
    int i;
    if (!p) return;
    p->released = 1;
    join_worker(p);
    for (i = 0; i < p->n; i++) free(p->paths[i]);
    if (p->surface) (*env)->DeleteGlobalRef(env, p->surface);
    if (p->view) (*env)->DeleteGlobalRef(env, p->view);
    (*env)->DeleteGlobalRef(env, p->weak);
    (*env)->DeleteGlobalRef(env, p->cls);
    (*env)->DeleteGlobalRef(env, p->clock);
    pthread_mutex_destroy(&p->lock);
    free(p);
}
