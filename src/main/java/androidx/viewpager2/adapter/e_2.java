package androidx.viewpager2.adapter;

import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails;

import app.billing.ProductInfoCallback;
import app.event.EventDispatcher;
import app.util.DeferredStringList;

import billing.purchase.ProductDetails;
import billing.purchase.ProductId;
import billing.purchase.ProductInfo;

import config.AppConfig;

import event.VipChangeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App code under a shrunk name: the billing product store. e lists the products on sale, b(id)
 * keeps what is known of each, c holds the ProductInfoListeners told of every change, and a is
 * when the store last answered a product query. Owning any product turns the ads off
 * (AppConfig.fullScreen false); each change of that is posted as a VipChangeEvent.
 */
public final class e_2 {
    public long a;
    public final DeferredStringList c = new DeferredStringList(1);
    public final ArrayList<ProductId> e;
    public final HashMap<String, ProductInfo> products = new HashMap<>();

    public e_2(ArrayList<ProductId> productIds) {
        this.e = productIds;
    }

    public ProductInfo b(String id) {
        ProductInfo info = products.get(id);
        if (info == null) {
            ProductId productId = null;
            for (ProductId candidate : e) {
                if (candidate.id.equals(id)) {
                    productId = candidate;
                }
            }
            info = new ProductInfo(productId != null ? productId : new ProductId(id, null, null, null));
            products.put(id, info);
        }
        return info;
    }

    /** Records a product's purchase state and tells the listeners. */
    public void e(int status, String id, String token) {
        ProductInfo info = b(id);
        info.state = status;
        info.purchaseToken = token;
        c.dispatchItems(new ProductInfoCallback(info, 0));
        boolean owned = false;
        for (ProductInfo product : products.values()) {
            owned |= product.isAvailable();
        }
        if (AppConfig.fullScreen == owned) {
            AppConfig.fullScreen = !owned;
            EventDispatcher.getInstance().post(new VipChangeEvent());
        }
    }

    /** The price of a one-time product: its cheapest purchase option. */
    public static ProductDetails a(List offers) {
        ProductDetails price = new ProductDetails();
        long min = Long.MAX_VALUE;
        for (OneTimePurchaseOfferDetails offer : (List<OneTimePurchaseOfferDetails>) offers) {
            if (offer.getPriceAmountMicros() < min) {
                min = offer.getPriceAmountMicros();
                price.price = offer.getFormattedPrice();
                price.priceAmountMicros = offer.getPriceAmountMicros();
                price.priceCurrencyCode = offer.getPriceCurrencyCode();
                price.offerToken = offer.getOfferToken();
            }
        }
        return price;
    }
}
