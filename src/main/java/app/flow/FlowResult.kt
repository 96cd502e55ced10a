package app.flow

/** The state a stored value's flow is in: not read yet, read, failed to read, or closed for good. */
abstract class FlowResult

/** Nothing has been read yet. */
object ClosedResult : FlowResult()

/** The current value. */
class ValueResult(val value: Any?) : FlowResult()

/** Reading failed with [error]; a later read may still succeed. */
class FailedResult(val error: Throwable) : FlowResult()

/** A message handled by the flow's session: an update or a read. */
abstract class FlowSessionBase
