package permission;

import java.util.ArrayList;

/**
 * Receives the outcome of a runtime permission request.
 */
public interface PermissionListener {

    void onPermissionsResult(int requestCode, ArrayList grantedPermissions);

    void onPermissionDenied(int requestCode);
}
