/*
 * Asks the user to confirm deleting a list of media items and, on OK, deletes them in the
 * background. onCreateView reads the list from the "audioList" argument and picks a singular or
 * plural message. onClick resets the player if its current item is in the list, wraps each item in
 * a DeleteTask and runs the batch through an OperationRunner on a shared thread pool, with
 * DeleteResultTask as the runner's callback.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.util.DeleteResultTask;
import app.common.ButtonDialog;
import app.media7.ProgressTheme;
import app.helper.ConvertItemInfo;
import app.media5.MediaFilter;
import app.playback.PlaybackManager;
import app.task.MimeUtils;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import file.operation.DeleteTask;
import file.operation.OperationRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import media.video.to.mp3.convert.R;

public class DeleteConfirmDialog extends ButtonDialog implements View.OnClickListener {

    /**
     * Raw list whose elements are all treated as MediaItem; onCreateView never leaves it null,
     * falling back to an empty list.
     */
    public ArrayList items;

    @Override
    public final void onClick(View v) {
        dismissAllowingStateLoss();
        int id = v.getId();
        if (id == R.attr.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.attr.dialog_button_ok) {
            dismissAllowingStateLoss();
            // With an empty list, OK only closes the dialog.
            if (!items.isEmpty()) {
                BaseActivity activity = (BaseActivity) this.activity;

                List items = this.items;
                PlaybackManager playbackManager = PlaybackManager.getInstance();
                // The check uses equals, so the player is reset when any listed item matches the
                // one it holds.
                if (items.contains(playbackManager.getMediaItem())) {
                    playbackManager.reset();
                }
                DeleteResultTask task = new DeleteResultTask(items, activity);
                ArrayList tasks = new ArrayList<>();
                // Each element is cast to MediaItem, and any other type throws ClassCastException;
                // one DeleteTask is made per item, in list order.
                for (MediaItem item : (List<MediaItem>) items) {
                    ConvertItemInfo info = new ConvertItemInfo();
                    info.mediaItem = item;
                    info.text = "";
                    DeleteTask deleteTask = new DeleteTask(info);
                    tasks.add(deleteTask);
                }
                OperationRunner runner = new OperationRunner(activity, tasks);
                runner.listener = new MediaFilter(11);
                runner.callback = task;
                // Lazily create the shared pool before running the delete tasks.
                ProgressTheme holder = MimeUtils.getInstance();
                ExecutorService executor = holder.executor;
                // The pool is kept on the holder returned by MimeUtils.getInstance(); it is
                // created with 10 threads only when the holder has none, and later calls reuse it.
                if (executor == null) {
                    holder.executor = Executors.newFixedThreadPool(10);
                } else {
                    holder.executor = executor;
                }
                // The runner runs on a pool thread, not on the UI thread.
                holder.executor.execute(runner);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            items = bundle.getParcelableArrayList("audioList");
        }
        if (items == null) {
            items = new ArrayList();
        }
        View view = inflater.inflate(R.layout.dialog_delete, container, false);
        view.findViewById(R.attr.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.attr.dialog_button_ok).setOnClickListener(this);

        TextView messageText = view.findViewById(R.attr.message);
        // Exactly one item puts its file name in the message; zero or several items get the
        // generic plural text.
        if (items.size() == 1) {
            messageText.setText(((BaseActivity) activity).getString(R.string.confirm_delete, ((MediaItem) items.get(0)).getFileName()));
        } else {
            messageText.setText(((BaseActivity) activity).getString(R.string.confirm_deletes));
        }
        return view;
    }
}
