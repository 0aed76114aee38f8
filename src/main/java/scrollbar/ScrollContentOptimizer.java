package scrollbar;

/**
 * What a fast-scrolling list tells when a fast scroll starts and ends, so the screen can hold back
 * image loads meanwhile.
 */
public interface ScrollContentOptimizer {
}
