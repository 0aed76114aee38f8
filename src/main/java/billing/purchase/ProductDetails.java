package billing.purchase;

/**
 * The price of one plan of a product as the store reports it: the formatted price, its amount in
 * micros and currency, the offer token a purchase needs, and the free trial period if the plan has
 * one.
 */
public final class ProductDetails {
    public String price;
    public long priceAmountMicros;
    public String priceCurrencyCode;
    public String offerToken;
    public String freeTrialPeriod;
}
