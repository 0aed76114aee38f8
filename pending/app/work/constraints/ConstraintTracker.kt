/*
 * Keeps one state value and a set of listeners behind a single lock. setState stores a new value
 * and passes a copy of the listener set to a runnable on the task executor. Removing the last
 * listener stops tracking. Subclasses supply the initial state and the start and stop hooks.
 */
package app.work.constraints

import android.content.Context
import app.dispatch.SwitchRunnable
import listeners.ItemHolder
import ui.advtest.TaskExecutor

abstract class ConstraintTracker(context: Context, val taskExecutor: TaskExecutor) {
    var state: Any? = null
        private set
    protected val appContext: Context = context.applicationContext
    private val lock: Any = Any()
    private val listeners: MutableSet<ItemHolder> = LinkedHashSet()

    fun removeListener(listener: ItemHolder) {
        synchronized(lock) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking()
            }
        }
    }

    fun setState(newState: Any?) {
        synchronized(lock) {
            // A null state never counts as unchanged, so setting null again still dispatches to
            // the listeners.
            if (state != null && state == newState) {
                return
            } else {
                state = newState
                val listenersList = listeners.toList()
                taskExecutor.executor.execute(SwitchRunnable(11, listenersList, this))
            }
        }
    }

    abstract fun getInitialState(): Any?

    abstract fun startTracking()

    abstract fun stopTracking()
}
