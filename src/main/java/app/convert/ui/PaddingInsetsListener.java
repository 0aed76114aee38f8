/*
 * Applies window insets as padding to one view of a host activity, for twenty-eight activity
 * classes. The constructor fixes an activity and an integer index. On each insets callback the
 * index picks which class the activity is cast to and which of its layout fields is padded. When
 * AppConfig.fullScreen is set, that view's padding is cleared on all sides; otherwise it gets the
 * left, right and bottom system window insets with a top of zero. The index and the activity's
 * real class must agree, or the cast fails at callback time.
 */
package app.convert.ui;

import android.view.WindowInsets;

import config.AppConfig;
import insets.WindowInsetsListener;

import com.prisario.convert.activity.VideoConvertGifActivity;
import com.prisario.convert.activity.CyriDorActivity;
import com.prisario.convert.activity.VideoSpeedActivity;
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

public final class PaddingInsetsListener implements WindowInsetsListener {
    /**
     * Indices 0 to 26 have named cases; every other int, negatives included, reaches the default
     * branch. Example: index 11 pads MainActivity.rootLayout, while index 27 pads
     * VideoSpeedActivity.rootLayout.
     */
    public final int index;
    /**
     * Held as the common base type and cast inside each branch, so the compiler cannot check it
     * against index; a mismatch such as index 11 with an AudioTrimActivity throws
     * ClassCastException when insets arrive.
     */
    public final BaseActivity activity;

