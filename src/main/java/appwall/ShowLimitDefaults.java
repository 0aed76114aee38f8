package appwall;

/**
 * The built-in show limit of an app-wall slot (the server may send another): -1, no limit, for
 * every slot.
 */
public final class ShowLimitDefaults {

    private ShowLimitDefaults() {
    }

    public static int getDefault(String name) {
        return -1;
    }
}
