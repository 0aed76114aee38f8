/*
 * Base fragment that keeps a typed reference to its BActivity, inflates the layout named by
 * getLayoutId and passes it to initViews. It tracks orientation and whether its view currently
 * exists. runOnBackground hands a pair to the IO executor, wrapped in a y_2 task together with
 * this fragment.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.y_2;

import app.player.CompatUtils;
import app.util.AppUtils;

import com.prisario.base.activity.BActivity;

public abstract class BaseFragment<T extends BActivity> extends Fragment {
    public BActivity activity;
    public View rootView;
    public boolean landscape;
    /**
     * True until onCreateView inflates the view, and true again after onDestroyView. This lets
     * callers tell whether rootView is currently live.
     */
    public boolean viewDestroyed = true;

    public abstract int getLayoutId();

    public abstract void initViews(View view, LayoutInflater layoutInflater);

    public Object provideExtra(Object parameter) {
        return null;
    }

    public void onExtraUpdated(Object resultObj, Object param) {
    }

    @Override
    public final Context getContext() {
        return this.activity;
    }

    @Override
    public final void onAttach(Activity activity) {
        this.activity = (BActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        boolean isLandscapeConfig;
        super.onConfigurationChanged(configuration);
        isLandscapeConfig = AppUtils.isLandscapeConfig(configuration);
        if (landscape != isLandscapeConfig) {
            landscape = isLandscapeConfig;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Falls back to getActivity when onAttach has not set the activity.
        if (this.activity == null) {
            this.activity = (BActivity) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.activity == null) {
            this.activity = (BActivity) getActivity();
        }
        this.landscape = AppUtils.isLandscapeConfig(this.activity.getResources().getConfiguration());
        // Inflated with no parent, so the layout_* attributes of the root element in the XML are
        // not applied.
        this.rootView = layoutInflater.inflate(getLayoutId(), null);
        this.viewDestroyed = false;
        initViews(this.rootView, layoutInflater);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        this.viewDestroyed = true;
        super.onDestroyView();
    }

    /**
     * The argument must be a Pair. Any other type fails the cast before a task is queued.
     */
    public final void runOnBackground(Object obj) {
        CompatUtils.getIoExecutor().execute(new y_2(14, this, (Pair) obj));
    }
}
