/*
 * Click handler shared by two screens, with the branch chosen by the action given at construction.
 * Action 0 toggles the clicked view's selected state on the feedback screen and adds or removes
 * the data string in feedbackInfo.items, so the list follows the selected options. Any other
 * action treats data as a MenuItem on AudioSelectActivity, hides that item and the title bar, and
 * switches to the library fragment when isFolder is set.
 */
package app.feedback;

import android.view.MenuItem;
import android.view.View;

import com.prisario.music.activity.ActivityFeedback;
import com.prisario.videoconvert.activity.AudioSelectActivity;
import com.prisario.videoconvert.base.BaseActivity;

import media.video.to.mp3.convert.R;

public final class OptionClickListener implements View.OnClickListener {
    public final int action;
    public final BaseActivity activity;
    /**
     * Holds a String for action 0 and a MenuItem otherwise; onClick casts it by action, so a
     * mismatch throws ClassCastException.
     */
    public final Object data;
    public OptionClickListener(BaseActivity baseActivity, Object data, int action) {
        this.action = action;
        this.activity = baseActivity;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        Object data = this.data;
        BaseActivity baseActivity = this.activity;
        switch (this.action) {
            case 0:
                // The activity must be an ActivityFeedback here, or this cast throws
                // ClassCastException.
                ActivityFeedback activityFeedback = (ActivityFeedback) baseActivity;
                activityFeedback.getClass();
                // The state is flipped before it is read, so the branch below acts on the new
                // state: a view that becomes selected adds its string and one that becomes
                // unselected removes it.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    activityFeedback.feedbackInfo.items.add((String) data);
                    return;
                } else {
                    activityFeedback.feedbackInfo.items.remove((String) data);
                    return;
                }
            default:
                AudioSelectActivity audioSelectActivity = (AudioSelectActivity) baseActivity;
                audioSelectActivity.getClass();
                ((MenuItem) data).setVisible(false);
                // GONE removes the title bar from layout rather than just hiding it.
                audioSelectActivity.titleLayout.setVisibility(View.GONE);
                // When isFolder is false, the menu item and title bar are still hidden but the
                // fragment and title stay as they are.
                if (audioSelectActivity.isFolder) {
                    audioSelectActivity.switchFragment(audioSelectActivity.libraryFragment);
                    audioSelectActivity.title.setText(R.string.main_tab_library);
                    return;
                }
                return;
        }
    }
}
