package render;

/**
 * Wrapper states. enqueue starts a task at once only in EXECUTE_IDLE.
 */
public enum TaskState {
    EXECUTE_IDLE, EXECUTE_START, EXECUTE_ERROR
}
