/*
 * Bundles a suspend block, a deferred, a FlowResult and the caller's coroutine context, all fixed
 * at construction.
 */
package app.flow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred

class FlowSession(
    val block: suspend (Any?) -> Any?,
    val scope: CompletableDeferred<Any?>,
    val result: FlowResult,
    val callerContext: CoroutineContext
) : FlowSessionBase()
