package app.platform

import holder.ValueHolder
import java.util.Random

/**
 * Supplies the [Random] instance kept in a shared holder.
 */
class RandomProvider : ExecutorHolder() {
    private val randomPool = ValueHolder(4)

    override fun random(): Random {
        // The holder must contain a Random, or this cast throws ClassCastException.
        return randomPool.get() as Random
    }
}
