/*
 * Runnable task that, by an int type fixed at construction, shows the feedback dialog, dismisses a
 * dialog fragment or re-applies navigation-bar padding on one of many activity screens. Each
 * constructor sets the task name for NamedRunnable and the target object. run casts the target to
 * the class its type implies, so type and target must agree or the cast throws ClassCastException.
 * Every padding branch takes the same two steps on one view of that screen: it sets whether
 * navigation-bar bottom padding is allowed from the inverse of AppConfig.fullScreen, then asks for
 * the insets again.
 */
package app.feedback;

import config.AppConfig;
import app.dialog.BaseDialogFragment;
import app.feedback.dialog.FeedbackDialog;
import com.prisario.convert.activity.VideoConvertGifActivity;
import com.prisario.convert.activity.CyriDorActivity;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.videoconvert.activity.AudioConvertActivity;
import com.prisario.videoconvert.activity.AudioMergeActivity;
import com.prisario.videoconvert.activity.AudioMixActivity;
import com.prisario.videoconvert.activity.AudioMixerActivity;
import com.prisario.videoconvert.activity.AudioPreviewActivity;
import com.prisario.videoconvert.activity.AudioRenderActivity;
import com.prisario.videoconvert.activity.AudioSelectActivity;
import com.prisario.videoconvert.activity.AudioSpeedRenderActivity;
import com.prisario.videoconvert.activity.AudioTrimActivity;
import com.prisario.videoconvert.activity.AudioVolumeBoosterActivity;
import com.prisario.videoconvert.activity.ContactsActivity;
import com.prisario.videoconvert.activity.MainActivity;
import com.prisario.videoconvert.activity.MultiAudioPreviewActivity;
import com.prisario.videoconvert.activity.MultiAudioSpeedActivity;
import com.prisario.videoconvert.activity.OutputActivity;
import com.prisario.videoconvert.activity.SelectVideoActivity;
import com.prisario.videoconvert.activity.SingleAudioSpeedActivity;
import com.prisario.videoconvert.activity.VideoCompressActivity;
import com.prisario.videoconvert.activity.VideoConvertActivity;
import com.prisario.videoconvert.activity.VideoConvertAudioExProgressActivity;
import com.prisario.videoconvert.activity.VideoCutActivity;
import com.prisario.videoconvert.activity.VideoExportSuccessActivity;
import com.prisario.videoconvert.activity.VideoMultiExportSuccessActivity;
import com.prisario.videoconvert.activity.VideoToAudioMultiEditorActivity;
import com.prisario.videoconvert.activity.VideoToAudioSingleEditorActivity;
import com.prisario.videoconvert.base.BaseActivity;
import tasks.NamedRunnable;

public final class RefreshNavigationTask extends NamedRunnable {
    /**
     * Selects the branch in run: 0 and 1 come from the first two constructors, 2 through 27 map to
     * specific activities and any other value goes to the default branch.
     */
    public final int type;
    /**
     * Stored as Object and cast only in run, so a wrong pairing with type surfaces when the task
     * runs, not when it is built.
     */
    public final Object target;

    /**
     * Builds the type 0 task that shows a FeedbackDialog on this activity's fragment manager.
     */
    public RefreshNavigationTask(ActivityFeedback activityFeedback) {
        super("showFeedbackDialog");
        this.type = 0;
        this.target = activityFeedback;
    }

    /**
     * Builds the type 1 task that dismisses the given dialog fragment; the caller chooses the task
     * name.
     */
    public RefreshNavigationTask(BaseDialogFragment baseDialogFragment, String name) {
        super(name);
        this.type = 1;
        this.target = baseDialogFragment;
    }

    /**
     * Used for the padding refresh; the caller must pass the number that matches the activity's
     * class, for example 13 for MainActivity, because run casts by number.
     */
    public RefreshNavigationTask(BaseActivity baseActivity, int type) {
        super("refreshNavigation");
        this.type = type;
        this.target = baseActivity;
    }

