package ads.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialog;

import app.media3.AppHelper;

import dialog.BaseBottomDialog;

import media.video.to.mp3.convert.R;

/**
 * The exit dialog: the content of one of the exit dialogs (native ad, recommended app, or both) in
 * a frame with Cancel and Exit. Exit runs finishTask; cancelling keeps the app open. The content
 * dialog is only built, never shown itself: its views move into container.
 */
public final class ExitAdDialog extends BaseBottomDialog implements View.OnClickListener {
    public static ExitAdDialog instance;
    public final Activity activity;
    public final Runnable finishTask;
    public final AppCompatDialog contentDialog;
    public ViewGroup container;

    public ExitAdDialog(Activity activity, AppHelper config, Runnable finishTask, AppCompatDialog contentDialog) {
        super(activity, config);
        this.activity = activity;
        this.finishTask = finishTask;
        this.contentDialog = contentDialog;
        inflateContent();
    }

    /** Dismisses the exit dialog that is up, if any. */
    public static void dismissCurrent() {
        ExitAdDialog current = instance;
        instance = null;
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_exit_dialog;
    }

    @Override
    public void bindContent(View view) {
        container = view.findViewById(R.id.exit_dialog_container);
        contentDialog.create();
        ViewGroup content = contentDialog.findViewById(android.R.id.content);
        while (content != null && content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeView(child);
            container.addView(child);
        }
        view.findViewById(R.id.exit_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.exit_dialog_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (instance == this) {
            instance = null;
        }
        if (v.getId() == R.id.exit_dialog_exit) {
            finishTask.run();
        }
    }
}
