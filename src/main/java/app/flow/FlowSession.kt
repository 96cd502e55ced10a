package app.flow

import coroutines.ExecutionContext
import functions.TransformBlock
import jobs.CompletionSignal

/**
 * Keeps the caller's context together with block, scope and the current result.
 */
class FlowSession(
    val block: TransformBlock,
    val scope: CompletionSignal,
    val result: FlowResult,
    val callerContext: ExecutionContext
) : FlowSessionBase()
