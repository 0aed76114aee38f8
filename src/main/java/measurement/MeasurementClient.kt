/*
 * Turns MeasurementManager calls into suspend functions. The status, source and trigger calls
 * suspend in suspendCancellableCoroutine and give the manager an OutcomeCallback wrapping the
 * continuation, together with an executor that runs the callback on the thread that delivers it.
 * The deletion, web source and web trigger calls throw inside the block instead.
 */
package measurement

import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.MeasurementManager
import android.adservices.measurement.WebSourceRegistrationRequest
import android.adservices.measurement.WebTriggerRegistrationRequest as WebTriggerRequest
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import com.google.android.gms.common.api.b_2
import kotlinx.coroutines.suspendCancellableCoroutine
import outcome.OutcomeCallback

class MeasurementClient(context: Context) {
    /**
     * getSystemService can return null where the service is unavailable; the !! then throws
     * NullPointerException from the constructor, so no client exists without a manager.
     */
    private val manager: MeasurementManager = context
        .getSystemService(MeasurementManager::class.java)!!

    suspend fun deleteRegistrations(request: DeletionRequest) {
        suspendCancellableCoroutine<Any> {
            // This request always fails.
            b_2.r()
            // The throw inside the block propagates out of suspendCancellableCoroutine to the
            // caller, and the request argument is never read.
            throw NullPointerException()
        }
    }

    suspend fun getMeasurementApiStatus(): Int {
        return  suspendCancellableCoroutine { continuation ->
            manager.getMeasurementApiStatus(
                { it.run() }, OutcomeCallback(continuation)
            )
        }
    }

    /**
     * A null inputEvent is passed to the manager unchanged.
     */
    suspend fun registerSource(sourceUri: Uri, inputEvent: InputEvent?) {
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerSource(sourceUri, inputEvent, { it.run() }, OutcomeCallback(continuation))
        }
    }

    suspend fun registerWebSource(request: WebSourceRegistrationRequest) {
        suspendCancellableCoroutine<Any> {
            // This request always fails.
            b_2.A()
            throw NullPointerException()
        }
    }

    suspend fun registerTrigger(trigger: Uri) {
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerTrigger(trigger, { it.run() }, OutcomeCallback(continuation))
        }
    }

    suspend fun registerWebTrigger(request: WebTriggerRequest) {
        suspendCancellableCoroutine<Any> {
            // This request always fails.
            b_2.C()
            throw NullPointerException()
        }
    }
}
