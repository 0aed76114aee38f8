package app.util.reflect

import java.lang.reflect.Method

/**
 * Reflectively resolves [Throwable]'s suppressed-exception API.
 */
abstract class ThrowableSuppressionLookup {
    companion object {
        /** `Throwable.addSuppressed(Throwable)`, or null if it is not found. */
        @JvmField
        val addSuppressedMethod: Method?

        init {
            // Only public methods are searched. On runtimes without addSuppressed, the field stays
            // null.
            val methods = Throwable::class.java.methods
            var suppressed: Method? = null
            for (method in methods) {
                if (method.name == "addSuppressed") {
                    val params = method.parameterTypes
                    // The name must be matched with a single Throwable parameter, so overloads
                    // with other signatures are skipped.
                    if (params.size == 1 && params[0] == Throwable::class.java) {
                        suppressed = method
                        break
                    }
                }
            }
            addSuppressedMethod = suppressed
            // The result of this lookup is not kept.
            for (method in methods) {
                if (method.name == "getSuppressed") {
                    break
                }
            }
        }
    }
}
