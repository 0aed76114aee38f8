package app.platform;

/**
 * The platform helper used when nothing more specific is needed; it adds nothing of its own.
 */
public class ActivityListener {
}
