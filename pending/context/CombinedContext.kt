/*
 * A singly linked chain of coroutine context elements. Each node holds one element and a left
 * context, and the chain ends in a context that is not a CombinedContext. Lookup walks from the
 * outer node leftward and returns the first match. Fold visits the leftmost element first.
 * Equality ignores order and compares size and membership.
 */
package context

import coroutine.ContextOps
import java.io.Serializable

class CombinedContext internal constructor(
    private val element: CoroutineContext.Element,
    private val left: CoroutineContext
): CoroutineContext, Serializable {
    /**
     * Checks each node's own element and moves left while the left side is still combined, then
     * hands the key to the final non-combined context.
     */
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this

        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext)
                cur = next
            else
                return next[key]
        }
    }


    /**
     * Recursing into left before applying this node's element gives oldest-first order. For
     * example, [a, b] folds as op(op(initial, a), b).
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)


    /**
     * A match at this node drops it by returning left unchanged.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element[key]?.let { return left }
        // Reuses this node when left lost nothing, and collapses to the bare element when left
        // became empty.
        return left.minusKey(key).let { if (it === left) this else if (it === EmptyContext) element else CombinedContext(element, it) }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because a node holds its element plus at least one element on its left.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: CoroutineContext.Element): Boolean =
        get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (contains(cur.element)) {
            val next = cur.left
            if (next is CombinedContext)
                cur = next
            else
                return contains(next as CoroutineContext.Element)
        }

        return false
    }

    // Equal when both hold the same number of elements and every element of this one is in the other.
    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == this.size() && other.containsAll(
            this
        )

    override fun hashCode(): Int {
        // A plain sum is order-independent, which keeps it consistent with equals ignoring element
        // order.
        return left.hashCode() + element.hashCode()
    }

    override fun toString(): String =
        "[" + fold("") { acc: String, element: CoroutineContext.Element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"

    override operator fun plus(context: CoroutineContext): CoroutineContext =
        ContextOps.combine(this, context)
}
