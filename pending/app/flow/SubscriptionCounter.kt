/*
 * A fold step that adds one to the count for each context element.
 */
package app.flow

import app.context.ContextElement

object SubscriptionCounter : (Int, ContextElement) -> Int {
    override fun invoke( count: Int,  element: ContextElement): Int {
        return count + 1
    }
}
