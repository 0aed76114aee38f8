package ads.events;

/**
 * Listens to one ad SDK entry (ads.sdk.SdkEntry).
 */
public interface AdEventListener {
}
