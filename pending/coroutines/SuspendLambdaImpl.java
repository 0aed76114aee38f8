/*
 * invokeSuspend passes the resumed result to a static helper on t_2 and returns it unchanged;
 * getContext always returns the same static context value.
 */
package coroutines;

import androidx.work.t_2;

import context.d_2;
import context.i_2;
import context.j_2;

import fa.a_2;

public final class SuspendLambdaImpl extends a_2 {

    public SuspendLambdaImpl(d_2 completion) {
        super(completion);
    }

    @Override
    public final i_2 getContext() {
        return j_2.a;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        t_2.y(result);
        return result;
    }
}
