package app.dispatch;

/**
 * A marker object that carries one kind: it is handed to result callbacks (7: files were deleted),
 * kept as a pool's kind (21: lists that are not cleared on release), and passed with view actions.
 */
public class RequestConfig {

    public final int type;

    public RequestConfig(int type) {
        this.type = type;
    }
}
