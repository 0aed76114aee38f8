/*
 * The context with no elements. Lookups miss, fold returns the initial value unchanged, removing a
 * key returns itself, and adding another context yields that context as it is.
 */
package context

import java.io.Serializable

internal object EmptyContext : CoroutineContext, Serializable {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? =
        null

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this

    override fun hashCode(): Int {
        return 0
    }

    override operator fun plus(context: CoroutineContext): CoroutineContext = context

    override fun toString(): String = "EmptyCoroutineContext"
}
