/*
 * Callback given a request config, an item and a view; returns a boolean.
 */
package app.helper;

import android.view.View;

import app.dispatch.RequestConfig;

public interface OnViewActionListener {

    boolean onAction(RequestConfig config, Object item, View view);
}
