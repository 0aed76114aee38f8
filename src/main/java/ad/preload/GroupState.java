/*
 * Per-group preload bookkeeping shared by AdmobPreloadProvider and AdLoadCallback.
 */
package ad.preload;

public final class GroupState {
    public boolean loading;
    public int available;
    public long retryAt;
}
