package event;

/**
 * Posted on the event bus when the purchase state changes; screens re-read AppConfig on it.
 */
public final class VipChangeEvent {
}
