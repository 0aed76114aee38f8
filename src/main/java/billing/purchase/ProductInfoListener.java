package billing.purchase;

/**
 * Told each time a product's purchase state or price arrives.
 */
public interface ProductInfoListener {
    void onProductInfoChanged(ProductInfo productInfo);
}
