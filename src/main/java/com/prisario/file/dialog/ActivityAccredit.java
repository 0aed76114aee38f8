/*
 * Shows a small screen with a message and Cancel/OK buttons built in code, each button running an
 * AccreditAction. The result of request 110 persists read and write access to the returned tree
 * and stores its URI in "my_preference" before the screen finishes. onDestroy then counts down the
 * waiting runner's latch, so the operation goes on whether a tree was granted or not.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.file.action.AccreditAction;

import file.operation.OperationRunner;

import media.video.to.mp3.convert.R;

/**
 * Asks for a document tree (an SD card) that file operations may change below API 30. The tree
 * picked is kept as key_document_uri; when the screen closes, the waiting OperationRunner
 * (key_task_id) goes on.
 */
public class ActivityAccredit extends Activity {
    /** 1 while the screen is open. */
    public static int state;
    public int operationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        state = 1;
        // Defaults to 0 when the intent has no key_task_id extra.
        operationId = getIntent().getIntExtra("key_task_id", 0);
        setTitle(R.string.file_access_title);
        setContentView(createView(this, R.string.file_access_tip,
                new AccreditAction(this, 0), new AccreditAction(this, 1)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110) {
            // data may be null, for example when the picker was cancelled, so the URI falls back
            // to null and nothing is stored.
            Uri uri = data != null ? data.getData() : null;
            if (resultCode == RESULT_OK && uri != null) {
                try {
                    // A failure to persist the grant is only logged; the URI is still saved below.
                    getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getSharedPreferences("my_preference", 0).edit().putString("key_document_uri", uri.toString()).apply();
            }
            // Finishes for every result of this request, picked or not, so onDestroy always
            // releases the runner.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Reset on every destroy, including a recreation, where the new instance's onCreate sets
        // it back to 1.
        state = 0;
        OperationRunner runner = OperationRunner.findById(operationId);
        // A screen recreated by a turn of the phone is not closing, so the runner keeps waiting.
        if (isFinishing() && runner != null) {
            runner.doneLatch.countDown();
        }
        super.onDestroy();
    }

    /** A message with OK and Cancel buttons. */
    static LinearLayout createView(Activity activity, int message, Runnable ok, Runnable cancel) {
        // 20dp converted to pixels, e.g. 60 px at density 3.0.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(activity);
        text.setText(message);
        root.addView(text);
        LinearLayout buttons = new LinearLayout(activity);
        Button cancelButton = new Button(activity);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(v -> cancel.run());
        buttons.addView(cancelButton);
        Button okButton = new Button(activity);
        okButton.setText(R.string.ok);
        okButton.setOnClickListener(v -> ok.run());
        buttons.addView(okButton);
        root.addView(buttons);
        return root;
    }
}
