/*
 * Click handler for the feedback screen whose behaviour is fixed by the int passed at
 * construction: 0 goes back, 1 submits and anything else opens the image picker. Submitting first
 * copies the input text into feedbackInfo.subtitle. It then checks the required fields in order
 * and shows a toast for the first one missing. Only when every check passes does it set the
 * multiple flag and hand feedbackInfo to a MultiTaskRunnable on the IO executor.
 */
package app.feedback;

import android.view.View;

import app.media.ImagePicker;
import app.player.CompatUtils;
import app.util.AppUtils;
import com.prisario.music.activity.ActivityFeedback;

public final class FeedbackClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityFeedback activity;
    public FeedbackClickListener(ActivityFeedback activityFeedback, int action) {
        this.action = action;
        this.activity = activityFeedback;
    }

    @Override
    public final void onClick(View view) {
        ActivityFeedback activityFeedback = this.activity;
        // Any action value other than 0 or 1, such as 2, falls through to the default branch and
        // opens the image picker.
        switch (this.action) {
            case 0:
                activityFeedback.onBackPressed();
                return;
            case 1:
                // The subtitle is refreshed from inputEdit on every tap, so the content check
                // below sees the current text; if getTextOrNull returns null, the "Feedback
                // content is null" toast is shown.
                activityFeedback.feedbackInfo.subtitle = AppUtils.getTextOrNull(activityFeedback.inputEdit, true);
                ImagePicker feedbackManager = activityFeedback.feedbackInfo;
                // Validate the feedback data before starting the send task
                if (!feedbackManager.multiple && AppUtils.isClickAllowed()) {
                    String email = feedbackManager.title;
                    ActivityFeedback context = feedbackManager.activity;
                    if (email == null) {
                        AppUtils.showToast(context, 0, "Error : Feedback email is null");
                    } else if (feedbackManager.mimeType == null) {
                        AppUtils.showToast(context, 0, "Error : App name is null");
                    } else if (feedbackManager.outputPath == null) {
                        AppUtils.showToast(context, 0, "Error : App version is null");
                    } else if (feedbackManager.subtitle == null) {
                        AppUtils.showToast(context, 0, "Error : Feedback content is null");
                    } else if (feedbackManager.authority == null) {
                        AppUtils.showToast(context, 0, "Error : FileProviderAuthority content is null");
                    } else if (feedbackManager.pending.size() > 6) {
                        AppUtils.showToast(context, 0, "Error : Feedback images is too many");
                    } else {
                        // The flag is set before the task is queued, so a second tap while it is
                        // true fails the !multiple check and sends nothing.
                        feedbackManager.multiple = true;
                        CompatUtils.getIoExecutor().execute(new MultiTaskRunnable(feedbackManager, 5));
                    }
                }
                return;
            default:
                activityFeedback.feedbackInfo.pickImage();
                return;
        }
    }
}
