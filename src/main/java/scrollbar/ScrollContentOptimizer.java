package scrollbar;

/**
 * What a FastScrollRecyclerView tells when a fast thumb drag starts and ends (the host pauses and
 * resumes its thumbnail loading there). The list reaches it through its implementation.
 */
public interface ScrollContentOptimizer {
}
