/*
 * An Activity shown as a dialog that builds its whole layout in code and stores the views in a
 * ProgressDialogView holder. It reads the task id and starting progress from its intent, both when
 * created and when reused through onNewIntent. After that, ProgressEvent posts from
 * EventDispatcher keep the holder updated until onDestroy unregisters it.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.event.EventDispatcher;
import app.file.action.ProgressToggleAction;
import app.progress.ProgressEvent;

import file.dialog.progress.ProgressDialogView;

import media.video.to.mp3.convert.R;

import org.greenrobot.eventbus.Subscribe;

/**
 * Progress of a file operation (OperationRunner key_task_id): a bar, count and percent, pause /
 * resume and cancel. Updates arrive as ProgressEvent; the dialog closes itself at the end.
 */
public class DialogProgress extends Activity {
    /**
     * Static flag: set true in onCreate and false in onDestroy. It is shared by all instances, so
     * it reflects only the latest create or destroy.
     */
    public static boolean isShowing;
    /**
     * Comes from "key_task_id", or 0 when that extra is missing, and is replaced on every new
     * intent.
     */
    public int operationId;
    public ProgressDialogView progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        // The holder must exist before createView, which fills its fields, and before readIntent,
        // which pushes progress into it.
        progressView = new ProgressDialogView();
        setContentView(createView());
        isShowing = true;
        // Paired with the unregister in onDestroy; between the two calls, onProgressEvent receives
        // posted events.
        EventDispatcher.getInstance().register(this);
        readIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent, so any later read sees the latest task
        // id.
        setIntent(intent);
        readIntent(intent);
    }

    private void readIntent(Intent intent) {
        operationId = intent.getIntExtra("key_task_id", 0);
        // Missing extras give 0 of 0; how a zero total is shown is up to ProgressDialogView.
        progressView.updateProgress(this, intent.getIntExtra("key_progress", 0), intent.getIntExtra("key_total", 0));
    }

    @Subscribe
    public void onProgressEvent(ProgressEvent event) {
        // The event is applied as it arrives; no task id is compared here.
        progressView.updateProgress(this, event.progress, event.total);
    }

    @Override
    public void onBackPressed() {
        // Back runs the same action as the cancel button (argument 0) instead of simply finishing.
        new ProgressToggleAction(this, 0).run();
    }

    @Override
    protected void onDestroy() {
        isShowing = false;
        EventDispatcher.getInstance().unregister(this);
        super.onDestroy();
    }

    private View createView() {
        // Converts 20 dp to pixels; at density 2.0 that is 40 px on each side.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        ProgressDialogView view = progressView;
        // The holder's fields point at the views built below, so ProgressDialogView can update
        // them later.
        view.rootView = root;

        view.titleText = new TextView(this);
        view.titleText.setText(R.string.file_paused);
        // Starts hidden; nothing in this class shows it.
        view.titleText.setVisibility(View.GONE);
        root.addView(view.titleText);

        view.progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(view.progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout counts = new LinearLayout(this);
        view.countText = new TextView(this);
        // Width 0 with weight 1 lets the count take the rest of the row, which pushes the percent
        // to the right end.
        counts.addView(view.countText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.percentText = new TextView(this);
        counts.addView(view.percentText);
        root.addView(counts);

        LinearLayout buttons = new LinearLayout(this);
        Button pause = new Button(this);
        pause.setText(R.string.main_audio_list_pause);
        // Pause and resume both run action 1. The resume button starts hidden, and the two buttons
        // are kept as iconView and actionView.
        pause.setOnClickListener(v -> new ProgressToggleAction(this, 1).run());
        view.iconView = pause;
        buttons.addView(pause);
        Button resume = new Button(this);
        resume.setText(R.string.file_resume);
        resume.setVisibility(View.GONE);
        resume.setOnClickListener(v -> new ProgressToggleAction(this, 1).run());
        view.actionView = resume;
        buttons.addView(resume);
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> new ProgressToggleAction(this, 0).run());
        buttons.addView(cancel);
        root.addView(buttons);
        return root;
    }
}
