package outcome;

import android.os.OutcomeReceiver;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

/**
 * Hands a platform callback's outcome to a suspended coroutine: the result resumes it, the error
 * resumes it with that exception.
 */
public final class OutcomeCallback<R, E extends Throwable> implements OutcomeReceiver<R, E> {
    private final Continuation<? super R> continuation;

    public OutcomeCallback(Continuation<? super R> continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onResult(R result) {
        continuation.resumeWith(result);
    }

    @Override
    public void onError(E error) {
        continuation.resumeWith(ResultKt.createFailure(error));
    }
}
