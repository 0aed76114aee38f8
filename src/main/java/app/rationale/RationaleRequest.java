package app.rationale;

import app.glide.WrapperAdapter;

/**
 * A permission request waiting behind its rationale dialog: the request code, the dialog's
 * settings and the permissions to ask for.
 */
public final class RationaleRequest {
    public final int requestCode;
    public final WrapperAdapter config;
    public final String[] permissions;

    public RationaleRequest(int requestCode, WrapperAdapter config, String[] permissions) {
        this.requestCode = requestCode;
        this.config = config;
        this.permissions = permissions;
    }
}
