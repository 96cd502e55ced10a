/*
 * Holds the throwable that EmitHandler kind 0 rethrows on receiving it.
 */
package app.flow

class FinalFailure(val finalException: Throwable) : FlowResult()
