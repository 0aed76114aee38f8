package adview;

/**
 * Base of the app's native-ad view interface (ads.view.NativeAdView); it declares nothing itself.
 */
public interface AdViewComponent {
}
