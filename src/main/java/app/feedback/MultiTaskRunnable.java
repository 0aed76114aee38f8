package app.feedback;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.convert.ui.OutputPageHolder;
import app.dialog.BaseFragment;
import app.dispatch.SwitchRunnable;
import app.media.ImagePicker;
import app.player.CompatUtils;
import app.util.MultiRoleHolder;

import audio.mix.WaveFileWriter;

import com.prisario.videoconvert.activity.SelectVideoActivity;
import com.prisario.videoconvert.activity.SingleAudioSpeedActivity;

import java.util.ArrayList;

import tabs.TabNavigator;


/**
 * A Runnable that does one thing by kind, built as {@code new MultiTaskRunnable(target, kind)}.
 * Kind 0: the feedback screen's scroll view goes back to the top once laid out. Kind 5 (run off
 * the main thread): the feedback e-mail is built from the feedback info in target (to the feedback
 * address; subject the app name and version; text the message and the chosen tags; the picked
 * images attached) and handed to the main thread, which opens the e-mail chooser. Kind 11: the
 * speed screen's auto-sized title gets the line height of its new text size once laid out. Kind 12:
 * after the visual-media guide, the media permissions are asked for again (where the system lets
 * the user pick more). Kind 14: a list fragment reloads its data once its list is laid out. Kind 10:
 * the output screen's tab strip (target) marks the pager's current page once it is shown, since the
 * page was chosen before the strip listened to the pager.
 */
public final class MultiTaskRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public MultiTaskRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((ScrollView) target).fullScroll(View.FOCUS_UP);
                break;
            case 5:
                MultiRoleHolder.getInstance().postToMainThread(new SwitchRunnable(5, target, buildEmail((ImagePicker) target)));
                break;
            case 11: {
                TextView title = ((SingleAudioSpeedActivity) target).titleView;
                CompatUtils.setLineHeightPx(title, (int) title.getTextSize());
                break;
            }
            case 12:
                ActivityCompat.requestPermissions((SelectVideoActivity) target,
                        WaveFileWriter.getMediaPermissions(), 10001);
                break;
            case 10: {
                TabNavigator navigator = (TabNavigator) target;
                navigator.onPageSelected(((OutputPageHolder) navigator.adapter).activity.viewPager.getCurrentItem());
                break;
            }
            case 14:
                ((BaseFragment) target).runOnBackground(null);
                break;
            default:
                break;
        }
    }

    /** The feedback e-mail: one attachment is sent with ACTION_SEND, several with SEND_MULTIPLE. */
    public static Intent buildEmail(ImagePicker info) {
        StringBuilder text = new StringBuilder(info.subtitle);
        if (!info.items.isEmpty()) {
            text.append("\n\n");
            for (Object tag : info.items) {
                text.append('#').append(tag).append(' ');
            }
        }
        ArrayList<Uri> images = new ArrayList<>(info.pending);
        Intent intent = new Intent(images.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType(images.isEmpty() ? "message/rfc822" : "image/*");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{info.title});
        intent.putExtra(Intent.EXTRA_SUBJECT, info.mimeType + " " + info.outputPath + " Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        if (images.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, images.get(0));
        } else if (images.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
