/*
 * Renders several audio sources into one MP3 and shows its percent, with stop as the only button.
 * On first creation it reads the sources and the fade, volume, speed and type settings from the
 * arguments. It builds an output MediaItem whose duration is the sum of the sources' pts values,
 * then configures a CrossfadeMixer inside an AudioConvertTask and starts it. Render callbacks
 * arrive through RenderQueueCallback and are posted to the main thread, where DialogTask closes
 * the dialog or reports failure. The instance is retained, so a recreated view reuses the running
 * converter instead of starting a second render.
 */
package app.dialog2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.audio.util.MediaUtils;
import app.common.ButtonDialog;
import app.convert.ui.DispatchRunnable;
import text.ColorInterpolator;
import app.util.MultiRoleHolder;

import audio.mix.AudioSource2;
import audio.mix.CrossfadeMixer;
import audio.mix.MixerBase;

import com.prisario.base.activity.BActivity;
import com.prisario.videoconvert.entity.AudioSource;
import com.prisario.videoconvert.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import media.video.to.mp3.convert.R;
import render.task.AudioConvertTask;
import render.task.RenderQueueCallback;

public class ConvertProgressDialog
        extends ButtonDialog
        implements View.OnClickListener, RenderQueueCallback {
    public TextView progressText;
    public ProgressBar progressBar;
    public ArrayList sources;
    public String fileName;
    public float fadeIn;
    public float fadeOut;
    public float volume;
    public float speed;
    public int audioType;
    public MediaItem outputItem;
    public AudioConvertTask converter;
    /**
     * Fetched on each view creation and used for every post back to the main thread.
     */
    public MultiRoleHolder mainHandler;

    /**
     * 停止ボタンが押された場合の処理.
     */
    @Override
    public final void onClick(View view) {
        this.converter.cancel();
    }

    /**
     * ダイアログレイアウトを作成します.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.mainHandler = MultiRoleHolder.getInstance();
        Bundle args = getArguments();
        if (args != null) {
            this.sources = args.getParcelableArrayList("sourceList");
            this.fileName = args.getString("fileName");
            this.fadeIn = args.getFloat("fadeIn");
            this.fadeOut = args.getFloat("fadeOut");
            this.volume = args.getFloat("volume");
            this.speed = args.getFloat("speed");
            this.audioType = args.getInt("audioType");
        }
        // Back presses and outside taps cannot close the dialog while it renders; the stop button
        // cancels the converter instead.
        setCancelable(false);
        View contentView = inflater.inflate(R.layout.dialog_fade_render, parent, false);
        contentView.findViewById(R.attr.dialog_button_cancel).setOnClickListener(this);
        // Hides the OK button, leaving only stop.
        contentView.findViewById(R.attr.dialog_button_ok).setVisibility(View.GONE);
        TextView titleView = contentView.findViewById(com.google.android.flexbox.R.id.title);
        this.progressText = contentView.findViewById(R.attr.progress_text);
        this.progressBar = contentView.findViewById(R.attr.progress);
        this.progressBar.setMax(100);
        this.progressBar.setProgress(0);
        titleView.setText(this.fileName);
        this.progressText.setText("0");
        // The dialog outlives a turn of the screen with its render, which goes on reporting here.
        setRetainInstance(true);
        // After a recreation the retained converter already exists, so this returns before
        // building a second task. The fresh bar shows 0 until the next onProgress post.
        if (this.converter != null) {
            return contentView;
        }

        // The destination is built from the cut directory for type 1, the chosen file name and the
        // .mp3 extension.
        String destPath = ColorInterpolator.buildFileName(
                new StringBuilder().append(MediaUtils.getCutDir(1)),
                this.fileName, ".mp3");

        MediaItem mediaItem = new MediaItem();
        this.outputItem = mediaItem;
        mediaItem.mediaStoreId = -1;
        mediaItem.title = this.fileName;
        mediaItem.dataPath = destPath;
        mediaItem.size = 1024L;

        // Duration is the sum of every source's pts; for example, sources with pts 3000 and 4500
        // give 7500. The arguments must carry sourceList, since sources is iterated here without a
        // null check.
        int total = 0;
        Iterator iterator = this.sources.iterator();
        while (iterator.hasNext()) {
            AudioSource tt = (AudioSource) iterator.next();
            total += tt.pts;
        }
        mediaItem.duration = total;
        mediaItem.spell = MediaUtils.toPinyinInitials(mediaItem.title);
        mediaItem.extension = "mp3";
        mediaItem.mediaType = 1;
        mediaItem.folder = new File(destPath).getParent();
        mediaItem.artist = "VTAConvert";
        mediaItem.album = "VTAConvert";
        mediaItem.outputType = 8;
        mediaItem.audioType = this.audioType;
        mediaItem.state = 1;
        mediaItem.date = new Date().getTime();

        BActivity context = this.activity;
        CrossfadeMixer mixer = new CrossfadeMixer();
        // The worker of this task is the mixer passed in here; the fade and speed fields set below
        // and the CrossfadeMixer cast in the loop depend on that.
        this.converter = new AudioConvertTask(context, this, mixer, this.outputItem, 1);
        // Fade and speed values pass unchanged from the arguments to the worker.
        float fadeInMs = this.fadeIn;
        this.converter.worker.fadeInSeconds = fadeInMs;
        float fadeOutMs = this.fadeOut;
        this.converter.worker.fadeOutSeconds = fadeOutMs;
        float speed = this.speed;
        this.converter.worker.playbackSpeed = speed;
        // Each source becomes one mixer track with its own path, start position and duration, and
        // all tracks share the dialog's single volume.
        for (AudioSource listener : (ArrayList<AudioSource>) this.sources) {
            MixerBase mixerBase = (CrossfadeMixer) this.converter.worker;
            AudioSource2 source2 = new AudioSource2(
                    listener.path, listener.startPos, listener.duration, this.volume, 0);
            mixerBase.tracks.add(source2);
        }
        // When prepare fails, the render never runs. After 230 ms DialogTask action 0 calls
        // onComplete with -1, which ends in a dismiss and the fail toast.
        if (this.converter.prepare()) {
            this.converter.execute();
        } else {
            this.mainHandler.postToMainThreadDelayed(new DialogTask(this, 0), 230L);
        }
        return contentView;
    }

    /**
     * 変換進捗通知.
     */
    @Override
    public final void onProgress(int percent, MediaItem media) {
        // Posts a runnable to the main thread, built from this dialog, the percent and the value
        // 8.
        this.mainHandler.postToMainThread(new androidx.viewpager2.widget.n_2(this, percent, 8));
    }

    /**
     * タスク完了通知.
     * エラーコードをログ出力し、失敗を通知します.
     */
    @Override
    public final void onComplete(int errorCode, MediaItem media) {
        // The error code is only logged; action 2 hits DialogTask's default branch, which
        // dismisses the dialog and shows the convert-fail toast.
        Log.v("myout", "error = " + errorCode);
        this.mainHandler.postToMainThread(new DialogTask(this, 2));
    }

    @Override
    public final void onItemStopped(MediaItem media) {
        // A stopped item closes the dialog without any toast.
        this.mainHandler.postToMainThread(new DialogTask(this, 1));
    }

    @Override
    public final void clearCurrent() {
    }

    @Override
    public final void onItemStarted(MediaItem media) {
    }

    @Override
    public final void onItemRemoved(MediaItem media) {
        // A removed item is forwarded on the main thread through DispatchRunnable with the code
        // 18.
        this.mainHandler.postToMainThread(new DispatchRunnable(18, this, media));
    }
}
