// Stand-in for kotlin's CoroutineContext under its internal short name; only the members this app calls.
package coroutines

typealias ExecutionContext = kotlin.coroutines.CoroutineContext
