package billing.purchase;

/**
 * One product the app sells: its store id, its type ("subs" or "inapp"), and the plan its price is
 * kept under (title; description names the in-app offer, "unique_plan_id_inapp" for a single
 * plan).
 */
public final class ProductId {
    public final String id;
    public final String type;
    public final String title;
    public final String description;

    public ProductId(String id, String type, String title, String description) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
    }
}
