package com.android.billingclient.api;

import android.app.Activity;
import android.view.View;

import ads.BaseAd;

import media.video.to.mp3.convert.R;

/**
 * App code under a shrunk name: a Runnable that does one of several things by kind, built as
 * {@code new t_2(a, kind, b, c)} or {@code new t_2(a, b, c, kind, flag)}. Kind 2 shows an app-open
 * ad posted on an activity's decor view (AppOpenEventListener); it waits under the decor view's
 * adv_app_open_task tag so a later lifecycle event can take it off the queue. Kinds 3 (an edit job
 * of the trim screen), 6 (wave data loaded) and 10 (thumbnail retry) are the media code's; 9 opens the
 * trim screen for a song picked in the audio list, after an interstitial.
 */
public final class t_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;
    public final boolean flag;

    public t_2(Object a, int kind, Object b, Object c) {
        this.a = a;
        this.kind = kind;
        this.b = b;
        this.c = c;
        this.flag = false;
        if (kind == 2) {
            ((View) a).setTag(R.attr.adv_app_open_task, this);
        }
    }

    public t_2(Object a, Object b, Object c, int kind, boolean flag) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                View decorView = (View) a;
                decorView.setTag(R.attr.adv_app_open_task, null);
                Activity activity = (Activity) b;
                // The window may have gone while this waited; the ad stays for the next try then.
                if (!activity.isFinishing() && decorView.getWindowVisibility() == View.VISIBLE) {
                    ((BaseAd) c).tryShow(activity);
                }
                break;
            }
            case 3: {
                // An edit job of the trim screen (a MediaEditor, b the job, c the context), on the
                // io executor. The editor takes a new job once this one ends; a failed one tells
                // the trim screens on the main thread.
                app.media2.MediaEditor editor = (app.media2.MediaEditor) a;
                try {
                    if (b instanceof app.media2.NameItem) {
                        app.media2.MediaEditor.exportSegment(editor, (app.media2.NameItem) b);
                    } else if (b instanceof app.media2.ClipItem) {
                        app.media2.MediaEditor.exportMerged(editor, (app.media2.ClipItem) b);
                    } else if (b instanceof app.media2.ListItem) {
                        app.media2.MediaEditor.exportPreview(editor, (app.media2.ListItem) b);
                    } else {
                        app.media2.MediaEditor.convertAndRecord(editor, (android.content.Context) c, (app.media2.ConvertItem) b);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((app.util.MultiRoleHolder) editor.source).postToMainThread(new app.media2.TrimClipRunnable(editor, 1));
                } finally {
                    ((java.util.concurrent.atomic.AtomicBoolean) editor.lock).set(false);
                }
                break;
            }
            case 6: {
                // A PlayerLoader's wave data is in (a the loader, b the item, c the wave data).
                app.audio.PlayerLoader loader = (app.audio.PlayerLoader) a;
                for (Object waiter : new java.util.ArrayList(loader.waiters)) {
                    ((app.waveform.WaveListener) waiter).onSoundLoaded((com.prisario.videoconvert.entity.MediaItem) b, (app.media2.MediaHelper) c);
                }
                break;
            }
            case 9:
                // After the interstitial, the picked song (a) opens in the trim screen of the
                // select screen (c).
                com.prisario.videoconvert.activity.AudioTrimActivity.start((android.content.Context) c, (com.prisario.videoconvert.entity.MediaItem) a);
                break;
            case 10:
                // A thumbnail load that waited for its view's size (a the loader, b the view, c the
                // item).
                ((app.audio.util.ThumbnailLoader) a).load((View) b, (com.prisario.videoconvert.entity.MediaItem) c);
                break;
            default:
                break;
        }
    }
}
