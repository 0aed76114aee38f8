/* Stand-in for the maker's native library "audiobase" (com.prisario.audio.AudioUtils and
 * com.prisario.audio.SoundTouch), which is not in the tree and can't be had. The PCM arithmetic on
 * interleaved signed 16-bit samples is done here; SoundTouch hands the tempo work to Debian's
 * libSoundTouchDll. Arguments are read the way the callers in audio/mix pass them. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <SoundTouchDLL.h>

static int16_t clip16(float v) {
    if (v > 32767.f) return 32767;
    if (v < -32768.f) return -32768;
    return (int16_t) v;
}

/* Number of samples (frames x channels) that fit in the array. */
static jsize samples_in(JNIEnv *env, jbyteArray a, jint frames, jint channels) {
    jsize max = (*env)->GetArrayLength(env, a) / 2;
    jlong n = (jlong) frames * channels;
    if (n < 0) n = 0;
    return n > max ? max : (jsize) n;
}

/* processGain(pcm, frames, channels, gain): every sample times gain, clipped. */
JNIEXPORT void JNICALL Java_com_prisario_audio_AudioUtils_processGain(JNIEnv *env, jclass cls, jbyteArray data,
        jint frames, jint channels, jfloat gain) {
    jsize n = samples_in(env, data, frames, channels), i;
    int16_t *s = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
    if (!s) return;
    for (i = 0; i < n; i++) s[i] = clip16(s[i] * gain);
    (*env)->ReleasePrimitiveArrayCritical(env, data, s, 0);
}

/* processMix(dst, src, frames, channels): dst += src, clipped. */
JNIEXPORT void JNICALL Java_com_prisario_audio_AudioUtils_processMix(JNIEnv *env, jclass cls, jbyteArray dst,
        jbyteArray src, jint frames, jint channels) {
    jsize n = samples_in(env, dst, frames, channels), m = samples_in(env, src, frames, channels), i;
    int16_t *d, *s;
    if (m < n) n = m;
    d = (*env)->GetPrimitiveArrayCritical(env, dst, NULL);
    if (!d) return;
    s = (*env)->GetPrimitiveArrayCritical(env, src, NULL);
    if (s) {
        for (i = 0; i < n; i++) d[i] = clip16((float) d[i] + s[i]);
        (*env)->ReleasePrimitiveArrayCritical(env, src, s, JNI_ABORT);
    }
    (*env)->ReleasePrimitiveArrayCritical(env, dst, d, 0);
}

/* processFade(pcm, frames, channels, pos, fadeFrames, fadeIn): frame i of the chunk sits at
 * p = pos + i in the fade. Fade-in scales by p / fadeFrames while p < fadeFrames; fade-out scales by
 * 1 - p / fadeFrames from p = 0 on (silence past its end); p < 0 (before the fade-out) is kept. */
JNIEXPORT void JNICALL Java_com_prisario_audio_AudioUtils_processFade(JNIEnv *env, jclass cls, jbyteArray data,
        jint frames, jint channels, jlong pos, jlong fadeFrames, jboolean fadeIn) {
    jsize n = samples_in(env, data, frames, channels), i;
    int16_t *s;
    if (channels <= 0) return;
    s = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
    if (!s) return;
    for (i = 0; i < n; i++) {
        jlong p = pos + i / channels;
        float g;
        if (fadeIn) {
            if (p >= fadeFrames) continue;
            g = p <= 0 ? 0.f : (float) p / (float) fadeFrames;
        } else {
            if (p < 0) continue;
            g = p >= fadeFrames ? 0.f : 1.f - (float) p / (float) fadeFrames;
        }
        s[i] = clip16(s[i] * g);
    }
    (*env)->ReleasePrimitiveArrayCritical(env, data, s, 0);
}

/* SoundTouch: the handle points at the processor and its channel count. */
typedef struct {
    HANDLE st;
    int channels;
} touch;

JNIEXPORT jlong JNICALL Java_com_prisario_audio_SoundTouch_create(JNIEnv *env, jclass cls) {
    touch *t = calloc(1, sizeof(touch));
    if (!t) return 0;
    t->st = soundtouch_createInstance();
    if (!t->st) {
        free(t);
        return 0;
    }
    t->channels = 2;
    soundtouch_setChannels(t->st, 2);
    return (jlong) (intptr_t) t;
}

JNIEXPORT void JNICALL Java_com_prisario_audio_SoundTouch_clear(JNIEnv *env, jclass cls, jlong h) {
    if (h) soundtouch_clear(((touch *) (intptr_t) h)->st);
}

JNIEXPORT void JNICALL Java_com_prisario_audio_SoundTouch_release(JNIEnv *env, jclass cls, jlong h) {
    touch *t = (touch *) (intptr_t) h;
    if (!t) return;
    soundtouch_destroyInstance(t->st);
    free(t);
}

JNIEXPORT void JNICALL Java_com_prisario_audio_SoundTouch_setSampleRate(JNIEnv *env, jclass cls, jlong h, jint rate) {
    if (h && rate > 0) soundtouch_setSampleRate(((touch *) (intptr_t) h)->st, (unsigned) rate);
}

JNIEXPORT void JNICALL Java_com_prisario_audio_SoundTouch_setChannels(JNIEnv *env, jclass cls, jlong h, jint channels) {
    touch *t = (touch *) (intptr_t) h;
    if (!t || channels <= 0) return;
    t->channels = channels;
    soundtouch_setChannels(t->st, (unsigned) channels);
}

JNIEXPORT void JNICALL Java_com_prisario_audio_SoundTouch_setPitchSemiTones(JNIEnv *env, jclass cls, jlong h, jint semi) {
    if (h) soundtouch_setPitchSemiTones(((touch *) (intptr_t) h)->st, (float) semi);
}

JNIEXPORT void JNICALL Java_com_prisario_audio_SoundTouch_setTempo(JNIEnv *env, jclass cls, jlong h, jdouble tempo) {
    if (h && tempo > 0) soundtouch_setTempo(((touch *) (intptr_t) h)->st, (float) tempo);
}

/* putSamples(h, pcm, frames) */
JNIEXPORT void JNICALL Java_com_prisario_audio_SoundTouch_putSamples(JNIEnv *env, jclass cls, jlong h,
        jbyteArray samples, jint frames) {
    touch *t = (touch *) (intptr_t) h;
    jsize n;
    jbyte *s;
    if (!t || !samples) return;
    n = samples_in(env, samples, frames, t->channels) / t->channels;
    s = (*env)->GetByteArrayElements(env, samples, NULL);
    if (!s) return;
    soundtouch_putSamples_i16(t->st, (const short *) s, (unsigned) n);
    (*env)->ReleaseByteArrayElements(env, samples, s, JNI_ABORT);
}

/* receiveSamples(h, pcm, maxFrames) -> frames written */
JNIEXPORT jint JNICALL Java_com_prisario_audio_SoundTouch_receiveSamples(JNIEnv *env, jclass cls, jlong h,
        jbyteArray samples, jint maxFrames) {
    touch *t = (touch *) (intptr_t) h;
    jsize n;
    jbyte *s;
    unsigned got;
    if (!t || !samples) return 0;
    n = samples_in(env, samples, maxFrames, t->channels) / t->channels;
    s = (*env)->GetByteArrayElements(env, samples, NULL);
    if (!s) return 0;
    got = soundtouch_receiveSamples_i16(t->st, (short *) s, (unsigned) n);
    (*env)->ReleaseByteArrayElements(env, samples, s, 0);
    return (jint) got;
}
