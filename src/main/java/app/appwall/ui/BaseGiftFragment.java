/*
 * Base for the gift fragments. It caches the host activity when attached, falling back to
 * getActivity() in onCreate and onCreateView. It inflates one shared gift layout and hands it to
 * the subclass's initViews. The viewDestroyed flag is cleared before initViews runs and set again
 * in onDestroyView, so subclasses can skip UI work once the view is gone.
 */
package app.appwall.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import media.video.to.mp3.convert.R;

public abstract class BaseGiftFragment extends Fragment {
    public FragmentActivity activity;
    public View rootView;
    public boolean viewDestroyed = true;

    /**
     * Called on each view creation with the freshly inflated layout; implementations look up their
     * child views and build adapters here.
     */
    public abstract void initViews(View view, LayoutInflater layoutInflater);

    @Override
    public final Context getContext() {
        return this.activity;
    }

    @Override
    public final void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.activity == null) {
            this.activity = getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.activity == null) {
            this.activity = getActivity();
        }
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against the container.
        View viewInflate = layoutInflater.inflate(R.layout.fragment_gift_app, (ViewGroup) null);
        this.rootView = viewInflate;
        // Cleared before initViews, so reload and refresh callbacks that arrive during or after
        // setup pass the viewDestroyed guard in subclasses.
        this.viewDestroyed = false;
        initViews(viewInflate, layoutInflater);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        this.viewDestroyed = true;
        super.onDestroyView();
    }
}
