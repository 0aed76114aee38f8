package app.feedback.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.ButtonDialog;

import media.video.to.mp3.convert.R;

/**
 * Shown on the feedback screen when the e-mail app returns: thanks the user; OK closes it.
 */
public final class FeedbackDialog extends ButtonDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_feedback_thanks, container, false);
        view.findViewById(R.attr.dialog_button_ok).setOnClickListener(v -> dismissDialog());
        return view;
    }
}
