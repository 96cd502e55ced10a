/*
 * Exposes a flow, plus a collect that runs a suspend block and returns a result.
 */
package app.flow

import kotlinx.coroutines.flow.Flow

interface FlowSource {
    val flow: Flow<Any?>

    suspend fun collect(block: suspend (Any?) -> Any?): Any?
}
