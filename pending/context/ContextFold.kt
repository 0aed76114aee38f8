package context

/** Fold step over context elements: kind 0 joins their text, any other kind adds the element to the context. */
internal class ContextFold(val kind: Int) : Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(acc: Any?, element: CoroutineContext.Element): Any? = when (kind) {
        0 -> {
            val acc2 = acc as String
            // Example: "" then A gives "A"; "A" then B gives "A, B".
            if (acc2.isEmpty()) element.toString() else "$acc2, $element"
        }
        else -> {
            val acc2 = acc as CoroutineContext
            // Removing the same key first lets the new element replace the old one.
            val minusKey = acc2.minusKey(element.key)
            if (minusKey === EmptyContext)
                element
            else {
                // An interceptor is kept as the outermost element so it is found first.
                (minusKey[Interceptor] as Interceptor?)
                    ?.let { interceptor ->
                        minusKey.minusKey(Interceptor).let { if (it === EmptyContext) CombinedContext(interceptor, element) else CombinedContext(interceptor, CombinedContext(element, it)) }
                    }
                    ?: CombinedContext(element, minusKey)
            }
        }
    }
}
