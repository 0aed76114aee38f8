package app.assets;

/**
 * Told when an asset is stored compressed, so it can't be opened as a file descriptor.
 */
public interface AssetLoader {
    void onCompressedAsset();
}
