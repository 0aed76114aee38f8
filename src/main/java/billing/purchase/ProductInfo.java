package billing.purchase;

import java.util.HashMap;

/**
 * What the app knows of one product: the store's details and plan prices once queried, and the
 * purchase state: -1 not known yet, 0 not bought, 2 pending, 3 bought and not acknowledged yet, 4
 * bought and acknowledged.
 */
public final class ProductInfo {
    public final ProductId productId;
    public final HashMap detailsByProductId = new HashMap();
    public com.android.billingclient.api.ProductDetails skuDetails;
    public String title;
    public int state = -1;
    public String purchaseToken;

    public ProductInfo(ProductId productId) {
        this.productId = productId;
    }

    /** Bought, whether or not the purchase is acknowledged yet. */
    public boolean isAvailable() {
        return state == 3 || state == 4;
    }

    /** The formatted price of the product's plan, or null before the store answered. */
    public String getPrice() {
        ProductDetails details = (ProductDetails) detailsByProductId.get(productId.title);
        return details != null ? details.price : null;
    }
}