    @Override
    public final void run() {
        // Type 0 shows the feedback dialog, 1 dismisses a dialog, the rest refresh the navigation bar padding
        switch (this.type) {
            // The target is cast to ActivityFeedback here, even when the task was built through
            // the BaseActivity constructor with type 0.
            case 0:
                // Each run creates a new FeedbackDialog instance and shows it with a null tag.
                new FeedbackDialog().show(((ActivityFeedback) this.target).getSupportFragmentManager(), (String) null);
                return;
            case 1:
                ((BaseDialogFragment) this.target).dismissDialog();
                return;
            case 2:
                AudioConvertActivity audioConvertActivity = (AudioConvertActivity) this.target;
                // Worked example: with AppConfig.fullScreen true the argument is false, so bottom
                // padding for the navigation bar is not allowed; with it false the argument is
                // true. The flag is read when the task runs, not when it is built, so a task
                // queued before the flag changes applies the newer value.
                audioConvertActivity.translucentBar.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                // requestApplyInsets asks the framework to dispatch window insets to the view
                // again, so the view receives the current insets under the new setting.
                audioConvertActivity.translucentBar.requestApplyInsets();
                return;
            case 3:
                // Cases 3, 5, 11, 12 and 13 apply the setting to a field named rootLayout on their
                // activity, in the same order as case 2: set the flag, then request insets.
                AudioMergeActivity audioMergeActivity = (AudioMergeActivity) this.target;
                audioMergeActivity.rootLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                audioMergeActivity.rootLayout.requestApplyInsets();
                return;
            case 4:
                // Cases 4, 6, 7, 10, 15 and 23 to 25 use translucentLayout, while cases 2, 16, 18,
                // 19 and 20 use translucentBar; each case touches only the one view it names.
                AudioMixActivity audioMixActivity = (AudioMixActivity) this.target;
                audioMixActivity.translucentLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                audioMixActivity.translucentLayout.requestApplyInsets();
                return;
            case 5:
                AudioMixerActivity audioMixerActivity = (AudioMixerActivity) this.target;
                audioMixerActivity.rootLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                audioMixerActivity.rootLayout.requestApplyInsets();
                return;
            case 6:
                AudioPreviewActivity audioPreviewActivity = (AudioPreviewActivity) this.target;
                audioPreviewActivity.translucentLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                audioPreviewActivity.translucentLayout.requestApplyInsets();
                return;
            case 7:
                AudioRenderActivity audioRenderActivity = (AudioRenderActivity) this.target;
                audioRenderActivity.translucentLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                audioRenderActivity.translucentLayout.requestApplyInsets();
                return;
            case 8:
                AudioSelectActivity audioSelectActivity = (AudioSelectActivity) this.target;
                // AudioSelectActivity and AudioSpeedRenderActivity, cases 8 and 9, expose the view
                // under the name parent.
                audioSelectActivity.parent.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                audioSelectActivity.parent.requestApplyInsets();
                return;
            case 9:
                AudioSpeedRenderActivity audioSpeedRenderActivity = (AudioSpeedRenderActivity) this.target;
                audioSpeedRenderActivity.parent.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                audioSpeedRenderActivity.parent.requestApplyInsets();
                return;
            case 10:
                AudioTrimActivity audioTrimActivity = (AudioTrimActivity) this.target;
                audioTrimActivity.translucentLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                audioTrimActivity.translucentLayout.requestApplyInsets();
                return;
            case 11:
                AudioVolumeBoosterActivity audioVolumeBoosterActivity = (AudioVolumeBoosterActivity) this.target;
                audioVolumeBoosterActivity.rootLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                audioVolumeBoosterActivity.rootLayout.requestApplyInsets();
                return;
            case 12:
                ContactsActivity contactsActivity = (ContactsActivity) this.target;
                contactsActivity.rootLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                contactsActivity.rootLayout.requestApplyInsets();
                return;
            case 13:
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.rootLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                mainActivity.rootLayout.requestApplyInsets();
                return;
            case 14:
                MultiAudioPreviewActivity multiAudioPreviewActivity = (MultiAudioPreviewActivity) this.target;
                // Case 14 is the only one that applies the setting to a toolbarLayout field.
                multiAudioPreviewActivity.toolbarLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                multiAudioPreviewActivity.toolbarLayout.requestApplyInsets();
                return;
            case 15:
                MultiAudioSpeedActivity multiAudioSpeedActivity = (MultiAudioSpeedActivity) this.target;
                multiAudioSpeedActivity.translucentLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                multiAudioSpeedActivity.translucentLayout.requestApplyInsets();
                return;
            case 16:
                // Adding another screen means giving it an unused case number here and having its
                // callers pass that same number to the BaseActivity constructor.
                OutputActivity outputActivity = (OutputActivity) this.target;
                outputActivity.translucentBar.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                outputActivity.translucentBar.requestApplyInsets();
                return;
            case 17:
                SelectVideoActivity selectVideoActivity = (SelectVideoActivity) this.target;
                // Cases 17, 21, 22, 26 and 27, as well as the default branch, use parentLayout.
                selectVideoActivity.parentLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                selectVideoActivity.parentLayout.requestApplyInsets();
                return;
            case 18:
                SingleAudioSpeedActivity singleAudioSpeedActivity = (SingleAudioSpeedActivity) this.target;
                singleAudioSpeedActivity.translucentBar.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                singleAudioSpeedActivity.translucentBar.requestApplyInsets();
                return;
            case 19:
                VideoCompressActivity videoCompressActivity = (VideoCompressActivity) this.target;
                videoCompressActivity.translucentBar.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                videoCompressActivity.translucentBar.requestApplyInsets();
                return;
            case 20:
                VideoConvertActivity videoConvertActivity = (VideoConvertActivity) this.target;
                videoConvertActivity.translucentBar.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                videoConvertActivity.translucentBar.requestApplyInsets();
                return;
            case 21:
                VideoConvertAudioExProgressActivity videoConvertAudioExProgressActivity = (VideoConvertAudioExProgressActivity) this.target;
                videoConvertAudioExProgressActivity.parentLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                videoConvertAudioExProgressActivity.parentLayout.requestApplyInsets();
                return;
            case 22:
                VideoCutActivity videoCutActivity = (VideoCutActivity) this.target;
                videoCutActivity.parentLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                videoCutActivity.parentLayout.requestApplyInsets();
                return;
            case 23:
                VideoExportSuccessActivity videoExportSuccessActivity = (VideoExportSuccessActivity) this.target;
                videoExportSuccessActivity.translucentLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                videoExportSuccessActivity.translucentLayout.requestApplyInsets();
                return;
            case 24:
                VideoMultiExportSuccessActivity videoMultiExportSuccessActivity = (VideoMultiExportSuccessActivity) this.target;
                videoMultiExportSuccessActivity.translucentLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                videoMultiExportSuccessActivity.translucentLayout.requestApplyInsets();
                return;
            case 25:
                VideoToAudioMultiEditorActivity videoToAudioMultiEditorActivity = (VideoToAudioMultiEditorActivity) this.target;
                videoToAudioMultiEditorActivity.translucentLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                videoToAudioMultiEditorActivity.translucentLayout.requestApplyInsets();
                return;
            case 26:
                // Numbers 0 through 27 are all taken by explicit cases; any higher number
                // currently reaches the default branch.
                VideoToAudioSingleEditorActivity videoToAudioSingleEditorActivity = (VideoToAudioSingleEditorActivity) this.target;
                videoToAudioSingleEditorActivity.parentLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                videoToAudioSingleEditorActivity.parentLayout.requestApplyInsets();
                return;
            case 27:
                VideoConvertGifActivity videoConvertGifActivity = (VideoConvertGifActivity) this.target;
                videoConvertGifActivity.parentLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                videoConvertGifActivity.parentLayout.requestApplyInsets();
                return;
            // The default case handles 28 and every other unlisted value, negatives included, so
            // any unmapped type is treated as CyriDorActivity.
            default:
                // This cast throws ClassCastException if an unmapped type arrives with any other
                // activity, for example type 28 with MainActivity.
                CyriDorActivity cyriDorActivity = (CyriDorActivity) this.target;
                cyriDorActivity.parentLayout.setAllowNavigationBarPaddingBottom(!AppConfig.fullScreen);
                cyriDorActivity.parentLayout.requestApplyInsets();
                return;
        }
    }
}
