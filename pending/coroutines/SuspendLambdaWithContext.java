/*
 * Like the context-free variant, invokeSuspend hands the result to a static helper and returns it
 * unchanged; the given context goes to the superclass.
 */
package coroutines;

import androidx.work.t_2;

import context.d_2;
import context.i_2;

import fa.c_2;

public final class SuspendLambdaWithContext extends c_2 {

    public SuspendLambdaWithContext(d_2 completion, i_2 context) {
        super(completion, context);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        t_2.y(result);
        return result;
    }
}
