/*
 * Walks ActivityFeedback from typing to sending. A too-short message keeps the send button off,
 * and a picked image becomes a pending attachment. Sending then starts a chooser around an
 * ACTION_SEND mail that carries the text, the attachment and recipient addresses. Both the
 * attachment list and the chooser fill in after a delay, so the test polls them with await before
 * asserting.
 */
package media.video.to.mp3.convert.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lb.library.CustomFileProvider;
import com.prisario.music.activity.ActivityFeedback;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import media.video.to.mp3.convert.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 38: the feedback screen as the settings screen opens it (new Intent(this, ActivityFeedback.class)). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void installProvider() {
        // Registered before the screen is built, since Robolectric creates no manifest providers.
        Robolectric.setupContentProvider(CustomFileProvider.class, "media.video.to.mp3.convert.fileprovider");
    }

    /**
     * Polls up to 100 times, each time sleeping 50 ms of real time and then running the main
     * looper, so work done on another thread that posts back gets to finish; after about 5 seconds
     * the final assertion fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void sendsTextAndAttachmentByMailAndRefusesAnEmptyMessage() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityFeedback.class);
        ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class, start).setup().get();

        // Six characters of two letters and spaces leave the button disabled; the longer sentence
        // below enables it.
        feedback.inputEdit.setText("  ab  ");
        assertFalse(feedback.submitButton.isEnabled());
        feedback.inputEdit.setText("The converted mp3 has no sound");
        assertTrue(feedback.submitButton.isEnabled());

        // The attachment button starts a picker for result, and the request code is how its answer
        // is matched when it returns.
        feedback.findViewById(R.attr.feedback_attachment_upload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(12309, pick.requestCode);
        // A file that starts with the PNG signature bytes serves as the picked image.
        File image = new File(feedback.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        // Delivered as the picker's answer, with the file's URI as the result data.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        await(() -> feedback.feedbackInfo.pending.size() == 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the send button takes no click within 680 ms of start
        feedback.submitButton.performClick();
        // Sending does not start the chooser at once, so the test waits until a started-for-result
        // activity is recorded.
        await(() -> shadowOf(feedback).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(12310, chooser.requestCode);
        // The chooser wraps the mail intent in EXTRA_INTENT.
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("The converted mp3 has no sound", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The mail's stream is the same URI the screen holds as its pending attachment.
        assertEquals(feedback.feedbackInfo.pending.get(0), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNotNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
