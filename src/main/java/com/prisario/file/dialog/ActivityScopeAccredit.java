package com.prisario.file.dialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import app.file.action.ScopeAccreditAction;

import com.prisario.file.entity.OperationParam;

import file.operation.OperationRunner;

import java.util.ArrayList;

import media.video.to.mp3.convert.R;

/**
 * From API 30: asks the system to delete the MediaStore rows (key_uris) of a file operation.
 * Where that request cannot be made, it offers the all-files-access settings instead. When the
 * screen closes, the waiting OperationRunner (key_task_id) goes on.
 */
public class ActivityScopeAccredit extends Activity {
    /** 1 while the screen is open. */
    public static int state;
    public int operationId;

    public static void start(Context context, int taskId, ArrayList<Uri> uris, OperationParam param) {
        Intent intent = new Intent(context, ActivityScopeAccredit.class);
        intent.putExtra("key_task_id", taskId);
        intent.putParcelableArrayListExtra("key_uris", uris);
        intent.putExtra("key_param", param);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        state = 1;
        operationId = getIntent().getIntExtra("key_task_id", 0);
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("key_uris");
        if (savedInstanceState == null && uris != null && !uris.isEmpty() && Build.VERSION.SDK_INT >= 30) {
            try {
                PendingIntent request = MediaStore.createDeleteRequest(getContentResolver(), uris);
                startIntentSenderForResult(request.getIntentSender(), 112, null, 0, 0, 0);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setContentView(ActivityAccredit.createView(this, R.string.file_scope_tip,
                new ScopeAccreditAction(this, 0), new ScopeAccreditAction(this, 1)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 || requestCode == 112) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        state = 0;
        OperationRunner runner = OperationRunner.findById(operationId);
        // A screen recreated by a turn of the phone is not closing, so the runner keeps waiting.
        if (isFinishing() && runner != null && runner.accreditLatch != null) {
            runner.accreditLatch.countDown();
        }
        super.onDestroy();
    }
}
