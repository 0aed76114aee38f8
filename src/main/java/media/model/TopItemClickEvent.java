package media.model;

/**
 * Posted on the event bus when the list header is clicked.
 */
public final class TopItemClickEvent {
}
