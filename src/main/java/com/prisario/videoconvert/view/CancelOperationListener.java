/*
 * Single callback, invoked by DialogClickListener type 0 before it dismisses the dialog.
 */
package com.prisario.videoconvert.view;

public interface CancelOperationListener {
    void onCancelOperation();
}
