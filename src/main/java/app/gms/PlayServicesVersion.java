/*
 * Singleton whose one method returns the int given by a static Play services call.
 */
package app.gms;

public final class PlayServicesVersion {
    public static final PlayServicesVersion instance = new PlayServicesVersion();

    public final int getPlayServicesVersion() {
        return com.google.android.gms.common.api.a_2.D();
    }
}
