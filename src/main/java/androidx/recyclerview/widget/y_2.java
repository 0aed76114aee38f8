package androidx.recyclerview.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.lb.library.AndroidUtil;
import com.prisario.videoconvert.activity.AudioSelectActivity;
import com.prisario.videoconvert.activity.ContactsActivity;
import com.prisario.videoconvert.activity.MainActivity;
import com.prisario.videoconvert.activity.OutputActivity;
import com.prisario.videoconvert.activity.SelectVideoActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.AudioEditTimeView;

import java.util.List;

import com.prisario.videoconvert.entity.MixerAudio;
import app.audio.util.MixerHelper;
import app.convert.ui.DispatchRunnable;
import app.dialog.BaseFragment;
import app.playback.task.PlayerTask;
import app.player.DelayedAction;
import app.update.UpdateCheckTask;
import app.util.DeferredStringList;
import app.util.ResultCallback;
import media.video.to.mp3.convert.R;

/**
 * One task with a target a and an argument b; kind picks what it does:
 * 9 repeats a held +/- button of an AudioEditTimeView (b) while it stays pressed;
 * 14 loads a fragment's data off the main thread (provideExtra(b)) and shows it on the main
 * thread (onExtraUpdated(b, result)) while its view exists;
 * 15 hands a DeferredStringList's items to a callback (b);
 * 23 gives the text a PlayerTask loaded to its owner, when that is a ResultCallback;
 * 24 handles a Play update check result (b) for an UpdateCheckTask;
 * 25 runs a DelayedAction's callback (b) when its delay is over;
 * 26 frees the mixer channels of the audios (b) taken off the mixer tracks;
 * 28 opens an audio picked in the folder picker (path b) as if picked in the list;
 * 29 opens the tool of a home screen tile (view b).
 */
public final class y_2 implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final int kind;
    public final Object a;
    public final Object b;

    public y_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9: {
                AudioEditTimeView timeView = (AudioEditTimeView) a;
                View button = (View) b;
                while (button.isPressed()) {
                    timeView.handler.sendMessage(Message.obtain(timeView.handler, 0, button));
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                return;
            }
            case 14: {
                BaseFragment fragment = (BaseFragment) a;
                Object result = fragment.provideExtra(b);
                MAIN.post(() -> {
                    if (!fragment.viewDestroyed) {
                        fragment.onExtraUpdated(b, result);
                    }
                });
                return;
            }
            case 15:
                ((DeferredStringList) a).dispatchItems((ResultCallback) b);
                return;
            case 23: {
                Object owner = ((PlayerTask) a).getOwner();
                if (owner instanceof ResultCallback) {
                    ((ResultCallback) owner).onResult(b);
                }
                return;
            }
            case 24:
                ((UpdateCheckTask) a).handleUpdateInfo((AppUpdateInfo) b);
                return;
            case 25:
                ((Runnable) b).run();
                return;
            case 26:
                for (Object audio : (List) b) {
                    MixerHelper.releaseChannel((MixerAudio) audio);
                }
                return;
            case 28: {
                MediaItem item = androidx.work.t_2.itemByPath((String) b);
                if (item != null) {
                    new DispatchRunnable(item, 24, a, false).run();
                }
                return;
            }
            case 29:
                openTile((MainActivity) a, ((View) b).getId());
                return;
            default:
        }
    }

    private static void openTile(MainActivity activity, int id) {
        switch (id) {
            case R.attr.main_video_to_audio_block:
                SelectVideoActivity.launch(activity, 1);
                break;
            case R.attr.main_video_cut_block:
                SelectVideoActivity.launch(activity, 2);
                break;
            case R.attr.block_video_convert:
                SelectVideoActivity.launch(activity, 3);
                break;
            case R.attr.block_video_compress:
                SelectVideoActivity.launch(activity, 4);
                break;
            case R.attr.block_video_merge:
                SelectVideoActivity.launch(activity, 5);
                break;
            case R.attr.block_video_to_gif:
                SelectVideoActivity.launch(activity, 6);
                break;
            case R.attr.block_video_speed:
                SelectVideoActivity.launch(activity, 7);
                break;
            case R.attr.block_video_reverse:
                SelectVideoActivity.launch(activity, 14);
                break;
            case R.attr.block_audio_cuter:
                AudioSelectActivity.launch(activity, 1);
                break;
            case R.attr.block_audio_merge:
                AudioSelectActivity.launch(activity, 2);
                break;
            case R.attr.block_audio_mix:
                AudioSelectActivity.launch(activity, 3);
                break;
            case R.attr.block_audio_convert:
                AudioSelectActivity.launch(activity, 5);
                break;
            case R.attr.block_audio_speed:
                AudioSelectActivity.launch(activity, 6);
                break;
            case R.attr.block_volume_booster:
                AudioSelectActivity.launch(activity, 12);
                break;
            case R.attr.main_output_block:
                activity.startActivity(new Intent(activity, OutputActivity.class));
                break;
            case R.attr.main_contact_block:
                AndroidUtil.start(activity, ContactsActivity.class);
                break;
            default:
        }
    }
}
