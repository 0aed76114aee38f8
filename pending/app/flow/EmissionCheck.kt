/*
 * Checks that a flow value is emitted from the coroutine context the collector was started in, as
 * a fold step over each element of the emitting context. For each element it looks up the element
 * with the same key in the owner's collectContext. For the job element it walks up from the
 * emitting job through ScopedJob parents until it reaches the collecting job, and throws on a
 * mismatch. Any other element must be the identical instance, or the count becomes Int.MIN_VALUE.
 */
package app.flow

import app.context.ContextElement
import app.jobs.ChildHandle
import app.jobs.Job
import app.jobs.JobImpl
import app.jobs.JobKey
import app.scope.ScopedJob

class EmissionCheck(@JvmField val owner: CheckedCollector) : (Int, ContextElement) -> Int {
    override fun invoke( emissions:  Int,  ctx:  ContextElement): Int {
        val key = ctx.key
        val previousContext = owner.collectContext.get(key)
        if (key === JobKey.KEY) {
            val collectJob = previousContext as Job?
            var emissionParent: Job? = ctx as Job
            // walk up from the emitting job through scoped jobs until the collecting job is reached
            while (true) {
                if (emissionParent == null) {
                    break
                }
                // Stops at the collecting job, or at the first job that is not a ScopedJob; that
                // job is then compared with collectJob.
                if (emissionParent === collectJob || emissionParent !is ScopedJob) {
                    break
                }
                // The parent link is read through JobImpl's field updater, so a scoped job's
                // parent comes from its child handle.
                val handle = JobImpl.parentHandleUpdater.get(emissionParent as JobImpl) as ChildHandle?
                if (handle != null) {
                    emissionParent = handle.parent
                    continue
                }
                // A scoped job with no parent handle ends the walk with null, which passes only if
                // the collector has no job either.
                emissionParent = null
            }
            if (emissionParent !== collectJob) {
                throw IllegalStateException(
                    "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $emissionParent, expected child of $collectJob.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                )
            }
            // The job counts as a matching element only when the collect context has one; with
            // both jobs null there is no throw and the count stays the same.
            return if (collectJob != null) emissions + 1 else emissions
        }
        // Int.MIN_VALUE marks a mismatch; adding one for each later element keeps the total
        // negative.
        if (ctx !== previousContext) return Int.MIN_VALUE
        return emissions + 1
    }
}
