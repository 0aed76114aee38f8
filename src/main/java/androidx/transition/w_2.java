package androidx.transition;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * App code under a shrunk name: a pre-draw listener that runs once. Kind 1 is the edit screens'
 * toolbar: its title is a file name, so the title view is made one line that scrolls instead of
 * being cut off.
 */
public final class w_2 implements ViewTreeObserver.OnPreDrawListener {
    public final View a;
    public final int b;

    public w_2(View view, int kind) {
        this.a = view;
        this.b = kind;
    }

    @Override
    public final boolean onPreDraw() {
        a.getViewTreeObserver().removeOnPreDrawListener(this);
        if (b == 1) {
            Toolbar toolbar = (Toolbar) a;
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof TextView && TextUtils.equals(((TextView) child).getText(), toolbar.getTitle())) {
                    TextView title = (TextView) child;
                    title.setSingleLine(true);
                    title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    title.setMarqueeRepeatLimit(-1);
                    title.setSelected(true);
                }
            }
        }
        return true;
    }
}
