package app.feedback;

import android.view.View;

import app.executor.AppExecutors;
import app.feedback.core.FeedbackManager;
import app.util.AppUtils;
import com.prisario.music.activity.ActivityFeedback;

/**
 * One listener serves several feedback-screen views. The action value picks the behaviour: 0 goes
 * back, 1 sends, and any other value opens the image picker.
 */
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
        switch (this.action) {
            case 0:
                activityFeedback.onBackPressed();
                return;
            case 1:
                // The input is copied into subtitle before validation, so the subtitle null check
                // below tests what was just typed.
                activityFeedback.feedbackInfo.subtitle = AppUtils.getTextOrNull(activityFeedback.inputEdit, true);
                FeedbackManager feedbackManager = activityFeedback.feedbackInfo;
                // Validate the feedback data before starting the send task
                if (!feedbackManager.sending && AppUtils.isClickAllowed()) {
                    String email = feedbackManager.email;
                    ActivityFeedback context = feedbackManager.activity;
                    // The checks run in a fixed order, and only the first missing field is
                    // reported.
                    if (email == null) {
                        AppUtils.showToast(context, 0, "Error : Feedback email is null");
                    } else if (feedbackManager.appName == null) {
                        AppUtils.showToast(context, 0, "Error : App name is null");
                    } else if (feedbackManager.appVersion == null) {
                        AppUtils.showToast(context, 0, "Error : App version is null");
                    } else if (feedbackManager.subtitle == null) {
                        AppUtils.showToast(context, 0, "Error : Feedback content is null");
                    } else if (feedbackManager.fileProviderAuthority == null) {
                        AppUtils.showToast(context, 0, "Error : FileProviderAuthority content is null");
                    } else if (feedbackManager.images.size() > 6) {
                        AppUtils.showToast(context, 0, "Error : Feedback images is too many");
                    } else {
                        // The flag is set before the task is queued, so a second tap fails the
                        // sending check above and cannot start a duplicate send.
                        feedbackManager.sending = true;
                        AppExecutors.getExecutor().execute(new FeedbackTask(feedbackManager, 5));
                    }
                }
                return;
            default:
                activityFeedback.feedbackInfo.pickImage();
                return;
        }
    }
}
