/*
 * Each click flips the target between visible and gone, gives the secondary view the same state,
 * and turns the arrow to 90 degrees when opening or 0 when closing.
 */
package video.task;

import android.view.View;

public final class ToggleArrowClickListener implements View.OnClickListener {
    public final View target;
    public final View secondary;
    public final View arrow;

    public ToggleArrowClickListener(final View target,final View firstView,final View secondView){
        this.target = target;
        this.secondary = firstView;
        this.arrow =  secondView;
    }

    @Override
    public void onClick(View view) {
        final View listView = target;
        // INVISIBLE counts as closed, so a click from INVISIBLE opens.
        boolean expand = listView.getVisibility() != View.VISIBLE;
        listView.setVisibility(expand ? View.VISIBLE : View.GONE);
        secondary.setVisibility(expand ? View.VISIBLE : View.GONE);
        arrow.setRotation(expand ? 90 : 0);

    }
}
