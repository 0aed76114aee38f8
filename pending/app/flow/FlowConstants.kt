/*
 * Holds emptySlot, which points to the single EmitFunction instance.
 */
package app.flow

object FlowConstants {
    @JvmField
    val emptySlot: EmitFunction = EmitFunction.instance
}
