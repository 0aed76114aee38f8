/*
 * Wraps a ProductInfo so it can be handed to listeners: onResult casts the value it receives to
 * ProductInfoListener and calls onProductInfoChanged with the result.
 */
package app.billing;

import app.util.ResultCallback;

import billing.purchase.ProductInfo;
import billing.purchase.ProductInfoListener;

public final class ProductInfoCallback implements ResultCallback {
    /**
     * BillingRepository passes 1 after pending states are reset and 2 after new product details
     * arrive; every branch below makes the same call.
     */
    public final int kind;
    public final ProductInfo result;

    public ProductInfoCallback(ProductInfo result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void onResult(Object value) {
        int currentKind = kind;
        ProductInfoListener listener = (ProductInfoListener) value;
        switch (currentKind) {
            case 0:
                listener.onProductInfoChanged(result);
                break;
            case 1:
                listener.onProductInfoChanged(result);
                break;
            default:
                listener.onProductInfoChanged(result);
                break;
        }
    }
}
