/*
 * Single-method callback carrying an item position and its associated View.
 */
package com.prisario.videoconvert.view;

import android.view.View;

public interface ItemActionCallback {
    void onItemAction(int position, View view);
}