    /**
     * Only stores both values; nothing is read from the activity until insets are dispatched, so
     * its layout fields need only be set by the first callback.
     */
    public PaddingInsetsListener(BaseActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    // Pads the activity's layout by the system window insets, or clears the padding when insets are ignored.
    @Override
    public final void onApplyWindowInsets(WindowInsets windowInsets) {
        // Every branch follows one pattern: read the flag, cast, then either zero the padding or
        // apply the left, right and bottom insets. To add a screen, give it an unused index below
        // the default and name the view that should receive the padding.
        switch (index) {
            // Index 0: AudioConvertActivity, padding its translucentBar field. With a bottom inset
            // of 48 pixels and no side insets, the bar ends up padded (0, 0, 0, 48).
            case 0: {
                // The flag is read on each callback rather than kept in a field, so a change to
                // AppConfig.fullScreen takes effect the next time insets are dispatched.
                boolean ignoreInsets = AppConfig.fullScreen;
                AudioConvertActivity audioConvertActivity = (AudioConvertActivity) activity;
                if (ignoreInsets) {
                    // setPadding replaces all four sides at once, so any padding the view had
                    // before, including padding from its layout, is lost in this branch.
                    audioConvertActivity.translucentBar.setPadding(0, 0, 0, 0);
                    // Every branch returns right after its setPadding call, so no case falls
                    // through into the next cast.
                    return;
                } else {
                    // Top stays 0 even when the top inset is non-zero; only the sides and bottom
                    // are applied. Landscape example: left 0, right 96, bottom 0 gives padding (0,
                    // 0, 96, 0).
                    audioConvertActivity.translucentBar.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 1: AudioMergeActivity, whose rootLayout field receives the padding.
            case 1: {
                boolean ignoreInsets = AppConfig.fullScreen;
                AudioMergeActivity audioMergeActivity = (AudioMergeActivity) activity;
                if (ignoreInsets) {
                    audioMergeActivity.rootLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    // When every inset is 0 both branches leave the view unpadded, so the flag
                    // only changes the result when some side or bottom inset is non-zero.
                    audioMergeActivity.rootLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 2: AudioMixActivity and its translucentLayout; a different class from index 3,
            // whose name adds -er.
            case 2: {
                boolean ignoreInsets = AppConfig.fullScreen;
                AudioMixActivity audioMixActivity = (AudioMixActivity) activity;
                if (ignoreInsets) {
                    audioMixActivity.translucentLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    audioMixActivity.translucentLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 3: AudioMixerActivity, padding rootLayout.
            case 3: {
                boolean ignoreInsets = AppConfig.fullScreen;
                AudioMixerActivity audioMixerActivity = (AudioMixerActivity) activity;
                if (ignoreInsets) {
                    audioMixerActivity.rootLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    audioMixerActivity.rootLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 4: AudioPreviewActivity, padding translucentLayout, the same field name as
            // indices 2, 5, 8, 13, 21, 22 and 23.
            case 4: {
                boolean ignoreInsets = AppConfig.fullScreen;
                AudioPreviewActivity audioPreviewActivity = (AudioPreviewActivity) activity;
                if (ignoreInsets) {
                    audioPreviewActivity.translucentLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    audioPreviewActivity.translucentLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 5: AudioRenderActivity, padding translucentLayout.
            case 5: {
                boolean ignoreInsets = AppConfig.fullScreen;
                AudioRenderActivity audioRenderActivity = (AudioRenderActivity) activity;
                if (ignoreInsets) {
                    audioRenderActivity.translucentLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    audioRenderActivity.translucentLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 6: AudioSelectActivity; here the padded field is named parent, as at index 7.
            case 6: {
                boolean ignoreInsets = AppConfig.fullScreen;
                AudioSelectActivity audioSelectActivity = (AudioSelectActivity) activity;
                if (ignoreInsets) {
                    audioSelectActivity.parent.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    audioSelectActivity.parent.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 7: AudioSpeedRenderActivity, whose parent field is padded.
            case 7: {
                boolean ignoreInsets = AppConfig.fullScreen;
                AudioSpeedRenderActivity audioSpeedRenderActivity = (AudioSpeedRenderActivity) activity;
                if (ignoreInsets) {
                    audioSpeedRenderActivity.parent.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    audioSpeedRenderActivity.parent.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 8: AudioTrimActivity, padding translucentLayout.
            case 8: {
                boolean ignoreInsets = AppConfig.fullScreen;
                AudioTrimActivity audioTrimActivity = (AudioTrimActivity) activity;
                if (ignoreInsets) {
                    audioTrimActivity.translucentLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    audioTrimActivity.translucentLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 9: AudioVolumeBoosterActivity, padding rootLayout; that field name is also
            // used at 1, 3, 10, 11 and in the default branch.
            case 9: {
                boolean ignoreInsets = AppConfig.fullScreen;
                AudioVolumeBoosterActivity audioVolumeBoosterActivity = (AudioVolumeBoosterActivity) activity;
                if (ignoreInsets) {
                    audioVolumeBoosterActivity.rootLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    audioVolumeBoosterActivity.rootLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 10: ContactsActivity, the screen ActivityActionTask opens for action 1; its
            // rootLayout is padded.
            case 10: {
                boolean ignoreInsets = AppConfig.fullScreen;
                ContactsActivity contactsActivity = (ContactsActivity) activity;
                if (ignoreInsets) {
                    contactsActivity.rootLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    contactsActivity.rootLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 11: MainActivity, padding rootLayout, a separate field from the wallView that
            // ActivityActionTask animates.
            case 11: {
                boolean ignoreInsets = AppConfig.fullScreen;
                MainActivity mainActivity = (MainActivity) activity;
                if (ignoreInsets) {
                    mainActivity.rootLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    mainActivity.rootLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 12: MultiAudioPreviewActivity, the host of MediaItemHolder rows; unlike the
            // others it pads toolbarLayout, so the bottom inset lands on that view rather than on
            // a root or bar field.
            case 12: {
                boolean ignoreInsets = AppConfig.fullScreen;
                MultiAudioPreviewActivity multiAudioPreviewActivity = (MultiAudioPreviewActivity) activity;
                if (ignoreInsets) {
                    multiAudioPreviewActivity.toolbarLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    multiAudioPreviewActivity.toolbarLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 13: MultiAudioSpeedActivity, padding translucentLayout.
            case 13: {
                boolean ignoreInsets = AppConfig.fullScreen;
                MultiAudioSpeedActivity multiAudioSpeedActivity = (MultiAudioSpeedActivity) activity;
                if (ignoreInsets) {
                    multiAudioSpeedActivity.translucentLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    multiAudioSpeedActivity.translucentLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 14: OutputActivity, padding translucentBar, the field name shared with indices
            // 0, 16, 17 and 18.
            case 14: {
                boolean ignoreInsets = AppConfig.fullScreen;
                OutputActivity outputActivity = (OutputActivity) activity;
                if (ignoreInsets) {
                    outputActivity.translucentBar.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    outputActivity.translucentBar.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 15: SelectVideoActivity, padding parentLayout; that name recurs at 19, 20, 24,
            // 25 and 26.
            case 15: {
                boolean ignoreInsets = AppConfig.fullScreen;
                SelectVideoActivity selectVideoActivity = (SelectVideoActivity) activity;
                if (ignoreInsets) {
                    selectVideoActivity.parentLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    selectVideoActivity.parentLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 16: SingleAudioSpeedActivity pads translucentBar, while the multi-item class
            // at index 13 pads translucentLayout.
            case 16: {
                boolean ignoreInsets = AppConfig.fullScreen;
                SingleAudioSpeedActivity singleAudioSpeedActivity = (SingleAudioSpeedActivity) activity;
                if (ignoreInsets) {
                    singleAudioSpeedActivity.translucentBar.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    singleAudioSpeedActivity.translucentBar.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 17: VideoCompressActivity, padding translucentBar.
            case 17: {
                boolean ignoreInsets = AppConfig.fullScreen;
                VideoCompressActivity videoCompressActivity = (VideoCompressActivity) activity;
                if (ignoreInsets) {
                    videoCompressActivity.translucentBar.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    videoCompressActivity.translucentBar.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 18: VideoConvertActivity, padding translucentBar.
            case 18: {
                boolean ignoreInsets = AppConfig.fullScreen;
                VideoConvertActivity videoConvertActivity = (VideoConvertActivity) activity;
                if (ignoreInsets) {
                    videoConvertActivity.translucentBar.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    videoConvertActivity.translucentBar.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 19: VideoConvertAudioExProgressActivity, padding parentLayout.
            case 19: {
                boolean ignoreInsets = AppConfig.fullScreen;
                VideoConvertAudioExProgressActivity videoConvertAudioExProgressActivity = (VideoConvertAudioExProgressActivity) activity;
                if (ignoreInsets) {
                    videoConvertAudioExProgressActivity.parentLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    videoConvertAudioExProgressActivity.parentLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 20: VideoCutActivity, padding parentLayout.
            case 20: {
                boolean ignoreInsets = AppConfig.fullScreen;
                VideoCutActivity videoCutActivity = (VideoCutActivity) activity;
                if (ignoreInsets) {
                    videoCutActivity.parentLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    videoCutActivity.parentLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 21: VideoExportSuccessActivity, padding translucentLayout.
            case 21: {
                boolean ignoreInsets = AppConfig.fullScreen;
                VideoExportSuccessActivity videoExportSuccessActivity = (VideoExportSuccessActivity) activity;
                if (ignoreInsets) {
                    videoExportSuccessActivity.translucentLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    videoExportSuccessActivity.translucentLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 22: VideoMultiExportSuccessActivity, also padding translucentLayout; it is a
            // distinct class from index 21, so the two indices are not interchangeable.
            case 22: {
                boolean ignoreInsets = AppConfig.fullScreen;
                VideoMultiExportSuccessActivity videoMultiExportSuccessActivity = (VideoMultiExportSuccessActivity) activity;
                if (ignoreInsets) {
                    videoMultiExportSuccessActivity.translucentLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    videoMultiExportSuccessActivity.translucentLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 23: VideoToAudioMultiEditorActivity, padding translucentLayout.
            case 23: {
                boolean ignoreInsets = AppConfig.fullScreen;
                VideoToAudioMultiEditorActivity videoToAudioMultiEditorActivity = (VideoToAudioMultiEditorActivity) activity;
                if (ignoreInsets) {
                    videoToAudioMultiEditorActivity.translucentLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    videoToAudioMultiEditorActivity.translucentLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 24: VideoToAudioSingleEditorActivity pads parentLayout, whereas the multi-item
            // editor at index 23 uses translucentLayout.
            case 24: {
                boolean ignoreInsets = AppConfig.fullScreen;
                VideoToAudioSingleEditorActivity videoToAudioSingleEditorActivity = (VideoToAudioSingleEditorActivity) activity;
                if (ignoreInsets) {
                    videoToAudioSingleEditorActivity.parentLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    videoToAudioSingleEditorActivity.parentLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Indices 25, 26 and the default branch cast to classes from the
            // com.prisario.convert.activity package. All the others come from
            // com.prisario.videoconvert.activity.
            case 25: {
                // Index 25: VideoConvertGifActivity, padding parentLayout.
                boolean ignoreInsets = AppConfig.fullScreen;
                VideoConvertGifActivity videoConvertGifActivity = (VideoConvertGifActivity) activity;
                if (ignoreInsets) {
                    videoConvertGifActivity.parentLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    videoConvertGifActivity.parentLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Index 26: CyriDorActivity, padding parentLayout.
            case 26: {
                boolean ignoreInsets = AppConfig.fullScreen;
                CyriDorActivity cyriDorActivity = (CyriDorActivity) activity;
                if (ignoreInsets) {
                    cyriDorActivity.parentLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    cyriDorActivity.parentLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    return;
                }
            }
            // Reached for 27 and above and for negatives alike, so a wrong index paired with a
            // host that is not a VideoSpeedActivity fails here with ClassCastException rather than
            // being ignored.
            default: {
                boolean ignoreInsets = AppConfig.fullScreen;
                VideoSpeedActivity videoSpeedActivity = (VideoSpeedActivity) activity;
                if (ignoreInsets) {
                    videoSpeedActivity.rootLayout.setPadding(0, 0, 0, 0);
                    return;
                } else {
                    videoSpeedActivity.rootLayout.setPadding(windowInsets.getSystemWindowInsetLeft(), 0, windowInsets.getSystemWindowInsetRight(), windowInsets.getSystemWindowInsetBottom());
                    // Same computation as every other branch: for example, left 40, right 40 and
                    // bottom 0 yield padding (40, 0, 40, 0).
                    return;
                }
            }
        }
    }
}
