package app.profile;

import java.io.Serializable;

/**
 * Told how installing the app's baseline profile went: a result code with its cause, and a
 * diagnostic.
 */
public interface InstallCallback {
    void logInstallResult(int resultCode, Serializable data);

    void logDiagnostic();
}
