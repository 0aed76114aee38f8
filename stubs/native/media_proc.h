/* Shared by the native stand-ins (audiocodec.c, aveditmodule.c): runs Debian's ffmpeg and ffprobe
 * as child processes through pipes (posix_spawnp, no shell) and reads what ffprobe says about a
 * file. Plain C for any architecture. */
#ifndef MEDIA_PROC_H
#define MEDIA_PROC_H

/* The including file defines _GNU_SOURCE before its first include (pipe2). */
#include <errno.h>
#include <fcntl.h>
#include <signal.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

/* Starts argv[0] (looked up on PATH). When in_fd / out_fd are given, the child's stdin / stdout
 * are pipes whose other ends are returned there; otherwise they are /dev/null. stderr is shared.
 * Returns the child's pid, or -1. */
static pid_t mp_spawn(const char *const argv[], int *in_fd, int *out_fd) {
    int in[2] = {-1, -1}, out[2] = {-1, -1};
    posix_spawn_file_actions_t fa;
    pid_t pid = -1;
    if (in_fd && pipe2(in, O_CLOEXEC) != 0) return -1;
    if (out_fd && pipe2(out, O_CLOEXEC) != 0) {
        if (in_fd) { close(in[0]); close(in[1]); }
        return -1;
    }
    posix_spawn_file_actions_init(&fa);
    if (in_fd) posix_spawn_file_actions_adddup2(&fa, in[0], 0);
    else posix_spawn_file_actions_addopen(&fa, 0, "/dev/null", O_RDONLY, 0);
    if (out_fd) posix_spawn_file_actions_adddup2(&fa, out[1], 1);
    else posix_spawn_file_actions_addopen(&fa, 1, "/dev/null", O_WRONLY, 0);
    if (posix_spawnp(&pid, argv[0], &fa, NULL, (char *const *) argv, environ) != 0) pid = -1;
    posix_spawn_file_actions_destroy(&fa);
    if (in_fd) {
        close(in[0]);
        if (pid > 0) *in_fd = in[1]; else close(in[1]);
    }
    if (out_fd) {
        close(out[1]);
        if (pid > 0) *out_fd = out[0]; else close(out[0]);
    }
    return pid;
}

