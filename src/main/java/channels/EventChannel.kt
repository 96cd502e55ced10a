package channels

/** Receives the events of one source; emit is the non-suspending hand-off. */
interface EventSink {
    fun emit(value: Any?)
}

/**
 * Where the GPS callbacks and receivers put their events: each value goes to [target], e.g. a
 * callbackFlow's trySend or a state flow's value.
 */
class EventChannel(private val target: (Any?) -> Unit) : EventSink {
    fun send(value: Any?) = target(value)

    override fun emit(value: Any?) = target(value)
}
