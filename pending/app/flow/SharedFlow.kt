package app.flow

import app.stateflow.StateFlowHolder
import app.stateflow.StateSlot

abstract class SharedFlow {
    @JvmField
    var slots: Array<FlowSlot?>? = null
    @JvmField
    var subscriberCount = 0
    @JvmField
    var nextIndex = 0

    fun freeSlot(slot: StateSlot) {
        synchronized(this) {
            // When the last subscriber leaves, the next slot search restarts at index 0.
            subscriberCount--
            if (subscriberCount == 0) nextIndex = 0
            // the slot is freed the way the state-holding subclass does it
            this as StateFlowHolder
            StateSlot.stateUpdater.set(slot, null)
        }
    }
}