/* Waits for the child; its exit code, or -1 when a signal ended it. */
static int mp_wait(pid_t pid) {
    int status;
    while (waitpid(pid, &status, 0) < 0) {
        if (errno != EINTR) return -1;
    }
    return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

/* Reads up to n bytes, retrying short reads; returns the count (less than n only at the end). */
static ssize_t mp_read_full(int fd, void *buf, size_t n) {
    size_t got = 0;
    while (got < n) {
        ssize_t r = read(fd, (char *) buf + got, n - got);
        if (r < 0) {
            if (errno == EINTR) continue;
            return got ? (ssize_t) got : -1;
        }
        if (r == 0) break;
        got += (size_t) r;
    }
    return (ssize_t) got;
}

static int mp_write_full(int fd, const void *buf, size_t n) {
    size_t done = 0;
    while (done < n) {
        ssize_t w = write(fd, (const char *) buf + done, n - done);
        if (w < 0) {
            if (errno == EINTR) continue;
            return 0;
        }
        done += (size_t) w;
    }
    return 1;
}

/* Runs argv and collects its stdout (NUL-terminated, malloc'd into *out). Returns the exit code. */
static int mp_capture(const char *const argv[], char **out) {
    int fd;
    size_t len = 0, cap = 4096;
    char *buf = malloc(cap);
    pid_t pid = mp_spawn(argv, NULL, &fd);
    *out = NULL;
    if (pid < 0 || !buf) {
        free(buf);
        if (pid > 0) { close(fd); mp_wait(pid); }
        return -1;
    }
    for (;;) {
        ssize_t r;
        if (len + 1 >= cap) {
            char *nb = realloc(buf, cap * 2);
            if (!nb) break;
            buf = nb;
            cap *= 2;
        }
        r = read(fd, buf + len, cap - len - 1);
        if (r < 0 && errno == EINTR) continue;
        if (r <= 0) break;
        len += (size_t) r;
    }
    buf[len] = 0;
    close(fd);
    *out = buf;
    return mp_wait(pid);
}

/* What ffprobe reports about a file: the first video stream that is not cover art, the first
 * audio stream, and the container. */
typedef struct {
    int has_video, width, height;
    double fps;
    int has_audio, sample_rate, channels, audio_bit_rate;
    char audio_codec[32];
    double duration;          /* seconds, 0 when unknown */
    long long size;           /* bytes */
    char format_name[64];
} mp_info;

static double mp_rate(const char *v) {
    double n, d;
    if (sscanf(v, "%lf/%lf", &n, &d) == 2) return d > 0 ? n / d : 0;
    return atof(v);
}

/* Returns 1 when ffprobe could read the file. */
static int mp_probe(const char *path, mp_info *info) {
    const char *argv[] = {"ffprobe", "-v", "error", "-show_entries",
        "format=duration,size,format_name:stream=codec_type,codec_name,width,height,avg_frame_rate,"
        "r_frame_rate,sample_rate,channels,bit_rate,duration:stream_disposition=attached_pic",
        "-of", "compact=p=0", "--", path, NULL};
    char *out, *line, *save = NULL;
    double vdur = 0, adur = 0;
    int rc = mp_capture(argv, &out);
    memset(info, 0, sizeof(*info));
    if (rc != 0 || !out) {
        free(out);
        return 0;
    }
    for (line = strtok_r(out, "\n", &save); line; line = strtok_r(NULL, "\n", &save)) {
        char type[16] = "", codec[32] = "", fmt[64] = "";
        int w = 0, h = 0, sr = 0, ch = 0, br = 0, pic = 0;
        double avg = 0, rfr = 0, dur = 0;
        long long size = 0;
        char *kv, *s2 = NULL;
        for (kv = strtok_r(line, "|", &s2); kv; kv = strtok_r(NULL, "|", &s2)) {
            char *v = strchr(kv, '=');
            if (!v) continue;
            *v++ = 0;
            if (!strcmp(v, "N/A")) continue;
            if (!strcmp(kv, "codec_type")) snprintf(type, sizeof type, "%s", v);
            else if (!strcmp(kv, "codec_name")) snprintf(codec, sizeof codec, "%s", v);
            else if (!strcmp(kv, "format_name")) snprintf(fmt, sizeof fmt, "%s", v);
            else if (!strcmp(kv, "width")) w = atoi(v);
            else if (!strcmp(kv, "height")) h = atoi(v);
            else if (!strcmp(kv, "avg_frame_rate")) avg = mp_rate(v);
            else if (!strcmp(kv, "r_frame_rate")) rfr = mp_rate(v);
            else if (!strcmp(kv, "sample_rate")) sr = atoi(v);
            else if (!strcmp(kv, "channels")) ch = atoi(v);
            else if (!strcmp(kv, "bit_rate")) br = atoi(v);
            else if (!strcmp(kv, "duration")) dur = atof(v);
            else if (!strcmp(kv, "size")) size = atoll(v);
            else if (!strcmp(kv, "disposition:attached_pic")) pic = atoi(v);
        }
        if (!strcmp(type, "video") && !pic && !info->has_video && w > 0 && h > 0) {
            info->has_video = 1;
            info->width = w;
            info->height = h;
            info->fps = avg > 0 ? avg : rfr;
            vdur = dur;
        } else if (!strcmp(type, "audio") && !info->has_audio) {
            info->has_audio = 1;
            info->sample_rate = sr;
            info->channels = ch;
            info->audio_bit_rate = br;
            snprintf(info->audio_codec, sizeof info->audio_codec, "%s", codec);
            adur = dur;
        } else if (!type[0] && fmt[0]) {
            snprintf(info->format_name, sizeof info->format_name, "%s", fmt);
            info->duration = dur;
            info->size = size;
        }
    }
    free(out);
    if (info->duration <= 0) info->duration = adur > vdur ? adur : vdur;
    if (info->size <= 0) {
        struct stat st;
        if (stat(path, &st) == 0) info->size = st.st_size;
    }
    return 1;
}

#endif
