/*
 * Continuation for the suspending TopicsProvider.fetchTopics: resuming stores the resumed value in
 * machine, sets the top bit of result, then re-enters fetchTopics with this object.
 */
package app.topics;

public final class SuspendContinuation extends fa.c_2 {
    public TopicsProvider savedProvider;
    public Object machine;
    public int result;
    public final TopicsProvider owner;

    public SuspendContinuation(TopicsProvider topicsProvider, da.d_2 continuation) {
        super(continuation);
        owner = topicsProvider;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.machine = obj;
        result |= Integer.MIN_VALUE;
        return TopicsProvider.fetchTopics(owner, null, this);
    }
}
