package app.media4;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import app.billing.BillingRepository;
import app.dispatch.RequestConfig;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.prisario.videoconvert.activity.AudioSelectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A pair whose meaning follows the constructor: the search-close listener of AudioSelectActivity,
 * BillingRepository's product-details callback, a list, or a request config with its map. JSON
 * string quoting, WorkManager preference queries and two Glide decode callbacks were library code
 * the shrinker merged here; they are the libraries' own and were left out.
 */
public final class DataHolder implements SearchView.OnCloseListener, ProductDetailsResponseListener {
    public final Object source;
    public Object value;

    public DataHolder(Object endOfLine, Object buffer) {
        this.value = endOfLine;
        this.source = buffer;
    }

    /**
     * The search box of AudioSelectActivity closed (source the activity, value its sort item):
     * the sort item and the title bar come back.
     */
    @Override
    public boolean onClose() {
        ((MenuItem) this.value).setVisible(true);
        ((AudioSelectActivity) this.source).titleLayout.setVisibility(View.VISIBLE);
        return false;
    }

    /** The product details BillingRepository asked for (value the product type). */
    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList) {
        ((BillingRepository) this.source).handleProductDetails((String) this.value, productDetailsList);
    }

    /**
     * Unlike the two-argument constructor, the first argument goes to source and the second to
     * value. The flag is ignored.
     */
    public DataHolder(Object obj, Object obj2, boolean z) {
        this.source = obj;
        this.value = obj2;
    }

    public DataHolder() {
        this.source = new ArrayList();
    }

    public DataHolder(RequestConfig requestConfig) {
        this.value = new HashMap();
        this.source = requestConfig;
    }

}
