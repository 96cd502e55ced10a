// Stand-in for kotlinx-coroutines' CompletableDeferred and CoroutineScope.cancel (internal short names); only the members this app calls.
package jobs

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel as cancelScope

/** Completed once an update has been applied, with its new value or failure. */
typealias CompletionSignal = CompletableDeferred<Any?>

/** Cancels the scope's job (and so all its children) with an optional cause. */
fun CoroutineScope.cancel(cause: CancellationException?) = cancelScope(cause)
