package permission;

import app.compat.KeyHandler;
import app.glide.WrapperAdapter;

/**
 * One runtime-permission request for androidx.work.t_2.requestPermissions: the helper that asks on behalf of its
 * host screen, the permissions, the request code the result comes back under, and the rationale
 * dialog shown first when the system says one is due.
 */
public final class PermissionRequest {
    public final KeyHandler helper;
    public final String[] permissions;
    public final int requestCode;
    public final WrapperAdapter rationale;

    public PermissionRequest(KeyHandler helper, String[] permissions, int requestCode, WrapperAdapter rationale) {
        this.helper = helper;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.rationale = rationale;
    }
}
