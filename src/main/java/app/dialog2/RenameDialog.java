/*
 * Lets the user edit the title of a VtaEntity passed in the arguments under vtaEntity. The field
 * opens with the current title fully selected and the keyboard shown. OK writes the field's text
 * into the entity's title and closes, while Cancel closes without changes. The entity must be
 * present in the arguments, because its title is read while the view is built.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.common.ButtonDialog;
import app.audio.util.MediaUtils;
import app.util.AppUtils;

import com.prisario.videoconvert.entity.VtaEntity;

import media.video.to.mp3.convert.R;

public class RenameDialog extends ButtonDialog implements View.OnClickListener {

    public EditText nameEditText;
    public VtaEntity vtaEntity;

    @Override
    public int getSoftInputMode() {
        return 37;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.attr.dialog_button_cancel:
                dismissAllowingStateLoss();
                break;
            case R.attr.dialog_button_ok:
                String name = AppUtils.getTextOrNull(nameEditText, false);
                // Only the entity object held here is changed; this method writes nothing to
                // storage.
                vtaEntity.title = name;
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null)
            vtaEntity = bundle.getParcelable("vtaEntity");
        View view = inflater.inflate(R.layout.dialog_rename, container, false);
        TextView textView = view.findViewById(com.google.android.flexbox.R.id.title);
        textView.setText(R.string.audio_rename);
        view.findViewById(R.attr.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.attr.dialog_button_ok).setOnClickListener(this);
        nameEditText = view.findViewById(R.attr.edittext);
        nameEditText.setText(vtaEntity.title);
        // Selecting the whole title lets the first keystroke replace it.
        Selection.selectAll(nameEditText.getText());
        MediaUtils.setNameInputFilters(nameEditText, activity);
        AppUtils.showKeyboardDelayed(nameEditText, activity);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard opened by showKeyboardDelayed, however the dialog was closed.
        AppUtils.hideKeyboard(nameEditText, activity);
    }
}
