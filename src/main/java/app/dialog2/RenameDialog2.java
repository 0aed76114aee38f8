/*
 * Lets the user rename the file behind a MediaItem in its current folder while keeping its
 * extension. newInstance stores the item in the arguments, onCreateView restores it and prefills
 * the edit box, and the OK click checks the new name, builds a RenameOperation and runs it on a
 * shared thread pool. RenameTask and the b_2 holder are attached to the runner as callback and
 * listener, so any work after the rename happens there, not in this dialog.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager2.adapter.b_2;

import app.audio.util.MediaUtils;
import app.audio.util.RenameTask;
import app.common.ButtonDialog;
import app.helper.ConvertItemInfo;
import app.media7.ProgressTheme;
import app.task.MimeUtils;
import app.util.AppUtils;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;

import file.operation.OperationRunner;
import file.operation.RenameOperation;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import media.video.to.mp3.convert.R;

public class RenameDialog2 extends ButtonDialog implements View.OnClickListener {

    public MediaItem mediaItem;
    public EditText nameEdit;

    /**
     * The item travels as a Parcelable under "audio", so it can be read again when the fragment is
     * recreated.
     */
    public static RenameDialog2 newInstance(MediaItem mediaItem) {
        RenameDialog2 renameDialog = new RenameDialog2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("audio", mediaItem);
        renameDialog.setArguments(bundle);
        return renameDialog;
    }

    @Override
    public final int getSoftInputMode() {
        return 37;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.attr.dialog_button_cancel:
                dismissAllowingStateLoss();
                return;
            case R.attr.dialog_button_ok:
                // An empty or missing name shows a toast and leaves the dialog open for another
                // try.
                String textOrNull = AppUtils.getTextOrNull(this.nameEdit, false);
                if (!TextUtils.isEmpty(textOrNull)) {
                    String str = this.mediaItem.dataPath;
                    String fileExtension = AppUtils.getFileExtension(str, true);
                    File fileParentFile = new File(str).getParentFile();
                    // Only the typed base name is editable; the old extension is appended, so the
                    // collision check looks for that exact file in the same folder.
                    if (new File(fileParentFile, textOrNull + fileExtension).exists()) {
                        AppUtils.showShortToast(this.activity, R.string.edit_input_name_repeat);
                        return;
                    } else {
                        BaseActivity activity = (BaseActivity) this.activity;
                        MediaItem mediaItem = this.mediaItem;
                        // Checks the source again before renaming; if it has gone, an invalid_file
                        // toast is shown and the dialog still closes.
                        if (AppUtils.fileExists(mediaItem.dataPath)) {
                            String fileExtension2 = AppUtils.getFileExtension(mediaItem.dataPath, true);
                            String newPath = new File(new File(mediaItem.dataPath).getParentFile(),
                                    textOrNull + fileExtension2).getAbsolutePath();
                            // The copy carries the new title and path while the original item
                            // stays unchanged, and RenameTask receives both.
                            MediaItem mediaItemCopy = mediaItem.copy();
                            mediaItemCopy.title = textOrNull;
                            mediaItemCopy.dataPath = newPath;
                            // Fields a, b and c get the original item, the new name and the new
                            // path; the holder is the runner's listener.
                            b_2 renameArgs = new b_2();
                            renameArgs.a = mediaItem;
                            renameArgs.b = textOrNull;
                            renameArgs.c = newPath;
                            RenameTask renameTask = new RenameTask(activity, newPath, mediaItem, mediaItemCopy, textOrNull);
                            ConvertItemInfo convertItemInfo = new ConvertItemInfo();
                            convertItemInfo.mediaItem = mediaItem;
                            convertItemInfo.targetPath = newPath;
                            // The rename runs as a one-item operation list inside an
                            // OperationRunner bound to the activity.
                            RenameOperation renameOperation = new RenameOperation(convertItemInfo);
                            OperationRunner operationRunner = new OperationRunner(activity, AppUtils.singletonList(renameOperation));
                            operationRunner.listener = renameArgs;
                            operationRunner.callback = renameTask;
                            ProgressTheme progressTheme = MimeUtils.getProgressTheme();
                            // The pool of 10 threads is created on first use and kept on the
                            // shared ProgressTheme, so later renames reuse it.
                            if (progressTheme.executor == null) {
                                progressTheme.executor = Executors.newFixedThreadPool(10);
                            }
                            // Runs off the UI thread; the dialog is dismissed at once and does not
                            // wait for the result.
                            progressTheme.executor.execute(operationRunner);
                        } else {
                            AppUtils.showShortToast(activity, R.string.invalid_file);
                        }
                    }
                } else {
                    AppUtils.showShortToast(this.activity, R.string.filename_null);
                    return;
                }
                dismissAllowingStateLoss();
                return;
            default:
                return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.mediaItem = arguments.getParcelable("audio");
        }
        View view = layoutInflater.inflate(R.layout.dialog_rename, viewGroup, false);
        view.findViewById(R.attr.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.attr.dialog_button_ok).setOnClickListener(this);
        EditText editText = (EditText) view.findViewById(R.attr.edittext);
        this.nameEdit = editText;
        editText.setText(this.mediaItem.title);
        // Selecting the whole prefilled title means the first keystroke replaces it.
        Selection.selectAll(this.nameEdit.getText());
        MediaUtils.setNameInputFilters(this.nameEdit, this.activity);
        AppUtils.showKeyboardDelayed(this.nameEdit, this.activity);
        return view;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Hides the soft keyboard, which was shown with a delay when the view was created.
        AppUtils.hideKeyboard(this.nameEdit, this.activity);
    }
}
