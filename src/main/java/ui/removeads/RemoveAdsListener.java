/*
 * Updates the remove-ads screen each time billing reports info for the monthly subscription or the
 * lifetime product. It records availability on the activity, switches the header between the two
 * VIP looks, then fills in that product's price, and for the lifetime product also shows a
 * reference price computed from the price in micros.
 */
package ui.removeads;

import android.text.TextUtils;
import android.view.View;

import com.prisario.billing.activity.RemoveAdsActivity;

import billing.purchase.ProductInfoListener;
import billing.purchase.ProductDetails;
import billing.purchase.ProductId;
import billing.purchase.ProductInfo;

import media.video.to.mp3.convert.R;

public final class RemoveAdsListener implements ProductInfoListener {
    public final RemoveAdsActivity activity;

    public RemoveAdsListener(RemoveAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProductInfoChanged(ProductInfo productInfo) {
        RemoveAdsActivity act = this.activity;
        ProductId id = productInfo.productId;
        String productId = id.id;

        if ("videotomp3_subs_month".equals(productId)) {
            // vipMember follows the monthly product on every update, while purchasePending can
            // only go from false to true because the lifetime branch is skipped once it is set.
            act.vipMember = productInfo.isAvailable();
        } else if ("videotomp3_lifetime_vip".equals(productId) && !act.purchasePending) {
            act.purchasePending = productInfo.isAvailable();
        }

        act.updateVipState(act.vipMember || act.purchasePending);
        if (act.vipMember) {
            act.mainFlipper.setDisplayedChild(1);
            act.upgradeIcon.setImageResource(R.drawable.vip_ultra);
            act.vipTitle.setText(R.string.update_to_ultra);
        } else {
            act.mainFlipper.setDisplayedChild(0);
            act.upgradeIcon.setImageResource(R.drawable.vip_pro);
            act.vipTitle.setText(R.string.update_to_pro);
        }

        if ("videotomp3_subs_month".equals(productId)) {

            if (!TextUtils.isEmpty(productInfo.getPrice())) {
                // The flipper moves to child 0 only once a price exists, but the text is set even
                // when the price is empty.
                act.subscribeFlipper.setDisplayedChild(0);
            }

            act.monthPriceText.setText(productInfo.getPrice());

        } else if ("videotomp3_lifetime_vip".equals(productId)) {

            if (!TextUtils.isEmpty(productInfo.getPrice())) {
                act.permanentFlipper.setDisplayedChild(0);

                // Because initialized is cleared here, the lifetime option is preselected only on
                // the first priced update, and later updates leave the selection as it is.
                if (act.initialized) {
                    act.initialized = false;
                    act.permanentLayout.setSelected(true);
                    act.subscribeLayout.setSelected(false);
                    act.monthlyTipsText.setVisibility(View.INVISIBLE);
                }

                act.discountBadge.setVisibility(View.VISIBLE);
                act.goodIcon.setVisibility(View.VISIBLE);
            }

            act.permanentPriceText.setText(productInfo.getPrice());
            act.permanentPriceText2.setText(productInfo.getPrice());

            // Original price shown as twice the lifetime price
            float lifetimePrice;
            ProductDetails details = (ProductDetails) productInfo.detailsByProductId.get(id.title);

            // Missing details give 0, so the text would read 0.00 after any currency code.
            lifetimePrice = details != null ? details.priceAmountMicros : 0.0F;
            // Example: 4990000 micros becomes 4.99, which is doubled to 9.98.
            lifetimePrice = lifetimePrice / 1000.0F / 1000.0F;
            lifetimePrice *= 2.0F;

            try {
                act.lifeTimeDiscountText.setVisibility(View.VISIBLE);
                act.lifeTimeDiscountText2.setVisibility(View.VISIBLE);

                details = (ProductDetails) productInfo.detailsByProductId.get(id.title);
                String currencyCode = details != null ? details.priceCurrencyCode : null;
                // The currency code is prefixed without a space, as in USD9.98, a missing code
                // leaves only the number, and %.2f follows the default locale.
                String result = (currencyCode == null ? "" : currencyCode).concat(String.format("%.2f", lifetimePrice));

                act.lifeTimeDiscountText.setText(result);
                act.lifeTimeDiscountText2.setText(result);
            } catch (Exception e) {
                // If formatting or any of the view updates throws, both reference price texts are
                // hidden.
                act.lifeTimeDiscountText.setVisibility(View.GONE);
                act.lifeTimeDiscountText2.setVisibility(View.GONE);
            }
        }

    }
}
