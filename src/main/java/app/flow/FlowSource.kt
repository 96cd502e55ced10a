package app.flow

import functions.TransformBlock
import streams.ValueStream

interface FlowSource {
    val flow: ValueStream<Any?>

    /**
     * Collects flow through block; the result is untyped, so callers must cast it.
     */
    suspend fun collect(block: TransformBlock): Any?
}
