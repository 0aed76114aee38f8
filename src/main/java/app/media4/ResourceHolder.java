package app.media4;

/**
 * One class serves several roles chosen by kind. buffer and target hold different types for each
 * kind, so a method only works on an instance built by the matching constructor.
 * The app builds it only as a plain pair (kind 3, RenderService's context and notification
 * manager; kind 5, AdvManager's loader pool). Its other kinds were library code the shrinker
 * merged here (Glide's grouped bitmap map and drawable encoder, a WorkManager dependency query,
 * ViewPager's window-insets listener, a ConstraintLayout solver row, a billing result holder);
 * they are the libraries' own and were left out.
 */
public final class ResourceHolder {
    public final int kind;
    public Object buffer;
    public Object target;

    public ResourceHolder(int kind) {
        this.kind = kind;
    }
}
